/*
 * Declares a one-method callback, onDone, that takes no arguments and returns nothing.
 */
package com.belrozo.videobox.view.sip;

public interface ActionCallback {
    void onDone();
}
