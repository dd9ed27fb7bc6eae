/*
 * Renders one shared-line call as a RecyclerView row. The item stores only the line id and the
 * line call id. On every bind it looks the call up again through SipLineMatcher, and the local
 * call through CmmSIPCallManager, so a row can outlive its call. bindViewHolder hands the item to
 * CallItemViewHolder.updateItemView, which picks a status icon, shows either the accept and
 * hang-up buttons or a duration and more-options icon, then fills the caller and callee names and
 * the text colours. Every tappable view in the row reports through one OnItemClickListener with
 * the adapter position.
 */
package com.belrozo.videobox.view.sip;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.sip.PhoneSearchHelper;
import com.belrozo.videobox.sip.SipCallFeatureFlags;
import com.belrozo.videobox.sip.server.CmmSIPCallItem;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.SipLineCallInfo;
import com.belrozo.videobox.sip.server.SipLineInfo;
import com.belrozo.videobox.sip.server.SipLineMatcher;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.pinnedsectionrecyclerview.BaseRecyclerViewAdapter;
import us.zoom.videomeetings.R;

public final class SharedLineCallItem extends AbstractSharedLineItem {
    /**
     * Line id from SipLineCallInfo.getLineId; SipLineMatcher.getLineInfo uses it to ask whether
     * the line can pick up a call.
     */
    private String sessionId;
    /**
     * Key for SipLineMatcher.getLineCallInfo. The call info itself is not kept, so each read sees
     * the matcher's current state, or null once the call is gone.
     */
    private String callId;
    /**
     * Affects only the bottom divider, which updateItemView shows for the selected row alone.
     */
    private boolean selected;

    public SharedLineCallItem(@NonNull SipLineCallInfo callInfo, boolean selected) {
        sessionId = callInfo.getLineId();
        callId = callInfo.getLineCallId();
        this.selected = selected;
    }

    /**
     * Inflates zm_shared_line_call_item without attaching it to parent, because RecyclerView
     * attaches rows itself, and wraps it in a CallItemViewHolder that reports clicks to listener.
     */
    private static BaseRecyclerViewAdapter.BaseViewHolder createViewHolder(ViewGroup parent, final OnItemClickListener listener) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.zm_shared_line_call_item, parent, false);
        return new CallItemViewHolder(view, listener);
    }

    /**
     * Holders of any other type are ignored, so if the adapter creates a holder that does not
     * match getItemType, the row is left unbound.
     */
    @Override
    public final void bindViewHolder(BaseRecyclerViewAdapter.BaseViewHolder holder) {
        if (holder instanceof CallItemViewHolder) {
            ((CallItemViewHolder) holder).updateItemView(this);
        }
    }

    /**
     * The view type is the enum ordinal, so reordering SharedLineItemType changes the number the
     * adapter sees.
     */
    @Override
    public final int getItemType() {
        return SharedLineItemType.ITEM_SHARED_LINE.ordinal();
    }

    /**
     * Returns 0 when the matcher no longer knows the call; updateItemView treats status 0 as
     * nothing to draw.
     */
    private int getCallStatus() {
        SipLineCallInfo callInfo = getCallInfo();
        if (callInfo == null) {
            return 0;
        }
        return callInfo.getStatus();
    }

    /**
     * True only when the matcher knows the line and that line allows picking up a call; an unknown
     * line id gives false.
     */
    public final boolean isSessionActive() {
        SipLineInfo lineInfo = SipLineMatcher.getInstance().getLineInfo(sessionId);
        if (lineInfo == null) {
            return false;
        }
        return lineInfo.canPickUpCall();
    }

    public final SipLineCallInfo getCallInfo() {
        return SipLineMatcher.getInstance().getLineCallInfo(callId);
    }

    public final String getCallId() {
        return callId;
    }

    /**
     * Returns the related local call id of the current line call, or null when the line call info
     * is gone.
     */
    @Nullable
    public final String getPhoneNumber() {
        SipLineCallInfo callInfo = getCallInfo();
        if (callInfo == null) {
            return null;
        }
        return callInfo.getRelatedLocalCallId();
    }

    /**
     * Chains two lookups: first the line call info, then the local call by its related local call
     * id. Returns null when the line call info is gone.
     */
    @Nullable
    private CmmSIPCallItem getSipCallItem() {
        SipLineCallInfo callInfo = getCallInfo();
        if (callInfo == null) {
            return null;
        }
        return CmmSIPCallManager.getInstance().getCallItemByCallId(callInfo.getRelatedLocalCallId());
    }

    public final String getSessionId() {
        return sessionId;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final boolean getSelected() {
        return selected;
    }

    /**
     * Holds the row's views, found once in the constructor, and redraws them from a
     * SharedLineCallItem on each bind.
     */
    public static final class CallItemViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder {
        private TextView callerNameView;
        private TextView calleeNameView;
        private TextView dividerView;
        private Chronometer durationView;
        private Button acceptButton;
        private Button hangUpButton;
        private ImageView callStatusView;
        private ImageView moreOptionsView;
        private View bottomDividerView;
        /**
         * The last item bound, stored even when it is null.
         */
        private SharedLineCallItem item;

        public CallItemViewHolder(View itemView, final OnItemClickListener listener) {
            super(itemView);
            // One listener serves the whole row and its four controls. The receiver tells them
            // apart by the clicked view and gets this holder's adapter position.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            };
            itemView.setOnClickListener(clickListener);

            callerNameView = itemView.findViewById(R.id.tv_caller_user_name);
            calleeNameView = itemView.findViewById(R.id.tv_callee_user_name);
            dividerView = itemView.findViewById(R.id.tv_divider);
            durationView = itemView.findViewById(R.id.tv_duration);
            acceptButton = itemView.findViewById(R.id.btn_accept);
            acceptButton.setOnClickListener(clickListener);
            hangUpButton = itemView.findViewById(R.id.btn_hang_up);
            hangUpButton.setOnClickListener(clickListener);
            callStatusView = itemView.findViewById(R.id.iv_call_status);
            callStatusView.setOnClickListener(clickListener);
            moreOptionsView = itemView.findViewById(R.id.iv_more_options);
            moreOptionsView.setOnClickListener(clickListener);
            bottomDividerView = itemView.findViewById(R.id.bottom_divider);
        }

        /**
         * Returns early, leaving the views as they were, in four cases: the item is null, its line
         * call info is gone, the status is 0, or the call is this user's but has no local call
         * item. Past that gate, isBelongToMe implies data is non-null, and the later uses of data
         * depend on this.
         */
        private void updateItemView(SharedLineCallItem item) {
            this.item = item;
            if (item == null) {
                return;
            }

            SipLineCallInfo callInfo = this.item.getCallInfo();
            if (callInfo == null) {
                return;
            }

            CmmSIPCallManager callManager = CmmSIPCallManager.getInstance();
            CmmSIPCallItem data = callManager.getCallItemByCallId(callInfo.getRelatedLocalCallId());
            int callStatus = callInfo.getStatus();
            if (callStatus == 0) {
                return;
            }
            boolean isBelongToMe = callInfo.isBelongToMe();
            if (isBelongToMe && data == null) {
                return;
            }
            boolean isMeetingCall = data != null && data.isMeetingCall();
            boolean isOtherMemberVideoOff = CmmSIPCallManager.isCallActionDisabled(callInfo.getRelatedLocalCallId());
            Context context = itemView.getContext();
            // This branch covers a restricted state, a call owned by someone else, or call control
            // turned off. The only icon it can show is the hold icon for status 2; every other
            // case hides it.
            if (CmmSIPCallManager.isRestrictedState(callManager.getCurrentState()) || !isBelongToMe || !callManager.isCallControlEnabled()) {
                if (callStatus == 2) { // show HOLD icon
                    if (isBelongToMe) {
                        // data is non-null here: the call is this user's, and the earlier return
                        // excluded a missing local call.
                        int status = data.getCallStatus();
                        if (!isOtherMemberVideoOff
                                && (status == 27 || status == 31)) {
                            callStatusView.setVisibility(View.VISIBLE);
                            callStatusView.setImageResource(R.drawable.zm_ic_shared_line_hold);
                            callStatusView.setContentDescription(context.getString(R.string.zm_sip_on_hold_61381));
                        } else {
                            callStatusView.setVisibility(View.GONE);
                        }
                    } else {
                        // For another member's held call, the icon carries the pick-up
                        // description. It appears only when the line can pick up a call and the
                        // call-action-disabled flag is off.
                        if (!isOtherMemberVideoOff && this.item.isSessionActive()) {
                            callStatusView.setVisibility(View.VISIBLE);
                            callStatusView.setImageResource(R.drawable.zm_ic_shared_line_hold);
                            callStatusView.setContentDescription(context.getString(R.string.zm_sip_sla_accessibility_pick_up_button_82852));
                        } else {
                            callStatusView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    callStatusView.setVisibility(View.GONE);
                }
            } else {
                // Reached only for this user's call with call control enabled, so data is
                // non-null. The icon goes by priority: join-meeting if the call is in a meeting,
                // otherwise hold for status 2, otherwise merge when merging is allowed and a
                // candidate exists.
                boolean isAddCallPending = callManager.isAddCallPending();
                boolean isInTheMeetingCall = callManager.isInTheMeetingCall(data);
                boolean isCallInOtherMeeting = callManager.isCallInMeeting(data.getCallId());

                // When there is no merge partner, an empty id is passed instead of null.
                CmmSIPCallItem anotherMergeCallItem = callManager.getAnotherMergeCallItem(data, isInTheMeetingCall);
                boolean anotherMergedCallInMeeting = callManager.isCallInMeeting(anotherMergeCallItem != null ? anotherMergeCallItem.getCallId() : "");
                if (isCallInOtherMeeting) {
                    callStatusView.setVisibility(View.VISIBLE);
                    callStatusView.setImageResource(R.drawable.zm_sip_btn_join_meeting_request_inline);
                    callStatusView.setContentDescription(context.getString(R.string.zm_accessbility_sip_join_meeting_action_53992));
                } else {
                    if (callStatus == 2) {
                        int status = data.getCallStatus();
                        if (!isOtherMemberVideoOff
                                && (status == 27 || status == 31)) {
                            callStatusView.setVisibility(View.VISIBLE);
                            callStatusView.setImageResource(R.drawable.zm_ic_shared_line_hold);
                            callStatusView.setContentDescription(context.getString(R.string.zm_sip_on_hold_61381));
                        } else {
                            callStatusView.setVisibility(View.GONE);
                        }
                    } else if (!isMeetingCall && !isOtherMemberVideoOff && !isAddCallPending && !isInTheMeetingCall && !anotherMergedCallInMeeting && !SipCallFeatureFlags.isMergeDisabled()) {
                        // The merge icon needs every guard in the condition above to be false and
                        // a non-empty candidate list for this call's related local call id.
                        if (!callManager.getMergeCandidates(new String[]{callInfo.getRelatedLocalCallId()}).isEmpty()) {
                            callStatusView.setVisibility(View.VISIBLE);
                            callStatusView.setImageResource(R.drawable.zm_sip_btn_merge_call);
                            callStatusView.setContentDescription(context.getString(R.string.zm_accessbility_btn_merge_call_14480));
                        } else {
                            callStatusView.setVisibility(View.GONE);
                        }
                    } else {
                        callStatusView.setVisibility(View.GONE);
                    }
                }

            }
            // This must run before the status-1 branch, which stops and hides the chronometer that
            // updateCallDuration has just made visible. In the reverse order the chronometer would
            // stay visible.
            updateCallDuration(callInfo);
            // Status 1 shows only accept and hang up. The status icon chosen above is hidden again
            // here, so it never appears next to those buttons.
            if (callStatus == 1) {
                acceptButton.setVisibility(View.VISIBLE);
                hangUpButton.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.GONE);
                durationView.stop();
                durationView.setVisibility(View.GONE);
                callStatusView.setVisibility(View.GONE);
                moreOptionsView.setVisibility(View.GONE);
            } else {
                acceptButton.setVisibility(View.GONE);
                hangUpButton.setVisibility(View.GONE);
                dividerView.setVisibility(View.VISIBLE);
                durationView.setVisibility(View.VISIBLE);
                moreOptionsView.setVisibility(View.VISIBLE);
            }

            // The name falls back in three steps: the call manager's display name, then a contact
            // found by the peer number, then the peer display name from the line call info.
            String displayName = CmmSIPCallManager.getInstance().getDisplayName(data);
            if (TextUtils.isEmpty(displayName)) {
                PhoneSearchHelper phoneSearchHelper = PhoneSearchHelper.getInstance();
                String name = phoneSearchHelper.getDisplayNameByNumber(callInfo.getPeerNumber());
                displayName = ZmStringUtils.isEmptyOrNull(name) ? callInfo.getPeerNameDisplay() : name;
            }

            if (isBelongToMe) {
                if (callStatus == 1) {
                    callerNameView.setText(displayName);
                    calleeNameView.setText(R.string.zm_mm_unknow_call_35364);
                } else {
                    // Directions 2, 6 and 0 put the peer in the caller slot and "you" in the
                    // callee slot; any other direction swaps them.
                    int direction = data.getCallDirection();
                    if (direction == 2
                            || direction == 6
                            || direction == 0) {
                        callerNameView.setText(displayName);
                        calleeNameView.setText(R.string.zm_qa_you);
                    } else {
                        callerNameView.setText(R.string.zm_qa_you);
                        calleeNameView.setText(displayName);
                    }
                }
            } else {
                // For another member's call, the callee slot shows the line owner. The name comes
                // from a contact lookup by owner number, with the owner name from the call info as
                // the fallback.
                PhoneSearchHelper phoneSearchHelper = PhoneSearchHelper.getInstance();
                String name = phoneSearchHelper.getDisplayNameByNumber(callInfo.getOwnerNumber());
                String ownerName = ZmStringUtils.isEmptyOrNull(name) ? callInfo.getOwnerName() : name;

                callerNameView.setText(displayName);
                calleeNameView.setText(ownerName);
            }

            // Both branches set all four colours, so a recycled holder never keeps the action
            // colour from an earlier row that had status 3.
            if (isBelongToMe && callStatus == 3) {
                int red = context.getResources().getColor(R.color.zm_v2_txt_action);
                callerNameView.setTextColor(red);
                calleeNameView.setTextColor(red);
                dividerView.setTextColor(red);
                durationView.setTextColor(red);
            } else {
                int black = context.getResources().getColor(R.color.zm_v2_txt_primary_color);
                int gray = context.getResources().getColor(R.color.zm_v2_txt_secondary);
                callerNameView.setTextColor(black);
                calleeNameView.setTextColor(gray);
                dividerView.setTextColor(black);
                durationView.setTextColor(black);
            }
            bottomDividerView.setVisibility(item.selected ? View.VISIBLE : View.GONE);
        }

        /**
         * Makes the chronometer visible. For status 2 it stops the chronometer and shows the hold
         * text; for status 3 it restarts it so it counts from the call's start time. Any other
         * status leaves the text and base unchanged.
         */
        private void updateCallDuration(@NonNull SipLineCallInfo callInfo) {
            int status = callInfo.getStatus();
            ZMLog.i("SharedLineCallItem", "[updateCallDuration],status:%d,duration:%d", status, callInfo.getStartTime());
            durationView.setVisibility(View.VISIBLE);
            if (status == 2) {
                durationView.stop();
                durationView.setText(R.string.zm_sip_sla_hold_82852);
            } else if (status == 3) {
                durationView.stop();

                // Converts the wall-clock start time to the elapsedRealtime base that Chronometer
                // counts from. Example: a call started 90,000 ms ago gives base = elapsedRealtime
                // - 90,000, and the display starts at 01:30. This holds only if getStartTime is in
                // milliseconds on the currentTimeMillis clock.
                long durationMillis = System.currentTimeMillis() - callInfo.getStartTime();
                long baseTime = SystemClock.elapsedRealtime() - durationMillis;
                durationView.setBase(baseTime);

                durationView.start();
            }
        }
    }
}
