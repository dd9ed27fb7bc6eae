// Stand-in for the native meeting engine's Java face: IRendererUnit, one rectangle of the GL video
// view that the engine draws into (a video, a share, an image or a button).
package com.belrozo.videobox.confapp;

public interface IRendererUnit {
    long getRendererInfo();

    void setUnitName(String unitName);

    String getUnitName();

    int getLeft();

    int getTop();

    int getRight();

    int getBottom();

    int getWidth();

    int getHeight();

    void pause();

    void resume();

    boolean isPaused();

    void clearRenderer();

    void onCreate();

    void onIdle();

    void onDestroy();

    void onGLViewSizeChanged(int glWidth, int glHeight);

    void updateUnitInfo(RendererUnitInfo unitInfo);
}
