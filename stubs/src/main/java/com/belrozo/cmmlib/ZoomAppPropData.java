// Stand-in for the maker's common library (com.belrozo.cmmlib): the app's key-value property
// store, kept in memory.
package com.belrozo.cmmlib;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class ZoomAppPropData {
    private static final ZoomAppPropData instance = new ZoomAppPropData();

    @NonNull
    private final Map<String, String> values = new HashMap<>();

    @NonNull
    public static ZoomAppPropData getInstance() {
        return instance;
    }

    /** Stores value under key; a null value removes the key. */
    public synchronized void setKeyValue(@Nullable String key, @Nullable String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    @Nullable
    public synchronized String queryWithKey(@Nullable String key, @Nullable String defaultValue) {
        String value = key == null ? null : values.get(key);
        return value != null ? value : defaultValue;
    }
}
