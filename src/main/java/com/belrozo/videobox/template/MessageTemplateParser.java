/*
 * Parses a JSON string into a MessageTemplate. Null or empty input, a non-object root and any
 * exception during parsing or conversion all yield null, and exceptions are logged.
 */
package com.belrozo.videobox.template;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.belrozo.videobox.message.MessageTemplate;

import us.zoom.androidlib.util.ZMLog;

public final class MessageTemplateParser {
    private static final String TAG = "MessageTemplateParse";
    @Nullable
    public static MessageTemplate parse2(@Nullable String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(content);
            // An array or primitive root, such as [1] or 5, returns null here instead of reaching
            // fromJson.
            if (!element.isJsonObject()) {
                return null;
            }
            return MessageTemplate.fromJson(element.getAsJsonObject());
        } catch (Exception e) {
            ZMLog.e(TAG, e.getMessage());
            return null;
        }
    }
}
