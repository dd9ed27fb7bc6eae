/*
 * The kinds of raw frames: video or share.
 */
package us.zoom.sdk;

public enum ZoomSDKRawDataType {
    RAW_DATA_TYPE_VIDEO,
    RAW_DATA_TYPE_SHARE
}
