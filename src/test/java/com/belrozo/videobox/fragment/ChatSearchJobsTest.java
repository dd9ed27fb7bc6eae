/*
 * Robolectric tests for search, contact picking, channels and rooms against the in-process
 * AccountServer and ChatServer. setUp logs in, adds Bob Stone as a contact, and also builds a bare
 * ZMActivity hosting an empty Fragment that serves as the caller for the picker builder. Tests
 * start screens through Screens helpers, follow the intents they start through Robolectric
 * shadows, and in the invite test hand the picker's result back to the channel by hand.
 */
package com.belrozo.videobox.fragment;

import static com.belrozo.videobox.fragment.Screens.channelMenu;
import static com.belrozo.videobox.fragment.Screens.choose;
import static com.belrozo.videobox.fragment.Screens.homeTab;
import static com.belrozo.videobox.fragment.Screens.layout;
import static com.belrozo.videobox.fragment.Screens.next;
import static com.belrozo.videobox.fragment.Screens.rowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.IMActivity;
import com.belrozo.videobox.MMChatActivity;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.confapp.param.ZMConfIntentParam;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.view.IMSearchView;
import com.belrozo.videobox.view.ZMSearchBar;
import com.belrozo.videobox.view.mm.MMContactsGroupListView;
import com.belrozo.videobox.view.mm.MMContactsRoomsListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import standin.AccountServer;
import standin.ChatServer;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/** Search, pick, rooms and channels, against standin.ChatServer. */
@RunWith(RobolectricTestRunner.class)
public class ChatSearchJobsTest {
    private String me;
    private String bob;
    /**
     * Host activity and caller fragment, used to launch the picker directly and to read strings.
     */
    private ZMActivity home;
    private Fragment caller;

    @Before
    public void setUp() {
        AccountServer.reset();
        ChatServer.reset();
        AccountServer.getInstance().addAccount("me@example.test", "pw", "Ann", "Me");
        PTApp.getInstance().loginZoom("me@example.test", "pw".getBytes(StandardCharsets.UTF_8), false);
        ShadowLooper.idleMainLooper();
        me = PTApp.getInstance().getZoomMessenger().getMyJid();
        bob = ChatServer.getInstance().addUser("bob@example.test", "Bob Stone").jid;
        ChatServer.getInstance().makeContacts(me, bob);
        ShadowLooper.idleMainLooper();
        // setup runs the activity to resumed; commitNow attaches the fragment synchronously, so it
        // can start activities as soon as setUp returns.
        home = Robolectric.buildActivity(ZMActivity.class).setup().get();
        caller = new Fragment();
        home.getSupportFragmentManager().beginTransaction().add(caller, "caller").commitNow();
    }

    /** The chats tab's search, with text typed in; its pages laid out. */
    private View search(String text) {
        // Tab 1 is the chats tab; its search button starts a SimpleActivity, which next returns.
        IMActivity chats = homeTab(1);
        chats.findViewById(R.id.btnSearch).performClick();
        SimpleActivity screen = next(chats, SimpleActivity.class);
        // Laid out and drained so the search screen's fragment and search bar are ready before
        // text is typed.
        layout(screen.getWindow().getDecorView());
        ShadowLooper.idleMainLooper();
        ((ZMSearchBar) screen.findViewById(R.id.panelSearchBar)).setText(text);
        ShadowLooper.idleMainLooper();
        View page = screen.findViewById(R.id.viewpager_search);
        // The view pager is laid out so its pages build their result rows.
        layout(page);
        return page;
    }

    @Test
    public void searchFindsContactAndChannelOnAllTab() {
        // "Bobcats" also matches "bob", so the All tab must list both the contact and the channel.
        ChatServer.getInstance().createGroup(me, "Bobcats", true, Collections.singletonList(bob));
        ShadowLooper.idleMainLooper();
        View page = search("bob");
        Activity screen = (Activity) page.getContext();
        IMSearchView results = page.findViewById(R.id.searchResultListView);
        assertTrue(rowOf(results, "Bob Stone") >= 0);
        assertTrue(rowOf(results, "Bobcats") >= 0);

        // Tapping the contact row starts a chat activity.
        results.performItemClick(null, rowOf(results, "Bob Stone"), 0);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(MMChatActivity.class.getName(), chat.getComponent().getClassName());
    }

    @Test
    public void searchStillFindsAContactAfterTheScreenIsRecreated() {
        IMActivity chats = homeTab(1);
        chats.findViewById(R.id.btnSearch).performClick();
        // The intent the search button started is built into a controller here because recreate
        // needs one.
        ActivityController<SimpleActivity> controller = Robolectric.buildActivity(SimpleActivity.class,
                shadowOf(chats).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        // Destroys and rebuilds the screen; the search bar must still return results afterwards.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        SimpleActivity screen = controller.get();
        layout(screen.getWindow().getDecorView());
        ShadowLooper.idleMainLooper();
        ((ZMSearchBar) screen.findViewById(R.id.panelSearchBar)).setText("bob");
        ShadowLooper.idleMainLooper();
        View page = screen.findViewById(R.id.viewpager_search);
        layout(page);
        assertTrue(rowOf((IMSearchView) page.findViewById(R.id.searchResultListView), "Bob Stone") >= 0);
    }

    @Test
    public void searchFindsMessageOnAllTabOnTheServer() {
        // Text starts with a capital; the lowercase query still finds it, so the match ignores
        // case.
        ChatServer.getInstance().sendMessage(bob, me, "Quarterly numbers are in", null);
        ShadowLooper.idleMainLooper();
        View page = search("quarterly");
        ListView found = page.findViewById(R.id.panelMessages).findViewById(R.id.listSearchResults);
        layout(found);
        int row = rowOf(found, "Quarterly numbers are in");
        assertTrue(row >= 0);

        found.performItemClick(null, row, 0);
        Intent chat = shadowOf((Activity) page.getContext()).getNextStartedActivity();
        // Opening the hit starts the chat whose session is Bob, the sender.
        assertEquals(bob, chat.getStringExtra(MMChatActivity.EXTRA_SESSION_ID));
    }

    @Test
    public void channelMenuInvitesAPickedRecentChat() {
        // The message from Bob puts him among recent chats; Team starts with no members besides
        // me.
        ChatServer.getInstance().sendMessage(bob, me, "hello", null);
        String team = ChatServer.getInstance().createGroup(me, "Team", true, Collections.<String>emptyList()).id;
        ShadowLooper.idleMainLooper();
        MMChatActivity channel = channelMenu(team, R.string.zm_mm_title_invite_member_146753);
        SimpleActivity screen = next(channel, SimpleActivity.class);
        ListView list = screen.findViewById(R.id.sessionsListView);
        layout(list);
        // OK stays disabled until at least one chat is picked.
        assertFalse(screen.findViewById(R.id.btnOK).isEnabled());

        list.performItemClick(null, rowOf(list, "Bob Stone"), 0);
        ShadowLooper.idleMainLooper();
        // The picked name appears in the selection field.
        assertTrue(((TextView) screen.findViewById(R.id.edtSelected)).getText().toString().contains("Bob Stone"));
        screen.findViewById(R.id.btnOK).performClick();

        // Robolectric does not deliver activity results itself, so the picker's result code and
        // intent are passed back to the channel, which then adds Bob.
        shadowOf(channel).receiveResult(shadowOf(channel).getNextStartedActivityForResult().intent,
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertTrue(ChatServer.getInstance().getGroup(team).members.contains(bob));
    }

    @Test
    public void pickBeyondMaxIsRefused() {
        String carol = ChatServer.getInstance().addUser("carol@example.test", "Carol King").jid;
        ChatServer.getInstance().makeContacts(me, carol);
        ChatServer.getInstance().sendMessage(bob, me, "hello", null);
        ChatServer.getInstance().sendMessage(carol, me, "hi", null);
        ShadowLooper.idleMainLooper();
        // The picker allows exactly one choice; two rows are picked below.
        new SelectRecentSessionBuddyFragment.SelectRecentBuilder(caller).setMin(1).setMax(1).show();
        SimpleActivity screen = next(home, SimpleActivity.class);
        ListView list = screen.findViewById(R.id.sessionsListView);
        layout(list);
        list.performItemClick(null, rowOf(list, "Bob Stone"), 0);
        list.performItemClick(null, rowOf(list, "Carol King"), 0);
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.btnOK).performClick();

        // With one pick too many, OK keeps the screen open and shows an alert instead of
        // returning.
        assertFalse(screen.isFinishing());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertNotNull(alert);
        assertTrue(alert.isShowing());
    }

    private View contactsTab() {
        // The content view of the contacts home tab.
        return homeTab(2).findViewById(R.id.tabContent);
    }

    @Test
    public void channelsTabOpensTheChannel() {
        // The channel appears in the contacts tab's group list, and tapping its row opens the chat
        // for that group id.
        String groupId = ChatServer.getInstance().createGroup(me, "Design", true, Collections.singletonList(bob)).id;
        ShadowLooper.idleMainLooper();
        View tab = contactsTab();
        MMContactsGroupListView channels = tab.findViewById(R.id.groupListView);
        layout(channels);
        int row = rowOf(channels, "Design");
        assertTrue(row >= 0);

        channels.performItemClick(null, row, 0);
        Intent chat = shadowOf((Activity) channels.getContext()).getNextStartedActivity();
        assertEquals(MMChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(groupId, chat.getStringExtra(MMChatActivity.EXTRA_SESSION_ID));
    }

    @Test
    public void roomsTabCallsTheRoom() {
        ChatServer.User room = ChatServer.getInstance().addUser("room1@example.test", "Board Room");
        // The room flag makes this contact show under the rooms sub-tab.
        room.room = true;
        ChatServer.getInstance().makeContacts(me, room.jid);
        ShadowLooper.idleMainLooper();
        View tab = contactsTab();
        tab.findViewById(R.id.tabRooms).performClick();
        MMContactsRoomsListView rooms = tab.findViewById(R.id.roomsListView);
        // The rooms list is loaded explicitly before layout so its rows exist.
        rooms.loadRooms();
        layout(rooms);
        int row = rowOf(rooms.getListView(), "Board Room");
        assertTrue(row >= 0);

        rooms.getListView().performItemClick(null, row, 0);
        ShadowLooper.idleMainLooper();
        // Tapping the room offers call choices; the video call choice starts the meeting.
        choose(home.getString(R.string.zm_btn_video_call));

        Intent call = shadowOf((Activity) rooms.getContext()).getNextStartedActivity();
        assertNotNull(call);
        assertEquals(ZMConfIntentParam.ACTION_START_CONFERENCE, call.getAction());
        // The meeting uses my PMI as the conference number.
        long pmi = PTApp.getInstance().getCurrentUserProfile().getPMI();
        assertEquals(pmi, call.getLongExtra(ZMConfIntentParam.ARG_CONF_NUMBER, 0));
        // Defaults to true, so this passes only when video is explicitly on.
        assertFalse(call.getBooleanExtra(ZMConfIntentParam.ARG_NO_VIDEO, true));
        String conversation = ChatServer.conversationId(me, room.jid);
        // The room's conversation also receives a message carrying that PMI.
        assertTrue(ChatServer.getInstance().messages(conversation).get(0).text.contains(String.valueOf(pmi)));
    }
}
