/*
 * Pairs a display text with a value and converts the pair to and from JSON, with equality decided
 * by the value alone.
 */
package com.belrozo.videobox.message;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class TextValue {
    private String text;
    private String value;

    @Nullable
    public static TextValue fromJson(@Nullable JsonObject object) {
        // Returns null only for a null object. Any other input gives an instance, with a field
        // left null when its key is missing or not a primitive.
        if (object == null) {
            return null;
        }
        final TextValue value = new TextValue();

        JsonElement element;
        if (object.has("text") && (element = object.get("text")).isJsonPrimitive()) {
            value.setText(element.getAsString());
        }
        if (object.has("value") && (element = object.get("value")).isJsonPrimitive()) {
            value.setValue(element.getAsString());
        }
        return value;
    }

    /**
     * Unlike fromJson, this accepts no null: the writer must be non-null and at a point where a
     * value may be written.
     */
    public final void writeTo(@NonNull JsonWriter out) throws IOException {
        out.beginObject();
        if (text != null) {
            out.name("text").value(text);
        }
        if (value != null) {
            out.name("value").value(value);
        }
        out.endObject();
    }

    @Override
    public final boolean equals(Object o) {
        // The text is ignored and TextUtils.equals treats two nulls as equal, so {text: "Yes",
        // value: "y"} equals {text: "Si", value: "y"}.
        if (o instanceof TextValue) {
            return TextUtils.equals(((TextValue)o).value, value);
        }
        return false;
    }

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }
}
