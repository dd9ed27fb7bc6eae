package com.belrozo.videobox.message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * One run of a message's text that the server has picked out: plain text, or a mention, link or
 * code run that the view draws on a rounded background.
 */
public final class ExtractedMessage {

    private String type;
    private String text;
    private String value;

    @Nullable
    public static ExtractedMessage fromJson(@Nullable JsonObject object) {
        // A null object gives null. Any other object gives a message, even one with no fields.
        if (object == null) {
            return null;
        }
        ExtractedMessage message = new ExtractedMessage();
        JsonElement element;
        // A key of another JSON shape is skipped and the field stays null. A number or boolean is
        // kept in its string form.
        if (object.has("type") && (element = object.get("type")).isJsonPrimitive()) {
            message.type = element.getAsString();
        }
        if (object.has("text") && (element = object.get("text")).isJsonPrimitive()) {
            message.text = element.getAsString();
        }
        if (object.has("value") && (element = object.get("value")).isJsonPrimitive()) {
            message.value = element.getAsString();
        }
        return message;
    }

    /**
     * Only fields that are not null are written, so keys that were absent or not primitives drop
     * out on a read then write.
     */
    public void writeTo(@NonNull JsonWriter writer) throws IOException {
        writer.beginObject();
        if (type != null) {
            writer.name("type").value(type);
        }
        if (text != null) {
            writer.name("text").value(text);
        }
        if (value != null) {
            writer.name("value").value(value);
        }
        writer.endObject();
    }

    /**
     * Runs drawn on a background (mentions, links, code) keep a non-breaking space from the text
     * around them, so the background does not touch the next word.
     */
    public boolean needsNonBreakingSpace() {
        // The type is compared exactly: "Mention" or a null type gets no space.
        return "mention".equals(type) || "link".equals(type) || "code".equals(type);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
