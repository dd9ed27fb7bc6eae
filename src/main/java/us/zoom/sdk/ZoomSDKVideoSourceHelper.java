package us.zoom.sdk;

/** The helper for a host's own video source, handed out by {@link ZoomSDK#getVideoSourceHelper()}. */
public class ZoomSDKVideoSourceHelper {
}
