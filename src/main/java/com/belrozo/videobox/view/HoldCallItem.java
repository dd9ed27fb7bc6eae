/*
 * Describes one held SIP call as a row in a call list that offers merging. The item is built from
 * a call ID alone; init must run before its labels are read, because init fills them from the call
 * manager and string resources. getView then hands the item to a MergeSelectCallListItemView,
 * which reads those labels when it binds.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.sip.PhoneSearchHelper;
import com.belrozo.videobox.sip.server.CmmSIPCallItem;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;

import us.zoom.androidlib.widget.IZMSIPListItem;
import us.zoom.videomeetings.R;

public final class HoldCallItem implements CallListItem, IZMSIPListItem {

    @Nullable
    private IMAddrBookItem addrBookItem;

    private String callId;

    @Nullable
    private String label;

    private String subLabel;

    public HoldCallItem(String callId) {
        this.callId = callId;
    }

    @Override
    public void init(@NonNull Context context) {
        CmmSIPCallManager callManager =
                CmmSIPCallManager.getInstance();
        // The call item may be null if the ID no longer matches a call; the label is still
        // requested from the manager with that value.
        CmmSIPCallItem callItem = callManager.getCallItemByCallID(callId);

        label = callManager.getCallLabel(callItem);

        // The sub-label is the same fixed resource string for every held call and does not depend
        // on the call's state.
        subLabel =
                context.getString(R.string.zm_sip_call_on_hold_tap_to_merge_68975);

        // The number lookup runs only when a call item was found and no address-book entry is held
        // yet; its return value is not kept here.
        if (callItem != null && addrBookItem == null) {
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

    /**
     * A held call is never shown as selected, so list views built from this item always draw it
     * unselected.
     */
    @Override
    public boolean isSelected() {
        //always false
        return false;
    }

    @Nullable
    public IMAddrBookItem getAddrBookItem() {
        return addrBookItem;
    }

    @Nullable
    private MergeSelectCallListItemView createHoldView(Context context, View convertView,
                                                       ActionListener actionListener) {
        MergeSelectCallListItemView mergeCallListItemView;
        // Reuses the recycled row only when it is already the merge-select row type; any other
        // view, or null, gets a new row.
        if (convertView instanceof MergeSelectCallListItemView) {
            mergeCallListItemView = (MergeSelectCallListItemView) convertView;
        } else {
            mergeCallListItemView = new MergeSelectCallListItemView(context);
        }
        mergeCallListItemView.bind(this, actionListener);
        return mergeCallListItemView;
    }

    @Nullable
    @Override
    public View getView(Context context, View convertView, ActionListener actionListener) {
        return createHoldView(context, convertView, actionListener);
    }
}
