/*
 * Turns plain strings into text whose link part is clickable, using a LinkSpan over just the
 * link's characters. buildLinkView appends the link after the description inside a new padded
 * TextView. setTextWithLink instead formats a string resource and then searches the result for the
 * link text. Both finish in setLinkedText, which sets the text and installs the movement method
 * that lets the spans receive taps.
 */
package com.belrozo.videobox.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import us.zoom.androidlib.app.ZMActivity;

/**
 * Texts with a link in them (disclaimers, reminders, privacy notes): the link opens its page in
 * the app's web view through UrlActionHelper.
 */
public final class DisclaimerViewHelper {

    private DisclaimerViewHelper() {
    }

    /** A text view showing the description followed by the link (when there is one). */
    @Nullable
    public static View buildLinkView(@Nullable ZMActivity activity, @Nullable String description,
            @Nullable String linkText, @Nullable String linkUrl) {
        if (activity == null) {
            return null;
        }
        TextView view = new TextView(activity);
        // Converts 16 dp to pixels using the screen density, so density 2.0 gives 32 px. The cast
        // truncates any fraction.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        // A null description becomes empty, and appendLink then adds no leading space.
        SpannableStringBuilder text = new SpannableStringBuilder(description == null ? "" : description);
        appendLink(activity, text, linkText, linkUrl);
        setLinkedText(view, text);
        return view;
    }

    /** The same view, for the start-recording disclaimer. */
    @Nullable
    public static View createDisclaimerView(@Nullable ZMActivity activity, @Nullable String description,
            @Nullable String linkText, @Nullable String linkUrl) {
        return buildLinkView(activity, description, linkText, linkUrl);
    }

    /** Sets a text whose format (%1$s) takes the link text, the link opening url. */
    public static void setTextWithLink(@Nullable ZMActivity activity, @Nullable TextView view, @StringRes int format,
            @Nullable String linkText, @Nullable String url) {
        if (activity == null || view == null) {
            return;
        }
        String link = linkText == null ? "" : linkText;
        String full = activity.getString(format, link);
        SpannableStringBuilder text = new SpannableStringBuilder(full);
        // An empty link would match at index 0, so it is treated as not found. indexOf takes the
        // first occurrence, so if the format text already contains the link string earlier, that
        // earlier copy gets the span.
        int start = link.length() == 0 ? -1 : full.indexOf(link);
        // Without a url, or when the link text is not found, the text is still set but has no
        // clickable part.
        if (start >= 0 && url != null && url.length() > 0) {
            text.setSpan(new LinkSpan(activity, url, link), start, start + link.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setLinkedText(view, text);
    }

    public static void showLinkedText(@Nullable ZMActivity activity, @Nullable TextView view, @StringRes int format,
            @Nullable String linkText, @Nullable String url) {
        setTextWithLink(activity, view, format, linkText, url);
    }

    private static void appendLink(@NonNull ZMActivity activity, @NonNull SpannableStringBuilder text,
            @Nullable String linkText, @Nullable String linkUrl) {
        // With no url nothing is appended, even when link text is given.
        if (linkUrl == null || linkUrl.length() == 0) {
            return;
        }
        // With no label the url itself is shown. For example, description "Read more" with only a
        // url gives "Read more " followed by the clickable url.
        String label = linkText == null || linkText.length() == 0 ? linkUrl : linkText;
        // The separating space goes in only when there is text before the link.
        if (text.length() > 0) {
            text.append(' ');
        }
        int start = text.length();
        text.append(label);
        text.setSpan(new LinkSpan(activity, linkUrl, label), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * LinkMovementMethod routes touches to ClickableSpan.onClick. Without it the spans are drawn
     * but taps are ignored.
     */
    private static void setLinkedText(@NonNull TextView view, @NonNull CharSequence text) {
        view.setText(text);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Keeps the activity, the url and the label, and passes them to UrlActionHelper.openUrl on
     * each tap, with the label as the title.
     */
    private static final class LinkSpan extends ClickableSpan {
        private final ZMActivity activity;
        private final String url;
        private final String title;

        LinkSpan(ZMActivity activity, String url, String title) {
            this.activity = activity;
            this.url = url;
            this.title = title;
        }

        @Override
        public void onClick(@NonNull View widget) {
            UrlActionHelper.openUrl(activity, url, title);
        }
    }
}
