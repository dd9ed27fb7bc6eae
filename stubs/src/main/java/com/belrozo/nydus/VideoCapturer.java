// Stand-in for the maker's video library (com.belrozo.nydus): the camera capture of my video,
// through android.hardware.Camera, previewing on the surface the screen hands it.
package com.belrozo.nydus;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

/**
 * The video engine starts and stops the capture (startCapture/stopCapture); the screen hands in
 * the surface to preview on when it is made and takes it back when it goes.
 */
@SuppressWarnings("deprecation")
public class VideoCapturer {
    private static final VideoCapturer instance = new VideoCapturer();

    @Nullable
    private Camera camera;
    @Nullable
    private SurfaceHolder holder;

    @NonNull
    public static VideoCapturer getInstance() {
        return instance;
    }

    public synchronized boolean isCapturing() {
        return camera != null;
    }

    /** Opens the camera and starts capturing; false when it cannot be opened. */
    public synchronized boolean startCapture(int cameraId) {
        stopCapture();
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            camera = null;
            return false;
        }
        showOn(holder);
        camera.startPreview();
        return true;
    }

    public synchronized void stopCapture() {
        if (camera == null) {
            return;
        }
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    public synchronized void setSurfaceHolder(@Nullable SurfaceHolder holder) {
        this.holder = holder;
        showOn(holder);
    }

    /** The surface is going away: the capture stops drawing on it. */
    public synchronized void onSurfaceInvalidated(@Nullable SurfaceHolder holder) {
        if (holder == null || holder != this.holder) {
            return;
        }
        this.holder = null;
        showOn(null);
    }

    private void showOn(@Nullable SurfaceHolder target) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(target);
        } catch (IOException e) {
            // The preview keeps running without a surface.
        }
    }
}
