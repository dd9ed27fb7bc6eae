/*
 * Carries bold, italic and colour text attributes parsed from JSON, writes them back, and applies
 * them to an Android TextView. fromJson reads each key only when its value is a JSON primitive.
 * write always emits both flags but emits the colour only when it is non-null. applyStyle sets the
 * typeface from the two flags on the default family, then parses the colour, runs it through the
 * theme adjustment when one is needed, and sets it as the text colour.
 */
package com.belrozo.videobox.message;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonWriter;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.theme.AppThemeUtil;

import java.io.IOException;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.videomeetings.R;

public class TextStyle {

    private boolean bold;
    private String color;
    private boolean italic;

    @Nullable
    public static TextStyle fromJson(@Nullable JsonObject object) {
        if (object == null) {
            return null;
        }
        TextStyle style = new TextStyle();

        // Absent or non-primitive values leave the defaults false, null and false. A string
        // primitive such as "yes" becomes false through Gson's boolean parsing.
        if (object.has("bold")) {
            JsonElement eBold = object.get("bold");
            if (eBold.isJsonPrimitive()) {
                style.setBold(eBold.getAsBoolean());
            }
        }
        if (object.has("color")) {
            JsonElement eColor = object.get("color");
            if (eColor.isJsonPrimitive()) {
                style.setColor(eColor.getAsString());
            }
        }
        if (object.has("italic")) {
            JsonElement eItalic = object.get("italic");
            if (eItalic.isJsonPrimitive()) {
                style.setItalic(eItalic.getAsBoolean());
            }
        }
        return style;
    }

    public final void write(@NonNull JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("bold").value(bold);
        if (color != null) {
            writer.name("color").value(color);
        }
        writer.name("italic").value(italic);
        writer.endObject();
    }

    /**
     * A null view is ignored.
     */
    public final void applyStyle(@Nullable TextView textView) {
        if (textView == null) return;
        // The two flags pick one of four styles; for example bold=true and italic=false gives
        // BOLD. NORMAL is set explicitly so that a view which previously had a bold or italic
        // typeface is reset.
        if (bold && italic) {
            textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
        } else if (bold) {
            textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        } else if (italic) {
            textView.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
        } else {
            textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        }
        // A null or empty colour skips colour handling, leaving the view's current text colour.
        // Color.parseColor accepts #RRGGBB, #AARRGGBB and a fixed set of colour names, and throws
        // IllegalArgumentException for anything else.
        if (!TextUtils.isEmpty(color)) {
            try {
                int parseColor = Color.parseColor(color);
                // The adjustment is applied to the parsed value only when the theme reports it is
                // needed; otherwise the colour is used exactly as parsed.
                if (AppThemeUtil.needsColorAdjustment()) {
                    parseColor = AppThemeUtil.adjustColor(parseColor);
                }
                textView.setTextColor(parseColor);
            } catch (Exception e) {
                // "orange" is not understood by Color.parseColor, fall back to the app's orange
                if ("orange".equalsIgnoreCase(color)) {
                    textView.setTextColor(ContextCompat.getColor(
                            VideoBoxApplication.getNonNullInstance(),
                            R.color.zm_v2_orange));
                }
                // The failure is logged every time, including when the orange fallback was
                // applied. For any other unparseable string the view's existing text colour stays
                // unchanged.
                ZMLog.e(TextStyle.class.getName(), e.getMessage(), new Object[0]);
            }
        }
    }

    private boolean isBold() {
        return bold;
    }

    private void setBold(boolean bold) {
        this.bold = bold;
    }

    private String getColor() {
        return color;
    }

    private void setColor(String color) {
        this.color = color;
    }

    private boolean isItalic() {
        return italic;
    }

    private void setItalic(boolean italic) {
        this.italic = italic;
    }
}
