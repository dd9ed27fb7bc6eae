package com.belrozo.videobox.view.sip;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Text that screen readers speak for the rows of the shared-line list.
 */
public final class ShareViewCallback {

    private ShareViewCallback() {
    }

    /** What the view shows, or "" when it shows nothing. */
    @NonNull
    public static String getAccessibilityText(@Nullable TextView view) {
        // Null or empty text gives "", so callers never receive null.
        if (view == null || TextUtils.isEmpty(view.getText())) {
            return "";
        }
        return view.getText().toString();
    }
}
