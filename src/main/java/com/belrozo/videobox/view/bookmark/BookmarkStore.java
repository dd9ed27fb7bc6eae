/*
 * Keeps bookmarks in a list in memory, filled by load() from a preferences entry holding a JSON
 * array of objects with name and url. After each add, remove or successful setItem, the whole list
 * is written back. Each store has its own list, so a store sees another store's saves only after
 * it calls load() again. With no application instance, nothing is read or written.
 */
package com.belrozo.videobox.view.bookmark;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's bookmarks, kept in the app's preferences; every change is saved at once, so each
 * screen that opens a store sees the others' changes.
 */
public class BookmarkStore {
    private static final String PREFS = "zm_bookmarks";
    private static final String KEY_ITEMS = "items";

    @NonNull
    private final List<BookmarkItem> items = new ArrayList<>();

    public BookmarkStore() {
        load();
    }

    @Nullable
    private static SharedPreferences prefs() {
        VideoBoxApplication app = VideoBoxApplication.getInstance();
        // Returns null when the application instance is not available; load() and save() then
        // return without doing anything.
        return app == null ? null : app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Reads the saved bookmarks again. */
    public void load() {
        items.clear();
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        try {
            // A missing entry reads as "[]", so the first run gives an empty list.
            JSONArray array = new JSONArray(prefs.getString(KEY_ITEMS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // optString turns a missing name or url into an empty string.
                items.add(new BookmarkItem(o.optString("name"), o.optString("url")));
            }
        } catch (JSONException e) {
            // A malformed saved value leaves the list empty rather than partly filled.
            items.clear();
        }
    }

    private void save() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        JSONArray array = new JSONArray();
        try {
            for (BookmarkItem item : items) {
                array.put(new JSONObject().put("name", item.getItemName()).put("url", item.getItemUrl()));
            }
        } catch (JSONException e) {
            // If building the JSON fails, nothing is written, and the saved value keeps the
            // earlier list while memory holds the change.
            return;
        }
        // apply() writes in the background; the list in memory is already updated.
        prefs.edit().putString(KEY_ITEMS, array.toString()).apply();
    }

    @NonNull
    public List<BookmarkItem> getItems() {
        // Returns a copy of the list, holding the same item objects.
        return new ArrayList<>(items);
    }

    public int indexOf(@Nullable Object item) {
        // BookmarkItem does not override equals, so indexOf and remove match by identity. The item
        // must be the same object obtained from getItems or getItem.
        return items.indexOf(item);
    }

    @Nullable
    public BookmarkItem getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public void add(@NonNull BookmarkItem item) {
        items.add(item);
        save();
    }

    public void remove(@Nullable BookmarkItem item) {
        // Saves only when something was removed; a null or unknown item changes nothing.
        if (items.remove(item)) {
            save();
        }
    }

    public void setItem(int index, @NonNull BookmarkItem item) {
        // An index outside the list is ignored without saving.
        if (index < 0 || index >= items.size()) {
            return;
        }
        items.set(index, item);
        save();
    }
}
