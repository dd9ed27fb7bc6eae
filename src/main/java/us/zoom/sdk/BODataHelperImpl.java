package us.zoom.sdk;

/** The breakout-room data helper, over the engine's data handle; room updates go to its listener. */
class BODataHelperImpl implements IBOData {
    private long handle;
    /**
     * Package-visible and may be null; the callback checks it, and release clears it.
     */
    IBODataEvent listener;

    BODataHelperImpl(long handle) {
        this.handle = handle;
    }

    /** A room is gone: its info changed for whoever listens. */
    void onBOMeetingRemoved(String boId) {
        if (listener != null) {
            listener.onBOInfoUpdated(boId);
        }
    }

    void release() {
        handle = 0;
        listener = null;
    }
}
