// Stand-in for the maker's UI library (us.zoom.androidlib): turns HTML into styled text whose
// links report taps to a listener.
package us.zoom.androidlib.util;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ZMHtmlUtil {
    public interface OnURLSpanClickListener {
        void onClick(View widget, String linkText, String url);
    }

    private ZMHtmlUtil() {
    }

    /**
     * Each link of the HTML becomes a span that, when tapped, calls the listener with the link's
     * text and address (the text view needs a LinkMovementMethod). With no listener the links open
     * as the platform opens URLSpans.
     */
    @NonNull
    public static CharSequence fromHtml(@Nullable Context context, @Nullable String html,
            @Nullable final OnURLSpanClickListener listener) {
        if (html == null) {
            return "";
        }
        Spanned spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        if (listener == null) {
            return spanned;
        }
        SpannableStringBuilder text = new SpannableStringBuilder(spanned);
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            int flags = text.getSpanFlags(span);
            final String url = span.getURL();
            final String linkText = text.subSequence(start, end).toString();
            text.removeSpan(span);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    listener.onClick(widget, linkText, url);
                }
            }, start, end, flags == 0 ? Spannable.SPAN_EXCLUSIVE_EXCLUSIVE : flags);
        }
        return text;
    }
}
