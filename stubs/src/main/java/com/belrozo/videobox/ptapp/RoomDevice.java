// Stand-in for the native engine's room-system record: one room system the account can call.
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RoomDevice {
    @NonNull
    private final String name;
    @Nullable
    private final String ip;
    @Nullable
    private final String e164num;
    private final int deviceType;
    private final int encrypt;
    /** Set on a section header row of a room list, which is no room. */
    @Nullable
    private final String title;

    public RoomDevice(@NonNull String name, @Nullable String ip, @Nullable String e164num, int deviceType, int encrypt) {
        this.name = name;
        this.ip = ip;
        this.e164num = e164num;
        this.deviceType = deviceType;
        this.encrypt = encrypt;
        this.title = null;
    }

    /** A section header row ("Recent", "All rooms") in a room list. */
    public RoomDevice(@NonNull String title) {
        this.name = title;
        this.ip = null;
        this.e164num = null;
        this.deviceType = 0;
        this.encrypt = 0;
        this.title = title;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @NonNull
    public String getDisplayName() {
        return name;
    }

    /** A section header's title; a room record is no header, so it has none. */
    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getIp() {
        return ip;
    }

    @Nullable
    public String getE164num() {
        return e164num;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getEncrypt() {
        return encrypt;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoomDevice)) {
            return false;
        }
        RoomDevice d = (RoomDevice) o;
        return name.equals(d.name) && String.valueOf(ip).equals(String.valueOf(d.ip))
                && String.valueOf(e164num).equals(String.valueOf(d.e164num));
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + String.valueOf(ip).hashCode();
    }
}
