package com.belrozo.videobox.message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * One block of a card's body. Every block carries its "type", the "version" of its format and may
 * carry a "text", shown in place of the block when this app cannot show the block itself.
 */
public abstract class MessageBlock {

    /** Newest block format this app shows. */
    static final int SUPPORTED_VERSION = 1;

    /**
     * A new block type must be added here; otherwise isSupported stays false and its text is shown
     * in its place.
     */
    private static final Set<String> SUPPORTED_TYPES = new HashSet<>(Arrays.asList(
            "message", "fields", "select", "image", "section", "attachments", "actions"));

    @Nullable
    private String type;
    /**
     * This is 0 when "version" is absent or not a number. 0 counts as supported and is not written
     * back.
     */
    private int version;
    @Nullable
    private String text;

    /**
     * Reads the fields every block has into block; null when the object is null. A key of the
     * wrong JSON shape is skipped.
     */
    @Nullable
    static <T extends MessageBlock> T readCommonFields(@Nullable JsonObject object, @Nullable T block) {
        if (object == null || block == null) {
            return null;
        }
        // The private fields are reached through a MessageBlock reference, because Java does not
        // allow reaching them through the type variable T.
        MessageBlock common = block;
        JsonElement element;
        if (object.has("type") && (element = object.get("type")).isJsonPrimitive()) {
            common.type = element.getAsString();
        }
        if (object.has("version") && (element = object.get("version")).isJsonPrimitive()
                && element.getAsJsonPrimitive().isNumber()) {
            common.version = element.getAsInt();
        }
        if (object.has("text") && (element = object.get("text")).isJsonPrimitive()) {
            common.text = element.getAsString();
        }
        return block;
    }

    /**
     * Writes the common fields into the object the subclass has begun; the "text" key is left to
     * the subclass, which writes it with {@link #writeText}, or as its own field.
     */
    public void writeTo(@Nullable JsonWriter writer) throws IOException {
        // A null writer writes nothing, the same as in the subclasses.
        if (writer == null) {
            return;
        }
        if (type != null) {
            writer.name("type").value(type);
        }
        // Version 0 is not written, so a block read without a version is written back without one.
        if (version > 0) {
            writer.name("version").value(version);
        }
    }

    /** Writes the stand-in "text" when there is one. */
    protected final void writeText(@NonNull JsonWriter writer) throws IOException {
        if (text != null) {
            writer.name("text").value(text);
        }
    }

    @Nullable
    public final String getType() {
        return type;
    }

    public final void setType(@Nullable String type) {
        this.type = type;
    }

    /** A block of an unknown type, or of a format newer than this app's, is shown as its text. */
    public boolean isSupported() {
        // For example, version 2 of "image" is not supported while versions 0 and 1 are. A null
        // type never is.
        return version <= SUPPORTED_VERSION && type != null && SUPPORTED_TYPES.contains(type);
    }

    /** The text shown in place of the block. */
    @Nullable
    public String getText() {
        return text;
    }
}
