/*
 * Reads and writes the sidebar options of a message card: a split-sidebar flag and a default
 * colour string. fromJson takes each key only when its value is a JSON primitive, so absent or
 * non-primitive values leave false and null. write always emits "is_split_sidebar" but emits
 * "default_sidebar_color" only when it is non-empty, so a parsed "" colour is dropped on output.
 */
package com.belrozo.videobox.message;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class SidebarSettings {
    //default is_split_sidebar is false
    private boolean splitSidebar;
    private String sidebarColor;

    @Nullable
    public static SidebarSettings fromJson(@Nullable JsonObject object) {
        if (object == null) {
            return null;
        }
        SidebarSettings settings = new SidebarSettings();
        if (object.has("is_split_sidebar")) {
            JsonElement eSplitSidebar = object.get("is_split_sidebar");
            // Gson turns a non-boolean primitive into a boolean with Boolean.parseBoolean on its
            // string form, so "TRUE" gives true while 1 or "yes" give false.
            if (eSplitSidebar.isJsonPrimitive())
                settings.setSplitSidebar(eSplitSidebar.getAsBoolean());
        }
        if (object.has("default_sidebar_color")) {
            JsonElement eDefaultSidebarColor = object.get("default_sidebar_color");
            if (eDefaultSidebarColor.isJsonPrimitive())
                settings.setSidebarColor(eDefaultSidebarColor.getAsString());
        }
        return settings;
    }

    public final void write(@NonNull JsonWriter writer) throws IOException {
        writer.beginObject();
        // Always written, so output carries an explicit false even when the input had no such key.
        writer.name("is_split_sidebar").value(splitSidebar);
        if (!TextUtils.isEmpty(sidebarColor)) {
            writer.name("default_sidebar_color").value(sidebarColor);
        }
        writer.endObject();
    }

    public final boolean isSplitSidebar() {
        return splitSidebar;
    }

    private void setSplitSidebar(boolean isSplitSidebar) {
        this.splitSidebar = isSplitSidebar;
    }

    public final String getSidebarColor() {
        return sidebarColor;
    }

    private void setSidebarColor(String color) {
        this.sidebarColor = color;
    }
}
