/*
 * Robolectric tests for app message cards: MessageTemplateParser.parse2 turns card JSON into a
 * MessageTemplate, and MMMessageTemplateSectionGroupView builds one child view for each body
 * entry. The rendering test walks the view tree in order, collects the visible texts, checks where
 * the loose message and the unknown entry appear, opens the attachment link, and looks up editable
 * content by event and key. A second test checks that the image loader's proxy credentials are
 * returned only for a proxy request, and a third checks which inputs make the parser return null
 * and which give an empty body.
 */
package com.belrozo.videobox.view.mm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.belrozo.videobox.message.MessageField;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.util.ImageLoadHelper;
import com.belrozo.videobox.message.MessageTemplate;
import com.belrozo.videobox.message.RichMessage;
import com.belrozo.videobox.template.MessageTemplateParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import us.zoom.videomeetings.R;

/** An app's card, from its JSON to the section views a conversation shows. */
@RunWith(RobolectricTestRunner.class)
public class MessageTemplateCardTest {

    /**
     * The top-level body has three entries: a loose editable message, one section holding a fields
     * block and two attachments (the second has version 2 and only text), and an entry of type
     * "poll". The card view therefore has three children.
     */
    private static final String CARD = "{\"head\":{\"text\":\"CI\"},"
            + "\"settings\":{\"is_split_sidebar\":true,\"default_sidebar_color\":\"#00FF00\"},"
            + "\"body\":["
            + "{\"type\":\"message\",\"text\":\"Build 42 passed\",\"editable\":true,\"event\":\"note\"},"
            + "{\"type\":\"section\",\"sidebar_color\":\"#FF0000\",\"sections\":["
            + "  {\"type\":\"fields\",\"event_id\":\"meta\",\"items\":[{\"key\":\"Branch\",\"value\":\"main\",\"editable\":true}]},"
            + "  {\"type\":\"attachments\",\"resource_url\":\"https://files.example/report.pdf\",\"ext\":\"PDF\","
            + "   \"size\":2048,\"information\":{\"title\":{\"text\":\"report\"},\"description\":{\"text\":\"Weekly report\"}}},"
            + "  {\"type\":\"attachments\",\"version\":2,\"text\":\"A newer kind of attachment\"}]},"
            + "{\"type\":\"poll\",\"text\":\"Update the app to vote\"}]}";

    /** Images are fetched through the user's proxy: its credentials go to the proxy, not to a server that asks. */
    @Test
    public void proxyCredentialsGoOnlyToTheProxy() throws Exception {
        // The proxy host and port are set as system properties before the credentials are stored,
        // so the proxy being asked about matches the configured one.
        System.setProperty("http.proxyHost", "proxy.example");
        System.setProperty("http.proxyPort", "3128");
        PTApp.getInstance().userInputUsernamePasswordForProxy("proxy.example", 3128, "ann", "secret", false);
        try {
            // Class.forName runs ImageLoadHelper's static initialisers before the default
            // Authenticator is queried below.
            Class.forName(ImageLoadHelper.class.getName());
            URL image = new URL("https://images.example/logo.png");
            // A request of type SERVER from a host that is not the proxy has to get null, so the
            // proxy password never goes to that site.
            assertNull(Authenticator.requestPasswordAuthentication("images.example", null, 443, "https",
                    "images", "basic", image, Authenticator.RequestorType.SERVER));
            PasswordAuthentication proxy = Authenticator.requestPasswordAuthentication("proxy.example", null, 3128,
                    "http", "proxy", "basic", image, Authenticator.RequestorType.PROXY);
            assertEquals("ann", proxy.getUserName());
        } finally {
            // The finally block clears the stored credentials and both properties, so later tests
            // in the same JVM do not use this proxy.
            PTApp.getInstance().userInputUsernamePasswordForProxy("proxy.example", 3128, null, null, true);
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void cardShowsItsSectionsFieldsAndAttachments() {
        Application app = RuntimeEnvironment.getApplication();
        MessageTemplate template = MessageTemplateParser.parse2(CARD);
        assertNotNull(template);

        MMMessageTemplateSectionGroupView card = new MMMessageTemplateSectionGroupView(app);
        // A default MMMessageItem is enough for the group view to build the sections.
        card.setSectionData(new MMMessageItem(), template);

        // The loose message first, then the section, then the unknown "poll" shown as its text.
        assertEquals(3, card.getChildCount());
        List<String> texts = new ArrayList<>();
        collectTexts(card, texts);
        assertEquals("Build 42 passed", texts.get(0));
        assertTrue(texts.toString(), texts.contains("Branch"));
        assertTrue(texts.contains("main"));
        assertTrue(texts.contains("report.pdf"));
        assertTrue(texts.contains("Weekly report"));
        assertTrue(texts.contains("A newer kind of attachment"));
        // The section holds two attachment entries, and the view shows that count as a label.
        assertTrue(texts.contains("2 attachments"));
        assertEquals("Update the app to vote", texts.get(texts.size() - 1));

        // A tap on the attachment opens its link.
        ViewGroup rows = card.findViewById(R.id.attachments_group);
        // Row 0 of the attachments group belongs to the first attachment, the only one with a
        // resource_url.
        rows.getChildAt(0).performClick();
        Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://files.example/report.pdf", opened.getDataString());

        // Replies find the editable message by its event and the field by its block's event and key.
        assertTrue(template.findMessageOrField("note", null) instanceof RichMessage);
        // The field is found by the event_id of its fields block ("meta") and the key of its item
        // ("Branch").
        Object field = template.findMessageOrField("meta", "Branch");
        assertEquals("main", ((MessageField) field).getValue());
    }

    @Test
    public void contentThatIsNoCardGivesNoTemplate() {
        // An empty string, a top-level array and malformed JSON each return null rather than a
        // template.
        assertNull(MessageTemplateParser.parse2(""));
        assertNull(MessageTemplateParser.parse2("[1, 2]"));
        assertNull(MessageTemplateParser.parse2("{\"body\": [}"));
        // Body entries that are not objects, or that have no type, are skipped, so this input
        // gives a template whose body is empty instead of null.
        MessageTemplate empty = MessageTemplateParser.parse2("{\"body\": [7, {\"text\": \"no type\"}]}");
        assertTrue(empty.getBody().isEmpty());
    }

    /**
     * Depth-first and in document order, so index 0 is the first text drawn and the last index is
     * the last. Only the visibility of the TextView itself is checked, not its parents'.
     */
    private static void collectTexts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
