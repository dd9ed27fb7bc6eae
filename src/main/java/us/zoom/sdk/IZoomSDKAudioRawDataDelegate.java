/*
 * Receives raw audio data, either the mixed stream or one user's stream tagged with that user's
 * id.
 */
package us.zoom.sdk;

public interface IZoomSDKAudioRawDataDelegate {
    void onMixedAudioRawDataReceived(ZoomSDKAudioRawData rawData);
    void onOneWayAudioRawDataReceived(ZoomSDKAudioRawData rawData, long userId);
}
