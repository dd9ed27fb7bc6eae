/*
 * Runs the SMS screens end to end under Robolectric against a PhoneServer seeded with sessions,
 * messages and files. Each screen is a fragment hosted in SimpleActivity. A test opens the
 * sessions list, forces a layout so the RecyclerView binds its rows, then clicks or calls into a
 * screen and follows the intent that screen started to reach the next one. The server field is
 * re-fetched after a reset in setUp, so every test starts with only the local user and one line.
 */
package com.belrozo.videobox.view.sip.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.SimpleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import standin.PhoneServer;
import us.zoom.videomeetings.R;

/**
 * The SMS screens as a user reaches them (sessions list, conversation, info,
 * members, shared files, file viewer), against standin.PhoneServer.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsJobsTest {

    /**
     * Fetched again in setUp after each reset; tests both seed it and read it back to check what
     * the screens sent or marked.
     */
    private PhoneServer server;

    @Before
    public void setUp() {
        // Reset runs before get, so the field holds the instance that get returns after the reset
        // and sees none of an earlier test's sessions.
        PhoneServer.reset();
        server = PhoneServer.get();
        // The same number, +15550000000, is given to the user and to its line.
        server.setMe("me", "me@phone", "Me", "100", "+15550000000");
        server.addLine("me", "line-1", "Me", "+15550000000", false);
    }

    /**
     * setup() takes the activity through create, start and resume. Idling the main looper then
     * runs work the screen posted before the test asserts on it.
     */
    private static FragmentActivity host(Intent intent) {
        FragmentActivity activity = Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static FragmentActivity open(Class<? extends Fragment> fragment) {
        // SimpleActivity is given the fragment's class name, not the class, as a string extra.
        Intent intent = new Intent().putExtra(SimpleActivity.EXTRA_FRAGMENT_CLASS, fragment.getName());
        return host(intent);
    }

    /** The activity the screen asked to start, opened as the user would see it. */
    private static FragmentActivity next(Activity from) {
        // getNextStartedActivity removes the intent from the shadow's queue. A null means the
        // click started nothing, and the test fails here instead of inside host.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return host(intent);
    }

    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        // The hosted fragment sits in android.R.id.content. Putting String.valueOf(f) in the
        // failure message names the wrong fragment, or shows null.
        Fragment f = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(String.valueOf(f), type.isInstance(f));
        return type.cast(f);
    }

    /**
     * Walks the tree depth first and appends each TextView's text (EditText included) followed by
     * '|'. For example, a row with "Ann Lee", "Hello there" and "1" yields "Ann Lee|Hello
     * there|1|".
     */
    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /**
     * Robolectric does not lay out views by itself. Without this measure and layout at an exact
     * 1080x1920, the RecyclerView creates no view holders and findViewHolderForAdapterPosition
     * returns null.
     */
    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private FragmentActivity openConversationFromList() {
        FragmentActivity list = open(PBXSmsSessionListFragment.class);
        RecyclerView sessions = list.findViewById(R.id.listSessions);
        layout(sessions.getRootView());
        // Clicks the first row, so callers must seed data in which the wanted conversation is at
        // position 0.
        sessions.findViewHolderForAdapterPosition(0).itemView.performClick();
        return next(list);
    }

    @Test
    public void phone24_incomingSmsIsListedWithTitleAndUnreadCount() {
        // The row must contain "|1|": a whole TextView reading exactly 1 for the unread count, not
        // a 1 inside some other text.
        server.receiveSms("+15550100001", "Ann Lee", "Hello there");

        FragmentActivity list = open(PBXSmsSessionListFragment.class);
        RecyclerView sessions = list.findViewById(R.id.listSessions);
        layout(sessions.getRootView());

        assertEquals(1, sessions.getAdapter().getItemCount());
        String row = texts(sessions.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(row, row.contains("Ann Lee"));
        assertTrue(row, row.contains("Hello there"));
        assertTrue(row, row.contains("|1|"));
    }

    @Test
    public void phone22_sentSmsAppearsInConversationAndReachesServer() {
        PhoneServer.SmsMessage in = server.receiveSms("+15550100001", "Ann Lee", "Hi");
        FragmentActivity chat = openConversationFromList();
        SmsChatFragment fragment = shown(chat, SmsChatFragment.class);
        // Opening the conversation leaves the session's unread count at zero.
        assertEquals(0, server.session(in.sessionId).unread);

        ((EditText) chat.findViewById(R.id.edtMessage)).setText("On my way");
        chat.findViewById(R.id.btnSend).performClick();
        // Lets the work posted by the send click run before the server and adapter are read.
        ShadowLooper.idleMainLooper();

        PhoneServer.SmsSession session = server.session(in.sessionId);
        // The sent message is expected to be the last one in the session.
        PhoneServer.SmsMessage sent = session.messages.get(session.messages.size() - 1);
        assertEquals("On my way", sent.text);
        assertEquals(PhoneServer.SMS_OUT, sent.direction);
        assertNotNull(fragment.sessionAdapter.getMessageAdapter().findItemById(sent.id));
        // After sending, the input box is cleared.
        assertEquals("", ((EditText) chat.findViewById(R.id.edtMessage)).getText().toString());
    }

    @Test
    public void phone22_aTextArrivingInTheOpenConversationIsShown() {
        server.receiveSms("+15550100001", "Ann Lee", "Hi");
        SmsChatFragment fragment = shown(openConversationFromList(), SmsChatFragment.class);
        // This message arrives while the conversation is already open, so the idle that follows
        // must deliver it to the adapter and keep unread at zero.
        PhoneServer.SmsMessage next = server.receiveSms("+15550100001", "Ann Lee", "Are you there?");
        ShadowLooper.idleMainLooper();
        assertNotNull(fragment.sessionAdapter.getMessageAdapter().findItemById(next.id));
        assertEquals(0, server.session(next.sessionId).unread);
    }

    @Test
    public void phone23_messagesShowTimeHeaderTextAndPicture() {
        server.receiveSms("+15550100001", "Ann Lee", "Look at this");
        server.receiveFile("+15550100001", "Ann Lee", "photo.png", 1, new byte[]{1, 2, 3});
        FragmentActivity chat = openConversationFromList();
        PbxSmsRecyleView rows = shown(chat, SmsChatFragment.class).sessionAdapter;
        SmsMessageAdapter adapter = rows.getMessageAdapter();

        // Three items: one time header, then the text and then the picture, in arrival order.
        assertEquals(3, adapter.getItemCount());
        assertEquals(SmsMessageItem.TYPE_TIME, adapter.getItemViewType(0));
        assertEquals(SmsMessageItem.TYPE_TEXT, adapter.getItemViewType(1));
        assertEquals(SmsMessageItem.TYPE_PIC_RECEIVE, adapter.getItemViewType(2));
        // The second message of the same sender continues the first: no name line.
        assertTrue(adapter.getItem(2).isContinuous());
        // Both came unread: the picture is marked new.
        layout(chat.getWindow().getDecorView());
        assertEquals(View.VISIBLE, rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.newMessage).getVisibility());
    }

    @Test
    public void phone23_aFileOnItsWayShowsWhatHasComeOfItsSize() {
        // A 3000-byte file, half transferred, is displayed as 1.5 / 2.9 KB: 1500/1024 ≈ 1.46
        // rounds to 1.5, and 3000/1024 ≈ 2.93 rounds to 2.9.
        PhoneServer.SmsFile file = server.receiveFile("+15550100001", "Ann Lee", "report.pdf", 0, new byte[3000]);
        file.downloading = true;
        file.transferred = 1500;
        FragmentActivity chat = openConversationFromList();
        shown(chat, SmsChatFragment.class);
        layout(chat.getWindow().getDecorView());
        String shown = texts(chat.getWindow().getDecorView());
        assertTrue(shown, shown.contains("1.5 / 2.9 KB"));
    }

    @Test
    public void phone25_infoShowsPeerAndGroupMembers() {
        // Two numbers are passed, and the expected count of 3 is one more than that. The block
        // panel is expected to be hidden for this group.
        PhoneServer.SmsSession group = server.sessionWith(Arrays.asList("+15550100001", "+15550100002"));
        server.sendSms(group.id, "Hi both");
        FragmentActivity chat = openConversationFromList();
        chat.findViewById(R.id.btnInfo).performClick();
        FragmentActivity info = next(chat);
        shown(info, ConversationInfoFragment.class);

        TextView count = info.findViewById(R.id.members_count_tv);
        assertEquals("Members (3)", count.getText().toString());
        assertEquals(View.GONE, info.findViewById(R.id.panelBlock).getVisibility());

        // The members list is reached by clicking the count row, which starts another activity
        // followed with next.
        info.findViewById(R.id.members_count_layout).performClick();
        FragmentActivity members = next(info);
        shown(members, PBXMessageMembersDialog.class);
        RecyclerView list = members.findViewById(R.id.rv_members);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void phone26_sharedFilesAreListed() {
        server.receiveFile("+15550100001", "Ann Lee", "report.pdf", 0, new byte[]{5, 6, 7, 8});
        FragmentActivity chat = openConversationFromList();
        chat.findViewById(R.id.btnInfo).performClick();
        FragmentActivity info = next(chat);
        // The shared-files option on the info screen starts the content dialog's activity.
        info.findViewById(R.id.optionShareFiles).performClick();
        FragmentActivity files = next(info);
        shown(files, PBXSessionContentDialog.class);

        PBXContentFilesListView list = files.findViewById(R.id.listViewFiles);
        layout(list.getRootView());
        String shown = texts(list);
        assertTrue(shown, shown.contains("report.pdf"));
    }

    @Test
    public void phone27_fileOpensInViewerAndDownloads() {
        PhoneServer.SmsFile file = server.receiveFile("+15550100001", "Ann Lee", "photo.png", 1, new byte[]{1, 2, 3});
        FragmentActivity chat = openConversationFromList();
        SmsChatFragment fragment = shown(chat, SmsChatFragment.class);
        // Position 1 is the picture, because position 0 is the time header.
        SmsMessageItem picture = fragment.sessionAdapter.getMessageAdapter().getItem(1);
        // Calls the fragment's click handler directly instead of clicking a view, so no layout is
        // needed before opening the viewer.
        fragment.onClickMessage(picture);

        FragmentActivity viewer = next(chat);
        shown(viewer, PbxFileViewerFragment.class);
        // Idles so the viewer's download finishes before checking the file and its local path.
        ShadowLooper.idleMainLooper();

        assertTrue(file.downloaded);
        assertTrue(new java.io.File(file.localPath).exists());
        TextView title = viewer.findViewById(R.id.txtFileNameTitle);
        assertEquals("photo.png", title.getText().toString());
    }

    @Test
    public void sessionTitleNamesTwoMembersThenOthers() {
        // Three named members give the title "Ann, Bob & others": the first two names, then "&
        // others" for the rest.
        PhoneServer.SmsSession s = server.sessionWith(Arrays.asList("111", "222", "333"));
        s.memberNames.put("111", "Ann");
        s.memberNames.put("222", "Bob");
        s.memberNames.put("333", "Cy");
        server.sendSms(s.id, "hi");

        // The item is built from the server's session by id. A null result here would mean no
        // session with that id was found.
        SmsSessionItem item = SmsSessionItem.forSessionId(s.id);
        assertNotNull(item);
        assertEquals("Ann, Bob & others", item.getSessionTitle());
    }

    @Test
    public void deletingAMessageRemovesItFromServerAndList() {
        PhoneServer.SmsMessage in = server.receiveSms("+15550100001", "Ann Lee", "Delete me");
        FragmentActivity chat = openConversationFromList();
        SmsChatFragment fragment = shown(chat, SmsChatFragment.class);
        SmsMessageItem item = fragment.sessionAdapter.getMessageAdapter().findItemById(in.id);

        // deleteItem is expected to remove the message both from the server's session and from the
        // adapter, without any looper idle in between.
        fragment.deleteItem(item);

        assertNull(server.session(in.sessionId).message(in.id));
        assertNull(fragment.sessionAdapter.getMessageAdapter().findItemById(in.id));
    }
}
