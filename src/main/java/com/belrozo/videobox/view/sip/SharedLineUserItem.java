/*
 * Represents one shared line user as a row of the shared line list, handled as the user's own My
 * Notes entry, a shared group member, or an ordinary user, checked in that order. The item keeps
 * only the SIP user id, the jid and display flags. User details and lines are looked up again from
 * the SipLineMatcher singleton each time they are asked for, so they reflect its current state.
 * bindViewHolder passes the item to SharedLineUserViewHolder, which picks the name, presence and
 * status text for each case. Equality is by SIP user id alone.
 */
package com.belrozo.videobox.view.sip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PhoneProtos;
import com.belrozo.videobox.ptapp.mm.ZMBuddySyncInstance;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.sip.SipCallFeatureFlags;
import com.belrozo.videobox.sip.SipRegistrationInfo;
import com.belrozo.videobox.sip.server.CmmSIPCallItem;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.SipLineCallInfo;
import com.belrozo.videobox.sip.server.SipLineInfo;
import com.belrozo.videobox.sip.server.SipLineMatcher;
import com.belrozo.videobox.sip.server.SipUserInfo;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.PresenceStateView;

import java.util.List;

import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.androidlib.widget.pinnedsectionrecyclerview.BaseRecyclerViewAdapter;
import us.zoom.videomeetings.R;

/**
 * Shared line list item for a shared line user
 */
public final class SharedLineUserItem extends AbstractSharedLineItem {

    private String sipUserId;

    private String jid;

    private boolean isSharedGroup;

    private boolean isMyNotes;

    private boolean headerVisible;

    /**
     * Copies the id and jid out of sipUser rather than keeping the object. isSharedGroup is fixed
     * here from SipCallFeatureFlags.isOnHold, so a later change of that flag needs a new item.
     */
    public SharedLineUserItem(@NonNull SipUserInfo sipUser,
                              boolean isMyNotes,
                              boolean headerVisible) {
        this.sipUserId = sipUser.getUserId();
        this.jid = sipUser.getJid();
        this.isMyNotes = isMyNotes;
        this.headerVisible = headerVisible;
        isSharedGroup = SipCallFeatureFlags.isOnHold();
    }

    private static BaseRecyclerViewAdapter.BaseViewHolder createViewHolder(
            @NonNull ViewGroup parent, @Nullable OnItemClickListener listener) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.zm_shared_line_user_item, parent, false);
        return new SharedLineUserViewHolder(itemView, listener);
    }

    @Override
    public final int getItemType() {
        return SharedLineItemType.ITEM_SHARED_LINE_USER.ordinal();
    }

    @Override
    public final void bindViewHolder(@NonNull BaseRecyclerViewAdapter.BaseViewHolder holder) {
        if (holder instanceof SharedLineUserViewHolder) {
            ((SharedLineUserViewHolder) holder).bindSharedLineUser(this);
        }
    }

    /**
     * Two items are equal when their SIP user ids match through isSameStringForNotAllowNull; the
     * jid and the flags are ignored.
     */
    @Override
    public final boolean equals(@Nullable Object obj) {
        if (!(obj instanceof SharedLineUserItem)) {
            return false;
        }

        return ZmStringUtils.isSameStringForNotAllowNull(
                sipUserId, ((SharedLineUserItem) obj).sipUserId);
    }

    /**
     * Looks the user up by id on every call, so the result may be null once the matcher no longer
     * knows the id.
     */
    @Nullable
    public final SipUserInfo getSipUser() {
        return SipLineMatcher.getInstance().getUserById(sipUserId);
    }

    @Nullable
    public final SipLineInfo getSipSharedLineInfo() {
        SipUserInfo sipUser = getSipUser();
        if (sipUser == null) {
            return null;
        }
        return null;
    }

    @Nullable
    private String getSipUserName() {
        SipUserInfo sipUserInfo = getSipUser();
        if (sipUserInfo == null) {
            return null;
        }
        return sipUserInfo.getExtension();
    }

    private boolean isMyNotesItem() {
        return isMyNotes;
    }

    public final boolean isHeaderVisible() {
        return headerVisible;
    }

    public final void showHeader() {
        headerVisible = true;
    }

    public final String getSipUserId() {
        return sipUserId;
    }

    public final String getJid() {
        return jid;
    }

    /**
     * Returns the SIP user's name, or null when the user is unknown. The view holder uses this
     * value as the fallback display name.
     */
    @Nullable
    public final String getSipUserDetail() {
        SipUserInfo sipUser = getSipUser();
        if (sipUser == null) {
            return null;
        }
        return sipUser.getUserName();
    }

    /**
     * The line count below is recomputed from this list on every call.
     */
    @NonNull
    public final List<SipLineCallInfo> getSipLines() {
        return SipLineMatcher.getInstance().getLinesByUserId(sipUserId);
    }

    public final int getSipLineCount() {
        return getSipLines().size();
    }

    /**
     * True only for a non-empty call id that is a key of the user's line map, and false for an
     * unknown user.
     */
    private boolean hasExtraKey(String callId) {
        SipUserInfo sipUser = getSipUser();
        if (sipUser == null) {
            return false;
        }

        if (!ZmStringUtils.isEmptyOrNull(callId)) {
            return sipUser.getLines().containsKey(callId);
        }

        return false;
    }

    /**
     * Maps the call id to its owning user id through the matcher. A null or empty call id gives
     * false without a lookup.
     */
    public final boolean isSameUser(String callId) {
        if (!ZmStringUtils.isEmptyOrNull(callId)) {
            String userId = SipLineMatcher.getInstance().getUserIdByCallId(callId);
            return sipUserId.equals(userId);
        }
        return false;
    }

    public static final class SharedLineUserViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder {

        private View bottomDivider;

        private TextView groupNameView;

        private TextView userNameView;

        private TextView userStatusView;

        private ImageView fastDialButton;

        private PresenceStateView presenceView;

        /**
         * The row and the fast-dial button share one click listener, so the receiver tells them
         * apart by the clicked view.
         */
        public SharedLineUserViewHolder(
                View itemView,
                OnItemClickListener listener) {
            super(itemView);

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            };

            itemView.setOnClickListener(clickListener);

            presenceView = (PresenceStateView) itemView.findViewById(R.id.presenceStateView);
            // presenceView.init runs once here, before any bind sets a presence.
            presenceView.init();

            groupNameView = itemView.findViewById(R.id.tv_group_name);

            userNameView = itemView.findViewById(R.id.tv_user_name);

            userStatusView = itemView.findViewById(R.id.tv_user_status);

            fastDialButton = itemView.findViewById(R.id.iv_fast_dial);
            fastDialButton.setOnClickListener(clickListener);

            bottomDivider = itemView.findViewById(R.id.bottom_divider);
        }

        public final void bindSharedLineUser(
                SharedLineUserItem item) {
            Context context = itemView.getContext();

            ConstraintLayout.LayoutParams layoutParams =
                    (ConstraintLayout.LayoutParams) userNameView.getLayoutParams();
            // The first row gets a 31 dp top margin and later rows get 13 dp, converted to pixels
            // with dip2px.
            layoutParams.topMargin = ZmUIUtils.dip2px(context, getAdapterPosition() == 0 ? 31.0f : 13.0f);
            userNameView.setLayoutParams(layoutParams);

            groupNameView.setVisibility(item.isHeaderVisible() ? View.VISIBLE : View.GONE);
            groupNameView.setText(item.isSharedGroup ?
                    R.string.zm_sip_sla_shared_group_99631 :
                    R.string.zm_sip_sla_shared_82852);
            // Presence and status are hidden in shared group mode unless the row is My Notes, and
            // fast dial shows only for ordinary users. Example: isSharedGroup true and isMyNotes
            // false hides all three.
            presenceView.setVisibility(
                    !item.isSharedGroup || item.isMyNotes ? View.VISIBLE : View.GONE);
            userStatusView.setVisibility(
                    !item.isSharedGroup || item.isMyNotes ? View.VISIBLE : View.GONE);
            fastDialButton.setVisibility(
                    !item.isSharedGroup && !item.isMyNotes ? View.VISIBLE : View.GONE);
            // The divider shows only when the user has no lines.
            bottomDivider.setVisibility(item.getSipLineCount() > 0 ? View.GONE : View.VISIBLE);

            String userDetail = item.getSipUserDetail();
            if (item.isMyNotes) {
                PTApp ptApp = PTApp.getInstance();
                // My Notes uses the signed-in name from PTApp and falls back to the SIP user's
                // name when that name is null or empty.
                String userName = ptApp.getMyName();

                userNameView.setPadding(0, 0, 0, 0);
                userNameView.setText(itemView.getContext().getString(
                        R.string.zm_mm_msg_my_notes_65147,
                        ZmStringUtils.isEmptyOrNull(userName) ? userDetail : userName));

                ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
                // Without a messenger, presence comes from the SIP registration info instead of
                // the messenger's own presence.
                if (zoomMessenger == null) {
                    updatePresence(SipLineMatcher.getInstance().getRegistrationInfo());
                } else {
                    presenceView.setPresence(
                            zoomMessenger.getMyPresence(),
                            zoomMessenger.getMyPresenceStatus());
                }

                // A current call overrides the presence text. Inbound emergency calls show the
                // caller's display name and outbound ones show the emergency number; any other
                // call shows the on-call text. With no call, the row shows the device type text
                // from presenceView.
                CmmSIPCallItem callItem = CmmSIPCallManager.getInstance().getCurrentCallItem();
                if (callItem != null) {
                    PhoneProtos.CmmSIPCallEmergencyInfo emInfo = callItem.getEmergencyInfo();

                    final String status;
                    // safety team call types 1 and 2 show the emergency line info
                    if (emInfo != null
                            && (emInfo.getEmSafetyTeamCallType() == 1
                            || emInfo.getEmSafetyTeamCallType() == 2)) {
                        if (callItem.isInbound()) {
                            status = itemView.getContext().getString(
                                    R.string.zm_sip_emergency_info_in_line_131441,
                                    CmmSIPCallManager.getInstance().getDisplayName(callItem));
                        } else {
                            status = itemView.getContext().getString(
                                    R.string.zm_sip_emergency_info_in_line_131441, emInfo.getEmNumber());
                        }
                    } else {
                        status = itemView.getContext().getString(
                                R.string.zm_sip_sla_on_call_82852,
                                CmmSIPCallManager.getInstance().getDisplayName(callItem));
                    }
                    userStatusView.setText(status);
                } else {
                    userStatusView.setText(presenceView.getTxtDeviceTypeText());
                }
            } else if (item.isSharedGroup) {
                // Shared group rows get 5 dp top and 18 dp bottom padding and show only the name.
                // The other branches reset the padding to zero because the holder is reused.
                userNameView.setPadding(
                        0, ZmUIUtils.dip2px(context, 5.0f), 0,
                        ZmUIUtils.dip2px(context, 18.0f));
                userNameView.setText(userDetail);
            } else {
                IMAddrBookItem buddyItem = null;

                // The buddy lookup needs a jid. Without one, or without a match, presence falls
                // back to updatePresence with no registration info, which sets state 0.
                if (item.getJid() != null) {
                    buddyItem = ZMBuddySyncInstance.getInsatance().getBuddyByJid(item.getJid());
                }

                if (buddyItem == null) {
                    item.getSipSharedLineInfo();
                    updatePresence(null);
                } else {
                    presenceView.setState(buddyItem);
                    // A non-empty buddy screen name replaces the SIP user name as the shown name.
                    if (!ZmStringUtils.isEmptyOrNull(buddyItem.getScreenName())) {
                        userDetail = buddyItem.getScreenName();
                    }
                }

                userNameView.setPadding(0, 0, 0, 0);
                userNameView.setText(userDetail);
                userStatusView.setText(presenceView.getTxtDeviceTypeText());
            }
        }

        /**
         * Only a non-null registration with status 6 yields presence state 3; every other case,
         * including null, yields 0. The device type passed is 0 in both cases.
         */
        private void updatePresence(@Nullable SipRegistrationInfo lineInfo) {
            int presenceState;
            int deviceType;
            if (lineInfo != null && lineInfo.getStatus() == 6) {
                presenceState = 3;
                deviceType = 0;
            } else {
                presenceState = 0;
                deviceType = 0;
            }
            presenceView.setPresence(presenceState, deviceType);
        }
    }
}
