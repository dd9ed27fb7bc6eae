package us.zoom.sdk;

/** The breakout-room creator's helper, over the engine's creator handle. */
class BOCreatorHelperImpl implements IBOCreator {
    /**
     * Set to 0 on release; no method in this class reads it.
     */
    private long handle;

    BOCreatorHelperImpl(long handle) {
        this.handle = handle;
    }

    /** The creator rights are gone: the handle is no longer used. */
    void release() {
        handle = 0;
    }
}
