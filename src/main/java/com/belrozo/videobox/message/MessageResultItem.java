/*
 * Reads and writes a "section" block, which holds a list of nested blocks under "sections" and a
 * sidebar colour. fromJson reads the object and then marks it finished, and only a finished
 * section passes isSupported. A section filled through fillFromJson alone stays unfinished, so it
 * counts as unsupported.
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

/**
 * A "section" block: the blocks under one sidebar ("sections"), with the sidebar's colour. A block
 * of a type this app does not know is kept as an unfinished section, shown as its text.
 */
public final class MessageResultItem extends MessageBlock {

    private List<MessageBlock> blocks;
    private String sidebarColor;
    /**
     * Set only by finishSection. It is not written to JSON, so reading the JSON back through
     * fromJson sets it again.
     */
    private boolean finished;

    /** Reads a "section" block. */
    @Nullable
    public static MessageResultItem fromJson(@Nullable JsonObject object) {
        // finishSection runs only on this path. fillFromJson alone leaves the section unsupported.
        MessageResultItem item = fillFromJson(object, new MessageResultItem());
        if (item != null) {
            item.finishSection();
        }
        return item;
    }

    /** Reads the common fields and whatever section fields the object has into item. */
    @Nullable
    public static MessageResultItem fillFromJson(@Nullable JsonObject object, @Nullable MessageResultItem item) {
        // readCommonFields returns null when either object or item is null, so object is known to
        // be non-null past this check.
        item = readCommonFields(object, item);
        if (item == null) {
            return null;
        }
        JsonElement element;
        if (object.has("sidebar_color") && (element = object.get("sidebar_color")).isJsonPrimitive()) {
            item.sidebarColor = element.getAsString();
        }
        // If "sections" is missing or not an array, blocks stays null and writeTo leaves the key
        // out.
        if (object.has("sections") && (element = object.get("sections")).isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            List<MessageBlock> blocks = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                if (array.get(i).isJsonObject()) {
                    MessageBlock block = parseBlock(array.get(i).getAsJsonObject());
                    // Nested blocks whose type is unknown, missing or "section" come back as null
                    // and are dropped. For example, [{"type":"image"}, {"type":"section"}] gives
                    // one block.
                    if (block != null) {
                        blocks.add(block);
                    }
                }
            }
            item.blocks = blocks;
        }
        return item;
    }

    /** A block inside a section; sections do not nest, other unknown types are dropped. */
    @Nullable
    private static MessageBlock parseBlock(@NonNull JsonObject element) {
        // A missing or non-primitive "type" returns null, so that entry is dropped.
        JsonElement eType = element.get("type");
        if (eType == null || !eType.isJsonPrimitive()) {
            return null;
        }
        // A numeric type such as 5 becomes "5" through getAsString and falls to the default case.
        switch (eType.getAsString()) {
            case "fields":
                return MessageBlock2.parseBlock(element);
            case "message":
                return RichMessage.fromJson(element);
            case "select":
                return MessageEmojiSession.fromJson(element);
            case "image":
                return EventLink.fromJson(element);
            case "attachments":
                return AttachmentsBlock.fromJson(element);
            case "actions":
                return ActionsBlock.fromJson(element);
            default:
                return null;
        }
    }

    @Override
    public void writeTo(@Nullable JsonWriter writer) throws IOException {
        if (writer == null) {
            return;
        }
        writer.beginObject();
        super.writeTo(writer);
        writeText(writer);
        if (sidebarColor != null) {
            writer.name("sidebar_color").value(sidebarColor);
        }
        if (blocks != null) {
            writer.name("sections");
            writer.beginArray();
            for (MessageBlock block : blocks) {
                // Each nested block opens and closes its own object inside the array.
                block.writeTo(writer);
            }
            writer.endArray();
        }
        writer.endObject();
    }

    /** Marks this as a real section, whose blocks are shown. */
    public void finishSection() {
        finished = true;
    }

    @Override
    public boolean isSupported() {
        // Both checks must pass. An unfinished section, or a finished one whose version is above
        // 1, is shown as its text.
        return finished && super.isSupported();
    }

    @Nullable
    public List<MessageBlock> getBlocks() {
        return blocks;
    }

    /**
     * Replaces the nested blocks without changing the finished flag.
     */
    public void setBlocks(@Nullable List<MessageBlock> blocks) {
        this.blocks = blocks;
    }

    @Nullable
    public String getSidebarColor() {
        return sidebarColor;
    }
}
