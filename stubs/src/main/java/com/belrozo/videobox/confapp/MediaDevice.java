// Stand-in for the native meeting engine's Java face: MediaDevice, one camera the engine can use.
package com.belrozo.videobox.confapp;

public class MediaDevice {
    private final String mDeviceId;
    private final String mDeviceName;
    private final boolean mSelected;

    MediaDevice(String deviceId, String deviceName, boolean selected) {
        mDeviceId = deviceId;
        mDeviceName = deviceName;
        mSelected = selected;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public boolean isSelectedDevice() {
        return mSelected;
    }
}
