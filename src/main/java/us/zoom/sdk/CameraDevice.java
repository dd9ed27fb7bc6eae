/*
 * Immutable description of one camera: its id, display name, int type code and whether it is the
 * selected one. The constructor sets the fields once and only getters read them afterwards.
 * InMeetingVideoController.getCameraDeviceList returns instances of it.
 */
package us.zoom.sdk;

/** A camera of the device as the video controller lists it. */
public class CameraDevice {
    /**
     * Codes for cameraType. The constructor stores any int it is given and does not check the
     * value against these three.
     */
    public static final int CAMERA_TYPE_FRONT = 1;
    public static final int CAMERA_TYPE_BACK = 2;
    public static final int CAMERA_TYPE_UVC = 3;

    private final String deviceId;
    private final String deviceName;
    private final int cameraType;
    private final boolean selectedDevice;

    public CameraDevice(String deviceId, String deviceName, int cameraType, boolean selectedDevice) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.cameraType = cameraType;
        this.selectedDevice = selectedDevice;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getCameraType() {
        return cameraType;
    }

    public boolean isSelectedDevice() {
        return selectedDevice;
    }
}
