/*
 * Maps a message block that carries an event id and a URL to and from JSON. fromJson lets the
 * shared base reader fill the common fields, then copies the two strings. writeTo opens one
 * object, lets the base class write its fields into it, and then adds the two keys. A key that is
 * absent, JSON null or not a primitive leaves its field null, and a null field is left out of the
 * output.
 */
package com.belrozo.videobox.message;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class EventLink extends MessageBlock {
    private String eventId;
    private String url;

    public EventLink() {
    }

    @Override
    public final void writeTo(@Nullable JsonWriter writer) throws IOException {
        if (writer == null) {
            return;
        }
        writer.beginObject();
        super.writeTo(writer);
        if (eventId != null) {
            writer.name("event_id").value(eventId);
        }
        if (url != null) {
            writer.name("url").value(url);
        }
        writer.endObject();
    }

    @Nullable
    public static EventLink fromJson(@Nullable JsonObject object) {
        if (object == null) {
            return null;
        }
        // fills the fields shared by all message blocks
        final EventLink link = readCommonFields(object, new EventLink());
        if (link == null) {
            return null;
        }

        JsonElement element;
        // A number or boolean primitive is read in its string form, so {"event_id": 42} stores
        // "42".
        if (object.has("event_id") && (element = object.get("event_id")).isJsonPrimitive()) {
            link.setEventId(element.getAsString());
        }
        if (object.has("url") && (element = object.get("url")).isJsonPrimitive()) {
            link.setUrl(element.getAsString());
        }

        return link;
    }

    private String getEventId() {
        return eventId;
    }

    private void setEventId(String eventId) {
        this.eventId = eventId;
    }

    private String getUrl() {
        return url;
    }

    private void setUrl(String url) {
        this.url = url;
    }
}
