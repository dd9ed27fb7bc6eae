// Stand-in for the native meeting engine's Java face: ShareRenderUnit, the GL rectangle showing the
// content being shared. It keeps its layout, viewport and GL size; it draws nothing.
package com.belrozo.videobox.confapp;

public class ShareRenderUnit extends AbsRendererUnit {
    private final int mSessionId;
    private long mUserId;
    private int mViewportX;
    private int mViewportY;
    private int mViewportWidth;
    private int mViewportHeight;

    ShareRenderUnit(RendererUnitInfo unitInfo, int glWidth, int glHeight, int sessionId) {
        super(unitInfo, glWidth, glHeight);
        mSessionId = sessionId;
    }

    /** The user whose share this unit shows. */
    public void setUser(long userId) {
        mUserId = userId;
    }

    public void updateLayout(RendererUnitInfo unitInfo, int glWidth, int glHeight) {
        updateUnitInfo(unitInfo);
        onGLViewSizeChanged(glWidth, glHeight);
    }

    public void setViewport(int x, int y, int width, int height) {
        mViewportX = x;
        mViewportY = y;
        mViewportWidth = width;
        mViewportHeight = height;
    }
}
