package com.belrozo.videobox.view;

import androidx.annotation.Nullable;

/**
 * Told when the action button of a row is tapped: the row's key and the action's code.
 */
public interface ActionListener {
    /**
     * The key may be null. What a code means is up to the row that sends it.
     */
    void onActionClick(@Nullable String key, int code);
}
