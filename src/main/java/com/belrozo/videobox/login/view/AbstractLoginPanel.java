/*
 * Base class for the login panels: a LinearLayout whose subclasses inflate their own layout,
 * implement applyMode to choose which login actions show, and implement hasVisibleActions to
 * report that choice.
 */
package com.belrozo.videobox.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public abstract class AbstractLoginPanel extends LinearLayout {
    public AbstractLoginPanel(Context context) {
        super(context);
    }

    public AbstractLoginPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractLoginPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void applyMode(int modeBits);

    public abstract boolean hasVisibleActions();

}
