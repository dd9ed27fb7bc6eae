// Stand-in for the native meeting engine's Java face: the common part of the engine's GL render
// units. A unit draws nothing here: it keeps its name, rectangle, view size and state.
package com.belrozo.videobox.confapp;

abstract class AbsRendererUnit implements IRendererUnit {
    private static long sNextHandle = 1;

    protected final long mHandle;
    protected String mUnitName = "";
    protected RendererUnitInfo mUnitInfo;
    protected int mGLWidth;
    protected int mGLHeight;
    protected boolean mPaused;
    protected boolean mCreated;
    protected boolean mDestroyed;

    AbsRendererUnit(RendererUnitInfo unitInfo, int glWidth, int glHeight) {
        synchronized (AbsRendererUnit.class) {
            mHandle = sNextHandle++;
        }
        mUnitInfo = unitInfo == null ? new RendererUnitInfo(0, 0, 0, 0) : unitInfo;
        mGLWidth = glWidth;
        mGLHeight = glHeight;
    }

    @Override
    public long getRendererInfo() {
        return mHandle;
    }

    @Override
    public void setUnitName(String unitName) {
        mUnitName = unitName == null ? "" : unitName;
    }

    @Override
    public String getUnitName() {
        return mUnitName;
    }

    @Override
    public int getLeft() {
        return mUnitInfo.left;
    }

    @Override
    public int getTop() {
        return mUnitInfo.top;
    }

    @Override
    public int getRight() {
        return mUnitInfo.left + mUnitInfo.width;
    }

    @Override
    public int getBottom() {
        return mUnitInfo.top + mUnitInfo.height;
    }

    @Override
    public int getWidth() {
        return mUnitInfo.width;
    }

    @Override
    public int getHeight() {
        return mUnitInfo.height;
    }

    @Override
    public void pause() {
        mPaused = true;
    }

    @Override
    public void resume() {
        mPaused = false;
    }

    @Override
    public boolean isPaused() {
        return mPaused;
    }

    @Override
    public void clearRenderer() {
    }

    @Override
    public void onCreate() {
        mCreated = true;
        mDestroyed = false;
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onDestroy() {
        mDestroyed = true;
        mCreated = false;
    }

    @Override
    public void onGLViewSizeChanged(int glWidth, int glHeight) {
        mGLWidth = glWidth;
        mGLHeight = glHeight;
    }

    @Override
    public void updateUnitInfo(RendererUnitInfo unitInfo) {
        if (unitInfo != null) {
            mUnitInfo = unitInfo;
        }
    }

    /** Whether a touch at (x, y) of the GL view falls in this unit. */
    boolean contains(float x, float y) {
        return x >= getLeft() && x < getRight() && y >= getTop() && y < getBottom();
    }
}
