// Stand-in for the annotation renderer: AnnoDataMgr, the annotation session of the share being
// viewed or presented: who presents, the tool, colour and width, and the strokes' undo/redo state.
// It draws nothing.
package com.belrozo.annotate;

public class AnnoDataMgr {
    private static AnnoDataMgr instance;

    private boolean mStarted;
    private boolean mPresenter;
    private boolean mAttendeeAnnotateDisable;
    private long mViewHandle;
    private AnnoToolType mTool = AnnoToolType.ANNO_TOOL_TYPE_PEN;
    private int mColor;
    private int mLineWidth = 2;
    private int mStrokes;
    private int mUndone;
    private int mGalleryWidth;
    private int mGalleryHeight;

    public static synchronized AnnoDataMgr getInstance() {
        if (instance == null) {
            instance = new AnnoDataMgr();
        }
        return instance;
    }

    public void startAnnotaion(boolean presenter, boolean whiteboard, long viewHandle) {
        mStarted = true;
        mPresenter = presenter;
        mViewHandle = viewHandle;
        mStrokes = 0;
        mUndone = 0;
    }

    public void stopAnnotation() {
        mStarted = false;
    }

    public boolean isPresenter() {
        return mPresenter;
    }

    public boolean getAttendeeAnnotateDisable() {
        return mAttendeeAnnotateDisable;
    }

    public void setTool(AnnoToolType tool) {
        if (tool != null) {
            mTool = tool;
        }
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setLineWidth(int width) {
        mLineWidth = width;
    }

    /** Stroke counting: a stroke drawn on the annotation view. */
    void onStrokeDrawn() {
        if (mStarted) {
            mStrokes++;
            mUndone = 0;
        }
    }

    public void undo() {
        if (mStarted && mStrokes > 0) {
            mStrokes--;
            mUndone++;
        }
    }

    public void redo() {
        if (mStarted && mUndone > 0) {
            mUndone--;
            mStrokes++;
        }
    }

    /** clearType: AnnotateDrawingView.AnnoClearType ordinal (all, or only mine). */
    public void eraser(int clearType) {
        if (mStarted) {
            mStrokes = 0;
            mUndone = 0;
        }
    }

    public void updateVideoGallerySize(long viewHandle, int width, int height) {
        mViewHandle = viewHandle;
        mGalleryWidth = width;
        mGalleryHeight = height;
    }
}
