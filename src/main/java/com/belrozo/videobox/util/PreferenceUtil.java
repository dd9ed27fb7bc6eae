/*
 * Every call fetches the store from the application context: the default file, or a named file for
 * writeString. Reads fall back to the caller's default when a key is absent. Writes use apply,
 * which updates memory at once and the disk in the background, so a read right after a write
 * already sees the new value.
 */
package com.belrozo.videobox.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's settings store: one SharedPreferences file, whichever accessor name a caller uses
 * (read/get, write/save/set are the same store).
 */
public final class PreferenceUtil {
    private static final String FILE = "ZoomPreferences";

    private PreferenceUtil() {
    }

    /**
     * Throws when the global context is not set yet. A file name that has no file yet gives an
     * empty store, which is created on the first write.
     */
    @NonNull
    private static SharedPreferences prefs(@NonNull String file) {
        Context context = VideoBoxApplication.getGlobalContext();
        if (context == null) {
            throw new IllegalStateException("VideoBoxApplication is not initialized");
        }
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    @NonNull
    private static SharedPreferences prefs() {
        return prefs(FILE);
    }

    /** The name of a named settings file, for {@link #writeString(String, String, String)}. */
    @NonNull
    public static String getPreferenceFile(@NonNull String name) {
        // Returns the name unchanged, and that name is used directly as the SharedPreferences file
        // name.
        return name;
    }

    /** A key of this app's own (not shared with another account or process). */
    @NonNull
    public static String buildKey(@NonNull String key) {
        // For example, "theme" becomes "app.theme". Reads have to use the same built key.
        return "app." + key;
    }

    public static boolean readBooleanValue(@NonNull String key, boolean defValue) {
        // Reading a key that was stored as another type throws ClassCastException from
        // SharedPreferences.
        return prefs().getBoolean(key, defValue);
    }

    public static boolean getBoolean(@NonNull String key, boolean defValue) {
        return readBooleanValue(key, defValue);
    }

    public static void saveBooleanValue(@NonNull String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void writeBooleanValue(@NonNull String key, boolean value) {
        saveBooleanValue(key, value);
    }

    public static void setBoolean(@NonNull String key, boolean value) {
        saveBooleanValue(key, value);
    }

    /**
     * Stores true under the key. removeValue, or saving false, turns it off again.
     */
    public static void setFlag(@NonNull String key) {
        saveBooleanValue(key, true);
    }

    @Nullable
    public static String readStringValue(@NonNull String key, @Nullable String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void saveStringValue(@NonNull String key, @Nullable String value) {
        // A null value removes the key, as SharedPreferences.Editor.putString does.
        prefs().edit().putString(key, value).apply();
    }

    public static void writeStringValue(@NonNull String key, @Nullable String value) {
        saveStringValue(key, value);
    }

    public static void writeString(@NonNull String file, @NonNull String key, @Nullable String value) {
        prefs(file).edit().putString(key, value).apply();
    }

    public static int readIntValue(@NonNull String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static int getInt(@NonNull String key, int defValue) {
        return readIntValue(key, defValue);
    }

    public static void saveIntValue(@NonNull String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void writeIntValue(@NonNull String key, int value) {
        saveIntValue(key, value);
    }

    public static void saveInt(@NonNull String key, int value) {
        saveIntValue(key, value);
    }

    @NonNull
    public static Set<String> readStringSet(@NonNull String key) {
        // Copied because the set SharedPreferences returns must not be modified. Changes to the
        // copy reach the store only through saveStringSet.
        return new HashSet<>(prefs().getStringSet(key, new HashSet<String>()));
    }

    public static void saveStringSet(@NonNull String key, @Nullable Set<String> value) {
        // A null set removes the key.
        prefs().edit().putStringSet(key, value).apply();
    }

    public static void removeValue(@NonNull String key) {
        prefs().edit().remove(key).apply();
    }
}
