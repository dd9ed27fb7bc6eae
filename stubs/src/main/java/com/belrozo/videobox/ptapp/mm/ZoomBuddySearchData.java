// Stand-in for the native chat engine's directory search result: the key searched and the users
// found.
package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class ZoomBuddySearchData {

    public static class SearchKey {
        @NonNull
        private final String key;

        SearchKey(@NonNull String key) {
            this.key = key;
        }

        @NonNull
        public String getKey() {
            return key;
        }
    }

    @NonNull
    private final SearchKey searchKey;
    @NonNull
    private final List<ZoomBuddy> buddies;

    ZoomBuddySearchData(@NonNull String key, @NonNull List<ZoomBuddy> buddies) {
        this.searchKey = new SearchKey(key);
        this.buddies = new ArrayList<>(buddies);
    }

    @NonNull
    public SearchKey getSearchKey() {
        return searchKey;
    }

    public int getBuddyCount() {
        return buddies.size();
    }

    @Nullable
    public ZoomBuddy getBuddyAt(int index) {
        return index < 0 || index >= buddies.size() ? null : buddies.get(index);
    }
}
