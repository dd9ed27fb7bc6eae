/*
 * Holds a text message block with an optional link, style, event data and list of extracted parts,
 * and converts it to and from JSON. fromJson uses the base reader for the shared fields, then
 * reads each key only when it has the expected JSON kind, so a null or wrong-typed value leaves
 * the field at its default instead of failing. writeTo puts the base fields and its own keys in
 * one object. The consumed and expanded flags live only in memory: neither method touches them, so
 * each parsed message starts with both false.
 */
package com.belrozo.videobox.message;

import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonWriter;
import com.belrozo.videobox.markdown.MarkdownUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class RichMessage extends MessageBlock {
    /**
     * The plain text's content string
     */
    private String text;

    /**
     * The link(if exist) of this plain message text
     */
    private String link;

    /**
     * any message can be associate with a text style
     */
    private TextStyle style;

    /**
     * Indicate this message is editable
     */
    private boolean editable;

    private String eventId;
    private String event;
    private boolean markdown;
    private List<ExtractedMessage> extractedMessages;
    /**
     * Only markConsumed sets this and nothing clears it, so once true it stays true for this
     * instance.
     */
    private boolean consumed;
    private boolean expanded;

    public RichMessage() {
        super();
    }

    @Override
    public final void writeTo(@Nullable JsonWriter writer) throws IOException {
        if (writer == null) {
            return;
        }
        writer.beginObject();
        super.writeTo(writer);
        if (text != null) {
            writer.name("text").value(text);
        }
        if (link != null) {
            writer.name("link").value(link);
        }
        if (style != null) {
            writer.name("style");
            style.write(writer);
        }
        // Both booleans are written on every call, even when false, whereas the string fields and
        // the style are dropped when null.
        writer.name("editable").value(editable);
        if (eventId != null) {
            writer.name("event_id").value(eventId);
        }
        if (event != null) {
            writer.name("event").value(event);
        }
        writer.name("markdown").value(markdown);
        // A null list leaves the key out, but an empty list writes "extracted_messages": [], so a
        // parse keeps the difference between the two.
        if (extractedMessages != null) {
            writer.name("extracted_messages");
            writer.beginArray();
            for(ExtractedMessage message : extractedMessages) {
                message.writeTo(writer);
            }
            writer.endArray();
        }
        writer.endObject();
    }

    @Nullable
    public static RichMessage fromJson(@Nullable JsonObject object) {
        if (object == null) {
            return null;
        }
        // fills the fields shared by all message blocks
        final RichMessage message = readCommonFields(object, new RichMessage());
        if (message == null) {
            return null;
        }

        JsonElement element;
        if (object.has("text") && (element = object.get("text")).isJsonPrimitive()) {
            message.setText(element.getAsString());
        }
        if (object.has("link") && (element = object.get("link")).isJsonPrimitive()) {
            message.setLink(element.getAsString());
        }
        // The style must be a JSON object, and whatever TextStyle.fromJson returns is stored
        // without a null check.
        if (object.has("style") && (element = object.get("style")).isJsonObject()) {
            message.setStyle(TextStyle.fromJson(element.getAsJsonObject()));
        }
        // Gson parses a string primitive with Boolean.parseBoolean, so "TRUE" gives true and any
        // other string, or a number such as 1, gives false.
        if (object.has("editable") && (element = object.get("editable")).isJsonPrimitive()) {
            message.setEditable(element.getAsBoolean());
        }
        if (object.has("event_id") && (element = object.get("event_id")).isJsonPrimitive()) {
            message.setEventId(element.getAsString());
        }
        if (object.has("event") && (element = object.get("event")).isJsonPrimitive()) {
            message.setEvent(element.getAsString());
        }
        if (object.has("markdown") && (element = object.get("markdown")).isJsonPrimitive()) {
            message.setMarkdown(element.getAsBoolean());
        }
        // Array entries that are not objects, or that ExtractedMessage.fromJson turns into null,
        // are dropped, so [ {...}, 5, {...} ] yields a list of two. The list is stored even when
        // empty.
        if (object.has("extracted_messages") && (element = object.get("extracted_messages")).isJsonArray()) {
            final JsonArray array = element.getAsJsonArray();
            final List<ExtractedMessage> extractedMessages = new ArrayList<>();
            for(int i = 0 ; i < array.size() ; i++) {
                if ((element = array.get(i)).isJsonObject()) {
                    final ExtractedMessage extracted = ExtractedMessage.fromJson(element.getAsJsonObject());
                    if (extracted != null) {
                        extractedMessages.add(extracted);
                    }
                }
            }
            message.setExtractedMessages(extractedMessages);
        }

        return message;
    }

    public final String getText() {
        return text;
    }

    private void setText(String text) {
        this.text = text;
    }

    public final String getLink() {
        return link;
    }

    private void setLink(String link) {
        this.link = link;
    }

    public final TextStyle getStyle() {
        return style;
    }

    private void setStyle(TextStyle style) {
        this.style = style;
    }

    public final boolean isEditable() {
        return editable;
    }

    private void setEditable(boolean editable) {
        this.editable = editable;
    }

    public final String getEventId() {
        return eventId;
    }

    private void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public final String getEvent() {
        return event;
    }

    private void setEvent(String event) {
        this.event = event;
    }

    public boolean isMarkdown() {
        return markdown;
    }

    private void setMarkdown(boolean markdown) {
        this.markdown = markdown;
    }

    /**
     * Returns the stored list itself, so a caller's changes reach this message. It is null when
     * the JSON had no extracted_messages array.
     */
    public final List<ExtractedMessage> getExtractedMessages() {
        return extractedMessages;
    }

    /**
     * The list goes through MarkdownUtils before it is stored, so every list read back through
     * getExtractedMessages has already been processed; a new caller of this setter passes on that
     * processing.
     */
    private void setExtractedMessages(List<ExtractedMessage> extractedMessages) {
        MarkdownUtils.addNonBreakingSpaces(extractedMessages);
        this.extractedMessages = extractedMessages;
    }

    public final boolean isConsumed() {
        return consumed;
    }

    public final void markConsumed() {
        this.consumed = true;
    }

    public final boolean isExpanded() {
        return expanded;
    }

    /**
     * This is the only public setter, so callers can toggle expansion, and the value is never
     * serialized.
     */
    public final void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
