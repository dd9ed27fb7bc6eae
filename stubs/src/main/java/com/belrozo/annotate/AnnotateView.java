// Stand-in for the annotation renderer: AnnotateView, the transparent view laid over shared
// content where annotations are drawn. It keeps its canvas size, edit mode and listeners; the
// stand-in renderer holds no strokes, so it draws nothing over the content.
package com.belrozo.annotate;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.belrozo.videobox.share.AnnotateToolListener;

import java.util.ArrayList;
import java.util.List;

public class AnnotateView extends View {
    private final List<AnnotateToolListener> mListeners = new ArrayList<>();
    private int mCanvasWidth;
    private int mCanvasHeight;
    private boolean mEditing;
    private boolean mAnnotating;

    public AnnotateView(Context context) {
        super(context);
    }

    public void registerUpdateListener(AnnotateToolListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterUpdateListener(AnnotateToolListener listener) {
        mListeners.remove(listener);
    }

    public void initBackgroundCanvasSize(int width, int height) {
        mCanvasWidth = width;
        mCanvasHeight = height;
    }

    /** In edit mode touches draw; otherwise they pass to the content below. */
    public void setEditModel(boolean editing) {
        mEditing = editing;
    }

    public void startAnnotation() {
        mAnnotating = true;
    }

    public void stopAnnotation() {
        mAnnotating = false;
        mEditing = false;
    }

    /** Draws the annotations onto a snapshot of the shared content. */
    public void drawShareContent(Canvas canvas) {
        if (mAnnotating && canvas != null) {
            draw(canvas);
        }
    }
}
