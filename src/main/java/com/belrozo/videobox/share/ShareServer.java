package com.belrozo.videobox.share;

/**
 * Sends the shared view's content into the meeting: it takes snapshots from its callback when
 * asked to refresh, or on its own when the content changes by itself.
 */
public interface ShareServer {
    /**
     * @param autoCapture take snapshots at a steady rate (content that changes by itself, such as
     *                    a web page), not only on refresh
     */
    void start(boolean autoCapture) throws ShareException;

    /**
     * ShareServerImpl ignores a stop when it is not started, and it can be started again
     * afterwards.
     */
    void stop();

    /** The content changed: send a new snapshot. */
    void refresh();

    /**
     * Without a callback, ShareServerImpl skips every snapshot until one is set.
     */
    void setCallback(ShareViewCallback callback);
}
