// Stand-in for the native chat engine's channel record: a channel or group chat as
// standin.ChatServer holds it.
package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.IMProtos;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.ChatServer;

public class ZoomGroup {
    @NonNull
    private final ChatServer.Group group;
    @NonNull
    private final ZoomMessenger messenger;

    ZoomGroup(@NonNull ChatServer.Group group, @NonNull ZoomMessenger messenger) {
        this.group = group;
        this.messenger = messenger;
    }

    @NonNull
    public String getGroupID() {
        return group.id;
    }

    @NonNull
    public String getGroupName() {
        return group.name;
    }

    @NonNull
    public String getGroupDesc() {
        return group.description;
    }

    /** A channel rather than a group chat. */
    public boolean isRoom() {
        return group.room;
    }

    public boolean isBroadcast() {
        return group.broadcast;
    }

    public int getBuddyCount() {
        return group.members.size();
    }

    @Nullable
    public ZoomBuddy getBuddyAt(int index) {
        return index < 0 || index >= group.members.size() ? null : messenger.getBuddyWithJID(group.members.get(index));
    }

    /** Members whose name contains the filter, at most max of them. */
    @NonNull
    public List<String> getGroupMembersByFilter(@Nullable String filter, int max) {
        String f = filter == null ? "" : filter.toLowerCase(Locale.ROOT);
        List<String> out = new ArrayList<>();
        for (String jid : group.members) {
            ZoomBuddy b = messenger.getBuddyWithJID(jid);
            if (b != null && out.size() < max && b.getScreenName().toLowerCase(Locale.ROOT).contains(f)) {
                out.add(jid);
            }
        }
        return out;
    }

    @NonNull
    public IMProtos.zGroupProperty getGroupProperty() {
        return IMProtos.zGroupProperty.newBuilder()
                .setIsPublic(group.isPublic)
                .setIsRestrictSameOrg(group.restrictSameOrg)
                .setIsNewMemberCanSeeMessageHistory(group.newMembersSeeHistory)
                .setIsMuc(!group.room)
                .setIsExternalUsersCanAddExternalUsers(group.externalUsersCanAddExternalUsers)
                .setAnnounceType(group.announceType)
                .addAllAnnouncers(group.announcers)
                .build();
    }
}
