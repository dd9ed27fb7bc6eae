/*
 * Receives raw video frames and is told when a user's raw data turns on or off.
 */
package us.zoom.sdk;

public interface IZoomSDKVideoRawDataDelegate {
    void onVideoRawDataFrame(ZoomSDKVideoRawData rawData);
    void onUserRawDataStatusChanged(UserRawDataStatus userRawDataStatus);

    enum UserRawDataStatus {
        RawData_On,
        RawData_Off
    }
}
