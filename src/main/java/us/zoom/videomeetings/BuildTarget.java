package us.zoom.videomeetings;

/** What this build is: 0 the app itself (the SDK builds are other targets). */
public final class BuildTarget {
    public static final int TYPE = 0;

    /**
     * Private so that no instance is made; only the constant is read.
     */
    private BuildTarget() {
    }
}
