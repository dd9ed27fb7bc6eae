// Stand-in for the maker's template library (us.zoom.template): fills named placeholders of a
// text.
package us.zoom.template;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * A placeholder is written {@code $(name)}, e.g. "Today, $(time)". format puts the value of each
 * name from the map in its place; a name the map does not hold stays as written.
 */
public class Template {
    @NonNull
    private final String text;

    public Template(@Nullable String text) {
        this.text = text == null ? "" : text;
    }

    @NonNull
    public String format(@Nullable Map<String, String> data) {
        StringBuilder out = new StringBuilder(text.length());
        int pos = 0;
        while (pos < text.length()) {
            int start = text.indexOf("$(", pos);
            int end = start < 0 ? -1 : text.indexOf(')', start + 2);
            if (end < 0) {
                out.append(text, pos, text.length());
                break;
            }
            out.append(text, pos, start);
            String key = text.substring(start + 2, end);
            String value = data == null ? null : data.get(key);
            out.append(value != null ? value : text.substring(start, end + 1));
            pos = end + 1;
        }
        return out.toString();
    }
}
