/*
 * Holds a named group of text values that is read from a Gson JSON object and written back through
 * a streaming JsonWriter. fromJson fills a new instance from the "group" string and the "items"
 * array, and hands each array element to TextValue.fromJson. write emits the same two keys and
 * skips each one whose field is null, so a parsed group comes back out in the same shape. Both
 * setters are private, so only fromJson fills an instance.
 */
package com.belrozo.videobox.message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class MessageGroup {

    private String group;
    private List<TextValue> items;

    @Nullable
    public static MessageGroup fromJson(@Nullable JsonObject object) {
        if (object == null) {
            return null;
        }

        MessageGroup group = new MessageGroup();

        if (object.has("group")) {
            JsonElement eGroup = object.get("group");
            if (null != eGroup) {
                group.setGroup(eGroup.getAsString());
            }
        }

        if (object.has("items")) {
            List<TextValue> items = new ArrayList<>();
            // A non-array "items" value, or an element that is not an object, makes Gson throw
            // here, so such input produces an exception and no group.
            JsonArray jItems = object.getAsJsonArray("items");
            for (int index = 0; index < jItems.size(); index++) {
                JsonElement item = jItems.get(index);
                items.add(TextValue.fromJson(item.getAsJsonObject()));
            }
            group.setItems(items);
        }

        return group;
    }

    public final void write(@NonNull JsonWriter writer) throws IOException {
        writer.beginObject();
        if (group != null) {
            writer.name("group").value(group);
        }
        // Items are written in list order; an empty list still produces "items": [], while a null
        // list leaves the key out entirely.
        if (items != null) {
            writer.name("items");
            writer.beginArray();
            for (TextValue item : items) {
                item.writeTo(writer);
            }
            writer.endArray();
        }
        writer.endObject();
    }

    private String getGroup() {
        return group;
    }

    private void setGroup(String group) {
        this.group = group;
    }

    public final List<TextValue> getItems() {
        return items;
    }

    private void setItems(List<TextValue> items) {
        this.items = items;
    }
}
