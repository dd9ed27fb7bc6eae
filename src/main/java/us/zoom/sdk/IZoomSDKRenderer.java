/*
 * Subscribes to one user's raw video of a given data type at a set resolution. It also reports
 * back the current user, data type and resolution.
 */
package us.zoom.sdk;

public interface IZoomSDKRenderer {
    void setRawDataResolution(ZoomSDKVideoResolution resolution);
    MobileRTCRawDataError subscribe(long userId, ZoomSDKRawDataType rawDataType);
    MobileRTCRawDataError unSubscribe();
    ZoomSDKVideoResolution getResolution();
    ZoomSDKRawDataType getRawDataType();
    long getUserId();
}
