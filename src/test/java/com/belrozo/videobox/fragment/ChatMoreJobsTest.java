/*
 * Robolectric tests that drive the chat screens against the in-process AccountServer and
 * ChatServer: file and voice messages, bot cards, the composer's attach, mention, channel,
 * slash-command and emoji paths, and deleting a contact group. Each test seeds server state, opens
 * a screen through the Screens helpers, acts on its views, and idles the main looper so posted
 * work runs before asserting on views, dialogs, toasts or the server's stored messages. The
 * helpers here find views by tag type, locate the composer fragment, flatten visible text, write
 * cache files, feed picker results in, and wait for a sent file to reach the server.
 */
package com.belrozo.videobox.fragment;

import static com.belrozo.videobox.fragment.Screens.choose;
import static com.belrozo.videobox.fragment.Screens.find;
import static com.belrozo.videobox.fragment.Screens.homeTab;
import static com.belrozo.videobox.fragment.Screens.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrozo.videobox.IMActivity;
import com.belrozo.videobox.MMChatActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.util.PreferenceUtil;
import com.belrozo.videobox.util.StickerUtils;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.mm.MMMessageTemplateSectionGroupView;
import com.belrozo.videobox.view.mm.MMMessageTemplateSectionView;
import com.belrozo.videobox.view.mm.SlashCommandPopupView;
import com.belrozo.videobox.view.mm.UnsupportEmojiDialog;
import com.belrozo.videobox.view.mm.message.MessageAudioReceiveView;
import com.belrozo.videobox.view.mm.message.MessageTextView;
import com.belrozo.videobox.view.mm.sticker.StickerItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import standin.AccountServer;
import standin.ChatServer;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/** Voice bubbles, files, the composer's attach paths, mentions and keyboards, app cards, groups. */
@RunWith(RobolectricTestRunner.class)
public class ChatMoreJobsTest {
    /**
     * JIDs of the logged-in user and of Bob, filled by setUp before every test.
     */
    private String me;
    private String bob;

    @Before
    public void setUp() {
        // Both servers are reached through getInstance singletons, so they are reset first to keep
        // accounts, messages and groups from leaking out of an earlier test.
        AccountServer.reset();
        ChatServer.reset();
        AccountServer.getInstance().addAccount("me@example.test", "pw", "Ann", "Me");
        PTApp.getInstance().loginZoom("me@example.test", "pw".getBytes(StandardCharsets.UTF_8), false);
        // Login results are posted to the main looper, so it is drained before the messenger is
        // asked for my JID.
        ShadowLooper.idleMainLooper();
        me = PTApp.getInstance().getZoomMessenger().getMyJid();
        bob = ChatServer.getInstance().addUser("bob@example.test", "Bob").jid;
        // Makes Bob a contact so he can be chatted with and mentioned; the idle that follows
        // delivers that change to the app.
        ChatServer.getInstance().makeContacts(me, bob);
        ShadowLooper.idleMainLooper();
    }

    private MMChatActivity openChat() {
        // Opens the one-to-one chat with Bob; group chats below pass a group id with true instead.
        return Screens.openChat(bob, false);
    }

    /** The first view whose tag is of the given type. */
    private static View tagged(View v, Class<?> type) {
        // Depth-first pre-order search: v itself wins if its tag matches, then each child subtree
        // in order; null when nothing matches. Emoji keys and sticker cells are found this way by
        // the type of their tag.
        if (type.isInstance(v.getTag())) {
            return v;
        }
        // The instanceof check sits in the loop condition, so a leaf view ends the loop before any
        // cast.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = tagged(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static ChatInputFragment composer(MMChatActivity a) {
        // Starts from the activity's own fragment manager; returns null if no ChatInputFragment is
        // attached anywhere.
        return composer(a.getSupportFragmentManager());
    }

    private static ChatInputFragment composer(androidx.fragment.app.FragmentManager fm) {
        // Checks fragments in manager order and descends into each one's child fragments, so a
        // composer nested inside another fragment is still found.
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            ChatInputFragment found = f instanceof ChatInputFragment ? (ChatInputFragment) f : composer(f.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String texts(View v) {
        // Every TextView, including subclasses such as EditText and Button, contributes its text
        // plus "|", in pre-order; a card with head "CI bot" and one line gives "CI bot|Build 42
        // passed|".
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private static File file(String name, String text) throws IOException {
        // Lives in the app's cache directory; a file of the same name is overwritten, and empty
        // text yields a zero-length file.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return f;
    }

    @Test
    public void aTappedFileIsOfferedAndDownloaded() throws IOException {
        // Long enough to be shortened in the prompt: the expected form keeps the first 23
        // characters, "quarterly-report-of-the", and the last 7, "ion.txt", joined by an ellipsis.
        String name = "quarterly-report-of-the-northern-region.txt";
        ChatServer.FileRecord rec = ChatServer.getInstance().addFile(bob, name, file("r.txt", "Q3").getPath());
        // Empty text plus a file id makes this a file message rather than a text one.
        ChatServer.getInstance().sendMessage(bob, me, "", null, rec.id);
        MMChatActivity activity = openChat();
        MessageTextView row = find(activity.findViewById(R.id.threadsRecyclerView), MessageTextView.class);
        row.findViewById(R.id.txtMessage).performClick();
        ShadowLooper.idleMainLooper();

        // Tapping the message opens a prompt naming the sender and the shortened file name, never
        // the full one; its positive button starts the download.
        ZMAlertDialog prompt = (ZMAlertDialog) ShadowDialog.getLatestDialog();
        String shown = texts(prompt.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Bob") && shown.contains("quarterly-report-of-the\u2026ion.txt") && !shown.contains(name));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download lands in the app's external Downloads directory under the full, unshortened
        // name.
        File saved = new File(activity.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), name);
        assertEquals("Q3", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aFileNoLongerAtItsSourceFailsToDownload() {
        // The source path does not exist, so confirming the download ends in the failure toast
        // instead of a saved file.
        ChatServer.FileRecord rec = ChatServer.getInstance().addFile(bob, "gone.txt", "/nonexistent/gone.txt");
        ChatServer.getInstance().sendMessage(bob, me, "", null, rec.id);
        MMChatActivity activity = openChat();
        find(activity.findViewById(R.id.threadsRecyclerView), MessageTextView.class).findViewById(R.id.txtMessage).performClick();
        ShadowLooper.idleMainLooper();
        ((ZMAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(activity.getString(R.string.zm_msg_download_file_failed_chatconv), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBotsCardShowsItsHeadAndItsSectionsMarkdown() {
        ChatServer.User bot = ChatServer.getInstance().addUser("ci@example.test", "CI");
        // The robot flag together with appCard on the message makes the app render the JSON body
        // as a card rather than as plain text.
        bot.robot = true;
        // One head and one markdown section; "*42*" should render as bold "42" with the asterisks
        // dropped, as both assertions below check.
        ChatServer.getInstance().sendMessage(bot.jid, me, "{\"head\":{\"text\":\"CI bot\"},"
                + "\"body\":[{\"type\":\"message\",\"text\":\"Build *42* passed\",\"markdown\":true}]}", null).appCard = true;
        MMChatActivity activity = Screens.openChat(bot.jid, false);
        View card = find(activity.findViewById(R.id.threadsRecyclerView), MMMessageTemplateSectionGroupView.class);
        assertEquals("CI bot|Build 42 passed|", texts(card));
        Spanned line = (Spanned) find(find(card, MMMessageTemplateSectionView.class), TextView.class).getText();
        // Takes the first StyleSpan; the array access throws if the markdown produced no bold
        // span.
        StyleSpan bold = line.getSpans(0, line.length(), StyleSpan.class)[0];
        assertEquals("42", line.subSequence(line.getSpanStart(bold), line.getSpanEnd(bold)).toString());
    }

    /** The name of the file last sent to Bob, once the composer's copy has reached the server. */
    private String lastSentFile() throws InterruptedException {
        // The send can finish only after more looper turns, so this polls up to 100 times with 20
        // ms sleeps, about 2 s, idling between them; if nothing ever arrives, get(-1) below
        // throws.
        String conversation = ChatServer.conversationId(me, bob);
        for (int i = 0; i < 100 && ChatServer.getInstance().messages(conversation).isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        List<ChatServer.Message> sent = ChatServer.getInstance().messages(conversation);
        // The newest message's fileId is resolved through the server's file table to the stored
        // name.
        return ChatServer.getInstance().getFile(sent.get(sent.size() - 1).fileId).name;
    }

    private static void pick(ChatInputFragment input, int request, File f) {
        // Calls the composer's result handler directly with a file Uri, as a system picker would
        // answer the request code.
        input.onActivityResult(request, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(f)));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aPickedFileGoesToTheChat() throws Exception {
        // REQUEST_FILE sends the picked file straight away, with no prompt.
        pick(composer(openChat()), ChatInputFragment.REQUEST_FILE, file("notes.txt", "n"));
        assertEquals("notes.txt", lastSentFile());
    }

    @Test
    public void aPictureOverTwoMegabytesIsOfferedAsAFile() throws Exception {
        File big = file("big.jpg", "");
        // Grows the empty file to one byte over MAX_IMAGE_SIZE, just past the picture limit.
        new java.io.RandomAccessFile(big, "rw").setLength(ChatInputFragment.MAX_IMAGE_SIZE + 1);
        // Over the limit, picking does not send at once but opens a prompt; its negative button
        // sends the picture as a plain file, which the name check confirms.
        pick(composer(openChat()), ChatInputFragment.REQUEST_PICTURE, big);
        ((ZMAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("big.jpg", lastSentFile());
    }

    @Test
    public void typingAtInAChannelListsEveryoneThenMembersAndPicksOne() {
        // A channel holding me and Bob; the idle delivers its creation before the chat opens.
        ChatServer.Group g = ChatServer.getInstance().createGroup(me, "Team", true, Arrays.asList(me, bob));
        ShadowLooper.idleMainLooper();
        MMChatActivity activity = Screens.openChat(g.id, true);
        EditText edit = activity.findViewById(R.id.edtMessage);
        edit.setText("Hi ");
        // The cursor is placed at the end so the appended "@" is read as a mention typed at the
        // caret.
        edit.setSelection(3);
        edit.getText().append("@");
        ShadowLooper.idleMainLooper();
        ListView list = composer(activity).commandPopup.getContentView().findViewById(R.id.slash_command_listView);
        // Row 0 is always the "everyone" entry; members follow, so row 1 is Bob, and picking him
        // replaces "@" with "@Bob ", giving "Hi @Bob ".
        assertEquals(activity.getString(R.string.zm_lbl_select_everyone),
                ((IMAddrBookItem) list.getAdapter().getItem(0)).getScreenName());
        list.performItemClick(null, 1, 1);
        assertEquals("Hi @Bob ", edit.getText().toString());
        // Sent: "@all" within an address goes at once; as a word, only after the user confirms it.
        edit.setText("write to team@" + activity.getString(R.string.zm_lbl_select_everyone) + "hands.test");
        // The everyone label embedded inside an address is not a mention, so this sends at once
        // and the count reaches 1.
        activity.findViewById(R.id.btnSend).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ChatServer.getInstance().messages(g.id).size());
        // The same label as the leading word is a mention of everyone: the count stays at 1 until
        // the confirming dialog's positive button is pressed, then becomes 2.
        edit.setText("@" + activity.getString(R.string.zm_lbl_select_everyone) + " standup at ten");
        activity.findViewById(R.id.btnSend).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ChatServer.getInstance().messages(g.id).size());
        ((ZMAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, ChatServer.getInstance().messages(g.id).size());
    }

    @Test
    public void aChannelPickedAfterAHashReplacesTheTypedNameWithItsName() {
        String carol = ChatServer.getInstance().addUser("carol@example.test", "Carol").jid;
        // Marketing is made by me with Bob and Carol, and the suggestion appears even though it is
        // opened from Bob's one-to-one chat.
        ChatServer.getInstance().createGroup(me, "Marketing", true, Arrays.asList(bob, carol));
        ShadowLooper.idleMainLooper();
        MMChatActivity activity = openChat();
        EditText edit = activity.findViewById(R.id.edtMessage);
        edit.setText("See ");
        edit.setSelection(4);
        edit.getText().append("#");
        // "#Mark" filters the channel list down to Marketing at row 0; picking it replaces the
        // typed "#Mark" with "#Marketing ".
        edit.getText().append("Mark");
        ShadowLooper.idleMainLooper();
        ListView list = composer(activity).commandPopup.getContentView().findViewById(R.id.slash_command_listView);
        list.performItemClick(null, 0, 0);
        assertEquals("See #Marketing ", edit.getText().toString());
    }

    @Test
    public void aSlashListsTheBotsCommandsAndSendsThePickedOne() {
        // A robot user with a prefix and one command; it is never made a contact, yet its commands
        // are offered in Bob's chat.
        ChatServer.User bot = ChatServer.getInstance().addUser("bot@example.test", "Weather");
        bot.robot = true;
        bot.commandPrefix = "/weather";
        bot.commands.put("today", "Today's forecast");
        MMChatActivity activity = openChat();
        EditText edit = activity.findViewById(R.id.edtMessage);
        edit.getText().append("/");
        ShadowLooper.idleMainLooper();
        ListView list = composer(activity).commandPopup.getContentView().findViewById(R.id.slash_command_listView);
        // One command registered gives exactly one row.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        List<ChatServer.Message> sent = ChatServer.getInstance().messages(ChatServer.conversationId(me, bob));
        // Picking sends at once, as the prefix, a space and the command, into the open
        // conversation with Bob.
        assertEquals("/weather today", sent.get(sent.size() - 1).text);
    }

    @Test
    public void theLastUsedCommandIsOfferedFirst() {
        ChatServer.User bot = ChatServer.getInstance().addUser("bot@example.test", "Weather");
        bot.robot = true;
        bot.commandPrefix = "/weather";
        bot.commands.put("today", "Today's forecast");
        bot.commands.put("alerts", "Storm alerts");
        MMChatActivity activity = openChat();
        EditText edit = activity.findViewById(R.id.edtMessage);
        edit.getText().append("/");
        ShadowLooper.idleMainLooper();
        ListView list = composer(activity).commandPopup.getContentView().findViewById(R.id.slash_command_listView);
        // Row order is not asserted, so the command at row 1 is captured before it is picked.
        String picked = ((SlashCommandPopupView.CommandItem) list.getAdapter().getItem(1)).getRobotCommand().getCommand();
        list.performItemClick(null, 1, 1);
        edit.getText().append("/");
        ShadowLooper.idleMainLooper();
        // Fetched again because the popup's content view may be rebuilt when the second "/"
        // reopens it.
        list = composer(activity).commandPopup.getContentView().findViewById(R.id.slash_command_listView);
        SlashCommandPopupView.CommandItem first = (SlashCommandPopupView.CommandItem) list.getAdapter().getItem(0);
        assertEquals(SlashCommandPopupView.TYPE_LAST_USED, first.getType());
        // The last-used row carries the full "/weather " plus command text, while the plain row
        // above gave only the bare command.
        assertEquals("/weather " + picked, first.getRobotCommand().getCommand());
    }

    @Test
    public void anEmojiTappedOnTheKeyboardGoesIntoTheTextAsItsPicture() {
        MMChatActivity activity = openChat();
        activity.findViewById(R.id.btnEmoji).performClick();
        View keyboard = activity.findViewById(R.id.emojiInputView);
        // The emoji panel is laid out first so its keys exist before they are searched for by tag.
        layout(keyboard);
        View key = tagged(keyboard, StickerUtils.EventCallback.class);
        key.performClick();
        EditText edit = activity.findViewById(R.id.edtMessage);
        // The text gains exactly the key's text, shown through a single ImageSpan.
        assertEquals(((StickerUtils.EventCallback) key.getTag()).getText(), edit.getText().toString());
        assertEquals(1, edit.getText().getSpans(0, edit.length(), ImageSpan.class).length);
    }

    @Test
    public void theEmojiDownloadPromptDownloadsAndThenStaysAway() {
        MMChatActivity activity = openChat();
        activity.findViewById(R.id.btnEmoji).performClick();
        // The first tap of the emoji button brings up the download prompt; its positive button
        // installs the set and records that in preferences.
        ShadowLooper.idleMainLooper();
        ((ZMAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(PreferenceUtil.readBooleanValue("emoji_sticker_set_installed", false));
        activity.findViewById(R.id.btnEmoji).performClick();
        // Tapping twice more must not bring the prompt back once the preference is set.
        activity.findViewById(R.id.btnEmoji).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(UnsupportEmojiDialog.findDialog(activity));
    }

    @Test
    public void aPickedStickerIsSentAsItsPicture() throws Exception {
        // Registers a sticker for me; the file's bytes are plain text, not a real image.
        ChatServer.getInstance().addSticker(me, file("cat.png", "png").getPath());
        MMChatActivity activity = openChat();
        activity.findViewById(R.id.btnEmoji).performClick();
        View stickers = activity.findViewById(R.id.stickerInputView);
        layout(stickers);
        tagged(stickers, StickerItem.class).performClick();
        // A tap on a sticker cell sends its file, so the name the server stores is "cat.png".
        assertEquals("cat.png", lastSentFile());
    }

    @Test
    public void aLongPressedStickerShowsEnlarged() throws Exception {
        ChatServer.getInstance().addSticker(me, file("cat.png", "png").getPath());
        MMChatActivity activity = openChat();
        activity.findViewById(R.id.btnEmoji).performClick();
        View stickers = activity.findViewById(R.id.stickerInputView);
        layout(stickers);
        tagged(stickers, StickerItem.class).performLongClick();
        // Robolectric's shadow application keeps the last popup shown, which is the enlarged
        // preview here.
        PopupWindow preview = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(preview != null && preview.isShowing());
    }

    @Test
    public void aTappedVoiceMessagePlaysAndIsMarkedHeard() throws IOException {
        String path = file("voice.amr", "rec").getPath();
        // ShadowMediaPlayer only plays data sources it knows; this registers the file with 1000 ms
        // duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ChatServer.Message voice = ChatServer.getInstance().sendMessage(bob, me, "", null,
                ChatServer.getInstance().addFile(bob, "voice.amr", path).id);
        // Set before the chat opens so the row is built as a voice row.
        voice.voice = true;
        View list = openChat().findViewById(R.id.threadsRecyclerView);
        View row = find(list, MessageAudioReceiveView.class);
        // A visible imgStatus marks the voice message as not yet heard.
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgStatus).getVisibility());
        row.findViewById(R.id.panelMessage).performClick();
        // Tapping plays it and flags the server message as played.
        assertTrue(voice.played);
        // The list is laid out again and the row looked up afresh, since rows may be rebound after
        // the change.
        layout(list);
        row = find(list, MessageAudioReceiveView.class);
        assertEquals(View.GONE, row.findViewById(R.id.imgStatus).getVisibility());
        assertEquals(R.drawable.zm_chatfrom_voice_playing,
                Shadows.shadowOf(((ImageView) row.findViewById(R.id.imgVoice)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void deletingANonEmptyGroupAsksFirst() {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        // A personal group holding Bob, so it is not empty and deleting it asks for confirmation.
        messenger.addPersonalBuddyGroup("Friends", Arrays.asList(bob));
        // Tab 2 is the contacts tab; its groups sub-tab lists Friends at row 0.
        IMActivity home = homeTab(2);
        home.findViewById(R.id.tabContactGroups).performClick();
        ListView groups = home.findViewById(R.id.contactGroupsListView);
        layout(groups);
        groups.performItemClick(null, 0, 0);
        choose(home.getString(R.string.zm_mm_lbl_delete_group_68451));
        ((ZMAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming removes the group both from the messenger and from the visible list.
        assertEquals(0, messenger.getPersonalBuddyGroupCount());
        assertEquals(0, groups.getCount());
    }
}
