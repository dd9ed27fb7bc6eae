/*
 * Reads and writes a "select" block: the common block fields, an "event" name, and a
 * "select_items" list of TextValue choices. The choices live under the JSON key "select_items",
 * not "items" as in ActionsBlock.
 */
package com.belrozo.videobox.message;

import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A "select" block: a pick list whose choice is reported back under its event.
 */
public final class MessageEmojiSession extends MessageBlock {

    private String event;
    private List<TextValue> items;

    @Nullable
    public static MessageEmojiSession fromJson(@Nullable JsonObject object) {
        // Null for a null object. Past this check, object is non-null.
        MessageEmojiSession session = readCommonFields(object, new MessageEmojiSession());
        if (session == null) {
            return null;
        }
        JsonElement element;
        // The event stays null when the key is missing or not a primitive, and writeTo then leaves
        // it out.
        if (object.has("event") && (element = object.get("event")).isJsonPrimitive()) {
            session.event = element.getAsString();
        }
        // If the list is missing or not an array, items stays null and no "select_items" key is
        // written.
        if (object.has("select_items") && (element = object.get("select_items")).isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            List<TextValue> items = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                // Non-object entries are dropped. For example, [{...}, 3] gives one choice.
                if (array.get(i).isJsonObject()) {
                    items.add(TextValue.fromJson(array.get(i).getAsJsonObject()));
                }
            }
            // An empty array still gives an empty list, written back as an empty array.
            session.items = items;
        }
        return session;
    }

    @Override
    public void writeTo(@Nullable JsonWriter writer) throws IOException {
        if (writer == null) {
            return;
        }
        // The object is begun here, because super.writeTo writes "type" and "version" into an
        // object that is already open.
        writer.beginObject();
        super.writeTo(writer);
        writeText(writer);
        if (event != null) {
            writer.name("event").value(event);
        }
        if (items != null) {
            writer.name("select_items");
            writer.beginArray();
            for (TextValue item : items) {
                item.writeTo(writer);
            }
            writer.endArray();
        }
        writer.endObject();
    }

    /**
     * Null when the JSON had no usable "event".
     */
    public String getEvent() {
        return event;
    }
}
