// Stand-in for the native meeting engine's Java face: GLImage, a bitmap the GL view shows in a
// rectangle (the watermark). It keeps the bitmap, alpha, visibility and rectangle; it draws nothing.
package com.belrozo.videobox.confapp;

import android.graphics.Bitmap;
import android.view.MotionEvent;

public class GLImage extends AbsRendererUnit {
    private boolean mVisible = true;
    private Bitmap mBackground;
    private int mAlpha = 255;
    private Object mVideoScene;

    GLImage(RendererUnitInfo unitInfo) {
        super(unitInfo, 0, 0);
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public void setVideoScene(Object videoScene) {
        mVideoScene = videoScene;
    }

    public void setBackground(Bitmap bitmap, int alpha) {
        mBackground = bitmap;
        mAlpha = alpha;
    }

    /** A visible image takes a touch that falls on it. */
    public boolean onTouchEvent(MotionEvent event) {
        return mVisible && event != null && contains(event.getX(), event.getY());
    }
}
