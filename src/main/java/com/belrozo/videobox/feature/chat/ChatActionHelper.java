package com.belrozo.videobox.feature.chat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.ArrayList;
import java.util.List;

/**
 * What the chat policy allows for a chat or a contact, answered from the chat engine: message
 * actions, reactions and replies, presence, who may post in a channel, which channels count as
 * external.
 */
public final class ChatActionHelper {

    private ChatActionHelper() {
    }

    /**
     * Null when the chat engine is not running. Every check below then answers false, empty or the
     * input.
     */
    @Nullable
    private static ZoomMessenger messenger() {
        return PTApp.getInstance().getZoomMessenger();
    }

    /** Chat is on for the account (option 2 turns it off). */
    public static boolean isActionEnabled() {
        ZoomMessenger m = messenger();
        return m != null && m.imChatGetOption() != 2;
    }

    public static boolean isReactionEnabled() {
        return isActionEnabled();
    }

    public static boolean isReplyEnabled() {
        return isActionEnabled();
    }

    /** The 1:1 chat's peer is blocked. */
    public static boolean isSessionBlocked(@Nullable String sessionId) {
        // Group chats are never blocked here; only a 1:1 peer on the block list counts.
        ZoomMessenger m = messenger();
        if (m == null || sessionId == null) {
            return false;
        }
        ZoomChatSession session = m.getSessionById(sessionId);
        if (session == null || session.isGroup()) {
            return false;
        }
        ZoomBuddy peer = session.getSessionBuddy();
        // The whole block list is fetched on every call.
        return peer != null && m.blockUserGetAll().contains(peer.getJid());
    }

    /** Messages can be acted on in this chat: it exists and is not blocked. */
    public static boolean isSessionAllowed(@Nullable String sessionId) {
        ZoomMessenger m = messenger();
        // An unknown session id counts as not allowed.
        return m != null && sessionId != null && m.getSessionById(sessionId) != null && !isSessionBlocked(sessionId);
    }

    public static boolean isActionAllowed(@Nullable String sessionId) {
        return isActionEnabled() && isSessionAllowed(sessionId);
    }

    /** Reaction and reply labels are hidden when nothing may be done in the chat. */
    public static boolean isLabelsDisabled(@Nullable String sessionId) {
        return !isActionAllowed(sessionId);
    }

    /** The first-time ("say hi") view shows in an empty chat that may be written to. */
    public static boolean isFteEnabled(@Nullable String sessionId) {
        return isActionAllowed(sessionId);
    }

    /** Presence shows for anyone but a blocked contact. */
    public static boolean canShowPresence(@Nullable String jid) {
        ZoomMessenger m = messenger();
        return m != null && jid != null && !m.blockUserGetAll().contains(jid);
    }

    /** The people chosen to post in a channel whose posting is limited to them (announce type 2). */
    @NonNull
    public static List<String> getSpecificAnnouncerJids(@Nullable String groupId) {
        // Returns a new list each call, so callers may change it. A missing messenger, id or group
        // gives an empty list.
        ZoomMessenger m = messenger();
        ZoomGroup group = m == null || groupId == null ? null : m.getGroupById(groupId);
        if (group == null) {
            return new ArrayList<>();
        }
        IMProtos.zGroupProperty property = group.getGroupProperty();
        // The announce type is not checked here; the property's announcer list is returned as is.
        return new ArrayList<>(property.getAnnouncersList());
    }

    /** Channels left out of pickers: broadcast channels, where only admins post. */
    public static boolean isExcludedGroup(@Nullable String groupId) {
        ZoomMessenger m = messenger();
        ZoomGroup group = m == null || groupId == null ? null : m.getGroupById(groupId);
        return group != null && group.isBroadcast();
    }

    /** A channel open to people of other organisations. */
    public static boolean isExternalGroup(@Nullable String groupId) {
        ZoomMessenger m = messenger();
        ZoomGroup group = m == null || groupId == null ? null : m.getGroupById(groupId);
        // A channel restricted to the same organisation is internal. Every other known channel
        // counts as external.
        return group != null && !group.getGroupProperty().getIsRestrictSameOrg();
    }

    public static boolean isBuddyInGroup(@Nullable String jid, @Nullable String groupId) {
        ZoomMessenger m = messenger();
        ZoomGroup group = m == null || groupId == null ? null : m.getGroupById(groupId);
        if (group == null || jid == null) {
            return false;
        }
        // A linear scan over the members, with one engine lookup per member.
        for (int i = 0; i < group.getBuddyCount(); i++) {
            ZoomBuddy b = group.getBuddyAt(i);
            if (b != null && jid.equals(b.getJid())) {
                return true;
            }
        }
        return false;
    }

    /** The chat's display name, for seeding a search in that chat; the id when it has none. */
    @Nullable
    public static String getSessionId(@Nullable String sessionId) {
        ZoomMessenger m = messenger();
        ZoomChatSession session = m == null || sessionId == null ? null : m.getSessionById(sessionId);
        if (session == null) {
            return sessionId;
        }
        if (session.isGroup()) {
            ZoomGroup g = session.getSessionGroup();
            // A group with no name object falls back to the id. A null group name is returned as
            // null.
            return g == null ? sessionId : g.getGroupName();
        }
        ZoomBuddy b = session.getSessionBuddy();
        return b == null ? sessionId : b.getScreenName();
    }
}
