package com.belrozo.videobox.markdown;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.QuoteSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;

import androidx.annotation.NonNull;

/**
 * Appends a parsed run to the output and marks it with the span of its kind.
 */
final class MarkdownSpanHelper {

    private MarkdownSpanHelper() {
    }

    /** Quoted lines start a paragraph of their own, so the quote bar covers only them. */
    static void appendQuote(@NonNull SpannableStringBuilder out, @NonNull CharSequence inner) {
        // A newline is added only when the output has text that does not end in one. For example,
        // "hi" becomes "hi\n" before the quote, while an empty output gets nothing.
        if (out.length() > 0 && out.charAt(out.length() - 1) != '\n') {
            out.append('\n');
        }
        append(out, inner, new QuoteSpan());
    }

    static void appendBold(@NonNull SpannableStringBuilder out, @NonNull CharSequence inner) {
        append(out, inner, new StyleSpan(Typeface.BOLD));
    }

    static void appendItalic(@NonNull SpannableStringBuilder out, @NonNull CharSequence inner) {
        append(out, inner, new StyleSpan(Typeface.ITALIC));
    }

    static void appendStrikethrough(@NonNull SpannableStringBuilder out, @NonNull CharSequence inner) {
        append(out, inner, new StrikethroughSpan());
    }

    /** Code is set in monospace, with the rounded background RoundedSpanBgTextView draws. */
    static void appendCode(@NonNull SpannableStringBuilder out, @NonNull CharSequence inner) {
        int start = out.length();
        // start is taken before append, so MarkdownSpan covers exactly the monospace range.
        append(out, inner, new TypefaceSpan("monospace"));
        out.setSpan(new MarkdownSpan(), start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static void append(@NonNull SpannableStringBuilder out, @NonNull CharSequence inner,
                               @NonNull Object span) {
        int start = out.length();
        out.append(inner);
        // An empty inner adds no span, so no zero-length span is left in the output.
        if (out.length() > start) {
            // With EXCLUSIVE_EXCLUSIVE, text appended right after the run does not pick up its
            // style.
            out.setSpan(span, start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
