/*
 * Builds two-line list rows, each a label with an optional sub-label, describing who is on a SIP
 * call. Three static builders cover a local call item, a server line's call info and a monitored
 * call. Each returns null for null input, otherwise a list whose first row is the peer or
 * customer. Further rows are added for an emergency contact, a supervisor and remote members, and
 * then, depending on the builder, the line owner or the agent. setLabels fills every row and is
 * the only way the labels change.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.ptapp.PhoneProtos;
import com.belrozo.videobox.view.PhoneNumberFormatter;
import com.belrozo.videobox.sip.PhoneSearchHelper;
import com.belrozo.videobox.sip.monitor.MonitorAgent;
import com.belrozo.videobox.sip.monitor.MonitorCallItem;
import com.belrozo.videobox.sip.monitor.RemoteMonitorInfo;
import com.belrozo.videobox.sip.monitor.SipMonitorHelper;
import com.belrozo.videobox.sip.server.CmmSIPCallItem;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.SipCallStateManager;
import com.belrozo.videobox.sip.server.SipLineCallInfo;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.IZMListItem;

public final class SipCallListItem implements IZMListItem {
    @Nullable
    private String label;
    @Nullable
    private String subLabel;

    /**
     * Sets both lines; an empty or null sub-label is stored as null so the row shows no second
     * line, e.g. ("Front desk", "") gives label Front desk and sub-label null.
     */
    public final void setLabels(Context context, String str, String str2) {
        init(context);
        this.label = str;
        if (TextUtils.isEmpty(str2)) {
            this.subLabel = null;
            return;
        }
        this.subLabel = str2;
    }

    @Override
    public final void init(Context context) {
    }

    @Override
    @Nullable
    public final String getLabel() {
        return this.label;
    }

    @Override
    @Nullable
    public final String getSubLabel() {
        return this.subLabel;
    }

    /**
     * These rows never report themselves as selected.
     */
    @Override
    public final boolean isSelected() {
        return false;
    }

    /**
     * Rows in order: the peer with its formatted number; the emergency contact when the emergency
     * info has safety-team call type 2 and a begin time above 0; the supervisor when the call's
     * monitor has monitor type 3; then one row per remote member with its number formatted.
     */
    @Nullable
    public static List<SipCallListItem> buildCallItems(Context context, CmmSIPCallItem cmmSIPCallItem) {
        if (cmmSIPCallItem == null) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        SipCallListItem sipCallListItem = new SipCallListItem();
        CmmSIPCallManager.getInstance();
        sipCallListItem.setLabels(context, CmmSIPCallManager.getCallDisplayName(cmmSIPCallItem), cmmSIPCallItem.getPeerFormattedNumber());
        arrayList.add(sipCallListItem);
        PhoneProtos.CmmSIPCallEmergencyInfo emergencyInfo = cmmSIPCallItem.getEmergencyInfo();
        if (emergencyInfo != null && emergencyInfo.getEmSafetyTeamCallType() == 2 && emergencyInfo.getEmBegintime() > 0) {
            SipCallListItem sipCallListItem2 = new SipCallListItem();
            sipCallListItem2.setLabels(context, emergencyInfo.getEmNationalNumber(), emergencyInfo.getEmNumber());
            arrayList.add(sipCallListItem2);
        }
        RemoteMonitorInfo monitor = SipCallStateManager.getInstance().getMonitor(cmmSIPCallItem.getCallID());
        if (monitor != null) {
            PhoneProtos.CmmSIPCallRemoteMonitorInfoProto remoteInfo = monitor.getRemoteInfo();
            if (remoteInfo != null && remoteInfo.getMonitorType() == 3) {
                SipCallListItem sipCallListItem3 = new SipCallListItem();
                sipCallListItem3.setLabels(context, remoteInfo.getSupervisorName(), remoteInfo.getSupervisorNumber());
                arrayList.add(sipCallListItem3);
            }
        }
        List<PTAppProtos.CmmSIPCallRemoteMemberProto> remoteMembers = cmmSIPCallItem.getRemoteMembers();
        if (remoteMembers != null && !remoteMembers.isEmpty()) {
            for (int i = 0; i < remoteMembers.size(); i++) {
                PTAppProtos.CmmSIPCallRemoteMemberProto cmmSIPCallRemoteMemberProto = remoteMembers.get(i);
                SipCallListItem sipCallListItem4 = new SipCallListItem();
                sipCallListItem4.setLabels(context, CmmSIPCallManager.getRemoteMemberDisplayName(cmmSIPCallRemoteMemberProto), PhoneNumberFormatter.formatPhoneNumber(cmmSIPCallRemoteMemberProto.getNumber()));
                arrayList.add(sipCallListItem4);
            }
        }
        return arrayList;
    }

    /**
     * Rows in order: the peer; then the related local call's emergency, supervisor and
     * remote-member rows when that call exists; and finally the line owner. Peer and owner names
     * are replaced by the address-book screen name found for their number when that name is
     * non-empty.
     */
    @Nullable
    public static List<SipCallListItem> buildServerItems(Context context, SipLineCallInfo sipLineCallInfo) {
        if (sipLineCallInfo == null) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        String peerNameDisplay = sipLineCallInfo.getPeerNameDisplay();
        String peerNumber = sipLineCallInfo.getPeerNumber();
        CmmSIPCallManager manager = CmmSIPCallManager.getInstance();
        IMAddrBookItem iMAddrBookItemByNumber = PhoneSearchHelper.getIMAddrBookItemByNumber(peerNumber);
        if (!(iMAddrBookItemByNumber == null || ZmStringUtils.isEmptyOrNull(iMAddrBookItemByNumber.getScreenName()))) {
            peerNameDisplay = iMAddrBookItemByNumber.getScreenName();
        }
        SipCallListItem sipCallListItem = new SipCallListItem();
        sipCallListItem.setLabels(context, peerNameDisplay, sipLineCallInfo.getPeerNumberDisplay());
        arrayList.add(sipCallListItem);
        String relatedLocalCallId = sipLineCallInfo.getRelatedLocalCallId();
        // An empty related call id or an unknown call skips straight to the owner row.
        if (!TextUtils.isEmpty(relatedLocalCallId)) {
            CmmSIPCallItem callItem = manager.getCallItemByCallID(relatedLocalCallId);
            if (callItem != null) {
                PhoneProtos.CmmSIPCallEmergencyInfo emergencyInfo = callItem.getEmergencyInfo();
                if (emergencyInfo != null && emergencyInfo.getEmSafetyTeamCallType() == 2 && emergencyInfo.getEmBegintime() > 0) {
                    SipCallListItem sipCallListItem2 = new SipCallListItem();
                    sipCallListItem2.setLabels(context, emergencyInfo.getEmNationalNumber(), emergencyInfo.getEmNumber());
                    arrayList.add(sipCallListItem2);
                }
                // When monitoring is allowed but no monitor exists, the whole method returns null
                // and discards the rows already built.
                if (SipMonitorHelper.isSipMonitorAllowed(relatedLocalCallId)) {
                    RemoteMonitorInfo monitor = SipCallStateManager.getInstance().getMonitor(relatedLocalCallId);
                    if (monitor == null) {
                        return null;
                    }
                    PhoneProtos.CmmSIPCallRemoteMonitorInfoProto remoteInfo = monitor.getRemoteInfo();
                    if (remoteInfo != null && remoteInfo.getMonitorType() == 3) {
                        SipCallListItem sipCallListItem3 = new SipCallListItem();
                        sipCallListItem3.setLabels(context, remoteInfo.getSupervisorName(), remoteInfo.getSupervisorNumber());
                        arrayList.add(sipCallListItem3);
                    }
                }
                List<PTAppProtos.CmmSIPCallRemoteMemberProto> remoteMembers = callItem.getRemoteMembers();
                if (remoteMembers != null && !remoteMembers.isEmpty()) {
                    for (int i = 0; i < remoteMembers.size(); i++) {
                        PTAppProtos.CmmSIPCallRemoteMemberProto cmmSIPCallRemoteMemberProto = remoteMembers.get(i);
                        SipCallListItem sipCallListItem4 = new SipCallListItem();
                        sipCallListItem4.setLabels(context, CmmSIPCallManager.getRemoteMemberDisplayName(cmmSIPCallRemoteMemberProto), PhoneNumberFormatter.formatPhoneNumber(cmmSIPCallRemoteMemberProto.getNumber()));
                        arrayList.add(sipCallListItem4);
                    }
                }
            }
        }
        // The owner row is always last, e.g. peer, emergency, supervisor, two members and owner
        // give six rows.
        String ownerNumber = sipLineCallInfo.getOwnerNumber();
        String ownerNameDisplay = sipLineCallInfo.getOwnerNameDisplay();
        IMAddrBookItem iMAddrBookItemByNumber2 = PhoneSearchHelper.getIMAddrBookItemByNumber(ownerNumber);
        if (!(iMAddrBookItemByNumber2 == null || ZmStringUtils.isEmptyOrNull(iMAddrBookItemByNumber2.getScreenName()))) {
            ownerNameDisplay = iMAddrBookItemByNumber2.getScreenName();
        }
        SipCallListItem sipCallListItem5 = new SipCallListItem();
        sipCallListItem5.setLabels(context, ownerNameDisplay, sipLineCallInfo.getOwnerNumberDisplay());
        arrayList.add(sipCallListItem5);
        return arrayList;
    }

    /**
     * Returns two rows: the customer with its formatted number, then the agent looked up by the
     * call's agent id with its raw extension number. Each name is overridden by a non-empty
     * address-book screen name matched on the respective number.
     */
    @Nullable
    public static List<SipCallListItem> buildMonitorItems(Context context, MonitorCallItem monitorCallItem) {
        if (monitorCallItem == null) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        String displayName = monitorCallItem.getDisplayName();
        String customerNumber = monitorCallItem.getCustomerNumber();
        IMAddrBookItem iMAddrBookItemByNumber = PhoneSearchHelper.getIMAddrBookItemByNumber(customerNumber);
        if (!(iMAddrBookItemByNumber == null || ZmStringUtils.isEmptyOrNull(iMAddrBookItemByNumber.getScreenName()))) {
            displayName = iMAddrBookItemByNumber.getScreenName();
        }
        SipCallListItem sipCallListItem = new SipCallListItem();
        sipCallListItem.setLabels(context, displayName, monitorCallItem.getFormattedNumber());
        arrayList.add(sipCallListItem);
        MonitorAgent agent = SipMonitorHelper.getInstance().getAgent(monitorCallItem.getAgentId());
        String extensionNumber = agent.getExtensionNumber();
        String userName = agent.getUserName();
        IMAddrBookItem iMAddrBookItemByNumber2 = PhoneSearchHelper.getIMAddrBookItemByNumber(extensionNumber);
        if (!(iMAddrBookItemByNumber2 == null || ZmStringUtils.isEmptyOrNull(iMAddrBookItemByNumber2.getScreenName()))) {
            userName = iMAddrBookItemByNumber2.getScreenName();
        }
        SipCallListItem sipCallListItem2 = new SipCallListItem();
        sipCallListItem2.setLabels(context, userName, extensionNumber);
        arrayList.add(sipCallListItem2);
        return arrayList;
    }
}
