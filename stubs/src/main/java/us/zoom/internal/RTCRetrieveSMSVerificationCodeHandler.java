// Stand-in for the native meeting engine's Java face: RTCRetrieveSMSVerificationCodeHandler, the engine's handle for one
// real-name SMS verification step of the meeting.
package us.zoom.internal;

public class RTCRetrieveSMSVerificationCodeHandler {
    private final long mNativeHandle;

    public RTCRetrieveSMSVerificationCodeHandler(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }
}
