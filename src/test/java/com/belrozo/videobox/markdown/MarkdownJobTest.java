/*
 * Checks MarkdownParser's inline pass and RichMessage's extracted runs. A helper parses one line
 * into an empty SpannableStringBuilder, and the tests compare the visible text with the spans laid
 * over it. Marks are removed and turned into bold, italic, strikethrough, code and link spans;
 * escaped, lone or unclosed marks stay as text. Links keep their targets, and a web link opens an
 * activity when clicked. Extracted runs from JSON get no-break spaces around mentions and code.
 */
package com.belrozo.videobox.markdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.QuoteSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.belrozo.videobox.message.ExtractedMessage;
import com.belrozo.videobox.message.RichMessage;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

/** Chat markdown turned into styled, clickable text. */
@RunWith(RobolectricTestRunner.class)
public class MarkdownJobTest {

    /**
     * Parses from offset 0 with no enclosing mark, so the whole string is read as top-level inline
     * text.
     */
    private static SpannableStringBuilder parse(String markdown) {
        SpannableStringBuilder out = new SpannableStringBuilder();
        new MarkdownParser().parseInline(out, markdown, 0, MarkToken.NONE);
        return out;
    }

    /**
     * Returns the part of text that span covers, read from its start and end.
     */
    private static String spanned(Spanned text, Object span) {
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }

    @Test
    public void marksBecomeStylesAndLinks() {
        // Each pair of marks is dropped and its contents kept, and "<target|label>" keeps only the
        // label, which leaves the 37-character plain string below.
        SpannableStringBuilder out = parse("*Ship* _today_ ~maybe~ `make all` see <https://docs.example/a|the doc>");
        assertEquals("Ship today maybe make all see the doc", out.toString());

        // Bold and italic are the only StyleSpans; they come back in text order, so the bold
        // "Ship" is first.
        StyleSpan[] styles = out.getSpans(0, out.length(), StyleSpan.class);
        assertEquals(2, styles.length);
        assertEquals(Typeface.BOLD, styles[0].getStyle());
        assertEquals("Ship", spanned(out, styles[0]));
        assertEquals(Typeface.ITALIC, styles[1].getStyle());
        assertEquals("today", spanned(out, styles[1]));
        assertEquals("maybe", spanned(out, out.getSpans(0, out.length(), StrikethroughSpan.class)[0]));
        assertEquals("make all", spanned(out, out.getSpans(0, out.length(), MarkdownSpan.class)[0]));

        UrlLinkSpan link = out.getSpans(0, out.length(), UrlLinkSpan.class)[0];
        assertEquals("the doc", spanned(out, link));
        Application app = RuntimeEnvironment.getApplication();
        // Clicking the span starts an activity whose data is the link target, so the target
        // survives parsing even though the text shows only the label.
        link.onClick(new TextView(app));
        Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("https://docs.example/a", opened.getDataString());
    }

    @Test
    public void escapesLoneMarksAndUnclosedMarksStayText() {
        // In Java, "\\*" is a backslash then an asterisk, so the markdown escapes both stars; the
        // lone star in "2 * 3" and the unclosed "*open" are kept too, and no StyleSpan is made.
        SpannableStringBuilder out = parse("\\*not bold\\* 2 * 3 *open");
        assertEquals("*not bold* 2 * 3 *open", out.toString());
        assertEquals(0, out.getSpans(0, out.length(), StyleSpan.class).length);
    }

    @Test
    public void quoteAtTheEndOfTheText() {
        // Each "> " line loses its ">" but keeps the space after it, and the quote at the end of
        // the text runs through the final newline.
        SpannableStringBuilder out = parse("said:\n> first\n> second\n");
        assertEquals("said:\n first\n second\n", out.toString());
        assertEquals(" first\n second\n", spanned(out, out.getSpans(0, out.length(), QuoteSpan.class)[0]));
    }

    @Test
    public void mailAndPhoneLinksKeepTheirTargets() {
        SpannableStringBuilder out = parse("<mailto:ann@mail.example|Ann> <sip:+15550100|desk>");
        assertEquals("Ann desk", out.toString());
        // "Ann" covers offsets 0 to 3 and "desk" covers 4 to 8, so each range finds one link, and
        // each link keeps its full scheme and target.
        assertEquals("mailto:ann@mail.example", out.getSpans(0, 3, MailtoLinkSpan.class)[0].getURL());
        assertEquals("sip:+15550100", out.getSpans(4, 8, SipLinkSpan.class)[0].getURL());
    }

    @Test
    public void extractedRunsWithBackgroundsGetNonBreakingSpaces() {
        // Four runs are parsed from extracted_messages: plain text, a mention, code, and plain
        // text.
        RichMessage message = RichMessage.fromJson(JsonParser.parseString("{\"type\":\"message\","
                + "\"extracted_messages\":[{\"type\":\"text\",\"text\":\"ping\"},{\"type\":\"mention\",\"text\":\"@Ann\"},"
                + "{\"type\":\"code\",\"text\":\"x\"},{\"type\":\"text\",\"text\":\"now\"}]}").getAsJsonObject());
        List<ExtractedMessage> runs = message.getExtractedMessages();
        assertEquals("ping", runs.get(0).getText());
        // The mention gains a leading no-break space and the code a trailing one, while the plain
        // runs are left unchanged.
        assertEquals("\u00A0@Ann", runs.get(1).getText());
        assertEquals("x\u00A0", runs.get(2).getText());
        assertEquals("now", runs.get(3).getText());
        assertTrue(runs.get(1).needsNonBreakingSpace());
    }
}
