/*
 * Binds one recent chat session to a list row: avatar, title and its spoken description, preview
 * text, unread indicators, time, and the bell, end-to-end and notifications-off marks. bindData
 * reads the messenger from PTApp and compares the item's session id with the messenger's
 * contact-requests session id, which changes the avatar, title, unread dot and count for that row.
 * Views are looked up once in the constructor, and bindData null-checks most of them before use.
 */
package com.belrozo.videobox.view.mm.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.util.BuddyAlertHelper;
import com.belrozo.videobox.util.DeviceUtil;
import com.belrozo.videobox.view.AvatarView;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.PresenceStateView;
import com.belrozo.videobox.view.mm.RecentSessionItem;

import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMEllipsisTextView;
import us.zoom.videomeetings.R;

public final class SessionItemViewHolder extends RecyclerView.ViewHolder {
    private ZMEllipsisTextView titleText;
    private TextView messageText;
    private AvatarView avatarView;
    private TextView timeText;
    private PresenceStateView presenceView;
    private ImageView bellView;
    private ImageView e2eFlagView;
    private Context context;
    private TextView noteBubbleText;
    private View unreadBubble;

    public SessionItemViewHolder(@NonNull View itemView, Context context) {
        super(itemView);
        this.context = context;

        avatarView = itemView.findViewById(R.id.avatarView);
        titleText = itemView.findViewById(R.id.txtTitle);
        messageText = itemView.findViewById(R.id.txtMessage);
        timeText = itemView.findViewById(R.id.txtTime);
        noteBubbleText = itemView.findViewById(R.id.txtNoteBubble);
        presenceView = itemView.findViewById(R.id.imgPresence);
        e2eFlagView = itemView.findViewById(R.id.imgE2EFlag);
        bellView = itemView.findViewById(R.id.imgBell);
        unreadBubble = itemView.findViewById(R.id.unreadBubble);
    }

    public final void bindData(@NonNull RecentSessionItem recentSessionItem) {
        boolean isMyNoteSession = DeviceUtil.isMyNotesSession(recentSessionItem.getSessionId());
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        // Without a messenger nothing is bound, so the row keeps the views from its previous item.
        if (zoomMessenger == null) {
            return;
        }

        String requestSessionId = zoomMessenger.getContactRequestsSessionID();

        if (avatarView != null) {
            AvatarView.AvatarParams avatarParams = null;
            // The contact-requests check comes first, so that row always gets the request icon; a
            // one-to-one item with no address book entry leaves avatarParams null.
            if (ZmStringUtils.isSameString(requestSessionId, recentSessionItem.getSessionId())) {
                // contact Request item
                avatarParams = new AvatarView.AvatarParams().setResource(R.drawable.zm_im_contact_request, null);
            } else if (!recentSessionItem.isGroup() && recentSessionItem.getAddrBookItem() != null) {
                avatarParams = recentSessionItem.getAddrBookItem().getAvatarParamsBuilder();
            } else if (recentSessionItem.isGroup()) {
                avatarParams = new AvatarView.AvatarParams().setResource(R.drawable.zm_ic_avatar_group, null);
            }
            avatarView.setAvatar(avatarParams);
        }
        if (titleText != null && recentSessionItem.getTitle() != null) {
            // My Notes rows show the title inside a format string, ellipsized in the middle, and
            // get no content description here.
            if (isMyNoteSession) {
                titleText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                titleText.setText(context.getString(R.string.zm_mm_msg_my_notes_65147, recentSessionItem.getTitle()));
            } else {
                // A prefixRid of 0 means no status label; account status 1 picks the deactivated
                // label and 2 the terminated one, which then also wraps the title in fullName.
                int prefixRid = 0;
                String fullName;
                if (!recentSessionItem.isGroup()) {
                    if (recentSessionItem.getAddrBookItem() != null) {
                        if (recentSessionItem.getAddrBookItem().getAccountStatus() == 1) {
                            prefixRid = R.string.zm_lbl_deactivated_62074;
                        } else if (recentSessionItem.getAddrBookItem().getAccountStatus() == 2) {
                            prefixRid = R.string.zm_lbl_terminated_62074;
                        }
                    }
                    if (prefixRid == 0) {
                        fullName = recentSessionItem.getTitle();
                    } else {
                        fullName = context.getResources().getString(prefixRid, recentSessionItem.getTitle());
                    }
                } else if (TextUtils.equals(requestSessionId, recentSessionItem.getSessionId())) {
                    //Contact Request session
                    fullName = recentSessionItem.getTitle();
                } else {
                    fullName = context.getResources().getString(R.string.zm_accessibility_group_pre_77383, recentSessionItem.getTitle());
                }

                // The visible text gets the raw title and the prefix id separately, while fullName
                // is used only for the spoken description; e.g. a terminated contact shows the
                // title with the terminated prefix id and is read as the formatted terminated
                // string.
                titleText.setEllipsisText(recentSessionItem.getTitle(), prefixRid);
                titleText.setContentDescription(fullName);
            }

        }
        if (messageText != null) {
            messageText.setVisibility(View.VISIBLE);
            // A draft wins over the latest message, and a missing latest message becomes an empty
            // string so old text is cleared.
            messageText.setText(recentSessionItem.hasDraft() ? recentSessionItem.getDraft()
                    : (recentSessionItem.getLatestMessage() != null ? recentSessionItem.getLatestMessage() : ""));
        }

        if (unreadBubble != null) {
            // The plain dot is only for groups other than the contact-requests row that have
            // unread messages, an at-me count of 0 and no marked-unread count; e.g. 5 unread with
            // 0 at-me shows the dot, while an at-me count of 1 hides it and the numbered bubble
            // shows 1 instead.
            boolean hasUnreadMessage = recentSessionItem.getAtMeCount() == 0 && recentSessionItem.getUnreadMessageCount() > 0 && recentSessionItem.getMarkedUnreadCount() <= 0;
            if (hasUnreadMessage && recentSessionItem.isGroup() && !TextUtils.equals(requestSessionId, recentSessionItem.getSessionId())) {
                unreadBubble.setContentDescription(context.getResources().getString(R.string.zm_mm_lbl_new_message_14491));
                unreadBubble.setVisibility(View.VISIBLE);
            } else {
                unreadBubble.setVisibility(View.GONE);
            }

        }

        if (noteBubbleText != null) {
            // Groups count only at-me messages and one-to-one chats count all unread messages,
            // plus the marked-unread count in both cases; the contact-requests row uses its unread
            // count alone. E.g. a group with 2 at-me and 1 marked unread shows 3.
            int unreadNum = recentSessionItem.isGroup() ? recentSessionItem.getAtMeCount() : recentSessionItem.getUnreadMessageCount();
            unreadNum += recentSessionItem.getMarkedUnreadCount();
            if (TextUtils.equals(requestSessionId, recentSessionItem.getSessionId())) {
                unreadNum = recentSessionItem.getUnreadMessageCount();
            }

            if (unreadNum == 0) {
                noteBubbleText.setVisibility(View.GONE);
            } else {
                String unreadCount = "";
                // Counts above 99 show as 99+, e.g. 150 becomes 99+, while the content description
                // still uses the exact number.
                if (unreadNum > 99) {
                    unreadCount = "99+";
                } else {
                    unreadCount = String.valueOf(unreadNum);
                }
                noteBubbleText.setText(unreadCount);
                noteBubbleText.setVisibility(View.VISIBLE);

                String contentDes = context.getResources().getQuantityString(R.plurals.zm_msg_notification_unread_num_8295, unreadNum, new Object[]{"", unreadNum});
                noteBubbleText.setContentDescription(contentDes);
            }

        }
        // Skipped in the layout editor preview; a timestamp of zero or less blanks the time.
        if (timeText != null && !timeText.isInEditMode()) {
            if (recentSessionItem.getTimeStamp() > 0) {
                timeText.setText(RecentSessionItem.formatTime(context, recentSessionItem.getTimeStamp()));
            } else {
                timeText.setText("");
            }
        }

        if (!recentSessionItem.isGroup()) {
            IMAddrBookItem addrBookItem = recentSessionItem.getAddrBookItem();
            // A one-to-one row with no address book entry or no matching buddy returns here, so
            // its bell, end-to-end flag and notifications-off icon are not updated.
            if (addrBookItem == null) {
                return;
            }
            ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(addrBookItem.getJid());
            if (buddy == null) {
                return;
            }
            IMAddrBookItem.fromZoomBuddy(buddy);

            // One-to-one rows never show the end-to-end flag; the bell shows only when alerts are
            // enabled for the jid and the item's alert is not hidden.
            e2eFlagView.setVisibility(View.GONE);
            boolean enabled = BuddyAlertHelper.isAlertEnabled(addrBookItem.getJid());
            bellView.setVisibility(enabled & !recentSessionItem.isAlertHidden() ? View.VISIBLE : View.GONE);
        } else {
            bellView.setVisibility(View.GONE);
            e2eFlagView.setVisibility(recentSessionItem.isE2EGroup() ? View.VISIBLE : View.GONE);
        }

        if (titleText != null) {
            // The notifications-off icon sits at the title's right end; resource 0 removes any
            // icon left from a previous bind.
            final int right = recentSessionItem.isNotificationsOff() ? R.drawable.zm_notifications_off : 0;
            titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, right, 0);
        }
    }
}
