package com.belrozo.videobox.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 * Keeps a short list of recent search terms.
 */
public final class SearchRecentHistory {

    private static final String TAG = "SearchRecentHistoryHelper";
    private static final int MAX_SIZE = 5;
    private static final String PREF_KEY = "recent_search_key";

    @Nullable
    private HistoryList history = new HistoryList();

    private SearchRecentHistory() {
    }

    /**
     * Holder idiom: the instance is created lazily and thread-safely on first call.
     */
    public static SearchRecentHistory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        private static final SearchRecentHistory INSTANCE = new SearchRecentHistory();
    }

    public final void addRecent(@Nullable String id) {
        if (history == null) {
            return;
        }

        history.addRecent(id);
    }

    /**
     * Get recent history, list size between 0 and {@link #MAX_SIZE}
     *
     * @return a list contains recent history. return null if the history is missing
     */
    public final ArrayList<String> getRecentList() {
        if (history == null) {
            return null;
        }
        // Returns the live list, not a copy; callers' changes alter the history.
        return history.items;
    }

    /**
     * Stores the recent list, then clears it in memory.
     */
    public final void save() {
        // Serialized as "a;b;c;" with a trailing separator; load() drops the empty last piece
        // through the isEmpty check in addIfAbsent.
        if (history == null) {
            return;
        }
        PreferenceUtil.saveStringValue(PreferenceUtil.buildKey(PREF_KEY), history.serialize());
        // Clearing after saving means getRecentList is empty until load() is called again.
        history.clear();
    }

    /**
     * Loads the stored recent list.
     */
    public final void load() {
        if (history == null) {
            return;
        }

        String stored = PreferenceUtil.readStringValue(PreferenceUtil.buildKey(PREF_KEY), "");
        if (TextUtils.isEmpty(stored)) {
            return;
        }

        // Terms containing ';' would be split into separate entries on reload.
        String[] split = stored.split(";");
        for (int i = 0; i < split.length; i++) {
            // addIfAbsent() skips duplicates and stops at the size limit
            history.addIfAbsent(split[i]);
        }
    }

    /**
     * A simple helper class to keep a recent history list and operation on the list.
     *
     * <p>This list contains no repeated object; entries are compared with equals().
     */
    public static final class HistoryList {

        @Nullable
        private ArrayList<String> items = new ArrayList<>();
        private int maxSize = MAX_SIZE;

        public final void addRecent(@Nullable String string) {
            if (TextUtils.isEmpty(string) || items == null) {
                return;
            }

            // An existing term is moved to the front instead of duplicated, keeping the list
            // unique.
            if (items.remove(string)) {
                items.add(0, string);
            } else {
                // When full (5 items), the last, oldest entry is dropped before inserting at the
                // front, so size never exceeds maxSize.
                if (items.size() > maxSize - 1) {
                    items.remove(maxSize - 1);
                }
                items.add(0, string);
            }
        }

        public final void addIfAbsent(@Nullable String string) {
            if (TextUtils.isEmpty(string) || items == null) {
                return;
            }

            if (items.contains(string)) {
                return;
            }

            // Appends in stored order, so the saved newest-first order is kept; extra entries past
            // maxSize are ignored.
            if (items.size() < maxSize) {
                items.add(string);
            }
        }

        public final void clear() {
            if (items != null) {
                items.clear();
            }
        }

        public final String serialize() {
            if (items == null) {
                return "";
            }
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < items.size(); i++) {
                stringBuilder.append(items.get(i)).append(";");
            }
            return stringBuilder.toString();
        }
    }
}
