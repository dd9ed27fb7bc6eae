/*
 * Holds the two parts of an attachment's "information" object. The "title" object is read as a
 * NameInfo and the "description" object as a SizeInfo, and write puts back only the parts that are
 * present.
 */
package com.belrozo.videobox.message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * What an attachment row shows of its file: the "title" (name) and the "description" line.
 */
public final class FileInfo2 {

    /**
     * Read from the "title" key.
     */
    private NameInfo name;
    /**
     * Read from the "description" key, despite the field's name.
     */
    private SizeInfo size;

    /**
     * Returns null only for a null object. A "title" or "description" that is not a JSON object is
     * ignored, and the matching getter returns null.
     */
    @Nullable
    static FileInfo2 fromJson(@Nullable JsonObject object) {
        if (object == null) {
            return null;
        }
        FileInfo2 info = new FileInfo2();
        JsonElement element;
        if (object.has("title") && (element = object.get("title")).isJsonObject()) {
            info.name = NameInfo.fromJson(element.getAsJsonObject());
        }
        if (object.has("description") && (element = object.get("description")).isJsonObject()) {
            info.size = SizeInfo.fromJson(element.getAsJsonObject());
        }
        return info;
    }

    /**
     * With neither part set, this writes an empty object {}, so the "information" key still
     * appears in the output.
     */
    void write(@NonNull JsonWriter writer) throws IOException {
        writer.beginObject();
        if (name != null) {
            writer.name("title");
            name.write(writer);
        }
        if (size != null) {
            writer.name("description");
            size.write(writer);
        }
        writer.endObject();
    }

    @Nullable
    public NameInfo getName() {
        return name;
    }

    @Nullable
    public SizeInfo getSize() {
        return size;
    }
}
