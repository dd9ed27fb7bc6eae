/*
 * Exercises the chat UI against ChatServer. Each test signs in a new account, adds a contact,
 * seeds messages or reactions on the server, opens the conversation in MMChatActivity, and reads
 * the message list by laying it out at a fixed size and flattening its text. Clicks on the
 * composer, the reaction chips, the picker and the say-hi row are then checked against what
 * ChatServer stores. One test instead checks the offline banner on the home screen's chats tab.
 */
package com.belrozo.videobox.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.belrozo.videobox.IMActivity;
import com.belrozo.videobox.MMChatActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.view.ReactionLabelView;
import com.belrozo.videobox.view.mm.ReactionEmojiDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.List;

import standin.AccountServer;
import standin.ChatServer;
import us.zoom.videomeetings.R;

/** The chats tab, a conversation, its composer and reactions, against standin.ChatServer. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    /**
     * JIDs of the signed-in user and the contact, set in setUp and used to address messages and
     * conversations.
     */
    private String me;
    private String bob;

    @Before
    public void setUp() {
        // Resets both servers before adding the account, so every test signs in to a fresh account
        // with no earlier chats.
        AccountServer.reset();
        ChatServer.reset();
        AccountServer.getInstance().addAccount("me@example.test", "pw", "Ann", "Me");
        PTApp.getInstance().loginZoom("me@example.test", "pw".getBytes(StandardCharsets.UTF_8), false);
        // Drains the login's posted work before getMyJid reads the signed-in user's JID.
        ShadowLooper.idleMainLooper();
        me = PTApp.getInstance().getZoomMessenger().getMyJid();
        bob = ChatServer.getInstance().addUser("bob@example.test", "Bob").jid;
        ChatServer.getInstance().makeContacts(me, bob);
        // Drains after making the two users contacts, so the client knows the contact before any
        // test opens the chat.
        ShadowLooper.idleMainLooper();
    }

    private MMChatActivity openChat() {
        // The session is keyed by the contact's JID.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MMChatActivity.class)
                .putExtra(MMChatActivity.EXTRA_SESSION_ID, bob);
        MMChatActivity activity = Robolectric.buildActivity(MMChatActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Walks the tree depth first, appending each TextView's text followed by '|' and recording
     * every ReactionLabelView. The tests compare positions in this text, so its order is the rows'
     * order.
     */
    private static void collect(View v, StringBuilder out, List<ReactionLabelView> chips) {
        if (v instanceof ReactionLabelView) {
            chips.add((ReactionLabelView) v);
        }
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out, chips);
            }
        }
    }

    private static String shown(MMChatActivity a, List<ReactionLabelView> chips) {
        View list = a.findViewById(R.id.threadsRecyclerView);
        // Measures the list exactly at 1080 by 1920 and lays it out, so its rows exist at a known
        // size before their text is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        StringBuilder sb = new StringBuilder();
        collect(list, sb, chips);
        return sb.toString();
    }

    @Test
    public void conversationShowsMessagesAndComposerSendsToServer() {
        // The message is sent before the chat opens, so it must appear among the messages the
        // screen shows on opening.
        ChatServer.getInstance().sendMessage(bob, me, "Hello from Bob", null);
        ShadowLooper.idleMainLooper();
        MMChatActivity activity = openChat();
        assertTrue(shown(activity, new java.util.ArrayList<ReactionLabelView>()).contains("Hello from Bob"));

        EditText edit = activity.findViewById(R.id.edtMessage);
        edit.setText("Hi Bob");
        activity.findViewById(R.id.btnSend).performClick();
        ShadowLooper.idleMainLooper();

        // The last message on the server must be the one just typed, sent by this user, and the
        // box must be emptied afterwards.
        List<ChatServer.Message> onServer = ChatServer.getInstance().messages(ChatServer.conversationId(me, bob));
        assertEquals("Hi Bob", onServer.get(onServer.size() - 1).text);
        assertEquals(me, onServer.get(onServer.size() - 1).from);
        assertEquals("", edit.getText().toString());
        assertTrue(shown(activity, new java.util.ArrayList<ReactionLabelView>()).contains("Hi Bob"));
    }

    @Test
    public void reactionFromFarSideIsCountedAndTappingItAddsMine() {
        ChatServer.Message m = ChatServer.getInstance().sendMessage(bob, me, "Lunch?", null);
        MMChatActivity activity = openChat();
        // The reaction arrives after the chat is open, so the list must update to a chip reading
        // the emoji with count 1.
        ChatServer.getInstance().react(bob, me, m.id, "\uD83D\uDC4D");
        ShadowLooper.idleMainLooper();

        List<ReactionLabelView> chips = new java.util.ArrayList<>();
        String text = shown(activity, chips);
        assertTrue(text, text.contains("\uD83D\uDC4D 1"));
        // Clicks only the chip whose text starts with that emoji. This adds this user's reaction,
        // taking the server's count from 1 to 2.
        for (ReactionLabelView chip : chips) {
            if (chip.getText().toString().startsWith("\uD83D\uDC4D")) {
                chip.performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        assertEquals(2, ChatServer.getInstance().findMessage(ChatServer.conversationId(me, bob), m.id)
                .reactions.get("\uD83D\uDC4D").size());
        assertTrue(shown(activity, new java.util.ArrayList<ReactionLabelView>()).contains("\uD83D\uDC4D 2"));
    }

    @Test
    public void unreadMessagesComeUnderTheNewMarkAndSayHiGreets() {
        ChatServer.getInstance().sendMessage(bob, me, "Are you there?", null);
        // Marks the first message read before the second arrives, so only "Lunch?" is unread and
        // the new-messages mark must fall between the two in the flattened text.
        PTApp.getInstance().getZoomMessenger().getSessionById(bob).markAllMessagesAsRead();
        ChatServer.getInstance().sendMessage(bob, me, "Lunch?", null);
        MMChatActivity activity = openChat();
        String mark = activity.getString(R.string.zm_mm_lbl_new_messages_chat1);
        String text = shown(activity, new java.util.ArrayList<ReactionLabelView>());
        assertTrue(text, text.indexOf("Are you there?") < text.indexOf(mark) && text.indexOf(mark) < text.indexOf("Lunch?"));

        ViewGroup list = activity.findViewById(R.id.threadsRecyclerView);
        // The list's last child is expected to be the say-hi row.
        TextView sayHi = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.txtRow);
        assertEquals(activity.getString(R.string.zm_mm_lbl_say_hi_chat1), sayHi.getText().toString());
        sayHi.performClick();
        List<ChatServer.Message> onServer = ChatServer.getInstance().messages(ChatServer.conversationId(me, bob));
        // The clicked greeting must be the last message the server holds for the conversation.
        assertEquals(activity.getString(R.string.zm_mm_msg_say_hi_chat1), onServer.get(onServer.size() - 1).text);
    }

    @Test
    public void theChatsTabShowsABannerWithoutNetwork() {
        // A null active network makes the connectivity service report no connection.
        Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // Opens the home screen at tab index 1, and its alert view must be visible with the
        // network-disconnected text.
        IMActivity home = Screens.homeTab(1);
        View banner = home.findViewById(R.id.alertView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(Screens.text(banner).contains(home.getString(R.string.zm_alert_network_disconnected)));
    }

    @Test
    public void addReactionChipOpensThePickerAndThePickGoesToTheServer() {
        ChatServer.Message m = ChatServer.getInstance().sendMessage(bob, me, "Lunch?", null);
        // The message already carries a reaction when the chat opens, so its row shows the chips,
        // including the add-reaction chip clicked below.
        ChatServer.getInstance().react(bob, me, m.id, "\uD83D\uDC4D");
        MMChatActivity activity = openChat();
        List<ReactionLabelView> chips = new java.util.ArrayList<>();
        shown(activity, chips);
        for (ReactionLabelView chip : chips) {
            if (chip.isAddReactionLabel()) {
                chip.performClick();
            }
        }
        ShadowLooper.idleMainLooper();

        // The picker is the latest dialog shown after the add-reaction chip is clicked.
        ReactionEmojiDialog picker = (ReactionEmojiDialog) ShadowDialog.getLatestDialog();
        ViewGroup samples = picker.findViewById(R.id.reaction_emoji_sample_view);
        // Clicks the second sample, then reads that sample's text as the emoji the server must
        // list this user under. The picker must close after the pick.
        samples.getChildAt(1).performClick();
        String emoji = ((TextView) samples.getChildAt(1)).getText().toString();
        assertTrue(ChatServer.getInstance().findMessage(ChatServer.conversationId(me, bob), m.id).reactions.get(emoji).contains(me));
        assertFalse(picker.isShowing());
    }
}
