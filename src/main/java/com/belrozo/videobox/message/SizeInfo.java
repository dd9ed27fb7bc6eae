/*
 * Holds the text line shown under an attached file's name and an optional TextStyle. fromJson
 * reads them from a JSON object's "text" and "style" members, and write emits the same members. A
 * field stays null when its member is absent or of the wrong JSON kind, and write then skips that
 * member.
 */
package com.belrozo.videobox.message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * The line shown under an attached file's name (a description or a size text) and its style.
 */
public final class SizeInfo {

    private String text;
    private TextStyle style;

    /**
     * A null object gives null; any other object gives an instance, even when neither member could
     * be read.
     */
    @Nullable
    static SizeInfo fromJson(@Nullable JsonObject object) {
        if (object == null) {
            return null;
        }
        SizeInfo info = new SizeInfo();
        JsonElement element;
        // Only a JSON primitive is read, and getAsString turns a number such as 2048 into "2048";
        // a JSON null, object or array is skipped.
        if (object.has("text") && (element = object.get("text")).isJsonPrimitive()) {
            info.text = element.getAsString();
        }
        if (object.has("style") && (element = object.get("style")).isJsonObject()) {
            info.style = TextStyle.fromJson(element.getAsJsonObject());
        }
        return info;
    }

    /**
     * Emits exactly one JSON object, so the writer must be at a value position, such as right
     * after a name.
     */
    void write(@NonNull JsonWriter writer) throws IOException {
        writer.beginObject();
        if (text != null) {
            writer.name("text").value(text);
        }
        if (style != null) {
            writer.name("style");
            style.write(writer);
        }
        writer.endObject();
    }

    @Nullable
    public String getText() {
        return text;
    }

    @Nullable
    public TextStyle getStyle() {
        return style;
    }
}
