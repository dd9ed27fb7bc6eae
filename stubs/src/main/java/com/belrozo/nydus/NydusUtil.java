// Stand-in for the maker's video library (com.belrozo.nydus): the device's cameras, answered from
// android.hardware.Camera's camera info. A camera's device id is its camera index as text.
package com.belrozo.nydus;

import android.hardware.Camera;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@SuppressWarnings("deprecation")
public final class NydusUtil {
    private NydusUtil() {
    }

    public static int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    /** Fills info for the camera; false when there is no such camera. */
    public static boolean getCameraInfo(int cameraId, @NonNull Camera.CameraInfo info) {
        if (cameraId < 0 || cameraId >= Camera.getNumberOfCameras()) {
            return false;
        }
        try {
            Camera.getCameraInfo(cameraId, info);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The index of the first front-facing camera, -1 when there is none. */
    public static int getFrontCameraId() {
        return findFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /** How far the camera's image is turned from the device's natural orientation, in degrees; 0 for an unknown camera. */
    public static int getRealCameraOrientation(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        return getCameraInfo(cameraId, info) ? info.orientation : 0;
    }

    /**
     * Whether the camera's facing is reported opposite to how its image comes (a device quirk).
     * The platform's camera info is taken as correct, so no camera is.
     */
    public static boolean isCameraMirror(int cameraId) {
        return false;
    }

    public static boolean isFrontCamera(@Nullable String deviceId) {
        return facingOf(deviceId) == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public static boolean isBackCamera(@Nullable String deviceId) {
        return facingOf(deviceId) == Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    private static int facingOf(@Nullable String deviceId) {
        if (deviceId == null) {
            return -1;
        }
        int cameraId;
        try {
            cameraId = Integer.parseInt(deviceId.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        return getCameraInfo(cameraId, info) ? info.facing : -1;
    }

    private static int findFacing(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int count = Camera.getNumberOfCameras();
        for (int i = 0; i < count; i++) {
            if (getCameraInfo(i, info) && info.facing == facing) {
                return i;
            }
        }
        return -1;
    }
}
