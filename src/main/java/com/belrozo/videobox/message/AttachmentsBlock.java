/*
 * Reads and writes an "attachments" block. On top of the common block fields, it handles five
 * optional keys from the card JSON. writeTo emits each key only when it was set, so a block read
 * and written again keeps the same keys.
 */
package com.belrozo.videobox.message;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * An "attachments" block: one file the card links to, with its preview image, type, size in bytes
 * (-1 when not given) and the name and description lines.
 */
public final class AttachmentsBlock extends MessageBlock {

    private String previewUrl;
    private String link;
    private String fileType;
    /**
     * -1 marks a missing size. writeTo writes "size" only when the value is 0 or more, so a
     * negative size read from JSON is kept in memory but dropped on write.
     */
    private long fileSize = -1;
    private FileInfo2 fileInfo;

    @Nullable
    public static AttachmentsBlock fromJson(@Nullable JsonObject object) {
        AttachmentsBlock block = readCommonFields(object, new AttachmentsBlock());
        if (block == null) {
            return null;
        }
        JsonElement element;
        // isJsonPrimitive also accepts numbers and booleans, and getAsString turns them into text.
        // For example, true is stored as "true".
        if (object.has("img_url") && (element = object.get("img_url")).isJsonPrimitive()) {
            block.previewUrl = element.getAsString();
        }
        if (object.has("resource_url") && (element = object.get("resource_url")).isJsonPrimitive()) {
            block.link = element.getAsString();
        }
        if (object.has("ext") && (element = object.get("ext")).isJsonPrimitive()) {
            block.fileType = element.getAsString();
        }
        // Only a JSON number is taken. A quoted "1024" fails isNumber and leaves the size at -1.
        if (object.has("size") && (element = object.get("size")).isJsonPrimitive()
                && element.getAsJsonPrimitive().isNumber()) {
            block.fileSize = element.getAsLong();
        }
        // A non-object "information" value leaves fileInfo null. FileInfo2.fromJson then reads
        // "title" and "description" out of the object.
        if (object.has("information") && (element = object.get("information")).isJsonObject()) {
            block.fileInfo = FileInfo2.fromJson(element.getAsJsonObject());
        }
        return block;
    }

    @Override
    public void writeTo(@Nullable JsonWriter writer) throws IOException {
        if (writer == null) {
            return;
        }
        // The object is opened here, because the superclass only adds fields into an object that
        // is already open.
        writer.beginObject();
        super.writeTo(writer);
        writeText(writer);
        if (previewUrl != null) {
            writer.name("img_url").value(previewUrl);
        }
        if (link != null) {
            writer.name("resource_url").value(link);
        }
        if (fileType != null) {
            writer.name("ext").value(fileType);
        }
        // A size of 0 is written, since only the -1 marker means "absent".
        if (fileSize >= 0) {
            writer.name("size").value(fileSize);
        }
        if (fileInfo != null) {
            writer.name("information");
            fileInfo.write(writer);
        }
        writer.endObject();
    }

    @Nullable
    public String getPreviewUrl() {
        return previewUrl;
    }

    @Nullable
    public String getLink() {
        return link;
    }

    @Nullable
    public String getFileType() {
        return fileType;
    }

    /**
     * Returns -1 when the JSON gave no numeric size.
     */
    public long getFileSize() {
        return fileSize;
    }

    @Nullable
    public FileInfo2 getFileInfo() {
        return fileInfo;
    }
}
