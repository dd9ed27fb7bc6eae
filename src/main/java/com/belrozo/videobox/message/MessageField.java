/*
 * Holds one item of a message block, read from a Gson object by fromJson and written back by
 * writeTo under the same keys. Parsing fills the fields through private setters, so outside code
 * can only read them. The exceptions are the pinned flag and the extracted mark, which are never
 * serialized. Every key is optional: a missing or wrongly typed value leaves the Java default,
 * null or false. Nested style and extracted messages are handed to TextStyle and ExtractedMessage.
 */
package com.belrozo.videobox.message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonWriter;
import com.belrozo.videobox.markdown.MarkdownUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class MessageField {
    private String event;
    /**
     * Serialized under the key "isName".
     */
    private boolean nameFlag;
    private TextStyle style;
    private boolean markdown;
    private String key;
    private String link;
    /**
     * Serialized under the key "short".
     */
    private boolean shortForm;
    private boolean editable;
    private List<ExtractedMessage> extractedMessages;
    private String value;
    /**
     * Set only by markExtracted, and neither read nor written as JSON.
     */
    private boolean extracted;
    /**
     * Changed only through setPinned, and neither read nor written as JSON.
     */
    private boolean pinned;

    public MessageField() {
    }

    /**
     * Strings, style and the extracted list are written only when non-null, but the four booleans
     * are always written. So parsing {"key":"A"} and writing it back gives
     * {"key":"A","short":false,"isName":false,"editable":false,"markdown":false}. The writer must
     * not be null, since, unlike MessageBlock2.writeTo, there is no guard.
     */
    public final void writeTo(@NonNull JsonWriter writer) throws IOException {
        writer.beginObject();
        if (this.key != null) {
            writer.name("key").value(this.key);
        }
        if (this.value != null) {
            writer.name("value").value(this.value);
        }
        if (this.style != null) {
            writer.name("style");
            // TextStyle writes the value after the name, so it must emit exactly one JSON value
            // here.
            this.style.write(writer);
        }
        if (this.link != null) {
            writer.name("link").value(this.link);
        }
        writer.name("short").value(this.shortForm);
        writer.name("isName").value(this.nameFlag);
        writer.name("editable").value(this.editable);
        if (this.event != null) {
            writer.name("event").value(this.event);
        }

        writer.name("markdown").value(this.markdown);
        // An empty list still writes "extracted_messages":[]. Only null leaves the key out.
        if (this.extractedMessages != null) {
            writer.name("extracted_messages");
            writer.beginArray();
            for (ExtractedMessage message : this.extractedMessages) {
                message.writeTo(writer);
            }
            writer.endArray();
        }
        writer.endObject();
    }


    @Nullable
    public static MessageField fromJson(@Nullable JsonObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        MessageField messageField = new MessageField();
        JsonElement jsonElement;

        if (jsonObject.has("key")) {
            jsonElement = jsonObject.get("key");
            // Gson's getAsString also accepts numbers and booleans, so "key": 5 is stored as "5".
            // A JSON null is not a primitive and is skipped.
            if (jsonElement.isJsonPrimitive()) {
                messageField.setKey(jsonElement.getAsString());
            }
        }
        if (jsonObject.has("value")) {
            jsonElement = jsonObject.get("value");
            if (jsonElement.isJsonPrimitive()) {
                messageField.setValue(jsonElement.getAsString());
            }
        }
        if (jsonObject.has("style")) {
            jsonElement = jsonObject.get("style");
            if (jsonElement.isJsonObject()) {
                messageField.setStyle(TextStyle.fromJson(jsonElement.getAsJsonObject()));
            }
        }
        if (jsonObject.has("link")) {
            jsonElement = jsonObject.get("link");
            if (jsonElement.isJsonPrimitive()) {
                messageField.setLink(jsonElement.getAsString());
            }
        }
        if (jsonObject.has("isName")) {
            jsonElement = jsonObject.get("isName");
            if (jsonElement.isJsonPrimitive()) {
                messageField.setNameFlag(jsonElement.getAsBoolean());
            }
        }
        if (jsonObject.has("editable")) {
            jsonElement = jsonObject.get("editable");
            if (jsonElement.isJsonPrimitive()) {
                messageField.setEditable(jsonElement.getAsBoolean());
            }
        }
        if (jsonObject.has("event")) {
            jsonElement = jsonObject.get("event");
            if (jsonElement.isJsonPrimitive()) {
                messageField.setEvent(jsonElement.getAsString());
            }
        }
        if (jsonObject.has("short")) {
            jsonElement = jsonObject.get("short");
            if (jsonElement.isJsonPrimitive()) {
                messageField.setShortForm(jsonElement.getAsBoolean());
            }
        }
        if (jsonObject.has("markdown")) {
            jsonElement = jsonObject.get("markdown");
            if (jsonElement.isJsonPrimitive()) {
                messageField.setMarkdown(jsonElement.getAsBoolean());
            }
        }
        if (jsonObject.has("extracted_messages")) {
            jsonElement = jsonObject.get("extracted_messages");
            if (jsonElement.isJsonArray()) {
                JsonArray jsonArray = jsonElement.getAsJsonArray();
                List<ExtractedMessage> messageList = new ArrayList<>();
                // Non-object elements, and entries for which ExtractedMessage.fromJson returns
                // null, are dropped. The stored list therefore holds no nulls and may be shorter
                // than the JSON array.
                for (int i = 0; i < jsonArray.size(); i++) {
                    jsonElement = jsonArray.get(i);
                    if (jsonElement.isJsonObject()) {
                        ExtractedMessage msgs = ExtractedMessage.fromJson(jsonElement.getAsJsonObject());
                        if (msgs != null) {
                            messageList.add(msgs);
                        }
                    }
                }
                // An empty list is still stored, so the key comes back out as an empty array.
                messageField.setExtractedMessages(messageList);
            }
        }
        return messageField;
    }

    private void setKey(String key) {
        this.key = key;
    }

    public final String getKey() {
        return key;
    }

    private void setValue(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    private void setStyle(TextStyle style) {
        this.style = style;
    }

    public final TextStyle getStyle() {
        return this.style;
    }

    private void setLink(String link) {
        this.link = link;
    }

    public final String getLink() {
        return link;
    }

    private void setNameFlag(boolean nameFlag) {
        this.nameFlag = nameFlag;
    }

    public final boolean isNameFlag() {
        return this.nameFlag;
    }

    private void setEditable(boolean editable) {
        this.editable = editable;
    }

    public final boolean isEditable() {
        return this.editable;
    }

    private void setEvent(String event) {
        this.event = event;
    }

    private String getEvent() {
        return event;
    }

    private void setShortForm(boolean shortForm) {
        this.shortForm = shortForm;
    }

    public final boolean isShortForm() {
        return this.shortForm;
    }

    private void setMarkdown(boolean markdown) {
        this.markdown = markdown;
    }

    public boolean isMarkdown() {
        return this.markdown;
    }

    private void setExtractedMessages(List<ExtractedMessage> extractedMessages) {
        // Every list stored through this setter is first passed to
        // MarkdownUtils.addNonBreakingSpaces, even when it is empty.
        MarkdownUtils.addNonBreakingSpaces(extractedMessages);
        this.extractedMessages = extractedMessages;
    }

    public final List<ExtractedMessage> getExtractedMessages() {
        return this.extractedMessages;
    }

    /**
     * One-way: nothing in this class clears the mark once it is set.
     */
    public final void markExtracted() {
        this.extracted = true;
    }

    public final boolean isExtracted() {
        return this.extracted;
    }

    public final boolean isPinned() {
        return this.pinned;
    }

    public final void setPinned(boolean pinned) {
        this.pinned = pinned;
    }
}
