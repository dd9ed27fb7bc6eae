package com.belrozo.videobox.share;

import android.graphics.Bitmap;

/**
 * What the share server asks of the view being shared: a snapshot of the content as it is to be
 * sent, and where annotations sit over it.
 */
public interface ShareViewCallback {
    /** The content and its annotations drawn into a bitmap, or null when there is nothing to send. */
    Bitmap getCacheDrawingView();

    /** The annotation window over the content moved or was resized. */
    void setAnnoWindow(int left, int top, float annoW, float annoH, float borderRatio);
}
