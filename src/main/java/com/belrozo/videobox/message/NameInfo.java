/*
 * Holds an attached file's display name and an optional TextStyle. fromJson reads them from a JSON
 * object's "text" and "style" members, and write emits the same two members. A field stays null
 * when its member is missing or of the wrong JSON kind, and write then leaves that member out, so
 * a parsed object is written back with the same members.
 */
package com.belrozo.videobox.message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * The shown name of an attached file and its style.
 */
public final class NameInfo {

    private String fileName;
    private TextStyle style;

    /**
     * Returns null only for a null object; an empty object gives an instance whose name and style
     * are both null.
     */
    @Nullable
    static NameInfo fromJson(@Nullable JsonObject object) {
        if (object == null) {
            return null;
        }
        NameInfo info = new NameInfo();
        JsonElement element;
        // A number or boolean primitive is still accepted and kept as its string form; a JSON
        // null, array or object leaves fileName null.
        if (object.has("text") && (element = object.get("text")).isJsonPrimitive()) {
            info.fileName = element.getAsString();
        }
        if (object.has("style") && (element = object.get("style")).isJsonObject()) {
            info.style = TextStyle.fromJson(element.getAsJsonObject());
        }
        return info;
    }

    /**
     * Writes one JSON object into the stream, so the caller must have positioned the writer where
     * a value is expected, for example after name().
     */
    void write(@NonNull JsonWriter writer) throws IOException {
        writer.beginObject();
        if (fileName != null) {
            writer.name("text").value(fileName);
        }
        if (style != null) {
            writer.name("style");
            style.write(writer);
        }
        writer.endObject();
    }

    @Nullable
    public String getFileName() {
        return fileName;
    }

    @Nullable
    public TextStyle getStyle() {
        return style;
    }
}
