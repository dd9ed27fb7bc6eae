/*
 * A card's "head" object. It holds the title text and a TextStyle, and has no type or version of
 * its own, unlike the body blocks.
 */
package com.belrozo.videobox.message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * The "head" of a card: its title text and the title's style.
 */
public final class MessageCardTitle {

    private String text;
    private TextStyle style;

    /**
     * Returns null only when the object is null. Missing or wrongly shaped keys just leave the
     * matching getter returning null.
     */
    @Nullable
    public static MessageCardTitle fromJson(@Nullable JsonObject object) {
        if (object == null) {
            return null;
        }
        MessageCardTitle title = new MessageCardTitle();
        JsonElement element;
        // A numeric or boolean "text" is accepted and turned into a string by getAsString.
        if (object.has("text") && (element = object.get("text")).isJsonPrimitive()) {
            title.text = element.getAsString();
        }
        // "style" must be a JSON object. A string style is ignored and getStyle returns null.
        if (object.has("style") && (element = object.get("style")).isJsonObject()) {
            title.style = TextStyle.fromJson(element.getAsJsonObject());
        }
        return title;
    }

    @Nullable
    public String getText() {
        return text;
    }

    @Nullable
    public TextStyle getStyle() {
        return style;
    }

    /**
     * Writes an empty object {} when neither text nor style is set, so the caller's key always
     * gets a value.
     */
    public void write(@NonNull JsonWriter writer) throws IOException {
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
}
