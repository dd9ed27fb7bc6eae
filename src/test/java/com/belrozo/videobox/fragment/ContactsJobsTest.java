/*
 * Robolectric tests that drive the contact, favourite, notification and channel screens while
 * AccountServer and ChatServer hold the account and chat data. setUp resets both servers, logs the
 * user in, adds a second user and builds a host activity with an empty fragment, so screens can be
 * launched from an activity or from a fragment. Each test opens a screen, takes the activity it
 * started through Screens.next, clicks its views, and then checks either the server's records or
 * the texts the screen shows. Server changes reach the app through the main looper, so
 * ShadowLooper.idleMainLooper has to run after each change and before anything reads the result.
 */
package com.belrozo.videobox.fragment;

import static com.belrozo.videobox.fragment.Screens.channelMenu;
import static com.belrozo.videobox.fragment.Screens.choose;
import static com.belrozo.videobox.fragment.Screens.homeTab;
import static com.belrozo.videobox.fragment.Screens.layout;
import static com.belrozo.videobox.fragment.Screens.next;
import static com.belrozo.videobox.fragment.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;

import us.zoom.androidlib.widget.ZMAlertDialog;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.AddrBookSettingActivity;
import com.belrozo.videobox.InMeetingJobsTest;
import com.belrozo.videobox.MMSelectContactsActivity;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTSettingHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import standin.AccountServer;
import standin.ChatServer;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/** Favourites, contact requests, chat settings and channel settings, against standin.ChatServer. */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {
    /**
     * Jid of the signed-in user, read from the messenger once login has completed.
     */
    private String me;
    /**
     * Jid of a second chat user that setUp adds to ChatServer; the tests use it as a request
     * sender, contact or channel member.
     */
    private String bob;
    /**
     * Host activity from which the screens under test are launched and whose started intents
     * Screens.next reads.
     */
    private ZMActivity home;
    /**
     * Empty fragment attached to home, for launchers that need a Fragment to start their screen
     * from.
     */
    private Fragment caller;

    @Before
    public void setUp() {
        // Both servers are reset so that each test sees only the accounts, users, requests and
        // groups that it adds itself.
        AccountServer.reset();
        ChatServer.reset();
        AccountServer.getInstance().addAccount("me@example.test", "pw", "Ann", "Me");
        // The password is passed as UTF-8 bytes, because that is the form loginZoom takes.
        PTApp.getInstance().loginZoom("me@example.test", "pw".getBytes(StandardCharsets.UTF_8), false);
        // Login work is posted to the main looper, so it has to run before getMyJid can return the
        // new user's jid.
        ShadowLooper.idleMainLooper();
        me = PTApp.getInstance().getZoomMessenger().getMyJid();
        // Idling again lets the app take in the user that was just added before any screen is
        // built.
        bob = ChatServer.getInstance().addUser("bob@example.test", "Bob").jid;
        ShadowLooper.idleMainLooper();
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // take a commit.
        home = Robolectric.buildActivity(ZMActivity.class).setup().get();
        caller = new Fragment();
        // commitNow attaches the fragment at once, so it already has a host when a test passes it
        // to a launcher.
        home.getSupportFragmentManager().beginTransaction().add(caller, "caller").commitNow();
    }

    /** Two requests listed, one accepted, Clear All empties the list. */
    @Test
    public void contactRequestFromFarSideIsListedAndAccepted() {
        // The second user is created inline and only sends a request, so two pending requests
        // exist before the dialog opens.
        ChatServer.getInstance().sendContactRequest(ChatServer.getInstance().addUser("carol@example.test", "Carol").jid, me, "Hi");
        ChatServer.getInstance().sendContactRequest(bob, me, "Hi, it's Bob");
        ShadowLooper.idleMainLooper();
        // The launcher starts a SimpleActivity; next builds it from home's started intent.
        ContactRequestsDialogFragment.launch(home);
        SimpleActivity screen = next(home, SimpleActivity.class);
        View list = screen.findViewById(R.id.systemNotificationListView);
        // List rows exist only after a measure and layout, and text() and findViewById depend on
        // them.
        layout(list);
        assertTrue(text(list), text(list).contains("Bob"));

        // findViewById on the list returns the Accept button of the first row that has one.
        list.findViewById(R.id.btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        // Accepting does not finish at once: it opens a confirmation dialog, and its positive
        // button completes the accept.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog.getWindow().getDecorView()).contains("They will see your name, e-mail and your status."));
        ((ZMAlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The accept has to reach the server as a contact link from the user to Bob.
        assertTrue(ChatServer.getInstance().getUser(me).contacts.contains(bob));
        layout(list);
        // After the list is laid out again, the first Accept button it finds is hidden, which
        // shows the row now reflects the accepted request.
        assertFalse(list.findViewById(R.id.btnAccept).isShown());
        screen.findViewById(R.id.btnClear).performClick();
        ShadowLooper.idleMainLooper();
        // Clear All empties the list, so the no-items panel is expected to be shown.
        InMeetingJobsTest.shown(screen.findViewById(R.id.panelNoItemMsg));
    }

    @Test
    public void keywordsAreSavedWithoutCaseDuplicates() {
        NotificationKeywordsFragment.showNotificationKeywords(caller);
        SimpleActivity screen = next(home, SimpleActivity.class);
        ((EditText) screen.findViewById(R.id.zm_notification_keywords_editText)).setText("deploy,Deploy,outage"); // the first commit splits on "," and keeps spaces
        screen.findViewById(R.id.viewRight).performClick();
        ShadowLooper.idleMainLooper();

        java.util.List<String> saved = PTApp.getInstance().getNotificationSettingMgr().getKeywordSetting();
        // "deploy" and "Deploy" differ only in case, so one of them is dropped: the three typed
        // entries become two saved keywords.
        assertEquals(2, saved.size());
        assertTrue(saved.contains("outage"));
    }

    @Test
    public void alwaysNotifyContactIsPickedAndSaved() {
        // Only contacts appear in the picker, so Bob is made a contact before it opens.
        ChatServer.getInstance().makeContacts(me, bob);
        ShadowLooper.idleMainLooper();
        NotificationContactsFragment.showNotificationContacts(caller);
        SimpleActivity screen = next(home, SimpleActivity.class);
        screen.findViewById(R.id.panelAddContact).performClick();

        MMSelectContactsActivity picker = next(screen, MMSelectContactsActivity.class);
        ListView rows = picker.findViewById(R.id.listContacts);
        layout(rows);
        // Position 0 is the only contact row, Bob's.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        picker.findViewById(R.id.btnOK).performClick();
        assertTrue(picker.isFinishing());
        // Robolectric does not deliver activity results by itself, so the picker's result code and
        // intent are passed back to the screen together with the intent that requested them.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();

        // The saved person list has to hold exactly Bob's jid.
        assertEquals(Collections.singletonList(bob), PTApp.getInstance().getNotificationSettingMgr().getPersonSetting());
        View list = screen.findViewById(R.id.listView);
        layout(list);
        assertTrue(text(list).contains("Bob"));
    }

    @Test
    public void channelIsMadePublic() {
        ChatServer.Group g = ChatServer.getInstance().createGroup(me, "Team", true, Arrays.asList(me, bob));
        ShadowLooper.idleMainLooper();
        // channelMenu opens the channel's settings entry named by the string resource, and next
        // builds the screen that entry starts.
        SimpleActivity screen = next(channelMenu(g.id, R.string.zm_title_channel_type_chat2), SimpleActivity.class);
        screen.findViewById(R.id.panelPublicGroup).performClick();
        ShadowLooper.idleMainLooper();

        // A tap on the public panel is enough to update the group on ChatServer; no confirmation
        // step is involved.
        assertTrue(ChatServer.getInstance().getGroup(g.id).isPublic);
    }

    @Test
    public void postingIsLimitedToAdmins() {
        ChatServer.Group g = ChatServer.getInstance().createGroup(me, "News", true, Arrays.asList(me, bob));
        ShadowLooper.idleMainLooper();
        SimpleActivity screen = next(channelMenu(g.id, R.string.zm_title_posting_permissions_chat2), SimpleActivity.class);
        screen.findViewById(R.id.panelAdmin).performClick();
        ShadowLooper.idleMainLooper();

        // The announce type is checked as the raw value 1 that the server stores after the admin
        // choice.
        assertEquals(1L, ChatServer.getInstance().getGroup(g.id).announceType);
    }

    @Test
    public void aContactAddedToFavoritesIsListedThere() {
        String zoe = ChatServer.getInstance().addUser("zoe@example.test", "Zoe Zimmer").jid;
        // Both users are contacts, so the favourite picker offers both and the test can check that
        // only the one chosen is added.
        ChatServer.getInstance().makeContacts(me, zoe);
        ChatServer.getInstance().makeContacts(me, bob);
        ShadowLooper.idleMainLooper();
        View tab = homeTab(2).findViewById(R.id.tabContent);
        tab.findViewById(R.id.tabFavorites).performClick();
        tab.findViewById(R.id.btnAddFavorite).performClick();
        // choose selects the picker row whose text matches the display name.
        choose("Zoe Zimmer");

        assertTrue(ChatServer.getInstance().getUser(me).starredSessions.contains(zoe));
        View favorites = tab.findViewById(R.id.favoritesListView);
        layout(favorites);
        // Zoe has to be listed and Bob has to be absent, so the list holds starred contacts only
        // and not every contact.
        assertTrue(text(favorites), text(favorites).contains("Zoe Zimmer") && !text(favorites).contains("Bob"));
    }

    @Test
    public void chatSettingsToggleSoundAndRegisterPhoneNumber() {
        SimpleActivity.show(caller, MessengerSettingFragment.class.getName(), null, 0);
        SimpleActivity screen = next(home, SimpleActivity.class);
        // The first tap on "show offline contacts" changes the setting from what the screen opened with.
        boolean offlineBefore = PTSettingHelper.getShowOfflineBuddies();
        screen.findViewById(R.id.optionShowOfflineBuddies).performClick();
        // The assertion compares with the value read before the tap, so it holds whichever way the
        // setting started.
        assertEquals(!offlineBefore, PTSettingHelper.getShowOfflineBuddies());

        boolean before = PTSettingHelper.getPlayAlertSound();
        screen.findViewById(R.id.optionAlertSound).performClick();
        // The alert sound option flips the stored setting directly, with no dialog.
        assertEquals(!before, PTSettingHelper.getPlayAlertSound());

        // The alert and notify choices show which one is saved; "disable add-on notifications" toggles.
        screen.findViewById(R.id.optionAlertImMsg).performClick();
        assertTrue(((CheckedTextView) screen.findViewById(R.id.chkAlertImMsg)).isChecked());
        // With the alert choice checked, the indicator for the instant notify choice is hidden.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.imgNotificationInstant).getVisibility());
        // Choosing instant notification clears the alert check and moves the visible indicator
        // from idle to instant.
        screen.findViewById(R.id.panelNotificationInstant).performClick();
        assertFalse(((CheckedTextView) screen.findViewById(R.id.chkAlertImMsg)).isChecked());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgNotificationInstant).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.imgNotificationIdle).getVisibility());
        boolean addonsBefore = PTSettingHelper.isDisableAddonNotification();
        screen.findViewById(R.id.chkDisableAddonNotification).performClick();
        // The add-on check is compared with the stored value from before the tap, so it has to
        // show the opposite of what was stored.
        assertEquals(!addonsBefore, ((CheckedTextView) screen.findViewById(R.id.chkDisableAddonNotification)).isChecked());

        // Turning on the address book opens a separate activity to register a phone number.
        screen.findViewById(R.id.chkEnableAddrBook).performClick();
        AddrBookSettingActivity addrBook = next(screen, AddrBookSettingActivity.class);
        ((EditText) addrBook.findViewById(R.id.edtNumber)).setText("+15550100");
        addrBook.findViewById(R.id.btnEnable).performClick();
        assertTrue(PTApp.getInstance().isPhoneNumberRegistered());
        // The number is stored exactly as it was typed, with its plus sign.
        assertEquals("+15550100", PTApp.getInstance().getABContactsHelper().getVerifiedPhoneNumber());
    }
}
