// Stand-in for the maker's UI library (us.zoom.androidlib): a spannable text builder.
package us.zoom.androidlib.widget;

import android.text.Spanned;
import android.text.SpannableStringBuilder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Text whose parts can be styled by naming them: {@link #setSpans} finds the first occurrence of a
 * part and sets each span over it.
 */
public class ZMSpanny extends SpannableStringBuilder {

    public ZMSpanny(@NonNull CharSequence text) {
        super(text);
    }

    /** Sets the spans over the first occurrence of part; a part not in the text changes nothing. */
    @NonNull
    public ZMSpanny setSpans(@Nullable String part, @NonNull Object... spans) {
        if (part == null || part.isEmpty()) {
            return this;
        }
        int start = toString().indexOf(part);
        if (start < 0) {
            return this;
        }
        int end = start + part.length();
        for (Object span : spans) {
            if (span != null) {
                setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return this;
    }
}
