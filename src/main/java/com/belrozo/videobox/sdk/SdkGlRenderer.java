/*
 * Gates a video renderer's GL callbacks on the SDK meeting being up. Surface creation, resize,
 * frame drawing and context teardown reach the base renderer only while isMainboardReady holds,
 * and each forwarded call also clears any pending stop. scheduleStop stops the renderer, records
 * the stop, raises the bridge's GL task count and asks for one more frame. The next gated callback
 * lowers that count and clears the record, so each increment gets at most one decrement.
 */
package com.belrozo.videobox.sdk;

import android.opengl.GLSurfaceView;
import android.view.View;

import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.confapp.SdkConfUIBridge;
import com.belrozo.videobox.mainboard.Mainboard;
import com.belrozo.videobox.view.video.VideoRenderer;
import com.belrozo.videobox.view.video.ZPGLSurfaceView;
import com.belrozo.videobox.view.video.ZPGLTextureView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import us.zoom.androidlib.util.ZMLog;

/**
 * GL renderer for a view whose GL surface is not created internally.
 */
public class SdkGlRenderer extends VideoRenderer {

    private static final String logTag = SdkGlRenderer.class.getSimpleName();

    /**
     * Kept so onSurfaceCreated can switch it to render-when-dirty.
     */
    private View view;
    /**
     * Zero until the first onSurfaceChanged.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * Stays 0 when built through the one-argument constructor.
     */
    private int groupIndex = 0;

    /**
     * Set once a stop has been requested; cleared after the next frame,
     * surface change or context destruction while the mainboard is ready.
     */
    private boolean stopAfterRun = false;

    public SdkGlRenderer(View view, int index) {
        super(view, index);
        this.groupIndex = index;

        this.view = view;
    }

    private SdkGlRenderer(View view) {
        super(view);
        this.view = view;
    }

    @Override
    public int getWidth() {
        return viewWidth;
    }

    @Override
    public int getHeight() {
        return viewHeight;
    }

    public final void scheduleStop() {
        // The flag check keeps a repeated call from raising the task count twice while one stop is
        // still pending.
        if (isRunning() && !stopAfterRun) {
            ZMLog.i(logTag, "need stop after run group index =" + groupIndex, new Object[0]);
            stopRenderer();
            // Marked and counted before the frame is requested, so a frame the GL thread draws at
            // once still finds the stop to reset.
            stopAfterRun = true;

            SdkConfUIBridge.incrementGLRunTaskCount();
            requestRender();
        }

    }

    private void resetStop() {
        if (stopAfterRun) {
            SdkConfUIBridge.decrementGLRunTaskCount();

            stopAfterRun = false;
            ZMLog.i(logTag, "reset stop after run group index =" + groupIndex, new Object[0]);
        }
    }

    @Override
    public void beforeGLContextDestroyed() {
        // The base teardown runs only when a stop is pending.
        if (isMainboardReady()) {
            if (stopAfterRun) {
                // Need stop
                super.beforeGLContextDestroyed();
            }
            resetStop();
        }

        // Always notify that the GL surface is going away
        onGLSurfaceDestoryed();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (isMainboardReady()) {
            super.onDrawFrame(gl);
            resetStop();
        }

        // Runs whether or not the mainboard is ready; the override below does nothing.
        onDrawFrame(gl, this);
    }


    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Stored before the readiness check, so getWidth and getHeight follow the surface even
        // while callbacks are gated.
        this.viewWidth = width;
        this.viewHeight = height;

        if (isMainboardReady()) {
            super.onSurfaceChanged(gl, width, height);
            resetStop();
        }

        onGLSurfaceChanged(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // In render-when-dirty mode the GL thread draws only when asked, so the frame requested in
        // scheduleStop is what clears the stop.
        if (view instanceof ZPGLSurfaceView) {
            ((ZPGLSurfaceView) view).setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        }else if (view instanceof ZPGLTextureView) {
            ((ZPGLTextureView) view).setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        }

        if (isMainboardReady()) {
            super.onSurfaceCreated(gl, config);
            resetStop();
        }

        onGLSurfaceCreated();

    }

    @Override
    protected void onGLSurfaceCreated() {

    }

    @Override
    protected void onGLSurfaceChanged(int width, int height) {

    }

    @Override
    public void onDrawFrame(GL10 gl, VideoRenderer renderer) {

    }

    @Override
    protected void onGLSurfaceDestoryed() {

    }

    /**
     * False when there is no mainboard, its SDK conference app is not created, or the conference
     * UI reports a cleanup in progress.
     */
    private static boolean isMainboardReady () {
        Mainboard mainboard = Mainboard.getMainboard();
        if(mainboard == null || !mainboard.isSDKConfAppCreated() || ConfUI.getInstance().isSDKCleanUpconfing()) {
                return false;
        }

        return true;
    }

}
