/*
 * Reads and writes a message block whose JSON object holds the fields handled by MessageBlock,
 * plus an "items" array of MessageField entries and an "event_id" string. parseBlock builds the
 * block from a Gson tree, and writeTo writes the same keys back through a streaming JsonWriter.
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

public final class MessageBlock2 extends MessageBlock {
    private List<MessageField> items;
    private String eventId;

    @Nullable
    public static MessageBlock2 parseBlock(@Nullable JsonObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        MessageBlock2 block = new MessageBlock2();
        // readCommonFields fills the inherited fields. A null result stops parsing, so the caller
        // gets null instead of a half-filled block.
        block = readCommonFields(jsonObject, block);
        if (block == null) {
            return null;
        }
        JsonElement jsonElement;
        // Items stay null, not empty, when the key is absent or is not an array, and writeTo then
        // leaves the key out. Elements that are not objects are skipped, so ["x", {}] gives one
        // field.
        if (jsonObject.has("items")) {
            List<MessageField> items = new ArrayList<>();
            jsonElement = jsonObject.get("items");
            if (jsonElement.isJsonArray()) {
                JsonArray array = jsonElement.getAsJsonArray();
                for (int i = 0; i < array.size(); ++i) {
                    jsonElement = array.get(i);
                    if (jsonElement.isJsonObject()) {
                        items.add(MessageField.fromJson(jsonElement.getAsJsonObject()));
                    }
                }
                block.setItems(items);
            }

        }
        if (jsonObject.has("event_id")) {
            jsonElement = jsonObject.get("event_id");
            // A primitive is read as text, so a numeric id such as 42 becomes "42". A JSON null is
            // not a primitive and leaves eventId null.
            if (jsonElement.isJsonPrimitive()) {
                block.setEventId(jsonElement.getAsString());
            }
        }
        return block;
    }

    @Override
    public final void writeTo(@Nullable JsonWriter writer) throws IOException {
        if (writer == null) {
            return;
        }
        // The object is opened before super.writeTo, so the inherited fields go inside the same
        // braces as items and event_id.
        writer.beginObject();
        super.writeTo(writer);
        if (this.items != null) {
            writer.name("items");
            writer.beginArray();
            for (MessageField field : this.items) {
                field.writeTo(writer);
            }
            writer.endArray();
        }
        if (this.eventId != null) {
            writer.name("event_id").value(this.eventId);
        }
        writer.endObject();
    }


    private void setItems(List<MessageField> items) {
        this.items = items;
    }

    public final List<MessageField> getItems() {
        return items;
    }

    private void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public final String getEventId() {
        return eventId;
    }

}
