package us.zoom.sdk;

import android.text.TextUtils;

/** A room system (H.323 or SIP) that can be called into the meeting. */
public class RoomSystemDevice {
    /**
     * Immutable; all values are fixed at construction.
     */
    private final String name;
    private final String ip;
    private final String e164num;
    private final int deviceType;
    private final int encrypt;

    public RoomSystemDevice(String name, String ip, String e164num, int deviceType, int encrypt) {
        this.name = name;
        this.ip = ip;
        this.e164num = e164num;
        this.deviceType = deviceType;
        this.encrypt = encrypt;
    }

    public String getName() {
        return name;
    }

    /** Where to call it: its IP address, or its E.164 number when it has none. */
    public String getAddress() {
        // isEmpty is true for both null and "", so either falls back to the number; with both
        // empty, the number is returned as given, possibly null.
        return TextUtils.isEmpty(ip) ? e164num : ip;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getEncrypt() {
        return encrypt;
    }
}
