/*
 * Holds one monitored call as copied from a CmmSIPAgentStatusItemProto, keyed by its monitor id,
 * and derives from it a display name, a formatted customer number and four permission checks on
 * the permission bits.
 */
package com.belrozo.videobox.sip.monitor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.belrozo.videobox.ptapp.PhoneProtos.CmmSIPAgentStatusItemProto;
import com.belrozo.videobox.sip.PhoneSearchHelper;
import com.belrozo.videobox.view.PhoneNumberFormatter;

public final class MonitorCallItem {

    private String monitorId;
    private String agentId; // 坐席id
    private String customerName; // 客户姓名
    private String customerNumber; // 客户号码
    private int blfStatus; // blf状态
    private long callBeginTime; // 通话时间
    private long permission; // 权限位


    /**
     * Lazily filled caches; each is recomputed only while empty, so an empty result is looked up
     * again on the next call.
     */
    private String displayName;
    private String formattedNumber;

    public MonitorCallItem(@NonNull CmmSIPAgentStatusItemProto proto) {
        monitorId = proto.getMonitorId();
        agentId = proto.getAgentId();
        customerName = proto.getCustomerName();
        customerNumber = proto.getCustomerNumber();
        blfStatus = proto.getBlfStatus();
        callBeginTime = proto.getCallBeginTime();
        permission = proto.getPermission();
    }

    public final void update(@NonNull CmmSIPAgentStatusItemProto proto) {
        monitorId = proto.getMonitorId();
        agentId = proto.getAgentId();
        customerName = proto.getCustomerName();
        customerNumber = proto.getCustomerNumber();
        blfStatus = proto.getBlfStatus();
        callBeginTime = proto.getCallBeginTime();
        permission = proto.getPermission();
    }

    public final String getMonitorId() {
        return monitorId;
    }

    /** The key an action row reports for this call: its monitor id. */
    public final String getKey() {
        return monitorId;
    }

    public final String getAgentId() {
        return agentId;
    }

    public final String getCustomerName() {
        return customerName;
    }

    public final String getCustomerNumber() {
        return customerNumber;
    }

    public final String getDisplayName() {
        // Falls back in order: a name found for customerNumber, then customerName, then the
        // formatted number; for example, no matching contact and an empty customerName yields the
        // formatted number.
        if (TextUtils.isEmpty(displayName)) {
            displayName = PhoneSearchHelper.getDisplayNameByNumber(customerNumber);
            if (TextUtils.isEmpty(displayName)) {
                displayName = customerName;
            }
            if (TextUtils.isEmpty(displayName)) {
                displayName = getFormattedNumber();
            }
        }
        return displayName;
    }

    /**
     * Caches PhoneNumberFormatter's result for customerNumber once it is non-empty.
     */
    public final String getFormattedNumber() {
        if (TextUtils.isEmpty(formattedNumber)) {
            formattedNumber = PhoneNumberFormatter.formatNumber(customerNumber);
        }
        return formattedNumber;
    }

    public final int getBlfStatus() {
        return blfStatus;
    }

    public final long getCallBeginTime() {
        return callBeginTime;
    }

    public final long getPermission() {
        return permission;
    }

    /**
     * False whenever this item's monitorId is null; otherwise a plain string equality with the
     * proto's id, so proto must not be null.
     */
    public final boolean isSameMonitor(CmmSIPAgentStatusItemProto proto) {
        return monitorId != null && monitorId.equals(proto.getMonitorId());
    }

    /**
     * Each permission check delegates a bit test on permission to SipMonitorHelper; take-over is
     * tied to the monitored flag rather than a flag of its own name.
     */
    public final boolean hasListenPermission() {
        return SipMonitorHelper.hasListenFlag(permission);
    }

    public final boolean hasWhisperPermission() {
        return SipMonitorHelper.hasWhisperFlag(permission);
    }

    public final boolean hasBargePermission() {
        return SipMonitorHelper.hasBargeFlag(permission);
    }

    public final boolean hasTakeOverPermission() {
        return SipMonitorHelper.hasMonitoredFlag(permission);
    }

}
