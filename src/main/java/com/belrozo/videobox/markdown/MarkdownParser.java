/*
 * Converts message markup into a SpannableStringBuilder by walking the text one index at a time.
 * tokenAt classifies each index from its character, the characters after it and the one before it,
 * and parseInline switches on that token to append plain characters or styled spans. Emphasis,
 * strike and code markers recurse into parseInline with the opening token as the stop token, so
 * the nested call returns the index of the closing marker, or -1 when none follows. Angle-bracket
 * forms go through parseLinkTarget to read up to '>', and a '>' at a line start goes through
 * parseQuote. The class keeps no fields, so all parse state lives in locals and the output
 * builder.
 */
package com.belrozo.videobox.markdown;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.ArrayList;
import java.util.List;

import us.zoom.videomeetings.R;

final class MarkdownParser {

    public MarkdownParser() {
    }

    /**
     * Collects consecutive lines that each begin with a quote marker. Returns the index of the
     * last newline consumed (or the last index when the final quoted line has no newline), or -1
     * when no line ends in a newline.
     */
    private static int parseQuote(@NonNull SpannableStringBuilder out, @NonNull String s,
                                  int start) {
        // Lines are gathered here first and written to out only at the end, so out stays untouched
        // when -1 is returned and the caller prints the '>' itself.
        List<SpannableStringBuilder> posi = new ArrayList<>();
        int idx = start;
        while (idx < s.length()) {
            SpannableStringBuilder quoteContent = new SpannableStringBuilder();
            // Lines after the first start at their own '>', which is not part of the content.
            int nextIdx = MarkdownUtils.appendUntilEscaped(quoteContent, s, idx == start ? idx : idx + 1, '\n');
            // A negative nextIdx means no newline follows idx; on the first line this ends
            // collection with nothing gathered, so '>a' with no newline is not a quote.
            if (nextIdx < 0) {
                if (idx != start) {
                    // The final quoted line has no newline, so it runs to the end of the text.
                    quoteContent.clear();
                    // Adding '\n' to a copy of s gives the helper a newline to stop at, so the
                    // tail from idx + 1 to the end is copied as the last line.
                    MarkdownUtils.appendUntilEscaped(quoteContent, s + '\n', idx + 1, '\n');
                    posi.add(quoteContent);
                    // Pointing idx at the last character lets the caller's i++ step past the end
                    // and finish its loop.
                    idx = s.length() - 1;
                }
                break;
            }
            posi.add(quoteContent);
            // Trace for '>a\n>b\nc' with start 1: line 'a' ends at index 2 and index 3 is '>', so
            // collection goes on; 'b' ends at 5 and index 6 is 'c', so idx falls back to 5 and out
            // receives 'a\nb\n'.
            idx = nextIdx + 1;
            if (idx >= s.length() || tokenAt(s, idx) != MarkToken.ZM_QUOTES) {
                // The newline index is returned so the caller's i++ resumes right after it; that
                // newline is not emitted again because each collected line gets its own '\n'
                // below.
                idx = nextIdx;
                break;
            }
        }

        if (posi.isEmpty()) {
            return -1;
        }

        // Collected lines are not passed through parseInline before they are written.
        for (SpannableStringBuilder buff : posi) {
            out.append(buff).append('\n');
        }
        return idx;
    }

    // -------- Inline parsers --------
    public final int parseInline(@NonNull SpannableStringBuilder out, @NonNull String s,
                    int start, MarkToken stopToken) {
        // Returns the index of the first stopToken at or after start, with out holding everything
        // before it, or -1 when the text ends first; with stopToken NONE it always runs to the end
        // and returns -1.
        int i = start;
        // One scratch builder is shared by every branch, so each branch clears it before filling
        // it; nested calls create their own.
        SpannableStringBuilder inner = new SpannableStringBuilder();
        while (i < s.length()) {
            MarkToken token = tokenAt(s, i);
            // Handle stop token
            if (stopToken != MarkToken.NONE) {
                // Checked before the switch, so a closing marker never opens a new span; in '*a**'
                // the inner call for the first '*' ends at index 2, where the pair reads as
                // STRONG_STAR.
                if (token == stopToken ||
                        // Allow alternative stop for strong/em marker
                        (stopToken == MarkToken.EM_STAR && token == MarkToken.STRONG_STAR) ||
                        (stopToken == MarkToken.EM_UNDERSCORE && token == MarkToken.STRONG_UNDERSCORE)) {
                    return i;
                }
            }

            switch (token) {
                case ZM_QUOTES:
                    inner.clear();
                    // A quote opens only at the start of the text or right after a newline, and
                    // parsing starts at i + 1 to skip the '>'; in 'a > b' the '>' is copied as is.
                    int end = (i == 0 || s.charAt(i - 1) == '\n') ? parseQuote(inner, s, i + 1) : -1;
                    if (end > 0) {
                        MarkdownSpanHelper.appendQuote(out, inner);
                        // i becomes the last index parseQuote consumed, and the i++ at the bottom
                        // of the loop steps past it.
                        i = end;
                    } else {
                        out.append(s.charAt(i));
                    }
                    break;
                case ZM_MENTION_LINK:
                case ZM_PROFILE_LINK:
                    inner.clear();
                    int linkStart = token == MarkToken.ZM_MENTION_LINK ? i + 2 : i + 2;
                    // linkEnd is the position of the closing '>' or -1; on -1 only the '<' is
                    // copied and the text after it is parsed normally.
                    int linkEnd = parseLinkTarget(inner, s, linkStart);
                    if (linkEnd > 0) {
                        if (token == MarkToken.ZM_MENTION_LINK) {
                            CharSequence mentionText = inner.toString();
                            // With an empty target or no global context nothing is appended, yet i
                            // still jumps to linkEnd, so the whole '<!...>' form is left out of
                            // the output.
                            if (!TextUtils.isEmpty(mentionText) && VideoBoxApplication.getGlobalContext() != null) {
                                BackgroundColorSpan mentionLinkUrl = new BackgroundColorSpan(
                                        ContextCompat.getColor(VideoBoxApplication.getGlobalContext(),
                                                R.color.zm_template_link));
                                int linkStartPos = out.length();
                                String text = mentionText.toString();
                                // Splitting on '|' keeps the second field as the shown name:
                                // '<!u1|Ann>' becomes '@Ann' with the link-colour background,
                                // while '<!u1>' shows 'u1' with no '@'.
                                String[] arrs = text.split("\\|");
                                if (arrs.length < 2) {
                                    out.append(mentionText);
                                } else {
                                    text = "@" + arrs[1];
                                    out.append(text);
                                }
                                out.setSpan(mentionLinkUrl, linkStartPos, out.length(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        } else {
                            CharSequence userText = inner.toString();
                            if (!TextUtils.isEmpty(userText) && VideoBoxApplication.getGlobalContext() != null) {
                                int linkStartPos = out.length();
                                String text = userText.toString();
                                // For '<#id|Name>' only 'Name' is appended; the first field is
                                // looked up as a chat session, and a BuddyClickSpan covers the
                                // name only when that session exists and is not a group.
                                // '<#|Name>' shows 'Name' with no span.
                                String[] arrs = text.split("\\|");
                                if (arrs.length < 2) {
                                    out.append(userText);
                                } else {
                                    text = arrs[1];
                                    out.append(text);
                                    userText = arrs[0];
                                    if (!TextUtils.isEmpty(userText)) {
                                        ZoomMessenger meeting = PTApp.getInstance().getZoomMessenger();
                                        if (meeting != null) {
                                            ZoomChatSession sessionById =
                                                    meeting.getSessionById(userText.toString());
                                            if (sessionById != null && !sessionById.isGroup()) {
                                                ZoomBuddy buddy = sessionById.getSessionBuddy();
                                                BuddyClickSpan textSpan =
                                                        new BuddyClickSpan(buddy);
                                                out.setSpan(textSpan, linkStartPos, out.length(),
                                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Set in every accepted case, including those that appended nothing, so
                        // the i++ below resumes after the '>'.
                        i = linkEnd;
                    } else {
                        out.append(s.charAt(i));
                    }
                    break;
                case ZM_LINK:
                    inner.clear();
                    // Plain links read from i + 1, right after the '<'; any '<' not followed by
                    // '!' or '#' lands here, and the target runs to the next '>'.
                    linkEnd = parseLinkTarget(inner, s, i + 1);
                    if (linkEnd > 0) {
                        Object urlLinkSpan = null;
                        String url = inner.toString();
                        if (!TextUtils.isEmpty(url) && VideoBoxApplication.getGlobalContext() != null) {
                            int linkBegin = out.length();
                            String[] arrs = url.split("\\|");
                            CharSequence text = "";
                            // Without '|' the whole target is both URL and shown text; with it,
                            // '<sip:100|Call>' shows 'Call' and links 'sip:100'.
                            if (arrs.length < 2) {
                                url = inner.toString();
                                text = url;
                            } else {
                                url = arrs[0];
                                text = arrs[1];
                            }
                            out.append(text);

                            // The span class follows a case-sensitive prefix test: 'sip' gives
                            // SipLinkSpan, 'mailto' gives MailtoLinkSpan, anything else
                            // UrlLinkSpan.
                            if (url.startsWith("sip")) {
                                urlLinkSpan = new SipLinkSpan(url);
                            } else if (url.startsWith("mailto")) {
                                urlLinkSpan = new MailtoLinkSpan(url);
                            } else {
                                urlLinkSpan = new UrlLinkSpan(url);
                            }
                            out.setSpan(urlLinkSpan, linkBegin, out.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        }
                        i = linkEnd;
                    } else {
                        out.append(s.charAt(i));
                    }
                    break;
                case EM_STAR:
                case EM_UNDERSCORE:
                case ZM_STRIKE:
                case ZM_MONOSPACE:
                case CODE_SINGLE:
                    inner.clear();
                    // The nested call stops at the same token kind: for '*hi*' it returns 3, the
                    // closing '*', so 'hi' goes to appendBold and the i++ below skips the closer.
                    end = parseInline(inner, s, i + 1, token);
                    if (end > 0) {
                        // Openers map as follows: '*' to appendBold, '_' to appendItalic, '~' to
                        // appendStrikethrough, and the single quote mark and a single backtick to
                        // appendCode.
                        if (token == MarkToken.EM_STAR) {
                            MarkdownSpanHelper.appendBold(out, inner);
                        } else if (token == MarkToken.EM_UNDERSCORE) {
                            MarkdownSpanHelper.appendItalic(out, inner);
                        } else if (token == MarkToken.ZM_STRIKE) {
                            MarkdownSpanHelper.appendStrikethrough(out, inner);
                        } else {
                            MarkdownSpanHelper.appendCode(out, inner);
                        }
                        i = end;
                    } else {
                        // With no closer, only the marker is copied and the following text is
                        // parsed again at this level, so '*hi' keeps its '*' and 'hi' gets no
                        // span.
                        out.append(s.charAt(i));
                    }
                    break;
                case CODE_DOUBLE:
                    inner.clear();
                    // Double backticks start the inner parse two characters later and stop at the
                    // next pair; for '``x``' the closer is found at 3, and i = end + 1 = 4 lets
                    // the i++ move to 5, past both backticks.
                    end = parseInline(inner, s, i + 2, token);
                    if (end > 0) {
                        MarkdownSpanHelper.appendCode(out, inner);
                        i = end + 1;
                    } else {
                        out.append(s.charAt(i));
                    }
                    break;
                case ESCAPE:
                    // ESCAPE is only returned when a listed character follows, so i + 1 is in
                    // range; skipping the backslash copies that character literally, so a
                    // backslash before '*' yields a bare '*'.
                    i++;
                    // fallthrough
                case NONE:
                // STRONG_STAR, STRONG_UNDERSCORE, LINK, IMAGE and ENTITY also reach this branch
                // and are copied as plain characters.
                default:
                    out.append(s.charAt(i));
                    break;
            }
            i++;
        }
        return -1;
    }

    private static int parseLinkTarget(@NonNull SpannableStringBuilder out, @NonNull String s,
                                       int start) {
        // Reads into a scratch builder so out gains nothing on failure; a result not past start,
        // as for the empty target in '<>', gives -1.
        SpannableStringBuilder inner = new SpannableStringBuilder();
        int end = MarkdownUtils.appendUntilEscaped(inner, s, start, '>');
        if (end > start) {
            out.append(inner);
            return end;
        }
        return -1;
    }

    // Look ahead to find the next index of the given token
    private static int findTokenIndex(String s, int fromIndex, MarkToken token) {
        // Calls tokenAt at each index, so a match can be the second half of a pair: searching
        // 'a**' for EM_STAR finds 2, because index 1 reads as STRONG_STAR.
        int i = fromIndex;
        while (i < s.length()) {
            MarkToken tk = tokenAt(s, i);
            if (tk == token) return i;
            i++;
        }
        return -1;
    }

    // -------- Token recognition --------
    @NonNull
    private static MarkToken tokenAt(String s, int i) {
        // Neighbours outside the text read as a space, so the start and end of the text count as
        // whitespace around a marker.
        char ch = i > 0 ? normalizeChar(s.charAt(i - 1)) : ' ';
        char c = normalizeChar(s.charAt(i));
        char c2 = (i + 1 < s.length()) ? normalizeChar(s.charAt(i + 1)) : ' ';
        char c3 = (i + 2 < s.length()) ? normalizeChar(s.charAt(i + 2)) : ' ';
        char c4 = (i + 3 < s.length()) ? normalizeChar(s.charAt(i + 3)) : ' ';

        // A lone '*' or '_' with spaces on both sides is NONE, so 'a * b' stays literal; a doubled
        // one is STRONG unless spaces surround the pair, so ' ** ' gives EM_STAR.
        switch (c) {
            case '*':
                if (c2 == '*') {
                    if (ch == ' ' && c3 == ' ') {
                        return MarkToken.EM_STAR;
                    }
                    return MarkToken.STRONG_STAR;
                } else {
                    if (ch == ' ' && c2 == ' ') {
                        return MarkToken.NONE;
                    }
                    return MarkToken.EM_STAR;
                }
            case '_':
                if (c2 == '_') {
                    if (ch == ' ' && c3 == ' ') {
                        return MarkToken.EM_UNDERSCORE;
                    }
                    return MarkToken.STRONG_UNDERSCORE;
                } else {
                    if (ch == ' ' && c2 == ' ') {
                        return MarkToken.NONE;
                    }
                    return MarkToken.EM_UNDERSCORE;
                }
            case '`':
                if (c2 == '`') {
                   return MarkToken.CODE_DOUBLE;
                }
                return MarkToken.CODE_SINGLE;
            case '~':
                return MarkToken.ZM_STRIKE;
            case '\'':
                return MarkToken.ZM_MONOSPACE;
            case '[':
                return MarkToken.LINK;
            case ']':
                return MarkToken.NONE;
            case '!':
                if (c2 == '[') {
                    return MarkToken.IMAGE;
                }
                return MarkToken.NONE;
            case '&':
                return MarkToken.ENTITY;
            // Only the character after '<' is checked: '<!' gives a mention link, '<#' a profile
            // link, and anything else a plain link.
            case '<':
                if (c2 == '!') {
                    return MarkToken.ZM_MENTION_LINK;
                } else if (c2 == '#') {
                    return MarkToken.ZM_PROFILE_LINK;
                } else {
                    return MarkToken.ZM_LINK;
                }
            case '>':
                return MarkToken.ZM_QUOTES;
            // A backslash is ESCAPE only before one of the listed punctuation characters; before a
            // letter or a space it is NONE and is copied like any other character.
            case '\\':
                switch (c2) {
                    case '\\':
                    case '`':
                    case '*':
                    case '_':
                    case '{':
                    case '}':
                    case '[':
                    case ']':
                    case '(':
                    case ')':
                    case '#':
                    case '+':
                    case '-':
                    case '.':
                    case '!':
                    case '\'':
                    case '"':
                    case '^':
                    case '<':
                    case '>':
                        return MarkToken.ESCAPE;
                    default:
                        return MarkToken.NONE;
                }
            default:
                return MarkToken.NONE;
        }
    }

    private static char normalizeChar(char ch) {
        // Tabs, newlines and other whitespace all become ' ', so a marker at the start or end of a
        // line counts as bounded by spaces.
        return Character.isWhitespace(ch) ? ' ' : ch;
    }
}
