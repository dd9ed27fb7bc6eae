// Stand-in for the GL video renderer: VideoRenderer, the renderer of one GL view of meeting video
// (a group of render units). It draws nothing: it keeps the view, its group index, the surface size
// the GL thread reports and whether the surface exists, and passes the GL callbacks to its subclass.
package com.belrozo.videobox.view.video;

import android.opengl.GLSurfaceView;
import android.view.View;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoRenderer implements GLSurfaceView.Renderer {
    private final View mView;
    private final int mGroupIndex;
    private int mWidth;
    private int mHeight;
    private boolean mInitialized;
    private boolean mRunning;
    private boolean mPaused;
    private float mMaxFps;

    public VideoRenderer(View view, int groupIndex) {
        mView = view;
        mGroupIndex = groupIndex;
    }

    public VideoRenderer(View view) {
        this(view, 0);
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mInitialized = true;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }

    /** Sets the renderer up for the surface it now has. */
    public void initialize() {
        mInitialized = true;
    }

    /** Starts drawing frames, at most maxFps a second. */
    public void startRenderer(float maxFps) {
        mMaxFps = maxFps;
        mRunning = true;
    }

    public void stopRenderer() {
        mRunning = false;
    }

    public boolean isRunning() {
        return mRunning;
    }

    public void pauseRenderer() {
        mPaused = true;
    }

    public void resumeRenderer() {
        mPaused = false;
    }

    /** Asks the view for one more frame. */
    public void requestRender() {
        if (mView instanceof GLSurfaceView) {
            ((GLSurfaceView) mView).requestRender();
        }
    }

    /** The renderer is done with: stopped and no longer set up. */
    public void release() {
        mRunning = false;
        mInitialized = false;
    }

    /** The GL context is about to go: the surface no longer exists. */
    public void beforeGLContextDestroyed() {
        mInitialized = false;
    }

    protected void onGLSurfaceCreated() {
    }

    protected void onGLSurfaceChanged(int width, int height) {
    }

    protected void onGLSurfaceDestoryed() {
    }

    public void onDrawFrame(GL10 gl, VideoRenderer renderer) {
    }
}
