/*
 * Inflates a phone dial pad into this LinearLayout and wires its twelve keys to a single click
 * handler. A click on a DialPadNumView passes that key's string to the OnKeyDialListener, and a
 * long press on the zero key sends "+". setEnabled switches all twelve keys on or off together.
 * setOnDarkMode walks the whole view tree and switches every DialPadNumView it finds to dark mode.
 */
package com.belrozo.videobox.view.sip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.videomeetings.R;

/**
 * The view acts as the click and long-click listener for its own keys, so a single instance
 * handles every key press.
 */
public class DialKeyboardView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Optional; while it is unset, presses are ignored rather than queued.
     */
    private OnKeyDialListener keyDialListener;

    public interface OnKeyDialListener{
        void onKeyDial(String key);
    }

    public DialKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initKeyboard();
    }

    public DialKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initKeyboard();
    }

    public DialKeyboardView(Context context) {
        super(context);
        initKeyboard();
    }

    public void setOnKeyDialListener(OnKeyDialListener listener) {
        this.keyDialListener = listener;
    }

    /**
     * Starts the dark-mode walk from this view, so every nested key is reached.
     */
    private void applyDarkMode() {
        setOnDarkMode(this);
    }
    /**
     * 设置全局 DialPadNumView 的暗黑模式
     *
     * */
    private void setOnDarkMode(ViewGroup viewGroup) {
        View child;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            // Key views are switched directly, and any other container is searched recursively, so
            // keys at any depth in the inflated layout are found.
            if ((child = viewGroup.getChildAt(i)) instanceof DialPadNumView) {
                ((DialPadNumView) child).setDarkMode();
            } else if (child instanceof ViewGroup) {
                setOnDarkMode((ViewGroup) child);
            }
        }
    }

    private void initKeyboard() {
        // Inflates with this view as the parent and attaches the layout, so the key ids below can
        // be found from here.
        inflate(getContext(), R.layout.zm_dialpad, this);

        // In the layout editor preview, listeners are not attached; only the layout is drawn.
        if (!isInEditMode()) {
            findViewById(R.id.btnKey1).setOnClickListener(this);
            findViewById(R.id.btnKey2).setOnClickListener(this);
            findViewById(R.id.btnKey3).setOnClickListener(this);
            findViewById(R.id.btnKey4).setOnClickListener(this);
            findViewById(R.id.btnKey5).setOnClickListener(this);
            findViewById(R.id.btnKey6).setOnClickListener(this);
            findViewById(R.id.btnKey7).setOnClickListener(this);
            findViewById(R.id.btnKey8).setOnClickListener(this);
            findViewById(R.id.btnKey9).setOnClickListener(this);
            findViewById(R.id.btnKey0).setOnClickListener(this);
            findViewById(R.id.btnKeyStar).setOnClickListener(this);
            findViewById(R.id.btnKeyNO).setOnClickListener(this);
            // Only the zero key also gets a long-click listener, which is what makes onLongClick
            // able to send "+".
            findViewById(R.id.btnKey0).setOnLongClickListener(this);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Toggles each key view directly rather than the container's own state, so the keys
        // themselves ignore taps when disabled.
        findViewById(R.id.btnKey1).setEnabled(enabled);
        findViewById(R.id.btnKey2).setEnabled(enabled);
        findViewById(R.id.btnKey3).setEnabled(enabled);
        findViewById(R.id.btnKey4).setEnabled(enabled);
        findViewById(R.id.btnKey5).setEnabled(enabled);
        findViewById(R.id.btnKey6).setEnabled(enabled);
        findViewById(R.id.btnKey7).setEnabled(enabled);
        findViewById(R.id.btnKey8).setEnabled(enabled);
        findViewById(R.id.btnKey9).setEnabled(enabled);
        findViewById(R.id.btnKey0).setEnabled(enabled);
        findViewById(R.id.btnKeyStar).setEnabled(enabled);
        findViewById(R.id.btnKeyNO).setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        // Views other than dial keys are ignored, even if they share this listener.
        if (v instanceof DialPadNumView) {
            dispatchDialKey((DialPadNumView) v);
        }
    }

    private void dispatchDialKey(@Nullable View view) {
        if (!(view instanceof DialPadNumView)) {
            return;
        }
        DialPadNumView numberButton = (DialPadNumView)view;
        // A key with no dial string is skipped, so only keys that define a value reach the
        // listener.
        if (keyDialListener != null
                && numberButton.getDialKey() != null) {
            keyDialListener.onKeyDial(numberButton.getDialKey());
        }
    }

    @Override
    public boolean onLongClick(@NonNull View v) {
        // Returns true only when a listener took the "+", so without a listener the long press is
        // not consumed.
        if (v.getId() == R.id.btnKey0) {
            if (keyDialListener != null) {
                keyDialListener.onKeyDial("+");
                return true;
            }
        }
        return false;
    }
}
