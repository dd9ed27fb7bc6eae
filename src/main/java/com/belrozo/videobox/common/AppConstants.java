package com.belrozo.videobox.common;

/** Limits shared by the app's screens. */
public final class AppConstants {

    /** Most participants a picker list shows at once; a search narrows the rest down. */
    public static final int MAX_DISPLAY_ITEM_COUNT = 1000;

    /**
     * Holds constants only; the private constructor prevents instances.
     */
    private AppConstants() {
    }
}
