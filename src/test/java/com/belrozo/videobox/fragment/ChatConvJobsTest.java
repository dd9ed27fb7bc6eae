/*
 * Exercises chat screens against ChatServer. The tests cover opening a picture into the gallery,
 * the long-press menu's quick reaction, reaction sheets closing on rotation, sharing another app's
 * file into a chat, and a thread card's reply counts and reply times. setUp signs Ann in and makes
 * Bob her contact, keeping both JIDs in me and bob for every test. openChatScreen opens the chat
 * with Bob and lays out its list so rows exist, and messageIn and firstIn search that view tree
 * for taps. OtherAppFiles serves one file under a separate authority for the share test.
 */
package com.belrozo.videobox.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belrozo.videobox.InMeetingJobsTest;
import com.belrozo.videobox.LauncherActivity;
import com.belrozo.videobox.MMChatActivity;
import com.belrozo.videobox.MMImageListActivity;
import com.belrozo.videobox.MMShareActivity;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.view.ReactionLabelView;
import com.belrozo.videobox.view.mm.AbsMessageView;
import com.belrozo.videobox.view.mm.ReactionEmojiDetailDialog;
import com.belrozo.videobox.view.mm.ReactionEmojiSampleView;
import com.belrozo.videobox.view.mm.message.ReactionContextMenuDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.Predicate;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import standin.AccountServer;
import standin.ChatServer;
import us.zoom.videomeetings.R;

/** Gallery, share into a chat, threads, long-press menu and its reactions. */
@RunWith(RobolectricTestRunner.class)
public class ChatConvJobsTest {
    /**
     * Ann's JID, read from the messenger after sign-in.
     */
    private String me;
    /**
     * Bob's JID from ChatServer; sessions, messages and contacts all identify him by it.
     */
    private String bob;

    /**
     * Resets both servers and signs Ann in, draining the looper so her JID is readable. It then
     * adds Bob and makes the two contacts; the second idle lets that change reach the app before
     * any chat opens.
     */
    @Before
    public void setUp() {
        AccountServer.reset();
        ChatServer.reset();
        AccountServer.getInstance().addAccount("me@example.test", "pw", "Ann", "Me");
        PTApp.getInstance().loginZoom("me@example.test", "pw".getBytes(StandardCharsets.UTF_8), false);
        ShadowLooper.idleMainLooper();
        me = PTApp.getInstance().getZoomMessenger().getMyJid();
        bob = ChatServer.getInstance().addUser("bob@example.test", "Bob").jid;
        ChatServer.getInstance().makeContacts(me, bob);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Shortcut for tests that need only the activity, not its controller.
     */
    private MMChatActivity openChat() {
        return openChatScreen().get();
    }

    /** The chat with Bob, its message list laid out on a phone-sized screen. */
    private ActivityController<MMChatActivity> openChatScreen() {
        // EXTRA_SESSION_ID carries Bob's JID, which selects the one-to-one chat with him.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MMChatActivity.class)
                .putExtra(MMChatActivity.EXTRA_SESSION_ID, bob);
        ActivityController<MMChatActivity> screen = Robolectric.buildActivity(MMChatActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        View list = screen.get().findViewById(R.id.threadsRecyclerView);
        // The list is measured and laid out explicitly at 1080x1920 so it creates rows for the
        // messages that fit; messageIn and firstIn search those rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return screen;
    }

    /** A picture outside the app's own folders, as another app would share it. */
    private static File picture(String name) throws Exception {
        // Each call creates a new temp directory, so equal names never collide. The file is an 8x8
        // PNG, small but decodable as a real image.
        File dir = java.nio.file.Files.createTempDirectory("shared").toFile();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Another app's provider, serving one file by its name. */
    public static class OtherAppFiles extends ContentProvider {
        /**
         * The single file served, assigned by the test before the share is handled. It is static
         * because Robolectric creates the provider instance.
         */
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[] {file.getName(), file.length()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * Writes are not supported: insert returns null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The message part of the first message row under root, where taps and long presses go. */
    private static View messageIn(View root) {
        // Rows must be an AbsMessageView that holds a txtMessage, so rows without message text are
        // passed over.
        View row = firstIn(root, v -> v instanceof AbsMessageView && v.findViewById(R.id.txtMessage) != null);
        return row == null ? null : row.findViewById(R.id.txtMessage);
    }

    /** The first view under root, root included, that match accepts; null when none does. */
    private static View firstIn(View root, Predicate<View> match) {
        // Pre-order depth-first: root is tested before its children, and each child's whole
        // subtree is searched before the next sibling.
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = firstIn(((ViewGroup) root).getChildAt(i), match);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    @Test
    public void tappingAPictureOpensTheGalleryOnIt() throws Exception {
        File png = picture("beach.png");
        ChatServer.FileRecord f = ChatServer.getInstance().addFile(bob, "beach.png", png.getAbsolutePath());
        ChatServer.Message m = ChatServer.getInstance().sendMessage(bob, me, "", null, f.id);
        MMChatActivity chat = openChat();

        View row = messageIn(chat.findViewById(R.id.threadsRecyclerView));
        assertNotNull(row);
        row.performClick();
        Intent started = Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(MMImageListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(m.id, started.getStringExtra(MMImageListActivity.MESSAGE_ID_EXTRA));

        MMImageListActivity gallery = Robolectric.buildActivity(MMImageListActivity.class, started).setup().get();
        ViewPager pager = gallery.findViewById(R.id.mm_image_list_viewPager);
        assertEquals(1, pager.getAdapter().getCount());
    }

    @Test
    public void longPressMenuQuickReactionGoesToTheServer() {
        ChatServer.Message m = ChatServer.getInstance().sendMessage(bob, me, "Lunch?", null);
        MMChatActivity chat = openChat();

        View row = messageIn(chat.findViewById(R.id.threadsRecyclerView));
        assertTrue(row.performLongClick());
        ShadowLooper.idleMainLooper();
        ReactionContextMenuDialog menu = null;
        // The menu is looked for one level down, in each top-level fragment's child manager; if
        // several match, the last one found wins.
        for (Fragment f : chat.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof ReactionContextMenuDialog) {
                    menu = (ReactionContextMenuDialog) child;
                }
            }
        }
        assertNotNull(menu);
        ReactionEmojiSampleView quick = menu.getDialog().findViewById(R.id.reaction_emoji_sample_view);
        // The first child of the sample view is the reaction whose key is checked below.
        quick.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ChatServer.getInstance().findMessage(ChatServer.conversationId(me, bob), m.id)
                .reactions.get("\uD83D\uDC4D").size());
    }

    /** The long-press menu and the list of who reacted close when the screen turns, as their message is not kept. */
    @Test
    public void reactionSheetsCloseWhenTheScreenTurns() {
        // Bob's reaction gives the message a label to long-press, which opens the list of who
        // reacted. Together with the message's own menu, that makes two sheets.
        ChatServer.Message m = ChatServer.getInstance().sendMessage(bob, me, "Lunch?", null);
        ChatServer.getInstance().react(bob, me, m.id, "\uD83D\uDC4D");
        ActivityController<MMChatActivity> screen = openChatScreen();
        View list = screen.get().findViewById(R.id.threadsRecyclerView);
        assertTrue(messageIn(list).performLongClick());
        assertTrue(firstIn(list, v -> v instanceof ReactionLabelView
                && ((ReactionLabelView) v).getText().toString().startsWith("\uD83D\uDC4D")).performLongClick());
        ShadowLooper.idleMainLooper();
        assertEquals(2, sheetsIn(screen.get()));

        // recreate destroys and rebuilds the activity the way a rotation does, and the fragment
        // manager restores fragments across it. Zero sheets afterwards therefore shows both
        // dialogs closed themselves.
        screen.recreate();
        ShadowLooper.idleMainLooper();
        assertEquals(0, sheetsIn(screen.get()));
        screen.pause().stop().destroy();
    }

    /**
     * Counts the menu and reaction-detail dialogs among the children of the chat's top-level
     * fragments, with the same one-level search as the quick-reaction test.
     */
    private static int sheetsIn(MMChatActivity chat) {
        int sheets = 0;
        for (Fragment f : chat.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof ReactionContextMenuDialog || child instanceof ReactionEmojiDetailDialog) {
                    sheets++;
                }
            }
        }
        return sheets;
    }

    @Test
    public void sharedFileGoesToThePickedChat() throws Exception {
        // A message from Bob puts his chat among the conversations, so the picker has a row for
        // it.
        ChatServer.getInstance().sendMessage(bob, me, "Send me the photo", null);
        ShadowLooper.idleMainLooper();
        // The app runs: its launcher started it, so the share goes straight to the chat picker.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // Another app shares its file by a content:// link; the app copies it on the io scheduler.
        Robolectric.setupContentProvider(OtherAppFiles.class, "org.example.files");
        OtherAppFiles.file = picture("shared.png");
        Uri link = Uri.parse("content://org.example.files/shared.png");
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, link).setType("image/png");
        send.setClass(RuntimeEnvironment.getApplication(), MMShareActivity.class);
        // Swapping the io scheduler for trampoline makes the copy run synchronously during setup.
        // The reset in finally restores the default schedulers even if setup throws.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        MMShareActivity share;
        try {
            share = Robolectric.buildActivity(MMShareActivity.class, send).setup().get();
        } finally {
            RxJavaPlugins.reset();
        }
        ShadowLooper.idleMainLooper();

        SimpleActivity host = Screens.next(share, SimpleActivity.class);
        ListView targets = host.findViewById(R.id.share_target_list);
        // Laid out so the ListView creates its first row; performItemClick on position 0 then
        // picks the first target.
        targets.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        targets.layout(0, 0, 1080, 1920);
        targets.performItemClick(targets.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();

        // The newest message in the Ann–Bob conversation must come from Ann and carry a file whose
        // name starts with shared.png. The host screen must then close.
        List<ChatServer.Message> onServer = ChatServer.getInstance().messages(ChatServer.conversationId(me, bob));
        ChatServer.Message last = onServer.get(onServer.size() - 1);
        assertEquals(me, last.from);
        String sent = ChatServer.getInstance().getFile(last.fileId).name;
        // The name is the assertion message, so a failure shows what was actually sent.
        assertTrue(sent, sent.startsWith("shared.png"));
        assertTrue(host.isFinishing());
    }

    @Test
    public void theThreadShowsTheTimeOfItsReplies() {
        ChatServer.Message root = ChatServer.getInstance().sendMessage(bob, me, "Plan?", null);
        ChatServer.getInstance().replyInThread(bob, me, root.id, "Lunch");
        ChatServer.getInstance().replyInThread(bob, me, root.id, "Friday");
        MMChatActivity chat = openChat();
        View card = chat.findViewById(R.id.more_reply_view);
        assertEquals(chat.getResources().getQuantityString(R.plurals.zm_lbl_comment_more_reply_88133, 2, 2),
                ((android.widget.TextView) InMeetingJobsTest.shown(card.findViewById(R.id.moreReply))).getText().toString());
        // The reply is kept so its server time can be formatted and looked for in the thread.
        ChatServer.Message reply = ChatServer.getInstance().replyInThread(bob, me, root.id, "write to team@" + chat.getString(R.string.zm_lbl_select_everyone) + "hands.test");
        ShadowLooper.idleMainLooper();
        // New replies rebind the list, so it is laid out again before the card is looked up
        // afresh.
        Screens.layout(chat.findViewById(R.id.threadsRecyclerView));
        card = chat.findViewById(R.id.more_reply_view);
        assertEquals(chat.getResources().getQuantityString(R.plurals.zm_lbl_comment_more_reply_88133, 3, 3),
                ((android.widget.TextView) InMeetingJobsTest.shown(card.findViewById(R.id.moreReply))).getText().toString());
        ChatServer.getInstance().replyInThread(bob, me, root.id, "@" + chat.getString(R.string.zm_lbl_select_everyone) + " we move");
        ShadowLooper.idleMainLooper();
        Screens.layout(chat.findViewById(R.id.threadsRecyclerView));
        card = chat.findViewById(R.id.more_reply_view);
        assertEquals(chat.getString(R.string.zm_lbl_comment_at_all_88133, 1),
                ((android.widget.TextView) InMeetingJobsTest.shown(card.findViewById(R.id.txtAtAll))).getText().toString());
        card.performClick();
        SimpleActivity thread = Screens.next(chat, SimpleActivity.class);
        View list = thread.findViewById(R.id.commentsRecyclerView);
        Screens.layout(list);
        // Formats the reply's time with both date and time, the form the thread list is expected
        // to show before the separator.
        String time = DateUtils.formatDateTime(thread, reply.time, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE);
        assertTrue(Screens.text(list), Screens.text(list).contains(time + "|"));
    }
}
