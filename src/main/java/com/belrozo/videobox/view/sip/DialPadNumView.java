package com.belrozo.videobox.view.sip;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * One key of the dial pad: it shows its key ("0"-"9", "*", "#") and dials it when tapped.
 */
public class DialPadNumView extends AppCompatTextView {

    public DialPadNumView(Context context) {
        this(context, null);
    }

    public DialPadNumView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Clickable and focusable are set here, so the key takes taps and focus without needing layout
     * attributes.
     */
    public DialPadNumView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setFocusable(true);
    }

    /** The key this button dials: the first character of its text; null when it has none. */
    @Nullable
    public String getDialKey() {
        CharSequence text = getText();
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // Only the first character is dialed, so "2ABC" dials "2".
        return text.subSequence(0, 1).toString();
    }

    /** Light digits on the dark in-call background. */
    public void setDarkMode() {
        // Only the colour is set. Nothing here switches back.
        setTextColor(Color.WHITE);
    }
}
