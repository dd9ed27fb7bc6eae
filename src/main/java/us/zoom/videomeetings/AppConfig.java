package us.zoom.videomeetings;

/** The app's build configuration. */
public final class AppConfig {
    /** 0: the international build (cloud switch, China region checks); others are custom builds. */
    public static final int BUILD_TYPE = 0;

    /**
     * Private so that no instance is made; only the constant is read.
     */
    private AppConfig() {
    }
}
