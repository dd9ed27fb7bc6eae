/*
 * Holds one search key and a map from JID to address-book item. putItem adds entries, and getJids
 * lists the JIDs in the order they were first put.
 */
package com.belrozo.videobox.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** People the server found for one search key, in the order it returned them. */
public class WebSearchResult implements Serializable {
    private static final long serialVersionUID = 1L;

    @Nullable
    private String key;
    /**
     * Putting a JID again replaces its item without moving it, because a LinkedHashMap keeps
     * first-insertion order.
     */
    @NonNull
    private final LinkedHashMap<String, IMAddrBookItem> items = new LinkedHashMap<>();

    public void setKey(@Nullable String key) {
        this.key = key;
    }

    @Nullable
    public String getKey() {
        return key;
    }

    public void putItem(@NonNull String jid, @NonNull IMAddrBookItem item) {
        items.put(jid, item);
    }

    @NonNull
    public List<String> getJids() {
        // Builds a new list on each call, so changes to the returned list do not touch the map.
        List<String> jids = new ArrayList<>();
        for (Map.Entry<String, IMAddrBookItem> e : items.entrySet()) {
            jids.add(e.getKey());
        }
        return jids;
    }
}
