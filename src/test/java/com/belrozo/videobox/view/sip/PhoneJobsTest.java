/*
 * Robolectric tests for the phone features: the home screen's phone tab, incoming and outgoing
 * calls, the in-call screen, shared lines, supervisor monitoring, and the battery prompt.
 * PhoneServer, ChatServer and AccountServer are reset in setUp. Tests first set up server records
 * (users, lines, calls, agents, feature flags), then build IMActivity or an in-call activity,
 * click views, and check the server's call records or the app's call managers. Helpers find the
 * phone tab, lay out lists so their rows exist, pick rows by their texts, and build whatever
 * activity a click started. Because activities that rings open are launched from the application,
 * their intents are read from the application's shadow.
 */
package com.belrozo.videobox.view.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.belrozo.videobox.IMActivity;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.dialog.HideCallerIdDialog;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.sip.SipCallFeatureFlags;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.SipCallStateManager;
import com.belrozo.videobox.view.sip.sms.PBXSmsSessionListFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;

import standin.AccountServer;
import standin.ChatServer;
import standin.PhoneServer;
import us.zoom.videomeetings.R;

/** PHONE jobs reached from the home screen's phone tab and from calls the phone server rings. */
@RunWith(RobolectricTestRunner.class)
public class PhoneJobsTest {

    @Before
    public void setUp() {
        // All three servers are reset so that calls, lines and users from one test never reach the
        // next.
        AccountServer.reset();
        ChatServer.reset();
        PhoneServer.reset();
        // the phone engine connects to the fresh phone server, as it does when the app starts
        CmmSIPCallManager.getInstance();
        // A web sign-on left over from an earlier test is ended first, so loginZoom below always
        // starts a new session.
        if (PTApp.getInstance().isWebSignedOn()) {
            PTApp.getInstance().logout(0);
        }
        AccountServer.getInstance().addAccount("ann@example.test", "secret", "Ann", "Lee");
        PTApp.getInstance().loginZoom("ann@example.test", "secret".getBytes(StandardCharsets.UTF_8), false);
        // Idling lets the posted login work finish before any test builds a screen.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Selects every tab whose label matches the phone tab's string, runs the posted switch, and
     * finds the tab fragment by the class-name tag it is added under. It fails if the fragment was
     * never added.
     */
    private static PhonePBXTabFragment openPhoneTab(IMActivity home) {
        TabLayout tabs = home.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (home.getString(R.string.zm_tab_phone).equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
            }
        }
        ShadowLooper.idleMainLooper();
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag(PhonePBXTabFragment.class.getName());
        assertNotNull(tab);
        return (PhonePBXTabFragment) tab;
    }

    @Test
    public void thePhoneTabShowsContactsVoicemailAndLines() {
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        PhonePBXTabFragment tab = openPhoneTab(home);
        // With no feature flags set, the pager has three pages, and the Lines page is at index 2.
        assertEquals(3, tab.getPagerAdapter().getCount());
        assertEquals(PhonePBXPagerAdapter.TAB_LINES, tab.getPagerAdapter().getTabType(2));
    }

    @Test
    public void aNumberDialedOnTheKeypadRingsTheFarSide() {
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        PhonePBXTabFragment tab = openPhoneTab(home);
        View contacts = tab.getPagerAdapter().getItem(0).requireView();
        // The keys 5, 5, 5, 1, 2 in this order build the number "55512" in the dial field.
        for (int key : new int[] {R.id.btnKey5, R.id.btnKey5, R.id.btnKey5, R.id.btnKey1, R.id.btnKey2}) {
            contacts.findViewById(key).performClick();
        }
        assertEquals("55512", ((EditText) contacts.findViewById(R.id.edtNumber)).getText().toString());
        contacts.findViewById(R.id.btnCall).performClick();
        // The app's current call id maps to the server's call record, and alerting means the far
        // side is ringing.
        PhoneServer.Call call = PhoneServer.get().call(CmmSIPCallManager.getInstance().getCurrentCallId());
        assertEquals("55512", call.peerNumber);
        assertEquals(PhoneServer.CALL_ALERTING, call.status);
        // Placing the call starts the in-call screen from the home activity.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SipInCallActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anIncomingCallRingsAndOnceAcceptedShowsTheInCallScreen() {
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        PhoneServer.Call call = PhoneServer.get().ringIncomingCall("+15550100", "Bob");
        // The ringing screen is started from the application context, so its intent is taken from
        // the application's shadow and not the activity's.
        Intent ring = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(SipIncomeActivity.class.getName(), ring.getComponent().getClassName());
        // The incoming-call screen is built with the same intent the ring produced, so it shows
        // that call.
        SipIncomeActivity income = Robolectric.buildActivity(SipIncomeActivity.class, ring).setup().get();
        income.findViewById(R.id.btnAccept).performClick();
        assertEquals(PhoneServer.CALL_CONNECTED, call.status);
        Intent inCall = shadowOf(income).getNextStartedActivity();
        SipInCallActivity screen = Robolectric.buildActivity(SipInCallActivity.class, inCall).setup().get();
        assertEquals("Bob", ((android.widget.TextView) screen.findViewById(R.id.txtPeerName)).getText().toString());
        assertTrue(screen.findViewById(R.id.ivSipCallQuality) != null);
        // The chronometer base is on the elapsedRealtime clock, so elapsed time is the current
        // clock minus the base. A value from 0 up to just under a minute shows the timer began
        // when the call connected.
        long talked = android.os.SystemClock.elapsedRealtime() - ((android.widget.Chronometer) screen.findViewById(R.id.txtTimer)).getBase();
        assertTrue(String.valueOf(talked), talked >= 0 && talked < 60_000);
        screen.findViewById(R.id.btnEndCall).performClick();
        // Ending the call from the in-call screen ends the server's record of it.
        assertTrue(call.isEnded());
    }

    /** The screen a click asked for, opened as the system would. */
    private static FragmentActivity next(Activity from, Class<?> fragment) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(fragment.getName(), intent.getStringExtra(SimpleActivity.EXTRA_FRAGMENT_CLASS));
        FragmentActivity activity = Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Joins the toString of each adapter item with a trailing '|', for use in assertion messages
     * and prefix checks.
     */
    private static String rows(ListAdapter adapter) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            sb.append(adapter.getItem(i)).append('|');
        }
        return sb.toString();
    }

    /**
     * Depth-first search that checks the root before its children and returns the first view of
     * the type, or null when there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A connected call with Bob, the user's first line registered. */
    private static PhoneServer.Call connectedCall() {
        PhoneServer server = PhoneServer.get();
        // The user's own phone identity and first line have to exist before a call can ring and be
        // answered on them.
        server.setMe("me", "me@phone", "Ann", "100", "+15550000000");
        server.addLine("me", "line-1", "Ann", "+15550000000", false);
        PhoneServer.Call call = server.ringIncomingCall("+15550100", "Bob");
        server.answer(call.id);
        ShadowLooper.idleMainLooper();
        return call;
    }

    @Test
    public void phone9_theCallDetailsListThePeerTheBargingSupervisorAndTheMembers() {
        // The home activity is created before the call exists, in the same order a running app
        // follows.
        Robolectric.buildActivity(IMActivity.class).setup();
        PhoneServer.Call call = connectedCall();
        // The supervisor is added with the raw monitor value 3 as the server takes it; the test
        // checks only that the supervisor appears in the list.
        PhoneServer.get().superviseCall(call.id, 3, "Sue", "+15550199");
        PhoneServer.get().addRemoteMember(call.id, "+15550111", "Cat");
        SipInCallActivity screen = Robolectric.buildActivity(SipInCallActivity.class,
                new Intent().putExtra(SipInCallActivity.EXTRA_CALL_ID, call.id)).setup().get();
        screen.findViewById(R.id.txtPeerName).performClick();
        Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The peer-name tap opens a dialog, and its list is located inside the dialog's window
        // rather than in the activity.
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        String shown = rows(list.getAdapter());
        // The list has three rows (peer, supervisor and added member), and the peer comes first.
        assertEquals(shown, 3, list.getAdapter().getCount());
        assertTrue(shown, shown.startsWith("Bob"));
        assertTrue(shown, shown.contains("Sue") && shown.contains("Cat"));
    }

    @Test
    public void phone28_callEventsKeepTheCallBookkeeping() {
        Robolectric.buildActivity(IMActivity.class).setup();
        PhoneServer.Call call = connectedCall();
        // A connected call has a state entry. Hold toggles in both directions, the monitor type
        // reads back as the server sent it, and hangup removes the entry.
        assertNotNull(SipCallStateManager.getInstance().getState(call.id));
        PhoneServer.get().hold(call.id, true);
        assertTrue(SipCallStateManager.isOnHold(call.id));
        PhoneServer.get().hold(call.id, false);
        assertFalse(SipCallStateManager.isOnHold(call.id));
        PhoneServer.get().superviseCall(call.id, 1, "Sue", "+15550199");
        assertEquals(1, SipCallStateManager.getInstance().getMonitor(call.id).getRemoteInfo().getMonitorType());
        PhoneServer.get().hangup(call.id, 0);
        assertNull(SipCallStateManager.getInstance().getState(call.id));
    }

    @Test
    public void phone13_aMeetingLinkTypedDuringTheCallInvitesTheCallToIt() {
        Robolectric.buildActivity(IMActivity.class).setup();
        PhoneServer.Call call = connectedCall();
        SipInCallActivity screen = Robolectric.buildActivity(SipInCallActivity.class,
                new Intent().putExtra(SipInCallActivity.EXTRA_CALL_ID, call.id)).setup().get();
        screen.onActionClick(SipInCallPanelView.ACTION_INVITE_TO_MEETING);
        FragmentActivity invite = next(screen, InviteToMeetingFragment.class);
        View inviteButton = invite.findViewById(R.id.inviteButton);
        // The invite button stays disabled until a meeting link has been typed.
        assertFalse(inviteButton.isEnabled());
        ((EditText) invite.findViewById(R.id.meetingLinkEditText)).setText("https://meet.example.test/j/123456789?pwd=abc");
        inviteButton.performClick();
        assertTrue(call.inviteToMeetingSent);
        // The meeting number comes from the link's path segment after /j/ (123456789), and the
        // password from its pwd query parameter ("abc").
        assertEquals(123456789L, call.meetingNumber);
        assertEquals("abc", call.meetingPassword);
        // A successful invite closes the invite screen.
        assertTrue(invite.isFinishing());
    }

    @Test
    public void phone17_aColleaguePickedFromContactsFillsTheNumberToCall() {
        String me = PTApp.getInstance().getZoomMessenger().getMyJid();
        String bob = ChatServer.getInstance().addUser("bob@example.test", "Bob Ray").jid;
        // The second user is neither a contact nor a phone user, so searching for "bob" finds
        // exactly one row.
        ChatServer.getInstance().addUser("cat@example.test", "Cat Lin");
        ChatServer.getInstance().makeContacts(me, bob);
        // Bob's phone extension is "202", and his line number is a separate value.
        PhoneServer.get().addUser("bob-id", bob, "Bob Ray", "202");
        PhoneServer.get().addLine("bob-id", "line-b", "Bob Ray", "+15550202", false);
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        PhonePBXTabFragment tab = openPhoneTab(home);
        View contacts = tab.getPagerAdapter().getItem(0).requireView();
        contacts.findViewById(R.id.btnPickContact).performClick();
        // The picker is started for a result, so its request intent is kept to return the result
        // to home afterwards.
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        FragmentActivity picker = Robolectric.buildActivity(SimpleActivity.class, request).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) picker.findViewById(R.id.edtSearch)).setText("bob");
        ListView list = picker.findViewById(R.id.listSipContacts);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Robolectric does not return activity results by itself, so the picker's intent is passed
        // to home together with the request it answers.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The dial field receives the colleague's extension, not the number of his line.
        assertEquals("202", ((EditText) contacts.findViewById(R.id.edtNumber)).getText().toString());
    }

    @Test
    public void phone18_theChosenCallerIdGoesOutOnCallsAndHidingItWarnsFirst() {
        PhoneServer server = PhoneServer.get();
        server.setMe("me", "me@phone", "Ann", "100", "+15550000000");
        server.addLine("me", "line-1", "Ann", "+15550000000", false);
        server.addLine("me", "line-2", "Ann (sales)", "+15550000001", false);
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        PhonePBXTabFragment tab = openPhoneTab(home);
        tab.requireView().findViewById(R.id.btnCallerId).performClick();
        FragmentActivity settings = next(home, PhoneCallerIdFragment.class);
        ListView list = settings.findViewById(R.id.listCallerIds);
        // The list has three rows: one for each of the user's two lines plus the row at index 2.
        // Row 0 starts selected.
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(((com.belrozo.videobox.view.SimpleListItem) list.getAdapter().getItem(0)).isSelected());
        // Selecting row 1 makes the second line (line-2) the caller id, which the outgoing call
        // later uses.
        list.performItemClick(null, 1, 1);
        assertTrue(((com.belrozo.videobox.view.SimpleListItem) list.getAdapter().getItem(1)).isSelected());
        list.performItemClick(null, 2, 2);
        // The click on row 2 posts work, which has to run before the hidden state is read and
        // before the warning dialog is added.
        ShadowLooper.idleMainLooper();
        assertTrue(CmmSIPCallManager.getInstance().isCallerIdHidden());
        HideCallerIdDialog warning = (HideCallerIdDialog) settings.getSupportFragmentManager()
                .findFragmentByTag(HideCallerIdDialog.class.getName());
        assertNotNull(warning);
        ((us.zoom.androidlib.widget.ZMAlertDialog) warning.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(CmmSIPCallManager.getInstance().isCallerIdHidden());
        // callPeer returns the new call's id, and the server's record shows the line and caller-id
        // state the call went out with.
        PhoneServer.Call call = server.call(CmmSIPCallManager.getInstance().callPeer("+15550300", null));
        assertEquals("line-2", call.lineId);
        assertFalse(call.callerIdHidden);
    }

    @Test
    public void phone19_endedCallsAreInRecentAndVoicemailsPlay() {
        PhoneServer server = PhoneServer.get();
        // This flag is set before the home screen opens, so the tab is built with the Recent page
        // at index 3.
        server.setFeatureFlags(SipCallFeatureFlags.FLAG_ALERTING);
        PhoneServer.Call missed = server.ringIncomingCall("+15550100", "Bob");
        // The first call is hung up without being answered and the second after it was answered,
        // which gives one missed and one answered history entry.
        server.hangup(missed.id, 0);
        PhoneServer.Call answered = server.dial("+15550123", "Cat");
        server.answer(answered.id);
        server.hangup(answered.id, 0);
        server.leaveVoicemail("+15550100", "Bob", 12);
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        PhonePBXTabFragment tab = openPhoneTab(home);
        assertEquals(PhonePBXPagerAdapter.TAB_RECENT, tab.getPagerAdapter().getTabType(3));
        ViewPager pager = tab.requireView().findViewById(R.id.phoneViewPager);
        pager.setCurrentItem(3, false);
        ShadowLooper.idleMainLooper();
        View recent = tab.getPagerAdapter().getItem(3).requireView();
        ListView history = recent.findViewById(R.id.listHistory);
        // Both ended calls are listed, and rows() is passed as the message so the entries show if
        // the count is wrong.
        assertEquals(rows(history.getAdapter()), 2, history.getAdapter().getCount());
        RadioGroup filters = recent.findViewById(R.id.filterGroup);
        ((RadioButton) filters.getChildAt(1)).performClick();
        assertEquals(1, history.getAdapter().getCount());
        assertTrue(rows(history.getAdapter()).startsWith("Bob"));
        pager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        View voicemail = tab.getPagerAdapter().getItem(1).requireView();
        ListView messages = voicemail.findViewById(R.id.listVoicemail);
        assertEquals(1, messages.getAdapter().getCount());
        // Tapping the single voicemail starts playback in the page's player button, and tapping
        // the button stops it.
        messages.performItemClick(null, 0, 0);
        AudioPlayerControllerButton player = voicemail.findViewById(R.id.btnPlayer);
        assertTrue(player.isPlaying());
        player.performClick();
        assertFalse(player.isPlaying());

        // Calls routed elsewhere leave no voicemail here, so its tab goes.
        server.setFeatureFlags(SipCallFeatureFlags.FLAG_ALERTING | SipCallFeatureFlags.FLAG_ROUTED);
        ShadowLooper.idleMainLooper();
        assertEquals(PhonePBXPagerAdapter.TAB_LINES, tab.getPagerAdapter().getTabType(1));
    }

    @Test
    public void theMessagesButtonOfThePhoneTabOpensTheSmsSessions() {
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        PhonePBXTabFragment tab = openPhoneTab(home);
        tab.requireView().findViewById(R.id.btnMessages).performClick();
        FragmentActivity sessions = next(home, PBXSmsSessionListFragment.class);
        assertNotNull(sessions.findViewById(R.id.listSessions));
    }

    @Test
    public void phone11_anEmergencyCallRingsRedAndListenBargesIn() {
        // Audio recording permission is granted before the emergency call rings.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        PhoneServer.Call call = PhoneServer.get().ringEmergencyCall("+15550100", null, "911", "911", "1 Main St", 1);
        Intent ring = shadowOf(home.getApplication()).getNextStartedActivity();
        SipIncomeActivity income = Robolectric.buildActivity(SipIncomeActivity.class, ring).setup().get();
        ShadowLooper.idleMainLooper();
        // The incoming screen decides which fragment to show from the call, and an emergency call
        // gets SipIncomeEmergencyFragment.
        Fragment shown = income.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(String.valueOf(shown), shown instanceof SipIncomeEmergencyFragment);
        assertEquals("1 Main St", ((android.widget.TextView) income.findViewById(R.id.txtE911Addr)).getText().toString());
        // a caller the server has no name for is named by the number; nothing is accepted yet
        assertEquals("+15550100", ((android.widget.TextView) income.findViewById(R.id.tvBuddyName)).getText().toString());
        // Until the listen button is tapped, its label is still the accept string.
        assertEquals(income.getString(R.string.zm_btn_accept_sip_61381),
                ((android.widget.TextView) income.findViewById(R.id.txtListenerCall)).getText().toString());
        // The listen button connects the call, after which the status line names the emergency
        // number being talked to and the timer becomes visible.
        income.findViewById(R.id.btnListenerCall).performClick();
        assertEquals(PhoneServer.CALL_CONNECTED, call.status);
        assertEquals(income.getString(R.string.zm_sip_emergency_is_talking_131441, "911"),
                ((android.widget.TextView) income.findViewById(R.id.tvStatus)).getText().toString());
        assertEquals(View.VISIBLE, income.findViewById(R.id.txtTimer).getVisibility());
    }

    /**
     * Same walk as find(): visible TextViews in depth-first order, each followed by '|'. A row's
     * texts can therefore be matched on a whole field by including the separator.
     */
    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof android.widget.TextView && view.getVisibility() == View.VISIBLE) {
            sb.append(((android.widget.TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The Lines tab of the phone tab, laid out so that its rows exist. */
    static androidx.recyclerview.widget.RecyclerView openLines(IMActivity home) {
        PhonePBXTabFragment tab = openPhoneTab(home);
        ViewPager pager = tab.requireView().findViewById(R.id.phoneViewPager);
        pager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        androidx.recyclerview.widget.RecyclerView list = tab.getPagerAdapter().getItem(2).requireView().findViewById(R.id.sharedLineList);
        layout(list);
        return list;
    }

    /** Lays the screen out again, so that the list's rows show what it holds now. */
    private static void layout(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    /** The first row of the list that has the given view and whose texts contain the given one. */
    static View row(androidx.recyclerview.widget.RecyclerView list, String text, int viewId) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text) && row.findViewById(viewId) != null) {
                return row;
            }
            rows.append('[').append(texts(row)).append(']');
        }
        throw new AssertionError(text + " not in " + rows);
    }

    /** My line and Bob's line, which Bob shares with me. */
    private static PhoneServer sharedLines() {
        PhoneServer server = PhoneServer.get();
        server.setMe("me", "me@phone", "Ann", "100", "+15550000000");
        server.addLine("me", "line-1", "Ann", "+15550000000", false);
        server.addUser("bob-id", "bob@phone", "Bob", "200");
        server.addLine("bob-id", "line-b", "Bob", "+15550000200", true);
        return server;
    }

    @Test
    public void phone2_aCallRingingOnMySharedLineIsAcceptedFromTheLinesTab() {
        PhoneServer server = sharedLines();
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        PhoneServer.Call call = server.ringIncomingCall("+15550100", "Carl");
        // The line call is tied to the ringing call's id, so Accept on the row answers that call.
        server.addLineCall("line-1", "Carl", "+15550100", PhoneServer.LINE_CALL_RINGING, call.id);
        // Removes the incoming screen's intent from the queue, so the later read returns the
        // in-call screen.
        shadowOf(home.getApplication()).getNextStartedActivity();
        androidx.recyclerview.widget.RecyclerView list = openLines(home);
        String shown = texts(list);
        // Bob's shared line appears on the Lines tab next to the user's own.
        assertTrue(shown, shown.contains("Bob"));
        row(list, "Carl", R.id.btn_accept).findViewById(R.id.btn_accept).performClick();
        assertEquals(PhoneServer.CALL_CONNECTED, call.status);
        assertEquals(SipInCallActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        layout(list);
        // Once the call is answered, its row no longer shows an Accept button.
        assertEquals(View.GONE, row(list, "Carl", R.id.btn_accept).findViewById(R.id.btn_accept).getVisibility());
    }

    /** How the Lines page writes +15550100777. */
    private static final String NUMBER_SHOWN = "+1 555-010-0777";

    @Test
    public void phone2_callsOnAColleaguesLineArePickedUpOrEndedFromTheirRows() {
        PhoneServer server = sharedLines();
        // Three calls sit on Bob's line: Dan on hold, Eve ringing, and an unnamed caller talking.
        server.addLineCall("line-b", "Dan", "+15550101", PhoneServer.LINE_CALL_HOLD, null);
        PhoneServer.LineCall ringing = server.addLineCall("line-b", "Eve", "+15550102", PhoneServer.LINE_CALL_RINGING, null);
        // a caller the server has no name for, not in the address book, is named by the number
        server.addLineCall("line-b", null, "+15550100777", PhoneServer.LINE_CALL_TALKING, null);
        // SystemClock.sleep advances Robolectric's clock by 2000 ms after the calls were added, so
        // the talking call has lasted 2 s when the page opens.
        android.os.SystemClock.sleep(2000);
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView list = openLines(home);
        // A talking call's timer reads the seconds it has lasted.
        assertEquals("00:02", ((android.widget.TextView) row(list, NUMBER_SHOWN + "|", R.id.tv_duration).findViewById(R.id.tv_duration)).getText().toString());
        // Dan's held call shows a visible pick-up icon, and tapping it makes Dan's call the
        // connected current call.
        View pickUp = row(list, "Dan", R.id.iv_call_status).findViewById(R.id.iv_call_status);
        assertEquals(View.VISIBLE, pickUp.getVisibility());
        pickUp.performClick();
        PhoneServer.Call dan = server.call(CmmSIPCallManager.getInstance().getCurrentCallId());
        assertEquals("Dan", dan.peerName);
        assertEquals(PhoneServer.CALL_CONNECTED, dan.status);
        assertEquals(SipInCallActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        layout(list);
        // Hanging up Eve's ringing call removes it from the server's line calls.
        row(list, "Eve", R.id.btn_hang_up).findViewById(R.id.btn_hang_up).performClick();
        assertNull(server.lineCalls.get(ringing.id));
        // its details name the caller by the number too
        layout(list);
        View details = row(list, NUMBER_SHOWN, R.id.iv_more_options).findViewById(R.id.iv_more_options);
        assertTrue(details.isShown() && details.getWidth() > 0);
        details.performClick();
        ListView people = find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // The first row of the details dialog gives the name and number on two lines, and both are
        // the formatted number because the caller has no name.
        assertEquals(NUMBER_SHOWN + "\n" + NUMBER_SHOWN, people.getAdapter().getItem(0));
    }

    @Test
    public void phone3_aParkedCallShowsWithItsLocation() {
        PhoneServer server = PhoneServer.get();
        server.setMe("me", "me@phone", "Ann", "100", "+15550000000");
        server.addLine("me", "line-1", "Ann", "+15550000000", false);
        // a caller the server has no name for, not in the address book, is named by the number
        server.park("801", null, "+15550100777");
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        View row = row(openLines(home), "801", R.id.tv_loc_num);
        // In the parked call's row, the caller is shown by the number exactly as stored, without
        // the formatting the Lines page's call rows use.
        assertEquals("+15550100777", ((android.widget.TextView) row.findViewById(R.id.tv_caller_user_name)).getText().toString());
    }

    /**
     * The user supervises agent Eve, who is on a call with Fay, before any screen has asked for
     * the agents (no monitor sink set, none known), as at a fresh start.
     */
    private static PhoneServer.AgentCall supervising(long permission) {
        PhoneServer server = PhoneServer.get();
        server.setMe("me", "me@phone", "Ann", "100", "+15550000000");
        server.addLine("me", "line-1", "Ann", "+15550000000", false);
        // A sink handle of 0 and a cleared helper mean no screen has registered for agent updates
        // yet, the state the lines page has to recover from.
        CmmSIPCallManager.getInstance().setMonitorSinkHandle(0);
        com.belrozo.videobox.sip.monitor.SipMonitorHelper.getInstance().clear();
        server.addAgent("agent-1", "eve@phone", "Eve", "300");
        // The permission value is passed through unchanged; callers pass 3 or 15 and check which
        // actions the app offers.
        PhoneServer.AgentCall agentCall = server.startAgentCall("agent-1", "Fay", "+15550333", permission);
        // Connecting the agent's call makes it show as in progress to the supervisor.
        server.connectAgentCall(agentCall.monitorId);
        return agentCall;
    }

    @Test
    public void phone4and5_aSupervisorSeesTheAgentsCallsAndListensIn() {
        PhoneServer server = PhoneServer.get();
        PhoneServer.AgentCall agentCall = supervising(3);
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView list = openLines(home);
        // neither barge nor take over is allowed: More opens nothing
        Dialog shownBefore = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        row(list, "Fay", R.id.iv_more_options).findViewById(R.id.iv_more_options).performClick();
        assertSame(shownBefore, org.robolectric.shadows.ShadowDialog.getLatestDialog());
        layout(list);
        // The list is laid out again before the row is looked up again, because the More tap can
        // change rows.
        View callRow = row(list, "Fay", R.id.iv_listen);
        assertTrue(texts(callRow), texts(callRow).contains("Eve"));
        assertEquals(View.VISIBLE, callRow.findViewById(R.id.iv_listen).getVisibility());
        callRow.findViewById(R.id.iv_listen).performClick();
        PhoneServer.Call monitor = server.call(CmmSIPCallManager.getInstance().getCurrentCallId());
        // Listening starts a monitor call for the agent call's monitor id, with the listen type.
        assertEquals(agentCall.monitorId, monitor.monitorId);
        assertEquals(PhoneServer.MONITOR_LISTEN, monitor.monitorType);
        assertEquals(SipInCallActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void phone5_theMoreButtonOfAnAgentsCallBargesIn() {
        PhoneServer.AgentCall agentCall = supervising(15);
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        row(openLines(home), "Fay", R.id.iv_more_options).findViewById(R.id.iv_more_options).performClick();
        ListView actions = find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // With permission 15, the More dialog lists two actions.
        assertEquals(2, actions.getAdapter().getCount());
        // Row 0 is created straight from the adapter and its action view is clicked, so no layout
        // of the dialog's list is needed. The first action is barge.
        actions.getAdapter().getView(0, null, actions).findViewById(R.id.ivAction).performClick();
        PhoneServer.Call monitor = PhoneServer.get().call(CmmSIPCallManager.getInstance().getCurrentCallId());
        assertEquals(agentCall.monitorId, monitor.monitorId);
        assertEquals(PhoneServer.MONITOR_BARGE, monitor.monitorType);
    }

    private static SipInCallActivity inCall(PhoneServer.Call call) {
        // Opens the in-call screen on the given call by its id and idles so its posted setup has
        // run.
        SipInCallActivity screen = Robolectric.buildActivity(SipInCallActivity.class,
                new Intent().putExtra(SipInCallActivity.EXTRA_CALL_ID, call.id)).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    @Test
    public void phone7_parkFromTheMoreSheetParksTheCall() {
        // The holdable flag is set before the call connects, and the line is registered, which
        // lets the in-call screen offer park.
        PhoneServer.get().setFeatureFlags(SipCallFeatureFlags.FLAG_HOLDABLE);
        PhoneServer.Call call = connectedCall();
        PhoneServer.get().setLineRegistration("line-1", PhoneServer.LINE_REGISTERED);
        SipInCallActivity screen = inCall(call);
        SipInCallPanelView panel = screen.findViewById(R.id.panelInCall);
        androidx.recyclerview.widget.RecyclerView actions = panel.findViewById(R.id.panelActionList);
        SipInCallPanelAdapter panelAdapter = (SipInCallPanelAdapter) actions.getAdapter();
        // The panel item is clicked by its index in the adapter's data, found from the More
        // action, so the test does not depend on the panel's order.
        panel.onItemClick(null, panelAdapter.getData().indexOf(panelAdapter.getItemByAction(SipInCallPanelView.ACTION_MORE)));
        ShadowLooper.idleMainLooper();
        SipInCallMoreActionDialog sheet = (SipInCallMoreActionDialog) screen.getSupportFragmentManager()
                .findFragmentByTag(SipInCallMoreActionDialog.class.getName());
        ListView list = find(sheet.getDialog().getWindow().getDecorView(), ListView.class);
        // The park entry is looked up by its action rather than by position, and if it appears
        // more than once the last match is kept.
        int park = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((SipInCallPanelView.SipInCallPanelItem) list.getAdapter().getItem(i)).getAction() == SipInCallPanelView.ACTION_PARK) {
                park = i;
            }
        }
        list.performItemClick(null, park, park);
        // Parking marks the call parked and adds one entry to the server's park list.
        assertTrue(call.parked);
        assertEquals(1, PhoneServer.get().parks.size());
    }

    /** Cat calls during the call; the user accepts on the incoming-call screen. */
    private static PhoneServer.Call secondCallAccepted() {
        PhoneServer.Call second = PhoneServer.get().ringIncomingCall("+15550122", "Cat");
        // The incoming screen is built on the second call's id, and Accept is clicked on it at
        // once.
        Robolectric.buildActivity(SipIncomeActivity.class, new Intent().putExtra(SipIncomeActivity.EXTRA_CALL_ID, second.id))
                .setup().get().findViewById(R.id.btnAccept).performClick();
        return second;
    }

    @Test
    public void phone8_aSecondCallAcceptedHoldsTheFirstAndIsMergedWithIt() {
        PhoneServer.Call first = connectedCall();
        PhoneServer.Call second = secondCallAccepted();
        // Accepting a second call puts the connected first call on hold.
        assertEquals(PhoneServer.CALL_HELD, first.status);
        SipInCallActivity screen = inCall(second);
        ListView others = screen.findViewById(R.id.holdCallList);
        layout(others);
        // the held call's row: a tap swaps, the resumed call is shown and the other one held
        View swap = others.getChildAt(0).findViewById(R.id.ivAction);
        assertTrue(swap.isShown() && swap.getWidth() > 0);
        swap.performClick();
        assertEquals(PhoneServer.CALL_HELD, second.status);
        assertEquals("Bob", ((android.widget.TextView) screen.findViewById(R.id.txtPeerName)).getText().toString());
        layout(others);
        // After the swap, the held row shows Cat, so the list follows which call is held.
        assertEquals("Cat", ((android.widget.TextView) others.getChildAt(0).findViewById(R.id.txtLabel)).getText().toString());
        // then its merge row
        View merge = others.getChildAt(1).findViewById(R.id.ivAction);
        assertTrue(merge.isShown() && merge.getWidth() > 0);
        merge.performClick();
        assertEquals(first.id, second.conferenceHostId);
        assertTrue(first.conferenceLegs.contains(second.id));
        screen.findViewById(R.id.btnEndCall).performClick();
        // Ending the merged call ends the host call.
        assertTrue(first.isEnded());
    }

    /** Opened on the held call, as the Lines tab opens a call of the user's, the screen swaps it in. */
    @Test
    public void phone8_theInCallScreenOpenedOnTheHeldCallSwapsItIn() {
        PhoneServer.Call first = connectedCall();
        PhoneServer.Call second = secondCallAccepted();
        SipInCallActivity screen = inCall(first);
        // Opening the screen on the held first call resumes it and holds the second, so Bob is
        // shown.
        assertEquals("Bob", ((android.widget.TextView) screen.findViewById(R.id.txtPeerName)).getText().toString());
        assertEquals(PhoneServer.CALL_HELD, second.status);
    }

    @Test
    public void phone10_theCallMovesToTheCarrierNumberTyped() {
        PhoneServer.Call call = connectedCall();
        SipInCallActivity screen = inCall(call);
        screen.onActionClick(SipInCallPanelView.ACTION_CARRIER);
        ShadowLooper.idleMainLooper();
        CarrierCallDialog carrier = (CarrierCallDialog) screen.getSupportFragmentManager()
                .findFragmentByTag(CarrierCallDialog.class.getName());
        us.zoom.androidlib.widget.ZMAlertDialog dialog = (us.zoom.androidlib.widget.ZMAlertDialog) carrier.getDialog();
        ((EditText) dialog.findViewById(R.id.editNumber)).setText("+14155550123");
        // Idling after the text is set lets the dialog react to the typed number before
        // confirming.
        ShadowLooper.idleMainLooper();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(call.carrierNumber);
        // Only digits are compared, so any formatting the app adds to the carrier number does not
        // affect the check.
        assertTrue(call.carrierNumber, call.carrierNumber.replaceAll("[^0-9]", "").endsWith("4155550123"));
        assertTrue(call.isEnded());
        // Moving to the carrier ends the call in the app and closes the in-call screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void phone14_theCallIsHandedOffToTheRoomNearby() {
        PhoneServer server = PhoneServer.get();
        // The nearby room's name, number and domain are set before the call, so the handoff panel
        // can show the room.
        server.nearbyRoomName = "Room 5";
        server.nearbyRoomNumber = "5005";
        server.nearbyRoomDomain = "rooms.example.test";
        PhoneServer.Call call = connectedCall();
        SipInCallActivity screen = inCall(call);
        screen.onActionClick(SipInCallPanelView.ACTION_HANDOFF);
        ShadowLooper.idleMainLooper();
        assertTrue(texts(screen.findViewById(R.id.handoffContainer)).contains("Room 5"));
        screen.findViewById(R.id.btnDetect).performClick();
        // Detect hands the call off to the room's number and records the call as the handoff call.
        assertEquals("5005", call.handoffRoom);
        assertEquals(call.id, CmmSIPCallManager.getInstance().getHandoffCallId());
    }

    @Test
    public void phone6_whileListeningInTheInCallScreenSaysListening() {
        PhoneServer server = PhoneServer.get();
        PhoneServer.AgentCall agentCall = supervising(3);
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        openLines(home);
        // requestMonitor is called directly after the Lines page is opened, returning true, and
        // the monitor call it starts becomes the current call.
        assertTrue(com.belrozo.videobox.sip.monitor.SipMonitorHelper.requestMonitor(agentCall.monitorId, PhoneServer.MONITOR_LISTEN));
        PhoneServer.Call monitor = server.call(CmmSIPCallManager.getInstance().getCurrentCallId());
        SipInCallActivity screen = inCall(monitor);
        android.widget.TextView status = screen.findViewById(R.id.tvMonitorStatus);
        assertNotNull(status);
        // The in-call screen of a listen-type monitor call shows the listening status string.
        assertEquals(screen.getString(R.string.zm_sip_listening_148065), status.getText().toString());
    }

    @Test
    public void phone21_theBatteryPromptOffersDontAskAgainFromItsSecondShowing() {
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        // A fresh install shows the prompt.
        assertTrue(BatteryOptimizationDialogFragment.shouldShowBatteryOptimizationDialog());
        BatteryOptimizationDialogFragment first = BatteryOptimizationDialogFragment.newInstance(true);
        first.show(home.getSupportFragmentManager(), "battery");
        ShadowLooper.idleMainLooper();
        // On the first showing, the don't-ask-again view is hidden.
        assertEquals(View.INVISIBLE, first.getDialog().findViewById(R.id.tv1).getVisibility());
        // Dismissing and idling before the second show means both dialogs can use the same tag
        // without overlapping.
        first.dismiss();
        ShadowLooper.idleMainLooper();
        BatteryOptimizationDialogFragment second = BatteryOptimizationDialogFragment.newInstance(true);
        second.show(home.getSupportFragmentManager(), "battery");
        ShadowLooper.idleMainLooper();
        View dontAsk = second.getDialog().findViewById(R.id.tv1);
        // The second showing offers don't-ask-again, and tapping it stops the prompt from being
        // shown again.
        assertEquals(View.VISIBLE, dontAsk.getVisibility());
        dontAsk.performClick();
        assertFalse(BatteryOptimizationDialogFragment.shouldShowBatteryOptimizationDialog());
    }
}
