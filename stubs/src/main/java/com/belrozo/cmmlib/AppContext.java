// Stand-in for the maker's common library (com.belrozo.cmmlib): named configuration stores of
// key-value settings per app part, kept in memory.
package com.belrozo.cmmlib;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class AppContext {
    public static final String APP_NAME_CHAT = "chat";

    @Nullable
    private static Context appContext;
    /** Values per "<store>/<app part>/<key>". */
    @NonNull
    private static final Map<String, String> values = new HashMap<>();

    @NonNull
    private final String name;

    public AppContext(@NonNull String name) {
        this.name = name;
    }

    /** Keeps the application context the stores belong to. */
    public static synchronized void initialize(@NonNull Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Stores value under key in this store's section for appName; a null value removes it. */
    public void setKeyValue(@NonNull String key, @Nullable String value, @NonNull String appName) {
        String fullKey = name + "/" + appName + "/" + key;
        synchronized (AppContext.class) {
            if (value == null) {
                values.remove(fullKey);
            } else {
                values.put(fullKey, value);
            }
        }
    }
}
