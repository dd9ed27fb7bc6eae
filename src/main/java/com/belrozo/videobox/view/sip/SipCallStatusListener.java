package com.belrozo.videobox.view.sip;

/**
 * Told when a view of the in-call status strip shows or hides, so the strip can lay out its
 * divider. The views call onVisibilityChanged; it goes on to onStatusChanged.
 */
public interface SipCallStatusListener {
    /**
     * Called on each show or hide of a strip view, so the divider can be laid out again.
     */
    void onStatusChanged();

    /**
     * Views call this one, so an implementer only has to handle onStatusChanged.
     */
    default void onVisibilityChanged() {
        onStatusChanged();
    }
}
