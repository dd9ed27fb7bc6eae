/*
 * Static text helpers. Scanners copy characters into a SpannableStringBuilder until a delimiter
 * and return the delimiter's index or -1. linkify turns web and email addresses in a TextView's
 * text into clickable spans. addNonBreakingSpaces pads runs of messages with non-breaking spaces.
 * The escape-aware scanners pass each backslash pair through appendEscapedChar, so an escaped
 * delimiter is copied instead of ending the scan. linkify calls collectLinks twice, first for web
 * links and then for email addresses. The only mutable state is the seed used by nextRandom.
 */
package com.belrozo.videobox.markdown;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.message.ExtractedMessage;
import com.belrozo.videobox.util.ActivityLauncher;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

public final class MarkdownUtils {

    /**
     * Seeded from the clock, so nextRandom's sequence differs from run to run.
     */
    private static int seed = (int) System.nanoTime();

    private static int nextRandom() {
        // Linear congruential step: int multiplication wraps modulo 2^32, and the unsigned shift
        // keeps the top 10 bits, so results lie in 0 to 1023.
        seed = seed * 1664525 + 1013904223;
        return (seed >>> 22);
    }

    /**
     * Returns the index of the first character that is neither a space nor a newline, or -1 when
     * only those remain: "  a" from 0 gives 2, and "  " gives -1.
     */
    private static int skipSpaces(String s, int i) {
        while (i < s.length() && (s.charAt(i) == ' ' || s.charAt(i) == '\n')) {
            i++;
        }
        if (i < s.length()) {
            return i;
        }
        return -1;
    }

    /**
     * i points at the backslash, and callers add 1 to the result. A listed punctuation character
     * is appended alone and i + 1 is returned, so the caller skips both characters: \* at 0
     * appends * and the caller resumes at 2. Any other character gets a literal backslash and i is
     * returned, so the caller resumes on that character: \a appends \ and then continues at the a.
     */
    private static int appendEscapedChar(@NonNull
                                         SpannableStringBuilder ssb, char ch, int i) {
        switch (ch) {
            case '!':
            case '"':
            case '#':
            case '\'':
            case '(':
            case ')':
            case '*':
            case '+':
            case '-':
            case '.':
            case '<':
            case '>':
            case '[':
            case ']':
            case '\\':
            case '^':
            case '_':
            case '`':
            case '{':
            case '}':
                ssb.append(ch);
                return i + 1;

            default:
                ssb.append('\\');
                return i;
        }
    }

    /**
     * Copies s from i until any character in until, which is left unconsumed; an escaped delimiter
     * such as \] is copied and the scan goes on. A backslash in the last position is copied as is.
     * Returns the delimiter's index, or -1 when the end is reached without one.
     */
    private static int appendUntilAnyEscaped(@NonNull
                                             SpannableStringBuilder ssb, String s, int i, @NonNull
                                             char... until) {
        while (i < s.length()) {
            char ch = s.charAt(i);
            if (ch == '\\' && i + 1 < s.length()) {
                i = appendEscapedChar(ssb, s.charAt(i + 1), i) + 1;
                continue;
            }
            boolean found = false;
            for (int j = 0; j < until.length; j++) {
                if (ch == until[j]) {
                    found = true;
                    break;
                }
            }
            if (found) {
                break;
            }
            ssb.append(ch);
            i++;
        }
        if (i == s.length()) {
            return -1;
        }
        return i;
    }

    /**
     * Single-delimiter form of appendUntilAnyEscaped, with the same escape handling and return
     * value: for a\_b_c from 0 with '_', it appends a_b and returns 4.
     */
    public static final int appendUntilEscaped(@NonNull
                                               SpannableStringBuilder ssb, String s, int i, char until) {
        while (i < s.length()) {
            char ch = s.charAt(i);
            if (ch == '\\' && i + 1 < s.length()) {
                i = appendEscapedChar(ssb, s.charAt(i + 1), i) + 1;
                continue;
            }
            if (ch == until) {
                break;
            }
            ssb.append(ch);
            i++;
        }
        if (i == s.length()) {
            return -1;
        }
        return i;
    }

    /**
     * One match found by collectLinks: the scheme-normalised url and the match's start and end
     * offsets in the spannable.
     */
    static final class LinkMatch {
        String url;
        int start;
        int end;
    }

    private static final void collectLinks(ArrayList<LinkMatch> links,
                                           Spannable spannable,
                                           Pattern pattern,
                                           String[] schemes,
                                           final Linkify.MatchFilter matchFilter) {
        final Matcher m = pattern.matcher(spannable);

        while (m.find()) {
            int start = m.start();
            int end = m.end();

            // A rejecting filter drops the match before any link is built; linkify passes
            // Linkify's web URL filter for web links and no filter for email.
            if (matchFilter != null && !matchFilter.acceptMatch(spannable, start, end)) {
                continue;
            }

            LinkMatch link = new LinkMatch();
            String url = m.group(0);

            boolean hasScheme = false;
            String[] candidates = schemes;
            int count = candidates.length;
            for (int k = 0; k < count; ++k) {
                String scheme = candidates[k];
                if (url.regionMatches(true, 0, scheme, 0, scheme.length())) {
                    hasScheme = true;

                    // Fix capitalization if necessary
                    if (!url.regionMatches(false, 0, scheme, 0, scheme.length())) {
                        url = scheme + url.substring(scheme.length());
                    }

                    break;
                }
            }

            if (!hasScheme && schemes.length > 0) {
                url = schemes[0] + url;
            }

            link.url = url;
            link.start = start;
            link.end = end;
            links.add(link);
        }
    }

    /**
     * Same scheme normalisation as collectLinks, run after the optional transform filter has
     * rewritten the url.
     */
    private static final String applyScheme(@NonNull String url,
                                            @NonNull String[] schemes,
                                            Matcher matcher,
                                            @Nullable Linkify.TransformFilter transformFilter) {
        if (transformFilter != null) {
            url = transformFilter.transformUrl(matcher, url);
        }

        boolean hasScheme = false;
        String[] candidates = schemes;
        int count = candidates.length;
        for (int k = 0; k < count; ++k) {
            String scheme = candidates[k];
            if (url.regionMatches(true, 0, scheme, 0, scheme.length())) {
                hasScheme = true;

                // Fix capitalization if necessary
                if (!url.regionMatches(false, 0, scheme, 0, scheme.length())) {
                    url = scheme + url.substring(scheme.length());
                }

                break;
            }
        }

        if (!hasScheme && schemes.length > 0) {
            url = schemes[0] + url;
        }
        return url;
    }

    public static void linkify(@Nullable TextView textView) {
        // Returns early without a view, with empty text, or without the application context that
        // the link color lookup needs.
        if (textView == null || TextUtils.isEmpty(textView.getText()) || VideoBoxApplication.getGlobalContext() == null) {
            return;
        }
        CharSequence txt = textView.getText();
        SpannableString spannableString;
        // An existing SpannableString gets its spans added in place; any other text is copied
        // first and set back on the view at the end.
        if (txt instanceof SpannableString) {
            spannableString = (SpannableString) txt;
        } else {
            spannableString = new SpannableString(txt);
        }

        String[] sArr = {"http://", "https://"};
        ArrayList<LinkMatch> webLinks = new ArrayList<>();
        collectLinks(webLinks, spannableString, Patterns.WEB_URL, sArr, Linkify.sUrlMatchFilter);
        //get url spans from spannable string
        URLSpan[] urlSpans = spannableString.getSpans(0, spannableString.length(), URLSpan.class);
        // Both arrays are taken before any span is added here, so the overlap checks below see
        // only the spans the text already had, not the web links added next.
        ClickableSpan[] clickableSpans = spannableString.getSpans(0, spannableString.length(), ClickableSpan.class);
        //process web link
        if (webLinks.size() > 0) {
            for (LinkMatch linkMatch : webLinks) {
                ImageSpan[] imageSpans = spannableString.getSpans(linkMatch.start, linkMatch.end, ImageSpan.class);
                // Matches that cover an image span are left as they are.
                if (imageSpans != null && imageSpans.length > 0) {
                    //ignore image span
                    continue;
                }
                boolean needCreateUrlSpan = true;
                if (urlSpans != null && urlSpans.length > 0) {
                    for (URLSpan urlSpan : urlSpans) {
                        int spanStart = spannableString.getSpanStart(urlSpan);
                        // A web match counts as already linked only when an existing URLSpan
                        // starts at the same offset.
                        if (spanStart == linkMatch.start) {
                            needCreateUrlSpan = false;
                            break;
                        }
                    }
                }
                if (needCreateUrlSpan) {
                    // Clicks open the normalised url through ZmUIUtils; the text is drawn in the
                    // link color and underlined.
                    URLSpan urlSpan = new URLSpan(linkMatch.url) {
                        @Override
                        public final void onClick(@NonNull View widget) {
                            ZmUIUtils.openURL(widget.getContext(), getURL());
                        }

                        @Override
                        public final void updateDrawState(@NonNull TextPaint ds) {
                            ds.setColor(ContextCompat.getColor(VideoBoxApplication.getGlobalContext(), R.color.zm_template_link));
                            ds.setUnderlineText(true);
                        }
                    };
                    spannableString.setSpan(urlSpan, linkMatch.start, linkMatch.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        //process email address link
        ArrayList<LinkMatch> emailLinks = new ArrayList<>();
        // Email matches get no match filter and a mailto: prefix.
        collectLinks(emailLinks, spannableString, Patterns.EMAIL_ADDRESS, new String[]{"mailto:"}, null);
        if (emailLinks.size() > 0) {
            for (final LinkMatch match : emailLinks) {
                ImageSpan[] imageSpans = spannableString.getSpans(match.start, match.end, ImageSpan.class);
                if (imageSpans != null && imageSpans.length > 0) {
                    //ignore image span
                    continue;
                }
                boolean needCreateSpan = true;
                //check if intersect with url span
                if (urlSpans != null && urlSpans.length > 0) {
                    for (URLSpan urlSpan : urlSpans) {
                        int spanStart = spannableString.getSpanStart(urlSpan);
                        int spanEnd = spannableString.getSpanEnd(urlSpan);
                        // A match overlaps when the span covers its start or its end, with both
                        // ends inclusive: a span from 5 to 10 blocks a match from 10 to 15.
                        if ((spanStart <= match.start && spanEnd >= match.start)
                                || (spanEnd >= match.end && spanStart <= match.end)) {
                            needCreateSpan = false;
                            break;
                        }
                    }
                }
                //check if intersect with other clickable span
                if (needCreateSpan && clickableSpans != null && clickableSpans.length > 0) {
                    for (ClickableSpan clickableSpan : clickableSpans) {
                        int spanStart = spannableString.getSpanStart(clickableSpan);
                        int spanEnd = spannableString.getSpanEnd(clickableSpan);
                        if ((spanStart <= match.start && spanEnd >= match.start)
                                || (spanEnd >= match.end && spanStart <= match.end)) {
                            needCreateSpan = false;
                            break;
                        }
                    }
                }
                if (needCreateSpan) {
                    // The link movement method is set only here, when an email span is about to be
                    // added.
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public final void onClick(@NonNull View widget) {
                            //send email
                            Context ctx = widget.getContext();
                            // The scheme is added only if absent, giving a mailto: URI for
                            // ACTION_SENDTO.
                            String addr = match.url;
                            if (!addr.startsWith("mailto:")) {
                                addr = "mailto:" + addr;
                            }
                            final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(addr));
                            ActivityLauncher.startActivity(ctx, intent);
                        }

                        @Override
                        public final void updateDrawState(@NonNull TextPaint ds) {
                            ds.setColor(ContextCompat.getColor(VideoBoxApplication.getGlobalContext(), R.color.zm_template_link));
                            // Email links use the link color without an underline, unlike web
                            // links.
                            ds.setUnderlineText(false);
                        }
                    };
                    spannableString.setSpan(clickableSpan, match.start, match.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        if (!(txt instanceof SpannableString)) {
            // set span string back to view
            textView.setText(spannableString);
        }
    }

    /**
     * Plain form of appendUntilAnyEscaped: backslashes are copied like any other character, so \]
     * stops at the ]. Returns the delimiter's index, or -1.
     */
    private static int appendUntilAnyPlain(@NonNull
                                           SpannableStringBuilder ssb, String s, int i, @NonNull
                                           char... until) {
        while (i < s.length()) {
            char ch = s.charAt(i);
            boolean found = false;
            for (int j = 0; j < until.length; j++) {
                if (ch == until[j]) {
                    found = true;
                    break;
                }
            }
            if (found) {
                break;
            }
            ssb.append(ch);
            i++;
        }
        if (i == s.length()) {
            return -1;
        }
        return i;
    }

    /**
     * Single-delimiter plain scan, returning -1 when the end is reached without the delimiter.
     */
    private static int appendUntilPlain(@NonNull
                                        SpannableStringBuilder ssb, String s, int i, char until) {
        while (i < s.length()) {
            char ch = s.charAt(i);
            if (ch == until) {
                break;
            }
            ssb.append(ch);
            i++;
        }
        if (i == s.length()) {
            return -1;
        }
        return i;
    }

    /**
     * Each message that needs a non-breaking space gets U+00A0 before it unless the previous
     * message needs one too, and after it unless the next one does. A run therefore gets one space
     * at each end. For example, flags false, true, true, false give message 1 a leading space and
     * message 2 a trailing one. A lone flagged message gets both.
     */
    public static void addNonBreakingSpaces(List<ExtractedMessage> messages) {
        if (ZmCollectionsUtils.isListEmpty(messages)) {
            return;
        }

        ExtractedMessage _prev;
        ExtractedMessage _next;
        for (int i = 0; i < messages.size(); ++i) {
            _prev = null;
            if (i > 0) {
                _prev = messages.get(i - 1);
            }
            _next = null;
            if (i + 1 < messages.size()) {
                _next = messages.get(i + 1);
            }
            ExtractedMessage _cur = messages.get(i);
            // Null entries are skipped, and a null neighbour counts as one that needs no space.
            if (_cur == null || !_cur.needsNonBreakingSpace()) {
                continue;
            }
            if (_prev == null || !_prev.needsNonBreakingSpace()) {
                _cur.setText("\u00A0" + _cur.getText());
            }
            if (_next == null || !_next.needsNonBreakingSpace()) {
                _cur.setText(_cur.getText() + "\u00A0");
            }

        }
    }
}
