package us.zoom.sdk;

/** The app language the engine starts in; passed to it by ordinal. */
public enum ZoomAppLocal {
    /**
     * Keep the order: the engine reads this enum by ordinal.
     */
    LOCAL_DEFAULT,
    LOCAL_CN
}
