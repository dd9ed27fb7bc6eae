/*
 * Handler that goes on with a direct share by meeting number or pairing code, or cancels it.
 */
package us.zoom.sdk;

public interface IDirectShareViaMeetingIDOrPairingCodeHandler {
    MobileRTCSDKError tryWithMeetingNumber(long j);
    MobileRTCSDKError tryWithPairingCode(String str);
    MobileRTCSDKError cancel();
}
