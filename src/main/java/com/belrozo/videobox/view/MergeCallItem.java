/*
 * Builds the rows of a merged SIP call: one row for the call itself, then rows for a supervisor
 * and for the remote members. The call row is made from a call ID, and init fills its labels from
 * the call manager or the monitor state. The other rows get fixed name and number text and have no
 * call ID. Each row is bound to a MergeCallListItemView for display, and isSelected always returns
 * false.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.ptapp.PhoneProtos;
import com.belrozo.videobox.sip.PhoneSearchHelper;
import com.belrozo.videobox.sip.monitor.RemoteMonitorInfo;
import com.belrozo.videobox.sip.monitor.SipMonitorHelper;
import com.belrozo.videobox.sip.server.CmmSIPCallItem;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.SipCallStateManager;
import com.belrozo.videobox.view.PhoneNumberFormatter;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.widget.IZMSIPListItem;
import us.zoom.videomeetings.R;

public final class MergeCallItem implements CallListItem, IZMSIPListItem {

    @Nullable
    private IMAddrBookItem addrBookItem;

    private String callId;

    @Nullable
    private String label;

    private String subLabel;

    /**
     * Used only for the call's own row; the labels stay null until init reads them from the call
     * with this ID.
     */
    private MergeCallItem(String callId) {
        this.callId = callId;
    }

    /**
     * Builds a row that only shows text, so callId stays null and getId returns null for it.
     */
    public MergeCallItem(@Nullable String label, String subLabel) {
        this.label = label;
        this.subLabel = subLabel;
    }

    @Override
    public void init(@NonNull Context context) {
        CmmSIPCallItem callItem =
                CmmSIPCallManager.getInstance().getCallItemByCallID(callId);
        // Leaves the labels unchanged when no call matches the ID.
        if (callItem == null) {
            return;
        }
        // A monitored call takes its name and number from the remote monitor info; if that info or
        // its inner data is missing, the labels are not set.
        if (SipMonitorHelper.getInstance().isMonitorCall(callItem)) {
            RemoteMonitorInfo info = SipCallStateManager.getInstance()
                    .getMonitor(callId);
            if (info != null && info.getInfo() != null) {
                RemoteMonitorInfo.MonitorInfo monitorInfo =
                        info.getInfo();
                label = monitorInfo.getDisplayName();
                subLabel = context.getString(
                        R.string.zm_sip_merged_tap_to_end_call_93257,
                        monitorInfo.getNumber());
            }
        } else {
            label = CmmSIPCallManager.getRemoteDisplayName(callItem);
            subLabel =
                    context.getString(
                            R.string.zm_sip_merged_tap_to_end_call_93257,
                            callItem.getPeerDisplayNumber());
        }

        // The peer-number lookup runs after either branch while no address-book entry is held; its
        // result is not stored on this item.
        if (addrBookItem == null) {
            PhoneSearchHelper.getInstance().getZoomBuddyByNumber(callItem.getPeerNumber());
        }
    }

    @Override
    public String getId() {
        return callId;
    }

    @Nullable
    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getSubLabel() {
        return subLabel;
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Nullable
    public IMAddrBookItem getAddrBookItem() {
        return addrBookItem;
    }

    @Nullable
    private MergeCallListItemView createMergeView(Context context, View convertView,
                                                 ActionListener actionListener) {
        MergeCallListItemView mergeCallListItemView;
        if (convertView instanceof MergeCallListItemView) {
            mergeCallListItemView = (MergeCallListItemView) convertView;
        } else {
            mergeCallListItemView = new MergeCallListItemView(context);
        }
        mergeCallListItemView.bind(this, actionListener);
        return mergeCallListItemView;
    }

    /**
     * Returns null for a null call. Otherwise rows come in a fixed order: the call itself, then
     * the supervisor if one is found, then each remote member in list order. For example, a
     * monitored call whose monitor type is 3 and that has two remote members gives four rows:
     * call, supervisor, member, member.
     */
    public static List<MergeCallItem> buildMergeItems(Context context, CmmSIPCallItem callItem) {
        if (callItem == null) {
            return null;
        }
        List<MergeCallItem> items = new ArrayList<>();

        MergeCallItem selfMergeCallItem = new MergeCallItem(callItem.getCallId());
        // The application context is passed to init, which uses it only to read string resources.
        selfMergeCallItem.init(context.getApplicationContext());
        items.add(selfMergeCallItem);

        //监听通话中, 添加监督者
        SipMonitorHelper monitorHelper = SipMonitorHelper.getInstance();
        if (monitorHelper.isSipMonitorAllowed(callItem.getCallId())) {
            RemoteMonitorInfo info = SipCallStateManager.getInstance()
                    .getMonitor(callItem.getCallId());
            if (info != null) {
                PhoneProtos.CmmSIPCallRemoteMonitorInfoProto remoteInfo = info.getRemoteInfo();
                // Only monitor type 3 adds a supervisor row; other types add nothing here.
                if (remoteInfo != null && remoteInfo.getMonitorType()
                        == 3) {
                    String name = remoteInfo.getSupervisorName();
                    String number = remoteInfo.getSupervisorNumber();
                    MergeCallItem monitorMergeCallItem = new MergeCallItem(name,
                            number);
                    items.add(monitorMergeCallItem);
                }
            }
        }
        //可能有组员,则添加进去
        List<PTAppProtos.CmmSIPCallRemoteMemberProto> members =
                callItem.getRemoteMembers();
        if (members != null && members.size() > 0) {
            for (int i = 0; i < members.size(); i++) {
                PTAppProtos.CmmSIPCallRemoteMemberProto member =
                        members.get(i);

                String name = CmmSIPCallManager.getInstance().getRemoteMemberDisplayName(member);
                // Member numbers are run through the formatter, while the supervisor number is
                // used exactly as received.
                String number = PhoneNumberFormatter.formatPhoneNumber(
                        member.getNumber());
                MergeCallItem memberMergeCallItem =
                        new MergeCallItem(name, number);
                items.add(memberMergeCallItem);
            }
        }
        return items;
    }

    @Nullable
    @Override
    public View getView(Context context, View convertView, ActionListener actionListener) {
        return createMergeView(context, convertView, actionListener);
    }
}
