/*
 * Parses a message card template, made of an optional head, optional settings and a body of typed
 * blocks, from a Gson object, and serializes it back. fromJson dispatches each body element on its
 * "type" string to the matching block parser. write does the reverse dispatch and writes a listed
 * type only when the block's runtime class matches it. findSelectBlock and findMessageOrField
 * search the body's top-level blocks and the children of each MessageResultItem, one level deep.
 * Fields are set only through private setters called from fromJson.
 */
package com.belrozo.videobox.message;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmCollectionsUtils;

public final class MessageTemplate {

    private static final String TAG = "IZoomMessageTemplate";

    @Nullable
    public static MessageTemplate fromJson(@Nullable JsonObject template) {
        if (template == null) {
            return null;
        }
        MessageTemplate messageTemplate = new MessageTemplate();

        // Each key is checked with isJsonObject, so a missing, wrong-typed or JSON-null value
        // leaves the field null instead of throwing.
        if (template.has("head")) {
            JsonElement eHead = template.get("head");
            if (eHead.isJsonObject()) {
                messageTemplate.setHead(MessageCardTitle.fromJson(eHead.getAsJsonObject()));
            }
        }
        if (template.has("settings")) {
            JsonElement eSettings = template.get("settings");
            if (eSettings.isJsonObject()) {
                messageTemplate.setSettings(SidebarSettings.fromJson(eSettings.getAsJsonObject()));
            }
        }

        // body stays null when "body" is absent or not an array. write then omits the key, and
        // both find methods return null.
        if (template.has("body")) {
            JsonElement body = template.get("body");
            if (body.isJsonArray()) {
                JsonArray jBody = body.getAsJsonArray();
                if (null != jBody) {
                    List<MessageBlock> blockList = new ArrayList<>();

                    // Elements that are not objects, lack "type", or whose "type" is not a
                    // primitive are dropped silently; the kept blocks keep their array order.
                    for (int index = 0; index < jBody.size(); index++) {
                        JsonElement e = jBody.get(index);
                        if (e.isJsonObject()) {
                            JsonObject element = e.getAsJsonObject();
                            if (element.has("type")) {
                                JsonElement eType = element.get("type");
                                if (eType.isJsonPrimitive()) {
                                    String type = eType.getAsString();
                                    // A parser that returns null drops the element. Any type
                                    // string not listed here, for example {"type":"header"}, is
                                    // filled into a fresh MessageResultItem via fillFromJson.
                                    switch (type) {
                                        case "fields":
                                            MessageBlock2 block = MessageBlock2.parseBlock(element);
                                            if (null != block) {
                                                blockList.add(block);
                                            }
                                            break;
                                        case "message":
                                            RichMessage richMessage = RichMessage.fromJson(element);
                                            if (null != richMessage) {
                                                blockList.add(richMessage);
                                            }
                                            break;
                                        case "select":
                                            MessageEmojiSession emojiSession = MessageEmojiSession.fromJson(element);
                                            if (null != emojiSession) {
                                                blockList.add(emojiSession);
                                            }
                                            break;
                                        case "image":
                                            EventLink eventLink = EventLink.fromJson(element);
                                            if (null != eventLink) {
                                                blockList.add(eventLink);
                                            }
                                            break;
                                        case "section":
                                            MessageResultItem resultItem = MessageResultItem.fromJson(element);
                                            if (null != resultItem) {
                                                blockList.add(resultItem);
                                            }
                                            break;
                                        case "attachments":
                                            AttachmentsBlock attachmentsBlock = AttachmentsBlock.fromJson(element);
                                            if (null != attachmentsBlock) {
                                                blockList.add(attachmentsBlock);
                                            }
                                            break;
                                        case "actions":
                                            ActionsBlock actionsBlock = ActionsBlock.fromJson(element);
                                            if (null != actionsBlock) {
                                                blockList.add(actionsBlock);
                                            }
                                            break;
                                        default:
                                            MessageResultItem item =
                                                    MessageResultItem.fillFromJson(element, new MessageResultItem());
                                            if (null != item) {
                                                blockList.add(item);
                                            }
                                            break;
                                    }
                                }
                            }
                        }
                    }
                    // When the array is present but nothing in it parses, body becomes an empty
                    // list rather than null.
                    messageTemplate.setBody(blockList);
                }
            }
        }

        return messageTemplate;
    }

    /**
     * Serializes the template through write into a StringWriter. The string is taken after write
     * has closed the top-level object and before both writers are closed. Catching Exception
     * covers IOException from close as well as runtime errors from block writers; either one is
     * logged and "" is returned, so the result is never null.
     */
    @NonNull
    private String toJsonString() {
        try (StringWriter stringWriter = new StringWriter()) {
            try (JsonWriter jsonWriter = new JsonWriter(stringWriter)) {
                write(jsonWriter);
                return stringWriter.toString();
            }
        } catch (Exception e) {
            ZMLog.e(TAG, e.getMessage(), new Object[0]);
        }

        return "";
    }

    /**
     * head, settings and body are written in this fixed order, each only when its field is
     * non-null.
     */
    private void write(@NonNull JsonWriter writer) throws IOException {
        writer.beginObject();

        if (head != null) {
            writer.name("head");
            head.write(writer);
        }
        if (settings != null) {
            writer.name("settings");
            settings.write(writer);
        }
        if (body != null) {
            writer.name("body");
            writer.beginArray();
            // blocks whose class does not match their declared type are skipped
            for (MessageBlock block : body) {
                // The switch goes by the type string the block reports. A type not listed here
                // falls to default and is written without any class check.
                switch (block.getType()) {
                    case "message":
                        if (block instanceof RichMessage) {
                            block.writeTo(writer);
                        }
                        break;
                    case "select":
                        if (block instanceof MessageEmojiSession) {
                            block.writeTo(writer);
                        }
                        break;
                    case "fields":
                        if (block instanceof MessageBlock2) {
                            block.writeTo(writer);
                        }
                        break;
                    case "attachments":
                        if (block instanceof AttachmentsBlock) {
                            block.writeTo(writer);
                        }
                        break;
                    case "actions":
                        if (block instanceof ActionsBlock) {
                            block.writeTo(writer);
                        }
                        break;
                    case "section":
                        if (block instanceof MessageResultItem) {
                            block.writeTo(writer);
                        }
                        break;
                    default:
                        block.writeTo(writer);
                        break;
                }
            }
            writer.endArray();
        }
        writer.endObject();
    }

    private MessageCardTitle head;

    /**
     * Blocks are held in parse order and may include MessageResultItem containers whose children
     * are searched by the find methods; null until set by fromJson.
     */
    private List<MessageBlock> body;

    private SidebarSettings settings;

    /**
     * Returns the first MessageEmojiSession whose event equals section. It checks blocks in body
     * order and, at a MessageResultItem, scans that item's child blocks before moving on. A null
     * or empty section returns null at once, because TextUtils.isEmpty treats the two alike.
     * Example: with a body of [RichMessage, MessageResultItem{children: [session with event "a"]}]
     * and section "a", the child session is returned.
     */
    @Nullable
    public final MessageEmojiSession findSelectBlock(String section) {
        if (TextUtils.isEmpty(section)) {
            return null;
        }

        if (null == body || body.isEmpty()) {
            return null;
        }

        for (MessageBlock block : body) {
            if (block instanceof MessageEmojiSession) {
                MessageEmojiSession session = (MessageEmojiSession) block;
                if (TextUtils.equals(session.getEvent(), section)) {
                    return session;
                }
            } else if (block instanceof MessageResultItem) {
                MessageResultItem item = (MessageResultItem) block;
                List<MessageBlock> messageBlocks = item.getBlocks();
                if (!ZmCollectionsUtils.isListEmpty(messageBlocks)) {
                    for (MessageBlock mBlock : messageBlocks) {
                        if (mBlock instanceof MessageEmojiSession) {
                            MessageEmojiSession session = (MessageEmojiSession) mBlock;
                            if (TextUtils.equals(session.getEvent(), section)) {
                                return session;
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Returns either an editable RichMessage whose event equals eventId, or an editable
     * MessageField with key fieldId inside a MessageBlock2 whose event id equals eventId. The
     * return type is Object, so callers must test the class. fieldId is not checked for emptiness;
     * a null fieldId matches only a field whose key is null, because TextUtils.equals treats two
     * nulls as equal.
     */
    @Nullable
    public final Object findMessageOrField(String eventId, String fieldId) {
        if (TextUtils.isEmpty(eventId)) {
            return null;
        }

        if (null == body || body.isEmpty()) {
            return null;
        }

        // First pass flattens the search space: top-level RichMessage and MessageBlock2 blocks,
        // plus every child of each MessageResultItem in its parent's place. Children of any class
        // are added, but only RichMessage and MessageBlock2 are acted on below.
        List<MessageBlock> messageBlocks = new ArrayList<>();
        for (MessageBlock block : body) {
            if (block instanceof MessageResultItem) {
                MessageResultItem item = (MessageResultItem) block;
                List<MessageBlock> blocks = item.getBlocks();
                if (!ZmCollectionsUtils.isListEmpty(blocks)) messageBlocks.addAll(blocks);
            } else if (block instanceof RichMessage) {
                messageBlocks.add(block);
            } else if (block instanceof MessageBlock2) {
                messageBlocks.add(block);
            }
        }

        // Second pass returns the first match in flattened order. Example with eventId "e1" and
        // fieldId "k": a non-editable RichMessage with event "e1" is skipped. A MessageBlock2 with
        // event id "e1" yields its first editable field keyed "k". If that block has no such
        // field, the scan continues with later blocks.
        for (MessageBlock block : messageBlocks) {
            if (block instanceof RichMessage) {
                RichMessage message = (RichMessage) block;
                String event = message.getEvent();
                if (message.isEditable() && TextUtils.equals(eventId, event)) {
                    return message;
                }
            } else if (block instanceof MessageBlock2) {
                MessageBlock2 block2 = (MessageBlock2) block;
                if (TextUtils.equals(block2.getEventId(), eventId)) {
                    List<MessageField> fields = block2.getItems();
                    if (null != fields) {
                        for (MessageField field : fields) {
                            if (field.isEditable()) {
                                String fieldKey = field.getKey();
                                if (TextUtils.equals(fieldKey, fieldId)) {
                                    return field;
                                }
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    public final MessageCardTitle getHead() {
        return head;
    }

    private void setHead(MessageCardTitle head) {
        this.head = head;
    }

    /**
     * Returns the internal list itself, so changes made by callers show up in later searches and
     * in write.
     */
    public final List<MessageBlock> getBody() {
        return body;
    }

    private void setBody(List<MessageBlock> body) {
        this.body = body;
    }

    public final SidebarSettings getSettings() {
        return settings;
    }

    private void setSettings(SidebarSettings settings) {
        this.settings = settings;
    }
}
