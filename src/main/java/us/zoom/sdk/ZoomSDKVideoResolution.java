package us.zoom.sdk;

/** The resolution raw video frames are asked for; the engine takes it as a number. */
public enum ZoomSDKVideoResolution {
    /**
     * The only resolution offered; its value 0 is what the engine receives.
     */
    VideoResolution_90P(0);

    private final int value;

    ZoomSDKVideoResolution(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
