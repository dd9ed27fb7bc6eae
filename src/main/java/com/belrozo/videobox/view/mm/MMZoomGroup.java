/*
 * Copies a chat group's fields out of the chat engine into a plain serializable object that lists
 * can sort and show without holding engine objects. initWithZoomGroup builds one, and both
 * syncGroupWithSDK overloads refresh it in place by looking the group up again. Both go through
 * read, which overwrites the copied fields, so values set through setGroupName or setMuted last
 * only until the next sync.
 */
package com.belrozo.videobox.view.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.NotificationSettingMgr;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.io.Serializable;

/** A snapshot of a channel or group chat for lists: name, members, mute and type. */
public class MMZoomGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * These defaults keep the non-null getters valid before read has filled the snapshot.
     */
    @NonNull
    private String groupId = "";
    @NonNull
    private String groupName = "";
    @Nullable
    private String sortKey;
    private int memberCount;
    private boolean room;
    private boolean muted;
    private boolean e2e;
    private boolean isPublic;
    private boolean broadcast;

    @NonNull
    public static MMZoomGroup initWithZoomGroup(@NonNull ZoomGroup group) {
        MMZoomGroup g = new MMZoomGroup();
        g.read(group);
        return g;
    }

    private void read(@NonNull ZoomGroup group) {
        groupId = group.getGroupID();
        groupName = group.getGroupName();
        memberCount = group.getBuddyCount();
        room = group.isRoom();
        broadcast = group.isBroadcast();
        isPublic = group.getGroupProperty().getIsPublic();
        NotificationSettingMgr mgr = PTApp.getInstance().getNotificationSettingMgr();
        // Muted is false when no notification settings manager is available.
        muted = mgr != null && mgr.isMutedSession(groupId);
    }

    /** Reads the channel again from the chat engine. */
    public void syncGroupWithSDK(@Nullable String id) {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        // A null id refreshes this group; any other id loads that group's data into this object,
        // group id included. If the engine or the group is missing, the snapshot stays as it was.
        ZoomGroup group = messenger == null ? null : messenger.getGroupById(id == null ? groupId : id);
        if (group != null) {
            read(group);
        }
    }

    /** Reads the channel again from the given chat engine. */
    public void syncGroupWithSDK(@Nullable ZoomMessenger messenger) {
        ZoomGroup group = messenger == null ? null : messenger.getGroupById(groupId);
        if (group != null) {
            read(group);
        }
    }

    @NonNull
    public String getGroupId() {
        return groupId;
    }

    @NonNull
    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(@NonNull String groupName) {
        this.groupName = groupName;
    }

    @NonNull
    public String getSortKey() {
        // Falls back to the group name when no sort key was set. read never touches sortKey, so a
        // key that was set survives a sync.
        return sortKey == null ? groupName : sortKey;
    }

    public void setSortKey(@Nullable String sortKey) {
        this.sortKey = sortKey;
    }

    public int getMemberCount() {
        return memberCount;
    }

    /** A channel, rather than a group chat. */
    public boolean isRoom() {
        return room;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        // Changes only this snapshot; the next sync reads the value back from the notification
        // settings.
        this.muted = muted;
    }

    /** End-to-end encrypted: not offered, so never. */
    public boolean isE2E() {
        return e2e;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public boolean isBroadcast() {
        return broadcast;
    }
}
