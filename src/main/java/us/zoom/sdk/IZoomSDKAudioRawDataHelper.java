/*
 * Subscribes a delegate to raw audio data or unsubscribes it; both methods return a raw-data error
 * code.
 */
package us.zoom.sdk;

public interface IZoomSDKAudioRawDataHelper {
    MobileRTCRawDataError subscribe(IZoomSDKAudioRawDataDelegate listener);
    MobileRTCRawDataError unSubscribe();
}
