/*
 * Reads and writes an "actions" block: the common block fields plus an "items" array of TextValue
 * entries.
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
 * An "actions" block: a row of buttons, each a label and the value it sends back.
 */
public final class ActionsBlock extends MessageBlock {

    private List<TextValue> items;

    @Nullable
    public static ActionsBlock fromJson(@Nullable JsonObject object) {
        // readCommonFields returns null when object is null, so object is known to be non-null
        // past this check.
        ActionsBlock block = readCommonFields(object, new ActionsBlock());
        if (block == null) {
            return null;
        }
        JsonElement element;
        // If "items" is missing or not an array, items stays null and writeTo leaves the key out.
        if (object.has("items") && (element = object.get("items")).isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            List<TextValue> items = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                // Entries that are not JSON objects are skipped. For example, [{...}, "x", {...}]
                // gives two items.
                if (array.get(i).isJsonObject()) {
                    items.add(TextValue.fromJson(array.get(i).getAsJsonObject()));
                }
            }
            // An empty array is kept as an empty list, so it is written back as "items": [].
            block.items = items;
        }
        return block;
    }

    @Override
    public void writeTo(@Nullable JsonWriter writer) throws IOException {
        if (writer == null) {
            return;
        }
        // This method opens the object, so that super.writeTo can add "type" and "version" into it
        // before the text and items are written.
        writer.beginObject();
        super.writeTo(writer);
        writeText(writer);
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
}
