/*
 * Drives the meeting screen through in-meeting features in Robolectric tests. Each test schedules
 * or starts meeting NUMBER on the in-process MeetingServer, opens ConfActivityNormal as Ann, acts
 * through its views, dialogs, bottom sheets and tip fragments, then checks the server's meeting
 * and participant fields to see what the screen did. The fields meeting, conf, confScreen and
 * plist are shared between the helpers and the test bodies; join or open must run before any
 * helper that reads conf. Screens the meeting screen starts are not launched for the test: it
 * takes the next started intent from the shadow and builds that activity itself. After each action
 * the main looper is idled so posted callbacks and fragment transactions run before the asserts.
 */
package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.InterpretationMgr;
import com.belrozo.videobox.confapp.param.ZMConfIntentParam;
import com.belrozo.videobox.dialog.ExpelAttendeeDialog;
import com.belrozo.videobox.dialog.meeting.ChatPrivilegeDialog;
import com.belrozo.videobox.dialog.meeting.InvitationDialog;
import com.belrozo.videobox.dialog.meeting.ShareDisabledDialog;
import com.belrozo.videobox.dialog.meeting.WaitingRoomTip;
import com.belrozo.videobox.fragment.MeetingTopicFragment;
import com.belrozo.videobox.fragment.meeting.qa.QAPanelFragment;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.view.ChatTipFragment;
import com.belrozo.videobox.view.LeaveMeetingTipFragment;
import com.belrozo.videobox.view.ToastTipFragment;
import com.belrozo.videobox.view.RaiseHandTipFragment;
import com.belrozo.videobox.view.WebinarCardTip;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;

import standin.AccountServer;
import standin.ChatServer;
import standin.MeetingServer;
import us.zoom.androidlib.app.ZMTipFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.internal.InterpreterNative;
import us.zoom.videomeetings.R;

/** In-meeting jobs reached from the meeting screen (ConfActivityNormal). */
@RunWith(RobolectricTestRunner.class)
public class InMeetingJobsTest {
    /**
     * Meeting number used for the server calls and the join intent in every test;
     * acceptedCallLeavesForCallersMeeting uses 4004 for a second meeting so the two numbers
     * differ.
     */
    static final long NUMBER = 3003L;
    /**
     * Server-side record of the meeting under test, set by join or assigned just before open().
     * When Ann hosts, participants.get(0) is Ann; when a named host starts it, get(0) is that host
     * and get(1) is Ann, which is how the tests address them.
     */
    MeetingServer.Meeting meeting;
    /**
     * Activity taken from confScreen by open(); stays null in a test that never opens the screen.
     */
    ConfActivityNormal conf;
    /**
     * Kept so tearDown can destroy the activity at the end of the test.
     */
    org.robolectric.android.controller.ActivityController<ConfActivityNormal> confScreen;

    @Before
    public void setUp() {
        // Every test reuses NUMBER, so the meeting server is reset first to keep one test's
        // meeting from reaching the next.
        MeetingServer.reset();
    }

    @After
    public void tearDown() {
        // The conference is left and the account logged out before the screen is destroyed, so
        // callbacks from these calls still find a live activity when the looper is idled next.
        ConfMgr.getInstance().leaveConference();
        PTApp.getInstance().logout(0);
        ShadowLooper.idleMainLooper();
        // The null check covers a test that failed or stopped before open() built the screen.
        if (confScreen != null) {
            confScreen.destroy();
        }
    }

    /** Joins as Ann; with a host name the meeting is that host's, else Ann hosts it. */
    void join(String host, boolean waitingRoom) {
        // A null host schedules the meeting, so Ann, the first to join, becomes its host;
        // otherwise startMeeting puts the named host in first. The flag before waitingRoom is
        // false here, while the webinar tests pass true to scheduleMeeting themselves.
        meeting = host == null ? MeetingServer.get().scheduleMeeting(NUMBER, "", "Review", false, waitingRoom)
                : MeetingServer.get().startMeeting(NUMBER, "", "Review", host, false, waitingRoom);
        // The meeting must exist on the server before the screen joins it by number.
        open();
    }

    /** The meeting screen joins the meeting, without video. */
    void open() {
        // Join by number as "Ann" with video off; no password extra is given.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfActivityNormal.class)
                .setAction(ZMConfIntentParam.ACTION_JOIN_BY_ID)
                .putExtra(ZMConfIntentParam.ARG_CONF_NUMBER, NUMBER)
                .putExtra(ZMConfIntentParam.ARG_SCREEN_NAME, "Ann")
                .putExtra(ZMConfIntentParam.ARG_NO_VIDEO, true);
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // once this returns.
        confScreen = Robolectric.buildActivity(ConfActivityNormal.class, intent).setup();
        conf = confScreen.get();
        // Runs the join work the activity posted to the main looper, so the screen has reached the
        // meeting before any test step.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first, pre-order search that returns the first view of the given type, v itself
     * included. Example: a dialog's decor view holding a LinearLayout that holds a ListView
     * returns that ListView. Returns null when nothing matches.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        // Only groups have children, so any other view that is not of the type ends the branch.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Joins the text of every TextView under v in pre-order, each followed by "|". Example: a row
     * with TextViews "Carl" and "Host" yields "Carl|Host|"; an empty TextView still adds "|".
     * Buttons and EditTexts are TextViews, so their text counts too.
     */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        // The instanceof test sits in the loop condition, so a view that is not a group skips the
        // loop and contributes only its own text.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /**
     * Opens the More bottom sheet anew on each call and returns its view with the given id. The
     * idle commits the fragment so its view exists; if no fragment carries the "MoreBottomSheet"
     * tag, sheet is null and the next line throws a NullPointerException.
     */
    View moreSheet(int id) {
        conf.onClickMore();
        ShadowLooper.idleMainLooper();
        Fragment sheet = conf.getSupportFragmentManager().findFragmentByTag("MoreBottomSheet");
        return sheet.requireView().findViewById(id);
    }

    /**
     * Clicks the given button of the most recent dialog, which must be a ZMAlertDialog or the cast
     * fails. The idle afterwards lets the button's handler and what it posts run.
     */
    static void press(int button) {
        ((ZMAlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Someone enters the waiting room; the host admits them from the tip. */
    @Test
    public void hostAdmitsFromWaitingRoomTip() {
        // Ann hosts, with the waiting room on.
        join(null, true);
        // Bob joins after Ann and, with the waiting room on, is held there until admitted.
        MeetingServer.Participant bob = MeetingServer.get().addParticipant(NUMBER, "Bob");
        ShadowLooper.idleMainLooper();
        // The tip is registered under its class name as tag.
        WaitingRoomTip tip = (WaitingRoomTip) conf.getSupportFragmentManager()
                .findFragmentByTag(WaitingRoomTip.class.getName());
        assertNotNull(tip);
        assertTrue(((TextView) tip.getTip().findViewById(R.id.joinTitle)).getText().toString().contains("Bob"));
        // With a single person waiting the right button admits them;
        // severalWaitingAreAdmittedFromTheList shows it hidden when two wait.
        tip.getTip().findViewById(R.id.joinRightBtn).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(bob.waiting);
    }

    /** The host starts cloud recording from the More sheet (disclaimer first), pauses, stops. */
    @Test
    public void hostRecordsFromMoreSheet() {
        // Ann hosts, so participants.get(0) is Ann and the recording node checked below is hers.
        join(null, false);
        // Starting a recording shows a disclaimer dialog first; the positive button accepts it.
        moreSheet(R.id.btnStartRecord).performClick();
        ShadowLooper.idleMainLooper();
        press(DialogInterface.BUTTON_POSITIVE);
        // recordingNodeId holds the node of whoever records; after the accept it is Ann's.
        assertEquals(meeting.participants.get(0).nodeId, meeting.recordingNodeId);

        // moreSheet reopens the sheet, which now offers pause because a recording runs.
        View pause = moreSheet(R.id.btn_pause_record);
        assertTrue(pause.isShown());
        pause.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(meeting.recordingPaused);

        // Stopping asks for confirmation too; afterwards the node id returns to 0, no recorder.
        moreSheet(R.id.btn_stop_record).performClick();
        ShadowLooper.idleMainLooper();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0L, meeting.recordingNodeId);
    }

    /** The host records; the participant sees who records and refuses to stay. */
    @Test
    public void participantRefusesRecordedMeeting() {
        // Hanna hosts: participant 0 is Hanna and participant 1 is Ann.
        join("Hanna", false);
        // The recording is started on the server side, as Hanna would; the screen learns of it
        // through callbacks run by the idle.
        MeetingServer.get().startRecording(NUMBER, meeting.participants.get(0).nodeId);
        ShadowLooper.idleMainLooper();
        TextView banner = conf.findViewById(R.id.txtStartingRecord);
        assertEquals("Hanna started recording", banner.getText().toString());
        // The negative button of the recording notice takes Ann out of the meeting, which the
        // server marks on participant 1.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(meeting.participants.get(1).left);
    }

    /** While the host records, the indicator shows (after the banner); a tap opens the recording's controls. */
    @Test
    public void recordingIndicatorOpensControls() {
        // Ann hosts, so she may start cloud recording directly through the record manager rather
        // than through the sheet.
        join(null, false);
        assertTrue(ConfMgr.getInstance().getRecordMgr().startCMR());
        // Advances the main looper clock by four seconds, running the delayed tasks due in that
        // time, so the indicator that follows the banner has appeared.
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        View indicator = conf.findViewById(R.id.panelRecordBtn);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        indicator.performClick();
        ShadowLooper.idleMainLooper();
        // The recording controls open as a fragment tagged with RecordControlDialog's class name.
        assertNotNull(conf.getSupportFragmentManager().findFragmentByTag(
                com.belrozo.videobox.fragment.RecordControlDialog.class.getName()));
    }

    /** The cloud storage is full: the recording server refuses, and the host goes to the web page from the notice. */
    @Test
    public void fullCloudStorageLeadsToTheWeb() {
        // Ann hosts, so the start request comes from her.
        join(null, false);
        // Set before the start so the server refuses the recording.
        meeting.cloudStorageFull = true;
        moreSheet(R.id.btnStartRecord).performClick();
        ShadowLooper.idleMainLooper();
        // The disclaimer is accepted as in hostRecordsFromMoreSheet; the refusal then leaves
        // recordingNodeId at 0 and shows the notice dialog.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0L, meeting.recordingNodeId);
        // The notice's go-to-web row starts another activity; its intent is read from conf's
        // shadow and built by hand.
        ShadowDialog.getLatestDialog().findViewById(R.id.llGoToWeb).performClick();
        SimpleInMeetingActivity web = Robolectric.buildActivity(SimpleInMeetingActivity.class,
                Shadows.shadowOf(conf).getNextStartedActivity()).setup().get();
        android.webkit.WebView page = web.findViewById(R.id.webviewPage);
        // The page loads the meeting's recording-management URL as the server holds it.
        assertEquals(meeting.recordingManagementUrl, Shadows.shadowOf(page).getLastLoadedUrl());
    }

    /** Held in the waiting room, the participant sees the host's message to the waiting room, not the meeting's chat. */
    @Test
    public void waitingRoomShowsHostsMessages() {
        // Hanna hosts with the waiting room on, so Ann joins into the waiting room.
        join("Hanna", true);
        long hanna = meeting.participants.get(0).nodeId;
        // The message with receiver 0 must not appear in the waiting room's list; only the one
        // sent with receiver 4 does, so the count below is 1.
        MeetingServer.get().sendChat(NUMBER, hanna, 0, "Agenda");
        MeetingServer.get().sendChat(NUMBER, hanna, 4, "Starting in a minute");
        ShadowLooper.idleMainLooper();
        ListView chat = conf.findViewById(R.id.waitingRoomChat);
        assertEquals(1, chat.getAdapter().getCount());
        // getView with a null convertView builds the row fresh, without the list being laid out,
        // and texts reads all its words.
        assertTrue(texts(chat.getAdapter().getView(0, null, chat)).contains("Starting in a minute"));
    }

    /** From the meeting's chat, the host lets attendees chat with the host only. */
    @Test
    public void hostLimitsChat() {
        // Ann hosts, so the chat screen offers her the privilege control.
        join(null, false);
        conf.findViewById(R.id.btnChat).performClick();
        // The chat button starts a separate activity; the test builds it from the intent the
        // meeting screen started.
        org.robolectric.android.controller.ActivityController<SimpleInMeetingActivity> chat = Robolectric.buildActivity(
                SimpleInMeetingActivity.class, Shadows.shadowOf(conf).getNextStartedActivity()).setup();
        chat.get().findViewById(R.id.btnChatPrivilege).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The privilege dialog's options are a ListView inside its window, found by type.
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        // Clicks position 1 with id 1; the server then reports chatPrivilege 3 for the meeting.
        list.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(3, meeting.chatPrivilege);
        // Destroyed here since tearDown destroys only the meeting screen.
        chat.destroy();
    }

    /** The host renames the meeting. */
    @Test
    public void hostEditsTopic() {
        // Ann hosts, so the topic edit is accepted; participantCannotEditTopic shows the refused
        // case.
        join(null, false);
        // The topic editor is a separate screen started from the retained fragment; its intent is
        // taken from conf's shadow.
        MeetingTopicFragment.show(conf.getRetainedFragment());
        Intent next = Shadows.shadowOf(conf).getNextStartedActivity();
        SimpleActivity screen = Robolectric.buildActivity(SimpleActivity.class, next).setup().get();
        EditText edit = screen.findViewById(R.id.edtMeetingTopic);
        // The editor opens filled with the current topic.
        assertEquals("Review", edit.getText().toString());
        // Leading and trailing spaces are entered so the save shows trimming: "  Budget review "
        // reaches the server as "Budget review".
        edit.setText("  Budget review ");
        screen.findViewById(R.id.btnSave).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Budget review", meeting.topic);
    }

    /** The webinar host in the practice session starts the broadcast from the card. */
    @Test
    public void hostStartsBroadcastFromPracticeSession() {
        // The true flag marks this meeting as a webinar, as the other webinar tests also use it.
        meeting = MeetingServer.get().scheduleMeeting(NUMBER, "", "Launch", true, false);
        // Set before open() so the screen finds the practice session when it joins and shows the
        // card.
        meeting.practiceSession = true;
        open();
        // The card is tagged with WebinarCardTip.TIP_TAG rather than its class name.
        WebinarCardTip card = (WebinarCardTip) conf.getSupportFragmentManager().findFragmentByTag(WebinarCardTip.TIP_TAG);
        card.getTip().findViewById(R.id.zmBtnStartWebinar).performClick();
        ShadowLooper.idleMainLooper();
        // Starting the broadcast ends the practice session on the server, removes the card and
        // posts a toast tip with the live message.
        assertFalse(meeting.practiceSession);
        assertFalse(WebinarCardTip.isShowing(conf.getSupportFragmentManager()));
        assertTrue(texts(toastTip().getTip()).contains(conf.getString(R.string.zm_msg_tip_webinar_practice_is_live_166972)));
    }

    /**
     * Returns the toast tip registered under ToastTipFragment's class name, or null when none is
     * shown.
     */
    ZMTipFragment toastTip() {
        return (ZMTipFragment) conf.getSupportFragmentManager().findFragmentByTag(ToastTipFragment.class.getName());
    }

    /** With the account's setting to copy the invite link on, joining copies it and a tip says so. */
    @Test
    public void inviteLinkIsCopiedOnJoin() {
        // Account state is reset and set up here because this test logs in, unlike most others.
        AccountServer.reset();
        AccountServer.getInstance().addAccount("ann@example.test", "secret", "Ann", "Lee").booleanPolicies.put(
                com.belrozo.videobox.ptapp.DummyPolicyIDType.zPolicy_EnableAutoCopyConfInvitationURL, true);
        // Login happens before join so the account's auto-copy policy is known when the meeting is
        // entered.
        PTApp.getInstance().loginZoom("ann@example.test", "secret".getBytes(StandardCharsets.UTF_8), false);
        join("Hanna", false);
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) conf.getSystemService(
                android.content.Context.CLIPBOARD_SERVICE);
        // The copied text ends with the join path for this meeting, "/j/3003".
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("/j/" + NUMBER));
        assertNotNull(toastTip());
    }

    /** A call comes in during the meeting; accepted, the user leaves for the caller's meeting. */
    @Test
    public void acceptedCallLeavesForCallersMeeting() {
        // Hanna hosts, so Ann is participant 1 and the one who leaves below.
        join("Hanna", false);
        // Carl's meeting 4004 exists on the server so the accepted invitation has something to
        // join.
        MeetingServer.get().startMeeting(4004L, "", "Carl's call", "Carl", false, false);
        // The invitation dialog is shown directly with an item naming Carl and meeting 4004.
        InvitationDialog.showDialog(conf, PTAppProtos.InvitationItem.newBuilder().setMeetingNumber(4004L)
                .setFromUserScreenName("Carl").build());
        ShadowLooper.idleMainLooper();
        // Accepting does not switch meetings at once: a leave tip appears first, and its leave
        // button makes Ann leave.
        press(DialogInterface.BUTTON_POSITIVE);
        ZMTipFragment leaveTip = (ZMTipFragment) conf.getSupportFragmentManager().findFragmentByTag(LeaveMeetingTipFragment.TAG);
        leaveTip.getTip().findViewById(R.id.btnLeaveMeeting).performClick();
        ShadowLooper.idleMainLooper();
        // Ann's departure from the current meeting is recorded before the new one is joined.
        assertTrue(meeting.participants.get(1).left);
        // Read from the application's shadow. getNextStartedActivity takes each intent off the
        // queue, so the later call sees the next start.
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IntegrationActivity.ACTION_ACCEPT_INVITATION, next.getAction());
        // IntegrationActivity, once set up, starts the join of the caller's meeting, whose number
        // the next intent carries.
        Robolectric.buildActivity(IntegrationActivity.class, next).setup();
        next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(4004L, next.getLongExtra(ZMConfIntentParam.ARG_CONF_NUMBER, 0));
    }

    /**
     * A contact calls the user during the meeting; the meeting screen offers the call
     * and Decline tells the caller.
     */
    @Test
    public void aCallDuringTheMeetingIsOfferedAndDeclineTellsTheCaller() {
        // Both servers are reset since this test logs in and places a chat call.
        AccountServer.reset();
        ChatServer.reset();
        AccountServer.getInstance().addAccount("ann@example.test", "pw", "Ann", "Lee");
        PTApp.getInstance().loginZoom("ann@example.test", "pw".getBytes(StandardCharsets.UTF_8), false);
        join("Hanna", false);
        // The meeting screen started ConfService; Robolectric does not run it by itself, so it is
        // built from the started intent and created here.
        ServiceController<ConfService> service = Robolectric.buildService(ConfService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
        // Carl is a chat contact, and the call is addressed to Ann's messenger JID, available only
        // after the login above.
        String carl = ChatServer.getInstance().addUser("carl@example.test", "Carl").jid;
        ChatServer.MeetingCall call = ChatServer.getInstance().callIntoMeeting(carl, PTApp.getInstance().getZoomMessenger().getMyJid(), 4004L);
        ShadowLooper.idleMainLooper();
        // The incoming call is offered through the InvitationDialog fragment, tagged with its
        // class name.
        assertNotNull(conf.getSupportFragmentManager().findFragmentByTag(InvitationDialog.class.getName()));
        // Declining sets the call's status on the chat server to CALL_DECLINED.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(ChatServer.CALL_DECLINED, call.status);
        // The service is destroyed here as tearDown handles only the meeting screen.
        service.destroy();
    }

    /** Chat messages pop up as bubbles, two at most; a tap opens the chat with everyone. */
    @Test
    public void chatBubblesOpenChat() {
        // Hanna hosts and sends, so the messages reach Ann as a participant.
        join("Hanna", false);
        long hanna = meeting.participants.get(0).nodeId;
        // Idling after each message lets each bubble appear in turn before the next arrives.
        for (String text : new String[] {"one", "two", "three"}) {
            MeetingServer.get().sendChat(NUMBER, hanna, 0, text);
            ShadowLooper.idleMainLooper();
        }
        // The bubbles are collected from the fragment manager's list in its order; three messages
        // leave two bubbles.
        java.util.List<ChatTipFragment> tips = new java.util.ArrayList<>();
        for (Fragment f : conf.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatTipFragment) {
                tips.add((ChatTipFragment) f);
            }
        }
        assertEquals(2, tips.size());
        // The second bubble in that order holds the newest message, "three".
        View last = tips.get(1).getTip();
        assertEquals("three", ((TextView) last.findViewById(R.id.txtMessage)).getText().toString());
        // Tapping the bubble's content starts the chat screen and removes every chat bubble.
        last.findViewById(R.id.content).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(conf).getNextStartedActivity();
        assertEquals(SimpleInMeetingActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(ChatTipFragment.hasChatTip(conf.getSupportFragmentManager()));
    }

    /** The webinar host limits attendees to answered questions from the Q&A options. */
    @Test
    public void hostLimitsQuestionsToAnswered() {
        // Ann schedules a webinar and becomes its host.
        meeting = MeetingServer.get().scheduleMeeting(NUMBER, "", "Launch", true, false);
        open();
        // The Q&A panel appears as a fragment tagged with its class name.
        conf.onClickQA();
        ShadowLooper.idleMainLooper();
        Fragment panel = conf.getSupportFragmentManager().findFragmentByTag(QAPanelFragment.class.getName());
        // The panel's More button starts the options screen, built here from the started intent.
        panel.requireView().findViewById(R.id.btnMore).performClick();
        Intent next = Shadows.shadowOf(conf).getNextStartedActivity();
        SimpleActivity options = Robolectric.buildActivity(SimpleActivity.class, next).setup().get();
        // Attendees may view all questions until the answered-only row is tapped.
        assertTrue(ConfMgr.getInstance().isAllowAttendeeViewAllQuestion());
        options.findViewById(R.id.llAnswerQaOnly).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ConfMgr.getInstance().isAllowAttendeeViewAllQuestion());
    }

    /**
     * Opens the toolbar's share sheet and returns the item with the given id, passed through
     * shown() so the test fails unless a user could see and read it.
     */
    View shareSheet(int id) {
        conf.findViewById(R.id.btnShare).performClick();
        ShadowLooper.idleMainLooper();
        return shown(conf.getSupportFragmentManager().findFragmentByTag("ShareBottomSheet").requireView().findViewById(id));
    }

    /** v as a user sees it: its window laid out on a 1080x1920 screen shows it with a size and words. */
    public static View shown(View v) {
        View window = v.getRootView();
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Layout fills the whole 1080x1920 frame from the origin.
        window.layout(0, 0, 1080, 1920);
        assertTrue(v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && !texts(v).replace("|", "").isEmpty());
        return v;
    }

    /** Picks the file with the share sheet's item, as the system's picker would answer. */
    void pick(int item, java.io.File file) {
        // The read permission is granted first so the share does not stop to ask for it.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        shareSheet(item).performClick();
        // The share item starts a picker for a result; the test answers it as the system would.
        Intent pick = Shadows.shadowOf(conf).getNextStartedActivityForResult().intent;
        // RESULT_OK with the file's Uri as the data is what the meeting screen reads as the pick.
        Shadows.shadowOf(conf).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(file)));
        ShadowLooper.idleMainLooper();
    }

    /** The host shares a web page from the toolbar's share sheet. */
    @Test
    public void hostSharesWebPage() {
        // Ann hosts, so her node is the expected sharer.
        join(null, false);
        shareSheet(R.id.share_url).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.inputurl)).setText("https://example.org/plan");
        // Confirming the URL dialog starts the share; the share view then holds a WebView that
        // loaded the URL.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(meeting.participants.get(0).nodeId, meeting.sharingNodeId);
        android.webkit.WebView page = find(conf.findViewById(R.id.shareView), android.webkit.WebView.class);
        assertEquals("https://example.org/plan", Shadows.shadowOf(page).getLastLoadedUrl());
    }

    /** The host shares a picture picked from the share sheet; the share view shows it. */
    @Test
    public void hostSharesPicture() throws java.io.IOException {
        join(null, false);
        // A resolve entry for the picker's intent is registered so a package manager query for
        // that intent finds one handler.
        android.content.pm.ResolveInfo picker = new android.content.pm.ResolveInfo();
        picker.activityInfo = new android.content.pm.ActivityInfo();
        picker.activityInfo.packageName = "org.example.gallery";
        picker.activityInfo.name = "Pick";
        Shadows.shadowOf(conf.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*").addCategory(Intent.CATEGORY_OPENABLE), picker);
        // A real 40x30 PNG is written to the cache dir so the picked Uri points to a decodable
        // image.
        java.io.File file = new java.io.File(conf.getCacheDir(), "plan.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Picking through the image item starts the share; the share view then contains a
        // ShareImageView.
        pick(R.id.share_image, file);
        assertEquals(meeting.participants.get(0).nodeId, meeting.sharingNodeId);
        assertNotNull(find(conf.findViewById(R.id.shareView), com.belrozo.videobox.share.ShareImageView.class));
    }

    /** The host shares a PDF file picked from the share sheet; the share view pages through it. */
    @Test
    public void hostSharesPdf() throws java.io.IOException {
        join(null, false);
        java.io.File file = new java.io.File(conf.getCacheDir(), "plan.pdf");
        // A minimal PDF: the catalog points to a pages node whose Count is 1, with one 200x100
        // page, so the pager below has one page. Files.writeString uses UTF-8.
        java.nio.file.Files.writeString(file.toPath(), "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
                + "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 100]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n");
        pick(R.id.share_native_file, file);
        assertEquals(meeting.participants.get(0).nodeId, meeting.sharingNodeId);
        // The share view's ViewPager adapter holds one entry per document page.
        assertEquals(1, find(conf.findViewById(R.id.shareView), androidx.viewpager.widget.ViewPager.class).getAdapter().getCount());
    }

    /** The host shares the screen once the capture is allowed. */
    @Test
    public void hostSharesScreen() {
        join(null, false);
        // The screen share first asks for capture permission through an activity started for a
        // result.
        shareSheet(R.id.share_screen).performClick();
        // An empty Intent with RESULT_OK answers the request as granted.
        Intent ask = Shadows.shadowOf(conf).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(conf).receiveResult(ask, android.app.Activity.RESULT_OK, new Intent());
        // No idle comes before this assert, so the share reaches the server inside the result
        // callback.
        assertEquals(meeting.participants.get(0).nodeId, meeting.sharingNodeId);
    }

    /** While the host shares a locked share, a participant's share is refused. */
    @Test
    public void lockedShareIsRefused() {
        // Hanna hosts; Ann is the participant who tries to share.
        join("Hanna", false);
        // With the share locked, Hanna's running share is not replaced by another participant's.
        meeting.shareLocked = true;
        MeetingServer.get().startShare(NUMBER, meeting.participants.get(0).nodeId);
        ShadowLooper.idleMainLooper();
        // Ann goes through the same URL share steps as hostSharesWebPage.
        shareSheet(R.id.share_url).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.inputurl)).setText("https://example.org");
        press(DialogInterface.BUTTON_POSITIVE);
        // The sharer stays Hanna, participant 0, and the refusal shows ShareDisabledDialog.
        assertEquals(meeting.participants.get(0).nodeId, meeting.sharingNodeId);
        assertNotNull(conf.getSupportFragmentManager().findFragmentByTag(ShareDisabledDialog.class.getName()));
    }

    /** The host adds a bookmark, then shares it from the bookmark list. */
    @Test
    public void hostAddsAndSharesBookmark() {
        join(null, false);
        // The bookmark item starts the bookmark list for a result; toList keeps its request code
        // for returning the pick.
        shareSheet(R.id.share_from_bookmark).performClick();
        ShadowLooper.idleMainLooper();
        org.robolectric.shadows.ShadowActivity.IntentForResult toList = Shadows.shadowOf(conf).getNextStartedActivityForResult();
        org.robolectric.android.controller.ActivityController<SimpleActivity> list =
                Robolectric.buildActivity(SimpleActivity.class, toList.intent).setup();
        // The list's add button starts the add screen, built here from the intent the list
        // started.
        list.get().findViewById(R.id.btnAdd).performClick();
        Intent toAdd = Shadows.shadowOf(list.get()).getNextStartedActivity();
        SimpleActivity add = Robolectric.buildActivity(SimpleActivity.class, toAdd).setup().get();
        ((EditText) add.findViewById(R.id.edtTitle)).setText("Plan");
        ((TextView) add.findViewById(R.id.txtURL)).setText("https://example.org/plan");
        // Storing the bookmark finishes the add flow; the list does not show it yet.
        add.findViewById(R.id.btnStore).performClick();
        ShadowLooper.idleMainLooper();
        // The list is paused and resumed so it reloads and shows the stored bookmark.
        list.pause().resume();
        ListView bookmarks = list.get().findViewById(R.id.bookmarkListView);
        assertEquals(1, bookmarks.getAdapter().getCount());
        // Clicking the bookmark sets the list's result; Robolectric does not deliver it between
        // activities built separately.
        bookmarks.performItemClick(null, 0, 0);
        // The list's result code and intent are handed to the meeting screen by hand, under the
        // request code it used.
        Shadows.shadowOf(conf).callOnActivityResult(toList.requestCode, Shadows.shadowOf(list.get()).getResultCode(),
                Shadows.shadowOf(list.get()).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals(meeting.participants.get(0).nodeId, meeting.sharingNodeId);
    }

    /** The host starts interpretation with one interpreter between English (0) and French (4). */
    static InterpretationMgr interpretation(long interpreterNodeId) {
        // The interpretation manager comes from ConfMgr; the start is made on it directly.
        InterpretationMgr mgr = ConfMgr.getInstance().getInterpretationObj();
        java.util.ArrayList<InterpreterNative> list = new java.util.ArrayList<>();
        // One interpreter with the given node, working between language 0, English, and language
        // 4, French.
        list.add(new InterpreterNative(interpreterNodeId, "", 0, 4, "English", "French"));
        // The start must be accepted; the idle then runs the screen's reactions, such as tips and
        // dialogs.
        assertTrue(mgr.startInterpretation(list));
        ShadowLooper.idleMainLooper();
        return mgr;
    }

    /**
     * A tip tells a participant the languages offered; they listen in French, picked
     * from the More sheet, and the badge shows it and opens the language screen again.
     */
    @Test
    public void listenInFrench() {
        // Ann hosts, and Bob, added next, is the interpreter, so Ann is a listener.
        join(null, false);
        // Starting interpretation shows Ann the InterpretationTipFragment, tagged with its class
        // name.
        InterpretationMgr mgr = interpretation(MeetingServer.get().addParticipant(NUMBER, "Bob").nodeId);
        assertNotNull(conf.getSupportFragmentManager().findFragmentByTag(
                com.belrozo.videobox.view.InterpretationTipFragment.class.getName()));
        // The More sheet's language row starts the language screen, built from the started intent.
        moreSheet(R.id.languageInterpretation).performClick();
        ShadowLooper.idleMainLooper();
        SimpleActivity screen = Robolectric.buildActivity(SimpleActivity.class,
                Shadows.shadowOf(conf).getNextStartedActivity()).setup().get();
        // The list must be laid out for getChildAt to return rows; shown() does that and checks it
        // is visible.
        ListView languages = (ListView) shown(screen.findViewById(R.id.show_languages));
        // The row at position 2 is the one that sets listening language 4, French; shown() also
        // checks that row is visible with text.
        languages.performItemClick(shown(languages.getChildAt(2)), 2, 2);
        shown(screen.findViewById(R.id.btnDone)).performClick();
        // Done sets the active language at once, before any idle; the idle afterwards updates the
        // meeting screen's badge.
        assertEquals(4, mgr.getParticipantActiveLan());
        ShadowLooper.idleMainLooper();
        View badge = conf.findViewById(R.id.interpretationLanguage);
        assertEquals("French", ((TextView) badge.findViewById(R.id.showLanguageName)).getText().toString());
        badge.performClick();
        // The badge tap starts the language screen again, a SimpleActivity.
        assertEquals(SimpleActivity.class.getName(), Shadows.shadowOf(conf).getNextStartedActivity().getComponent().getClassName());
    }

    /** The interpreter is welcomed, then switches to interpreting into French. */
    @Test
    public void interpreterSwitchesLanguage() {
        join(null, false);
        // Ann hosts and is her own interpreter, so the welcome dialog shows on her screen.
        InterpretationMgr mgr = interpretation(meeting.participants.get(0).nodeId);
        // Dismissing the welcome with its positive button brings up the interpreter's language
        // switch.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, conf.findViewById(R.id.interpretationSwitch).getVisibility());
        // showLan2 picks the second language of the pair, so the interpreter's active language
        // becomes 4, French.
        conf.findViewById(R.id.showLan2).performClick();
        assertEquals(4, mgr.getInterpreterActiveLan());
    }

    /** While the meeting streams live, the indicator opens the stream's info; the host stops it. */
    @Test
    public void hostStopsLiveStreamFromIndicator() {
        join(null, false);
        // Starts one live channel from the comma-joined string; the start must be accepted.
        assertTrue(ConfMgr.getInstance().startLiveChannels("Town hall,rtmp://live.example.org/app,key1"));
        ShadowLooper.idleMainLooper();
        View indicator = conf.findViewById(R.id.panelLiveStreamBtn);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        // The indicator opens the stream's info dialog, which holds the stop button.
        indicator.performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnStopLive).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ConfMgr.getInstance().getConfStatusObj().isLiveOn());
        // Once live is off, the same indicator is hidden.
        assertEquals(View.GONE, indicator.getVisibility());
    }

    /** A heart sent from the More sheet reaches the meeting and floats over the video. */
    @Test
    public void reactionFloatsOverMeeting() {
        // Hanna hosts, so participant 1 is Ann, who sends the reaction.
        join("Hanna", false);
        // The reaction row is a ViewGroup in the More sheet; its child 2 is the heart.
        ViewGroup reactions = (ViewGroup) moreSheet(R.id.viewMeetingReaction);
        reactions.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        // Ann's reaction on the server reads 3 after the heart.
        assertEquals(3, meeting.participants.get(1).reaction);
        assertNotNull(conf.findViewById(R.id.floatingEmojisViewWrapper));
    }

    /** The host opens breakout rooms; the participant is invited to theirs and joins it. */
    @Test
    public void participantJoinsBreakoutRoom() {
        join("Hanna", false);
        // Room 1 is created with Ann, participant 1, assigned; opening the rooms sends her the
        // invitation dialog.
        MeetingServer.Room room = MeetingServer.get().createRoom(NUMBER, "Room 1", meeting.participants.get(1).nodeId);
        MeetingServer.get().openRooms(NUMBER);
        ShadowLooper.idleMainLooper();
        // The invitation names the room, checked through all the texts of the dialog's window.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Room 1"));
        // Accepting moves Ann into the room, recorded by room id on her participant.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(room.id, meeting.participants.get(1).room);
    }

    /**
     * In a breakout room, the leave menu offers no end of the meeting, and its "Leave
     * breakout room" takes the participant back to the main session.
     */
    @Test
    public void participantLeavesBreakoutRoom() {
        join("Hanna", false);
        MeetingServer.Participant ann = meeting.participants.get(1);
        MeetingServer.get().createRoom(NUMBER, "Room 1", ann.nodeId);
        MeetingServer.get().openRooms(NUMBER);
        ShadowLooper.idleMainLooper();
        // Joins the room as in participantJoinsBreakoutRoom, so the leave menu opens in its
        // breakout form.
        press(DialogInterface.BUTTON_POSITIVE);
        assertNotNull(ann.room);
        conf.findViewById(R.id.btnLeave).performClick();
        ShadowLooper.idleMainLooper();
        // The leave tip is found by LeaveMeetingTipFragment.TAG; the breakout leave panel is a
        // view inside it.
        View panel = ((ZMTipFragment) conf.getSupportFragmentManager().findFragmentByTag(LeaveMeetingTipFragment.TAG))
                .getTip().findViewById(R.id.boMeetingLeave);
        assertTrue(panel.findViewById(R.id.btnLeaveMeeting).isShown());
        assertFalse(panel.findViewById(R.id.btnEndMeeting).isShown());
        assertFalse(panel.findViewById(R.id.btnConfirmEndMeeting).isShown());
        // Leaving the breakout room clears Ann's room on the server while she stays connected to
        // the meeting.
        panel.findViewById(R.id.btnLeaveBO).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(null, ann.room);
        assertTrue(ConfMgr.getInstance().isConfConnected());
    }

    /** The host ends all breakout rooms from the More sheet; everyone is back. */
    @Test
    public void hostEndsAllBreakoutRooms() {
        // Ann hosts, so the More sheet offers ending all rooms.
        join(null, false);
        MeetingServer.Participant bob = MeetingServer.get().addParticipant(NUMBER, "Bob");
        MeetingServer.Room room = MeetingServer.get().createRoom(NUMBER, "Room 1", bob.nodeId);
        MeetingServer.get().openRooms(NUMBER);
        // Bob joins the room through the server directly, with no invitation dialog on Ann's
        // screen.
        assertTrue(MeetingServer.get().joinRoom(NUMBER, bob.nodeId, room.id));
        ShadowLooper.idleMainLooper();
        // Ending all rooms asks for confirmation; after it the rooms are closed and Bob's room is
        // cleared.
        moreSheet(R.id.btnEndAllBO).performClick();
        ShadowLooper.idleMainLooper();
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(meeting.roomsOpen);
        assertEquals(null, bob.room);
    }

    /** With several waiting, the tip counts them; its list shows each with Admit. */
    @Test
    public void severalWaitingAreAdmittedFromTheList() {
        // Ann hosts with the waiting room on; Bob and Carl then wait.
        join(null, true);
        MeetingServer.get().addParticipant(NUMBER, "Bob");
        MeetingServer.Participant carl = MeetingServer.get().addParticipant(NUMBER, "Carl");
        ShadowLooper.idleMainLooper();
        WaitingRoomTip tip = (WaitingRoomTip) conf.getSupportFragmentManager()
                .findFragmentByTag(WaitingRoomTip.class.getName());
        // With two waiting the tip shows a count instead of a name.
        assertEquals("2 people entered the waiting room",
                ((TextView) tip.getTip().findViewById(R.id.joinTitle)).getText().toString());
        // The single-admit button is hidden when more than one person waits; the left button leads
        // to the list.
        assertEquals(View.GONE, tip.getTip().findViewById(R.id.joinRightBtn).getVisibility());
        tip.getTip().findViewById(R.id.joinLeftBtn).performClick();
        PListActivity plist = Robolectric.buildActivity(PListActivity.class, Shadows.shadowOf(conf).getNextStartedActivity()).setup().get();
        ListView list = plist.findViewById(R.id.plistView);
        // The list has three rows, and Carl's is at position 2.
        assertEquals(3, list.getCount());
        // getView builds Carl's row on its own, without laying out the list; its Admit click still
        // reaches the handler.
        View carlsRow = list.getAdapter().getView(2, null, list);
        assertEquals("Carl", ((TextView) carlsRow.findViewById(R.id.txtScreenName)).getText().toString());
        carlsRow.findViewById(R.id.btnAdmit).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(carl.waiting);
    }

    /** A participant raises a hand; the host is told in a tip, which goes once the hand is lowered. */
    @Test
    public void hostSeesRaisedHand() {
        join(null, false);
        MeetingServer.Participant bob = MeetingServer.get().addParticipant(NUMBER, "Bob");
        // Bob's raised hand shows Ann, the host, a tip tagged with RaiseHandTipFragment's class
        // name.
        MeetingServer.get().setHand(NUMBER, bob.nodeId, true);
        ShadowLooper.idleMainLooper();
        ZMTipFragment tip = (ZMTipFragment) conf.getSupportFragmentManager().findFragmentByTag(RaiseHandTipFragment.class.getName());
        assertEquals(conf.getString(R.string.zm_msg_raised_hand_19, "Bob"),
                ((TextView) tip.getTip().findViewById(R.id.txtMessage)).getText().toString());
        // Lowering the hand removes the tip; the hand is then raised again to check the command
        // path.
        MeetingServer.get().setHand(NUMBER, bob.nodeId, false);
        ShadowLooper.idleMainLooper();
        assertNull(conf.getSupportFragmentManager().findFragmentByTag(RaiseHandTipFragment.class.getName()));
        // Lower All Hands, as the SDK's meeting service asks for it.
        MeetingServer.get().setHand(NUMBER, bob.nodeId, true);
        ShadowLooper.idleMainLooper();
        assertNotNull(conf.getSupportFragmentManager().findFragmentByTag(RaiseHandTipFragment.class.getName()));
        // handleUserCmd must report the command as handled, and the tip is gone after the idle.
        assertTrue(ConfMgr.getInstance().handleUserCmd(38, 0));
        ShadowLooper.idleMainLooper();
        assertNull(conf.getSupportFragmentManager().findFragmentByTag(RaiseHandTipFragment.class.getName()));
    }

    /** The host's participants screen with its More sheet open: the sheet's row of this id, as shown. */
    View participantsMoreSheet(int id) {
        // Opens the participants screen from the meeting screen and stores it in plist, which
        // row() reads.
        conf.findViewById(R.id.btnPList).performClick();
        plist = Robolectric.buildActivity(PListActivity.class, Shadows.shadowOf(conf).getNextStartedActivity()).setup().get();
        // More must be visible before it is tapped; the sheet then opens under MoreActionsSheet's
        // class name.
        shown(plist.findViewById(R.id.btnMore)).performClick();
        ShadowLooper.idleMainLooper();
        return shown(plist.getSupportFragmentManager().findFragmentByTag(
                com.belrozo.videobox.view.MoreActionsSheet.class.getName()).requireView().findViewById(id));
    }

    /**
     * Participants screen opened by the current test; row() needs it, so participantsMoreSheet or
     * a test assigning it must run first.
     */
    PListActivity plist;

    /** name's row in the participants list, laid out on the screen. */
    View row(String name) {
        // shown() lays the list out, so getChildAt returns the rows that fit the 1080x1920 frame.
        ListView list = (ListView) shown(plist.findViewById(R.id.plistView));
        for (int i = 0; ; i++) {
            // The name is matched as a whole "|"-bounded segment: "|Carl|" does not match a row
            // reading "Carla|".
            if (("|" + texts(list.getChildAt(i))).contains("|" + name + "|")) {
                return list.getChildAt(i);
            }
        }
    }

    /** The drawable a row's icon shows, 0 when it shows none. */
    static int icon(View row, int id) {
        ImageView v = row.findViewById(id);
        // getCreatedFromResId gives the resource the drawable was loaded from; an icon that is
        // hidden or has zero width counts as 0.
        return v.isShown() && v.getWidth() > 0 ? shadowOf(v.getDrawable()).getCreatedFromResId() : 0;
    }

    /** Where participants may not unmute themselves, the host asks them all to unmute. */
    @Test
    public void hostAsksAllToUnmute() {
        // The meeting is scheduled with self-unmute disabled before the screen opens, so Ann, the
        // host, joins into that setting.
        meeting = MeetingServer.get().scheduleMeeting(NUMBER, "", "Review", false, false);
        meeting.allowUnmuteSelf = false;
        open();
        // Collects the second argument of each onMeetingChanged call Bob's client receives.
        java.util.List<Integer> heard = new java.util.ArrayList<>();
        // Bob's client is a dynamic proxy: it records meeting changes, answers equals by identity,
        // and returns null from every other method.
        MeetingServer.get().join(NUMBER, "", "Bob", (MeetingServer.Client) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {MeetingServer.Client.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onMeetingChanged")) {
                        heard.add((Integer) args[1]);
                    }
                    // Identity equals lets the server tell this client apart from others.
                    return method.getName().equals("equals") ? (Object) (proxy == args[0]) : null;
                }));
        ShadowLooper.idleMainLooper();
        participantsMoreSheet(R.id.askToUnmute).performClick();
        ShadowLooper.idleMainLooper();
        // Asking all to unmute sends Bob's client a meeting change with value -50.
        assertTrue(heard.contains(-50));
        // The setting changes with the screen open: More, with nothing else to offer, follows it.
        assertTrue(ConfMgr.getInstance().handleConfCmd(88));
        // After command 88 the More button hides, and after command 89 it shows again, as the
        // asserts check.
        ShadowLooper.idleMainLooper();
        assertFalse(plist.findViewById(R.id.btnMore).isShown());
        assertTrue(ConfMgr.getInstance().handleConfCmd(89));
        ShadowLooper.idleMainLooper();
        shown(plist.findViewById(R.id.btnMore));
    }

    /** The host's rows show a raised hand and feedback; the participants' More sheet clears the feedback. */
    @Test
    public void hostClearsAllFeedback() {
        join(null, false);
        MeetingServer.Participant bob = MeetingServer.get().addParticipant(NUMBER, "Bob");
        MeetingServer.Participant cleo = MeetingServer.get().addParticipant(NUMBER, "Cleo");
        MeetingServer.Participant dan = MeetingServer.get().addParticipant(NUMBER, "Dan");
        // Bob's feedback 8 shows the clap icon and Cleo's 2 the yes icon, per the asserts; Dan
        // raises a hand instead.
        MeetingServer.get().setFeedback(NUMBER, bob.nodeId, 8);
        MeetingServer.get().setFeedback(NUMBER, cleo.nodeId, 2);
        MeetingServer.get().setHand(NUMBER, dan.nodeId, true);
        ShadowLooper.idleMainLooper();
        // The More sheet is opened first; its clear row is kept and tapped later, after the icon
        // checks.
        View clear = participantsMoreSheet(R.id.clearAllFeedback);
        // Raised hand and feedback share the imgRaiseHand view in each row.
        assertEquals(R.drawable.zm_ic_plist_hand_meet2, icon(row("Dan"), R.id.imgRaiseHand));
        assertEquals(R.drawable.zm_ic_feedback_yes, icon(row("Cleo"), R.id.imgRaiseHand));
        assertEquals(R.drawable.zm_ic_feedback_clap, icon(row("Bob"), R.id.imgRaiseHand));
        // Lowering Dan's hand leaves his row with no icon.
        MeetingServer.get().setHand(NUMBER, dan.nodeId, false);
        ShadowLooper.idleMainLooper();
        assertEquals(0, icon(row("Dan"), R.id.imgRaiseHand));
        // Clearing removes Bob's and Cleo's feedback; resource ids are positive, so a zero sum
        // means neither row shows an icon.
        clear.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, icon(row("Cleo"), R.id.imgRaiseHand) + icon(row("Bob"), R.id.imgRaiseHand));
        // More shows only while its sheet has something: feedback to clear, for a host.
        assertFalse(plist.findViewById(R.id.btnMore).isShown());
        // New feedback from Bob brings More back.
        MeetingServer.get().setFeedback(NUMBER, bob.nodeId, 2);
        ShadowLooper.idleMainLooper();
        shown(plist.findViewById(R.id.btnMore));
        // After Bob takes the host role, More hides again even though his feedback remains.
        MeetingServer.get().setRole(NUMBER, bob.nodeId, MeetingServer.ROLE_HOST);
        ShadowLooper.idleMainLooper();
        assertFalse(plist.findViewById(R.id.btnMore).isShown());
    }

    /** A participant may not rename the meeting; the screen stays with a toast. */
    @Test
    public void participantCannotEditTopic() {
        // Hanna hosts, so Ann's rename is refused.
        join("Hanna", false);
        MeetingTopicFragment.show(conf.getRetainedFragment());
        SimpleActivity screen = Robolectric.buildActivity(SimpleActivity.class,
                Shadows.shadowOf(conf).getNextStartedActivity()).setup().get();
        ((EditText) screen.findViewById(R.id.edtMeetingTopic)).setText("Mine");
        // The refused save leaves the topic, keeps the screen open and shows the failure toast
        // read below.
        screen.findViewById(R.id.btnSave).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Review", meeting.topic);
        assertFalse(screen.isFinishing());
        assertEquals(screen.getString(R.string.zm_lbl_profile_change_fail_cannot_connect_service),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** The webinar host removes an attendee from their row in the participants list. */
    @Test
    public void hostRemovesWebinarAttendee() {
        meeting = MeetingServer.get().scheduleMeeting(NUMBER, "", "Launch", true, false);
        open();
        // Ann hosts the webinar; Carl joins as an attendee.
        MeetingServer.Participant carl = MeetingServer.get().addParticipant(NUMBER, "Carl");
        ShadowLooper.idleMainLooper();
        conf.findViewById(R.id.btnPList).performClick();
        // The participants screen is built from the intent the list button started; this local
        // plist shadows the field.
        PListActivity plist = Robolectric.buildActivity(PListActivity.class, Shadows.shadowOf(conf).getNextStartedActivity()).setup().get();
        ((ListView) plist.findViewById(R.id.plistView)).performItemClick(null, 1, carl.nodeId);
        ShadowLooper.idleMainLooper();
        // The click passes Carl's node as the item id; the row's expel button then opens
        // ExpelAttendeeDialog.
        plist.findViewById(R.id.btnExpel).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(ExpelAttendeeDialog.findDialog(plist.getSupportFragmentManager()));
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming removes Carl from the meeting, and the list drops to one row.
        assertTrue(carl.left);
        assertEquals(1, ((ListView) plist.findViewById(R.id.plistView)).getCount());
    }

    /**
     * The webinar host's list shows the attendees allowed to talk by name, a raised hand first;
     * a guest highlighted and, while a share runs, who left the meeting window.
     */
    @Test
    public void hostSeesWebinarAttendeeRows() {
        meeting = MeetingServer.get().scheduleMeeting(NUMBER, "", "Launch", true, false);
        // Both settings are on before the screen opens, so guest highlighting and attention icons
        // apply.
        meeting.highlightGuests = meeting.attentionTracking = true;
        open();
        // Added in this order, Dora, Carl and Eve are participants 1, 2 and 3, with Ann as 0; all
        // may talk.
        for (String name : new String[] {"Dora", "Carl", "Eve"}) {
            MeetingServer.get().addParticipant(NUMBER, name).canTalk = true;
        }
        // Eve, participant 3, raises her hand.
        MeetingServer.get().setHand(NUMBER, meeting.participants.get(3).nodeId, true);
        ShadowLooper.idleMainLooper();
        conf.findViewById(R.id.btnPList).performClick();
        plist = Robolectric.buildActivity(PListActivity.class, Shadows.shadowOf(conf).getNextStartedActivity()).setup().get();
        // The list is laid out by hand at full frame size so each row has a height.
        ListView list = plist.findViewById(R.id.plistView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        StringBuilder names = new StringBuilder();
        // Starts at child 1, so child 0 is not part of the name check.
        for (int i = 1; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.txtName);
            assertTrue(name.isShown() && name.getHeight() > 0);
            names.append(name.getText()).append('|');
        }
        // Eve's raised hand puts her first, then Carl and Dora in that order.
        assertEquals("Eve|Carl|Dora|", names.toString());
        // The first checked row, Eve's, shows the hand icon with a width.
        assertTrue(list.getChildAt(1).findViewById(R.id.imgRaiseHand).getWidth() > 0);
        // Carl, participant 2, becomes a guest and Dora, participant 1, leaves the meeting window.
        MeetingServer.get().setGuest(NUMBER, meeting.participants.get(2).nodeId, true);
        MeetingServer.get().setInAttentionMode(NUMBER, meeting.participants.get(1).nodeId, false);
        // Ann shares, since attention icons apply only while a share runs.
        MeetingServer.get().startShare(NUMBER, meeting.participants.get(0).nodeId);
        ShadowLooper.idleMainLooper();
        // Carl's row background is the guest selector.
        assertEquals(R.drawable.zm_list_selector_guest, shadowOf(row("Carl").getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.zm_ic_plist_attention_meet2, icon(row("Dora"), R.id.imgAttention));
        // Eve stayed in the window, so her row has no attention icon.
        assertEquals(0, icon(row("Eve"), R.id.imgAttention));
    }

    /** In a webinar, "no one" turns attendee chat off rather than setting a privilege. */
    @Test
    public void webinarChatForNoOne() {
        meeting = MeetingServer.get().scheduleMeeting(NUMBER, "", "Launch", true, false);
        open();
        // The dialog opens with the values 1 and 1.
        ChatPrivilegeDialog.showDialog(conf.getSupportFragmentManager(), 1, 1);
        ShadowLooper.idleMainLooper();
        // Position 0 is "no one": attendee chat goes off while the server's chatPrivilege reads 1.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertFalse(ConfMgr.getInstance().isAllowAttendeeChat());
        assertEquals(1, meeting.chatPrivilege);
    }

    /** Bob asks to steer Ann's camera and she approves; he lets her steer his, and she pans it right. */
    @Test
    public void approveFromTipAndSteerFarCamera() {
        join("Hal", false);
        MeetingServer.Participant bob = MeetingServer.get().addParticipant(NUMBER, "Bob");
        // Ann's node comes from ConfMgr's own record of her, not from the server's list.
        long ann = ConfMgr.getInstance().getMyself().getNodeId();

        // Bob asks for Ann's camera, and Ann's screen shows a tip tagged with
        // FeccMessageTipFragment's class name.
        MeetingServer.get().askCameraControl(NUMBER, bob.nodeId, ann);
        ShadowLooper.idleMainLooper();
        com.belrozo.videobox.view.FeccMessageTipFragment tip = (com.belrozo.videobox.view.FeccMessageTipFragment) conf
                .getSupportFragmentManager().findFragmentByTag(com.belrozo.videobox.view.FeccMessageTipFragment.class.getName());
        assertTrue(texts(tip.getTip()).contains("Bob asks to control your camera"));
        // The tip's button approves, and the server records Bob as controller of Ann's camera.
        tip.getTip().findViewById(R.id.txtButton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(bob.nodeId, meeting.participant(ann).cameraControlledBy);

        // Bob now approves Ann steering his camera, which brings up the control pad on Ann's
        // screen.
        MeetingServer.get().approveCameraControl(NUMBER, bob.nodeId, ann);
        ShadowLooper.idleMainLooper();
        View pad = conf.findViewById(R.id.panelFecc);
        assertEquals(View.VISIBLE, pad.getVisibility());
        View circle = pad.findViewById(R.id.imgCircle);
        int[] at = new int[2];
        circle.getLocationOnScreen(at);
        // The touch point is at 90% of the circle's width and halfway down. Example: a circle at
        // x=100 and 200 wide gives x=280, 80 right of its centre at 200.
        float x = at[0] + circle.getWidth() * 0.9f;
        float y = at[1] + circle.getHeight() / 2f;
        // Down and up go to the same point 50 ms apart; the last obtain argument is the meta
        // state.
        long now = android.os.SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // The server records a pan of 1 on Bob's camera.
        assertEquals(1, bob.cameraPan);
    }
}
