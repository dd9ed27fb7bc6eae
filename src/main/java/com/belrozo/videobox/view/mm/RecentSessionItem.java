/*
 * Builds a fixed snapshot of one conversation for the chats list from the messenger's session
 * objects. fromSession is the only way to make one: it takes the title from the channel or the
 * contact, takes the last message's file name or body and its stamp, puts the sender's name before
 * the text for channels, and reads the mute flag from the notification settings. formatTime turns
 * a stamp into the row's date text. The draft, at-me, marked-unread, alert-hidden and E2E getters
 * return fixed values rather than anything read from the session.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.BuddyNameUtil;
import com.belrozo.videobox.ptapp.mm.NotificationSettingMgr;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.IMAddrBookItem;

import us.zoom.videomeetings.R;

/** One row of the chats list: a conversation with a contact or a channel, as it stands now. */
public class RecentSessionItem {
    @NonNull
    private final String sessionId;
    private final boolean group;
    @Nullable
    private final String title;
    @Nullable
    private final IMAddrBookItem addrBookItem;
    @Nullable
    private final CharSequence latestMessage;
    private final long timeStamp;
    private final int unreadMessageCount;
    private final boolean notificationsOff;

    private RecentSessionItem(@NonNull String sessionId, boolean group, @Nullable String title,
                              @Nullable IMAddrBookItem addrBookItem, @Nullable CharSequence latestMessage,
                              long timeStamp, int unreadMessageCount, boolean notificationsOff) {
        this.sessionId = sessionId;
        this.group = group;
        this.title = title;
        this.addrBookItem = addrBookItem;
        this.latestMessage = latestMessage;
        this.timeStamp = timeStamp;
        this.unreadMessageCount = unreadMessageCount;
        this.notificationsOff = notificationsOff;
    }

    /**
     * Returns null when the session or messenger is missing, when a channel session has no group,
     * or when a one-to-one session has no buddy, so callers must skip null rows. context may be
     * null; channel rows then show the bare text without the sender's name.
     */
    @Nullable
    public static RecentSessionItem fromSession(@Nullable ZoomChatSession session, @Nullable ZoomMessenger messenger,
                                                @Nullable Context context) {
        if (session == null || messenger == null) {
            return null;
        }
        String title;
        IMAddrBookItem contact = null;
        boolean group = session.isGroup();
        if (group) {
            ZoomGroup g = session.getSessionGroup();
            if (g == null) {
                return null;
            }
            title = g.getGroupName();
        } else {
            ZoomBuddy buddy = session.getSessionBuddy();
            if (buddy == null) {
                return null;
            }
            contact = IMAddrBookItem.fromZoomBuddy(buddy);
            title = BuddyNameUtil.getBuddyDisplayName(buddy, contact);
        }
        // With no last message, the text stays null and the stamp stays 0.
        ZoomMessage last = session.getLastMessage();
        CharSequence text = null;
        long time = 0;
        if (last != null) {
            // A file message shows its file name in place of its body.
            text = last.getFileName() != null ? last.getFileName() : last.getBody();
            time = last.getStamp();
            // Only channel rows that have a context get the "sender: text" string. The sender's
            // name comes from the buddy when the messenger knows the sender's JID, and otherwise
            // from the name carried in the message.
            if (group && context != null) {
                ZoomBuddy sender = messenger.getBuddyWithJID(last.getSenderID());
                String name = sender == null ? last.getSenderName() : BuddyNameUtil.getBuddyDisplayName(sender, null);
                text = context.getString(R.string.zm_mm_lbl_group_last_message_chat1, name, text);
            }
        }
        // Muted is false when the settings manager is unavailable.
        NotificationSettingMgr settings = PTApp.getInstance().getNotificationSettingMgr();
        boolean muted = settings != null && settings.isMutedSession(session.getSessionId());
        return new RecentSessionItem(session.getSessionId(), group, title, contact, text, time,
                session.getUnreadMessageCount(), muted);
    }

    /**
     * A stamp from today gives only the time of day. Any other day gives the abbreviated month and
     * day with no time. DateUtils.isToday judges "today" in the device's default time zone.
     */
    @NonNull
    public static String formatTime(@NonNull Context context, long time) {
        if (DateUtils.isToday(time)) {
            return DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_TIME);
        }
        return DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
    }

    @NonNull
    public String getSessionId() {
        return sessionId;
    }

    public boolean isGroup() {
        return group;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public IMAddrBookItem getAddrBookItem() {
        return addrBookItem;
    }

    /** Drafts are not kept by this engine. */
    public boolean hasDraft() {
        return false;
    }

    @Nullable
    public CharSequence getDraft() {
        return null;
    }

    @Nullable
    public CharSequence getLatestMessage() {
        return latestMessage;
    }

    public int getAtMeCount() {
        return 0;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public int getMarkedUnreadCount() {
        return 0;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public boolean isAlertHidden() {
        return false;
    }

    public boolean isE2EGroup() {
        return false;
    }

    public boolean isNotificationsOff() {
        return notificationsOff;
    }
}
