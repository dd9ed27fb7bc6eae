package com.belrozo.videobox.share;

import android.graphics.Canvas;

import com.belrozo.annotate.AnnotateDrawingView;

/**
 * Hears what the annotation view over shared content and its tool bar do: a repaint, a new
 * bitmap, a long press, the start and end of an edit, and the tool bar's buttons and tips.
 */
public interface AnnotateToolListener {
    /**
     * The methods have no default bodies, so every implementer writes each one, even if the body
     * is empty.
     */
    void onRepaint();

    /**
     * The canvas is passed at the time of the change.
     */
    void onBitmapChanged(Canvas canvas);

    void onLongPressed(boolean shouldStart);

    void onBeginEditing(int x, int y);

    void onEndEditing();

    void onClearClicked(AnnotateDrawingView.AnnoClearType type);

    void onShowAnnoTip(AnnotateDrawingView.AnnoTipType type, int strID);

    void onDismissAllTip();

    void onShapeRecognitionChecked(boolean isChecked);

    void onNewPageClicked();

    void onPageManagementClicked();

    void onSaveWbClicked();

    void onAnnoWidthChanged(int width);

    void onSavePageSnapshot(int index);
}
