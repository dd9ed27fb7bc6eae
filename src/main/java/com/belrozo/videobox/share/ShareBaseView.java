package com.belrozo.videobox.share;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * Content shown in a view share (an image, a whiteboard, a web page, a PDF). The snapshot sent is
 * the view as shown, at its own size; while annotating, the content holds still under the pen.
 */
public class ShareBaseView extends FrameLayout {
    private boolean drawingMode;

    protected ShareBaseView(@NonNull Context context) {
        super(context);
    }

    /**
     * The view's own size, so it is 0 before the first layout.
     */
    public int getShareContentWidth() {
        return getWidth();
    }

    public int getShareContentHeight() {
        return getHeight();
    }

    /** Draws the content as shown into a snapshot canvas. */
    public void drawShareContent(@NonNull Canvas canvas) {
        // Draws the view with its children, at the view's size.
        draw(canvas);
    }

    /** On while the SDK's annotation is on: touches no longer scroll or click the content. */
    public void setDrawingModeForSDK(boolean drawing) {
        drawingMode = drawing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While drawing, every touch is intercepted, so children such as a web page never scroll
        // or click.
        return drawingMode || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While drawing, touches are consumed here and do not reach the parent.
        return drawingMode || super.onTouchEvent(event);
    }

    /** The share ends: let go of what the content holds. */
    public void stop() {
    }
}
