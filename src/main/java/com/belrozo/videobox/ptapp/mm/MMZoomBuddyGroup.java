package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/** A personal group of contacts as the contacts screen shows it: its chat id and members. */
public class MMZoomBuddyGroup {
    @NonNull
    private final String xmppGroupID;
    @NonNull
    private final String name;
    @NonNull
    private final List<String> buddyJids = new ArrayList<>();

    public MMZoomBuddyGroup(@NonNull String xmppGroupID, @NonNull String name, @NonNull List<String> buddyJids) {
        this.xmppGroupID = xmppGroupID;
        this.name = name;
        // Copies the jids. Later changes to the caller's list do not change this group or its
        // count.
        this.buddyJids.addAll(buddyJids);
    }

    @NonNull
    public String getXmppGroupID() {
        return xmppGroupID;
    }

    @NonNull
    public String getName() {
        return name;
    }

    /**
     * Counts the jids as given, duplicates included.
     */
    public int getBuddyCount() {
        return buddyJids.size();
    }
}
