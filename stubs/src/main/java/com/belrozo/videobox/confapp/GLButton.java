// Stand-in for the native meeting engine's Java face: GLButton, a button drawn in the GL view.
// It keeps its rectangle and reports clicks that fall on it; it draws nothing.
package com.belrozo.videobox.confapp;

import android.view.MotionEvent;

public class GLButton extends AbsRendererUnit {
    private boolean mVisible = true;
    private boolean mPressed;

    GLButton(RendererUnitInfo unitInfo) {
        super(unitInfo, 0, 0);
    }

    /** Down on the button presses it; up on it after a press is a click, and both are taken. */
    public boolean onTouchEvent(MotionEvent event) {
        if (!mVisible || event == null) {
            return false;
        }
        boolean inside = contains(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPressed = inside;
                return inside;
            case MotionEvent.ACTION_UP:
                boolean click = mPressed && inside;
                mPressed = false;
                return click;
            case MotionEvent.ACTION_CANCEL:
                mPressed = false;
                return false;
            default:
                return mPressed;
        }
    }
}
