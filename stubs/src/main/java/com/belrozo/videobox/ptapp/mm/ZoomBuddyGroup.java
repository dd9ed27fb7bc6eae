// Stand-in for the native chat engine's contact group (e.g. the chat bots).
package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class ZoomBuddyGroup {
    @NonNull
    private final List<ZoomBuddy> buddies;

    ZoomBuddyGroup(@NonNull List<ZoomBuddy> buddies) {
        this.buddies = new ArrayList<>(buddies);
    }

    public int getBuddyCount() {
        return buddies.size();
    }

    @Nullable
    public ZoomBuddy getBuddyAt(int index) {
        return index < 0 || index >= buddies.size() ? null : buddies.get(index);
    }
}
