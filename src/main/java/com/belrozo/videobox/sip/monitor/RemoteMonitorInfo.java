/*
 * Describes the remote monitor state of a call using a CmmSIPCallRemoteMonitorInfoProto, a locally
 * built MonitorInfo, or both once merged. Which one is set depends on the constructor: the proto
 * constructor leaves info null, the other two leave remoteInfo null. getCallId and getMonitorType
 * read info first and fall back to the proto, and merge folds another instance in, filling blanks
 * without erasing known strings.
 */
package com.belrozo.videobox.sip.monitor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.belrozo.videobox.ptapp.PhoneProtos.CmmSIPCallRemoteMonitorInfoProto;
import com.belrozo.videobox.sip.PhoneSearchHelper;
import com.belrozo.videobox.view.PhoneNumberFormatter;

public final class RemoteMonitorInfo {

    private CmmSIPCallRemoteMonitorInfoProto remoteInfo;
    private MonitorInfo info;

    /**
     * Mutable per-call details; its two constructors fill disjoint fields, so the
     * call-id-plus-type form has null names and numbers, and the name-and-number form has
     * monitorType and flags of 0.
     */
    public static final class MonitorInfo {
        private String callId;

        private int monitorType;
        private int flags;

        private String name;
        private String number;
        private String displayName;
        private String formattedNumber;

        public MonitorInfo(String callId, String name, String number, String displayName, String formattedNumber) {
            this.callId = callId;
            this.name = name;
            this.number = number;
            this.displayName = displayName;
            this.formattedNumber = formattedNumber;
        }

        public MonitorInfo(String callId, int monitorType, int flags) {
            this.callId = callId;
            this.monitorType = monitorType;
            this.flags = flags;
        }

        public final String getCallId() {
            return callId;
        }

        public final void setCallId(String callId) {
            this.callId = callId;
        }

        public final int getMonitorType() {
            return monitorType;
        }

        public final void setMonitorType(int monitorType) {
            this.monitorType = monitorType;
        }

        public final int getFlags() {
            return flags;
        }

        public final void setFlags(int flags) {
            this.flags = flags;
        }

        public final String getName() {
            return name;
        }

        public final void setName(String name) {
            this.name = name;
        }

        public final String getNumber() {
            return number;
        }

        public final void setNumber(String number) {
            this.number = number;
        }

        /**
         * Same lookup chain as a call item: contact name for number, then name, then the formatted
         * number; the result is kept once non-empty.
         */
        public final String getDisplayName() {
            if (TextUtils.isEmpty(displayName)) {
                displayName = PhoneSearchHelper.getDisplayNameByNumber(number);
                if (TextUtils.isEmpty(displayName)) {
                    displayName = name;
                }
                if (TextUtils.isEmpty(displayName)) {
                    displayName = getFormattedNumber();
                }
            }
            return displayName;
        }

        public final void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public final String getFormattedNumber() {
            if (TextUtils.isEmpty(formattedNumber)) {
                formattedNumber = PhoneNumberFormatter.formatNumber(number);
            }
            return formattedNumber;
        }

        public final void setFormattedNumber(String formattedNumber) {
            this.formattedNumber = formattedNumber;
        }

        /**
         * Strings are copied only when non-empty, so blanks never erase known values, but
         * monitorType and flags are always copied, even 0. Example: this name "A", other name ""
         * and other flags 0 leaves name "A" and sets flags to 0. Reading other's display name and
         * formatted number may fill other's own caches through their lookups.
         */
        private void copyFrom(MonitorInfo other) {
            if (other == null) {
                return;
            }
            if (!TextUtils.isEmpty(other.callId)) {
                this.callId = other.callId;
            }
            this.monitorType = other.monitorType;
            this.flags = other.flags;
            if (!TextUtils.isEmpty(other.name)) {
                this.name = other.name;
            }
            if (!TextUtils.isEmpty(other.number)) {
                this.number = other.number;
            }
            if (!TextUtils.isEmpty(other.getDisplayName())) {
                this.displayName = other.getDisplayName();
            }
            if (!TextUtils.isEmpty(other.getFormattedNumber())) {
                this.formattedNumber = other.getFormattedNumber();
            }
        }
    }

    public RemoteMonitorInfo(String callId, int monitorType, int flags) {
        info = new MonitorInfo(callId, monitorType, flags);
    }

    public RemoteMonitorInfo(String callId, String name, String number, String displayName, String formattedNumber) {
        info = new MonitorInfo(callId, name, number,displayName,  formattedNumber);
    }

    public RemoteMonitorInfo(@NonNull CmmSIPCallRemoteMonitorInfoProto remoteInfo) {
        this.remoteInfo = remoteInfo;
    }

    private void setRemoteInfo(CmmSIPCallRemoteMonitorInfoProto remoteInfo) {
        this.remoteInfo = remoteInfo;
    }

    private void setInfo(MonitorInfo info) {
        this.info = info;
    }

    public final CmmSIPCallRemoteMonitorInfoProto getRemoteInfo() {
        return remoteInfo;
    }

    public final MonitorInfo getInfo() {
        return info;
    }

    public final boolean hasInfo() {
        return info != null;
    }

    /**
     * Prefers the MonitorInfo call id, then the proto's, and returns null when neither is set.
     */
    private String getCallId() {
        if (info != null) {
            return info.getCallId();
        } else if (remoteInfo != null) {
            return remoteInfo.getCallId();
        }
        return null;
    }

    /**
     * Same preference as getCallId, but returns 0 when neither source exists.
     */
    public final int getMonitorType() {
        if (info != null) {
            return info.getMonitorType();
        } else if (remoteInfo != null) {
            return remoteInfo.getMonitorType();
        }
        return 0;
    }

    /**
     * When this has no info, it takes other's MonitorInfo object itself, so later setter calls on
     * it show through both instances; otherwise fields are copied via copyFrom. The proto is
     * replaced only when other carries one, so a null never clears it.
     */
    public final void merge(RemoteMonitorInfo other) {
        if (other == null) {
            return;
        }
        if (this.info == null) {
            this.info = other.info;
        } else {
            this.info.copyFrom(other.info);
        }
        if (other.remoteInfo != null) {
            this.remoteInfo = other.remoteInfo;
        }
    }

}
