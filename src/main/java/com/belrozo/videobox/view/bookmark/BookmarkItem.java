package com.belrozo.videobox.view.bookmark;

import androidx.annotation.NonNull;

/** A saved web address to share in a meeting: its title and its URL. */
public class BookmarkItem {
    @NonNull
    private final String itemName;
    @NonNull
    private final String itemUrl;

    public BookmarkItem() {
        this("", "");
    }

    public BookmarkItem(String itemName, String itemUrl) {
        // Nulls become empty strings, so the getters never return null and the store never writes
        // a null name or URL.
        this.itemName = itemName == null ? "" : itemName;
        this.itemUrl = itemUrl == null ? "" : itemUrl;
    }

    @NonNull
    public String getItemName() {
        return itemName;
    }

    @NonNull
    public String getItemUrl() {
        return itemUrl;
    }
}
