/*
 * Generic contract with a readiness query plus start and stop hooks.
 */
package com.belrozo.videobox.view.sip;

public interface PbxCallControl<T> {
    boolean isReady();

    void onStart();

    void onStop();
}
