/*
 * Represents one SIP call on hold in a call list, identified by its call ID. init must run before
 * the labels are read. It takes the display name from CmmSIPCallManager, picks the second-line
 * text from the call's meeting state and source type, and then marks the item initialized. getView
 * reuses a given HoldCallListItemView or creates one, then binds this item and the action listener
 * to it.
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

public final class HoldCallListItem implements CallListItem, IZMSIPListItem {
    private boolean initialized;

    public HoldCallListItem(String callId) {
        this.callId = callId;
    }

    private void markInitialized() {
        this.initialized = true;
    }

    public final boolean isInitialized() {
        return initialized;
    }

    @Override
    public final void init(@NonNull Context context) {
        CmmSIPCallManager callManager = CmmSIPCallManager.getInstance();
        CmmSIPCallItem callItem = callManager.getCallItemByCallId(this.callId);
        this.label = callManager.getCallDisplayName(callItem);
        // A call that is in a meeting always gets the join-meeting text, whatever its source type.
        if (callManager.isCallInMeeting(this.callId)) {
            this.subLabel = context.getString(R.string.zm_sip_tap_to_join_meeting_53992);
        } else {
            // A call item that is not found counts as source type 0 and gets the plain on-hold
            // text below.
            int type = callItem != null ? callItem.getCallSourceType() : 0;
            if (callItem != null && type != 0) {
                // Types 2, 4, 6, 1 and 3 each select a string filled with the on-hold text and the
                // call's source name. Any other nonzero type leaves subLabel as it was, which is
                // null on a first init.
                switch (type) {
                    case 2:
                        this.subLabel = context.getString(R.string.zm_sip_call_queue_61383, context.getString(R.string.zm_sip_call_on_hold_61381), callItem.getSourceName());
                        break;
                    case 4:
                        this.subLabel = context.getString(R.string.zm_sip_call_transfer_61383, context.getString(R.string.zm_sip_call_on_hold_61381), callItem.getSourceName());
                        break;
                    case 6:
                        this.subLabel = context.getString(R.string.zm_sip_forward_from_128889, context.getString(R.string.zm_sip_call_on_hold_61381), callItem.getSourceName());
                        break;
                    case 1:
                    case 3:
                        this.subLabel = context.getString(R.string.zm_sip_call_assistant_61383, context.getString(R.string.zm_sip_call_on_hold_61381), callItem.getSourceName());
                        break;
                }
            } else {
                this.subLabel = context.getString(R.string.zm_sip_on_hold_to_tap_61381);
            }
        }
        if (callItem != null && this.addrBookItem == null) {
            PhoneSearchHelper.getZoomBuddyByNumber(callItem.getPeerNumber());
        }
        // This is set last, so isInitialized turns true only after the label steps have run, even
        // when the call was not found.
        markInitialized();
    }

    @Override
    public final String getId() {
        return this.callId;
    }

    private String callId;

    @Nullable
    private String label;

    @Override
    @Nullable
    public final String getLabel() {
        return this.label;
    }

    @Override
    public final String getSubLabel() {
        return this.subLabel;
    }

    private String subLabel;

    /**
     * Hold items are never shown as selected.
     */
    @Override
    public final boolean isSelected() {
        return false;
    }

    @Nullable
    public final IMAddrBookItem getAddrBookItem() {
        return this.addrBookItem;
    }

    @Nullable
    private IMAddrBookItem addrBookItem;

    @Nullable
    private HoldCallListItemView createView(Context context, @Nullable View view, CallActionListener callActionListener) {
        HoldCallListItemView holdCallListItemView;
        if (view instanceof HoldCallListItemView) {
            holdCallListItemView = (HoldCallListItemView) view;
        } else {
            holdCallListItemView = new HoldCallListItemView(context);
        }
        holdCallListItemView.bind(this, callActionListener);
        return holdCallListItemView;
    }

    /**
     * A given view is reused only when it is a HoldCallListItemView; binding always runs so that a
     * recycled row shows this call.
     */
    @Override
    @Nullable
    public final View getView(Context context, @Nullable View view, CallActionListener callActionListener) {
        HoldCallListItemView holdCallListItemView;
        if (view instanceof HoldCallListItemView) {
            holdCallListItemView = (HoldCallListItemView) view;
        } else {
            holdCallListItemView = new HoldCallListItemView(context);
        }
        holdCallListItemView.bind(this, callActionListener);
        return holdCallListItemView;
    }
}
