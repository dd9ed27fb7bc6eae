/*
 * Drives the meeting screens under Robolectric against the in-process standin MeetingServer and
 * AccountServer, acting as a user would. Each test seeds a meeting or an account, types into
 * screens, clicks toolbar buttons and answers dialogs found in the fragment manager. Server
 * changes such as a host joining, a chat or a mute reach the UI only after the main looper is
 * idled, so most steps click, idle, then assert on views or on the server's participant record.
 * setUp resets both servers, and tearDown leaves the conference, logs out and clears shadow camera
 * info, so no test inherits another's meeting, login or camera. joinScreen and join are
 * package-private static helpers; attendee, me, sheet and leaveTip build on them.
 */
package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.dataregion.MeetingUtils;
import com.belrozo.videobox.dialog.AllowTalkDialog;
import com.belrozo.videobox.dialog.AutoCallingDialog;
import com.belrozo.videobox.dialog.CannotUnmuteDialog;
import com.belrozo.videobox.dialog.JoinMeetingFailDialog;
import com.belrozo.videobox.dialog.PasswordEntryDialog;
import com.belrozo.videobox.dialog.PreviewVideoDialog;
import com.belrozo.videobox.dialog.UnmuteRequestDialog;
import com.belrozo.videobox.fragment.CallMyPhoneFragment;
import com.belrozo.videobox.fragment.HostKeyFragment;
import com.belrozo.videobox.ptapp.DummyPolicyIDType;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.util.PreferenceUtil;
import com.belrozo.videobox.view.InMeetingInfoBottomSheet;
import com.belrozo.videobox.view.LeaveMeetingTipFragment;
import com.belrozo.videobox.view.MessageTipFragment;
import com.belrozo.videobox.view.MoreBottomSheetFragment;
import com.belrozo.videobox.view.PListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;

import standin.AccountServer;
import standin.MeetingServer;
import us.zoom.androidlib.app.ZMTipFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/** MEETING jobs reached from the home screen: joining, the in-meeting screen, leaving. */
@RunWith(RobolectricTestRunner.class)
public class ConfJobsTest {
    @Before
    public void setUp() {
        // Clearing both servers before each test means meeting 8123456789, which nearly every test
        // reuses, starts absent, and accounts added earlier are gone.
        MeetingServer.reset();
        AccountServer.reset();
    }

    @After
    public void tearDown() {
        // ShadowCamera's camera info is set through static methods, so a camera added by one test
        // would otherwise stay for the next.
        ShadowCamera.clearCameraInfo();
        ConfMgr.getInstance().leaveConference();
        PTApp.getInstance().logout(0);
        // Idling after leaving and logging out lets queued callbacks from the meeting run now
        // rather than inside the next test.
        ShadowLooper.idleMainLooper();
    }

    /** What the join screen starts for meeting number, typed in as the user does. */
    static Intent joinScreen(String number, String name) {
        // The join screen's own Join button does the joining, so the intent returned is whatever
        // that screen chose to start; Robolectric returns null if the click started nothing.
        JoinConfActivity join = Robolectric.buildActivity(JoinConfActivity.class).setup().get();
        ((EditText) join.findViewById(R.id.edtConfNumber)).setText(number);
        ((EditText) join.findViewById(R.id.edtScreenName)).setText(name);
        join.findViewById(R.id.btnJoin).performClick();
        return shadowOf(join).getNextStartedActivity();
    }

    /** Joins meeting number from the join screen, as a user types it, and opens the meeting screen. */
    static ConfActivity join(String number, String name) {
        // The meeting screen is built from the join screen's intent, so it receives exactly what a
        // real launch would carry. The idle lets the server's reply arrive before the caller
        // looks: a passcode prompt, the waiting panel, a connection, or a finish with a failure
        // screen.
        ConfActivity conf = Robolectric.buildActivity(ConfActivityNormal.class, joinScreen(number, name)).setup().get();
        ShadowLooper.idleMainLooper();
        return conf;
    }

    private static boolean shows(View v, String text) {
        // The search is depth-first and stops at the first TextView whose characters equal text.
        // contentEquals compares the CharSequence, so styled text with the same characters still
        // matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        // The instanceof test in the loop condition ends the loop at once for a view that is not a
        // group, so a leaf that is not matching text returns false.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aPasscodePromptJoinsTheMeeting() {
        // The meeting is already running with passcode pw1, so a join that gives no passcode gets
        // the passcode prompt instead of a connection.
        MeetingServer.get().startMeeting(8123456789L, "pw1", "Weekly", "Hanna", false, false);
        ConfActivity conf = join("8123456789", "Ann");
        PasswordEntryDialog prompt = (PasswordEntryDialog) conf.getSupportFragmentManager()
                .findFragmentByTag(PasswordEntryDialog.class.getName());
        ZMAlertDialog dialog = (ZMAlertDialog) prompt.getDialog();
        ((EditText) dialog.findViewById(R.id.edtPassword)).setText("pw1");
        // OK sends the typed passcode; the conference is connected only after idling delivers the
        // server's acceptance.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ConfMgr.getInstance().isConfConnected());
        assertEquals(View.VISIBLE, conf.findViewById(R.id.panelConf).getVisibility());
    }

    @Test
    public void aParticipantWaitsForTheHostAndEntersWhenTheHostJoins() {
        // The meeting is scheduled, not started, so Hanna as host is absent. Ann lands on the
        // waiting panel, which shows the topic, and stays unconnected.
        MeetingServer.get().scheduleMeetingFor(8123456789L, "", "Weekly", "Hanna");
        ConfActivity conf = join("8123456789", "Ann");
        View noHost = conf.findViewById(R.id.panelNoHost);
        assertEquals(View.VISIBLE, noHost.getVisibility());
        assertEquals("Weekly", ((TextView) noHost.findViewById(R.id.txtMeetingTopic)).getText().toString());
        assertFalse(ConfMgr.getInstance().isConfConnected());

        // The host's arrival is pushed from the server side; after idling the same waiting panel
        // hides and Ann is connected as a non-host.
        MeetingServer.get().hostJoins(8123456789L);
        ShadowLooper.idleMainLooper();
        assertTrue(ConfMgr.getInstance().isConfConnected());
        assertFalse(ConfMgr.getInstance().getMyself().isHost());
        assertEquals(View.GONE, noHost.getVisibility());
        assertEquals(View.VISIBLE, conf.findViewById(R.id.panelConf).getVisibility());
    }

    @Test
    public void aMeetingThatDoesNotExistShowsTheFailure() {
        // Nothing was created after setUp's reset, so the number is unknown. The meeting screen
        // finishes and starts JoinMeetingFailActivity, whose dialog carries the not-exist message.
        ConfActivity conf = join("8123456789", "Ann");
        assertTrue(conf.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(JoinMeetingFailActivity.class.getName(), next.getComponent().getClassName());
        JoinMeetingFailActivity fail = Robolectric.buildActivity(JoinMeetingFailActivity.class, next).setup().get();
        JoinMeetingFailDialog dialog = (JoinMeetingFailDialog) fail.getSupportFragmentManager()
                .findFragmentByTag(JoinMeetingFailDialog.class.getName());
        // The message is searched for anywhere in the dialog's window, not in a known view id.
        assertTrue(shows(dialog.getDialog().getWindow().getDecorView(), fail.getString(R.string.zm_msg_conffail_meeting_not_exist)));
    }

    @Test
    public void newMeetingHostsThePersonalMeeting() {
        AccountServer.Account ann = AccountServer.getInstance().addAccount("ann@example.test", "secret", "Ann", "Lee");
        // The sign-in answer is delivered through the looper, hence the idle before the home
        // screen is built.
        PTApp.getInstance().loginZoom("ann@example.test", "secret".getBytes(StandardCharsets.UTF_8), false);
        ShadowLooper.idleMainLooper();
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        home.findViewById(R.id.btnStart).performClick();
        ShadowLooper.idleMainLooper();
        // Start hands off through an intent instead of joining in place, so the test builds
        // ConfActivityNormal from that intent itself.
        Intent intent = shadowOf(home).getNextStartedActivity();
        Robolectric.buildActivity(ConfActivityNormal.class, intent).setup();
        ShadowLooper.idleMainLooper();
        assertTrue(ConfMgr.getInstance().isConfConnected());
        assertTrue(ConfMgr.getInstance().getMyself().isHost());
        // The first meeting on the server carries Ann's account pmi, which shows that Start opened
        // her personal meeting, with her as host.
        assertEquals(ann.pmi, MeetingServer.get().meetings().get(0).number);
    }

    private static ConfActivity attendee() {
        // Hanna starts meeting 8123456789 without a passcode and Ann then joins, so Ann is an
        // ordinary attendee and Hanna is participant 0 on the server.
        MeetingServer.get().startMeeting(8123456789L, "", "Weekly", "Hanna", false, false);
        return join("8123456789", "Ann");
    }

    private static MeetingServer.Participant me() {
        // The server's record is looked up by the node id ConfMgr reports for the local user, so
        // tests assert what the server received, not local UI state. Meeting 8123456789 must
        // exist.
        return MeetingServer.get().meeting(8123456789L).participant(ConfMgr.getInstance().getMyself().getNodeId());
    }

    private static Object sheet(ConfActivity conf, Class<?> type) {
        // Idling first lets fragments committed by the last click attach. The first fragment of
        // the given type is returned, or null when none is attached; tests use null to show a
        // dialog has gone.
        ShadowLooper.idleMainLooper();
        for (Fragment f : conf.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    private static View leaveTip(ConfActivity conf) {
        // Both the Leave and End Meeting buttons the leave tests use sit inside this tip view.
        return ((ZMTipFragment) sheet(conf, LeaveMeetingTipFragment.class))
                .getTip().findViewById(R.id.normalMeetingLeave);
    }

    /** On a 1080x1920 phone with its text laid out: each label reads in whole words, each button has a size to tap. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theToolbarShowsTheMeetingsButtons() {
        // The qualifiers give 360×640 dp at xxhdpi, a density of 3, so 1080×1920 pixels. Native
        // graphics mode makes widths, heights and line breaks come from a real layout.
        ConfActivity conf = attendee();
        assertEquals(View.VISIBLE, conf.findViewById(R.id.btnChat).getVisibility());
        assertEquals(View.VISIBLE, conf.findViewById(R.id.btnRaiseHand).getVisibility());
        assertEquals(View.VISIBLE, conf.findViewById(R.id.btnMore).getVisibility());
        // Q&A stays hidden in this plain meeting started by attendee().
        assertEquals(View.GONE, conf.findViewById(R.id.btnQA).getVisibility());
        for (int id : new int[] {R.id.btnAudio, R.id.btnVideo, R.id.btnPList, R.id.btnRaiseHand, R.id.btnChat, R.id.btnShare, R.id.btnMore}) {
            TextView button = (TextView) InMeetingJobsTest.shown(conf.findViewById(id));
            // Sizes are in pixels: at density 3, 144 pixels is 48 dp, since 48 × 3 = 144.
            assertTrue(button.getWidth() >= 144 && button.getHeight() >= 144);
            // For every wrapped line after the first, the character just before the line starts
            // must be a space, so a label breaks between words, never inside one. A one-line label
            // skips the loop.
            for (int line = 1; line < button.getLineCount(); line++) {
                assertEquals(' ', button.getText().charAt(button.getLayout().getLineStart(line) - 1));
            }
        }
    }

    /** Audio dropped from the More sheet, the audio button's choice at index (computer audio, call my phone, dial in). */
    private static void joinAudio(ConfActivity conf, int index) {
        // Audio is disconnected first through the More sheet, so the audio button then offers the
        // connect-audio list instead of toggling mute.
        conf.findViewById(R.id.btnMore).performClick();
        ((MoreBottomSheetFragment) sheet(conf, MoreBottomSheetFragment.class)).getDialog()
                .findViewById(R.id.btnDisconnectAudio).performClick();
        ShadowLooper.idleMainLooper();
        conf.findViewById(R.id.btnAudio).performClick();
        InMeetingJobsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class)
                .performItemClick(null, index, index);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theAudioButtonUnmutesAndMutes() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ConfActivity conf = attendee();
        View audio = conf.findViewById(R.id.btnAudio);
        // The first click leaves Ann muted at the server and the second unmutes her; each state is
        // visible only after idling.
        audio.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(me().muted);
        audio.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(me().muted);
    }

    @Test
    public void theHandButtonRaisesAndLowersTheHand() {
        ConfActivity conf = attendee();
        // The same button toggles: the first click raises the hand at the server and the second
        // lowers it.
        conf.findViewById(R.id.btnRaiseHand).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(me().handRaised);
        conf.findViewById(R.id.btnRaiseHand).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(me().handRaised);
    }

    @Test
    public void theMeetingIdOpensTheMeetingInfo() {
        // scheduleMeeting, unlike scheduleMeetingFor, is given no host name. Ann, who joins, is
        // then shown as host in the info sheet, and the invite link must equal the server's
        // joinUrl.
        MeetingServer.Meeting m = MeetingServer.get().scheduleMeeting(8123456789L, "", "Weekly", false, false);
        ConfActivity conf = join("8123456789", "Ann");
        conf.findViewById(R.id.txtMeetingId).performClick();
        InMeetingInfoBottomSheet info = (InMeetingInfoBottomSheet)
                sheet(conf, InMeetingInfoBottomSheet.class);
        assertEquals("Weekly", ((TextView) info.getView().findViewById(R.id.txtMeetingTtitle)).getText().toString());
        assertEquals("Ann", ((TextView) info.getView().findViewById(R.id.txtHostContent)).getText().toString());
        assertEquals(m.joinUrl, ((TextView) info.getView().findViewById(R.id.txtInviteLinkContent)).getText().toString());
    }

    @Test
    public void theChatButtonCountsNewMessages() {
        ConfActivity conf = attendee();
        // The chat comes from participant 0, Hanna; after idling, the Chat label is the unread
        // string formatted with a count of 1.
        MeetingServer.get().sendChat(8123456789L, MeetingServer.get().meeting(8123456789L).participants.get(0).nodeId, 0, "Hi");
        ShadowLooper.idleMainLooper();
        assertEquals(conf.getString(R.string.zm_btn_chat_unread, 1), ((TextView) conf.findViewById(R.id.btnChat)).getText().toString());
    }

    @Test
    public void moreOpensTheMeetingSettings() {
        ConfActivity conf = attendee();
        conf.findViewById(R.id.btnMore).performClick();
        MoreBottomSheetFragment more = (MoreBottomSheetFragment)
                sheet(conf, MoreBottomSheetFragment.class);
        more.getDialog().findViewById(R.id.txtMeetingSettings).performClick();
        // The settings item starts InMeetingSettingsActivity instead of opening a sheet.
        assertEquals(InMeetingSettingsActivity.class.getName(), shadowOf(conf).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theParticipantListListsEveryone() {
        ConfActivity conf = attendee();
        conf.findViewById(R.id.btnPList).performClick();
        // The list screen is built from the intent the PList button started, since the click does
        // not build it.
        PListActivity plist = Robolectric.buildActivity(PListActivity.class, shadowOf(conf).getNextStartedActivity()).setup().get();
        PListView list = plist.findViewById(R.id.plistView);
        // Ann, the local user, is listed before Hanna.
        assertEquals(2, list.getItems().size());
        assertEquals("Ann", list.getItems().get(0).screenName);
        assertEquals("Hanna", list.getItems().get(1).screenName);
        // Bob is added on the server after the list is open; after idling the list holds three, so
        // it follows the server live.
        MeetingServer.get().addParticipant(8123456789L, "Bob");
        ShadowLooper.idleMainLooper();
        assertEquals(3, list.getItems().size());
    }

    @Test
    public void leaveLeavesTheMeeting() {
        ConfActivity conf = attendee();
        // The server record is taken before leaving, so the test still holds it for the assertion
        // once the conference is gone.
        MeetingServer.Participant me = me();
        conf.findViewById(R.id.btnLeave).performClick();
        ShadowLooper.idleMainLooper();
        View tip = leaveTip(conf);
        // End Meeting is hidden for an attendee, so only Leave is offered.
        assertEquals(View.GONE, tip.findViewById(R.id.btnEndMeeting).getVisibility());
        tip.findViewById(R.id.btnLeaveMeeting).performClick();
        ShadowLooper.idleMainLooper();
        // Leave reaches the server, which marks Ann as left, and it also disconnects and finishes
        // the screen.
        assertTrue(me.left);
        assertFalse(ConfMgr.getInstance().isConfConnected());
        assertTrue(conf.isFinishing());
    }

    @Test
    public void theHostEndsTheMeetingForAll() {
        // Ann is host of this scheduled meeting, so End Meeting is offered and ends it at the
        // server for everyone.
        MeetingServer.Meeting m = MeetingServer.get().scheduleMeeting(8123456789L, "", "Weekly", false, false);
        ConfActivity conf = join("8123456789", "Ann");
        conf.findViewById(R.id.btnLeave).performClick();
        ShadowLooper.idleMainLooper();
        View tip = leaveTip(conf);
        tip.findViewById(R.id.btnEndMeeting).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(m.ended);
        assertTrue(conf.isFinishing());
    }

    @Test
    public void theHostAssignsANewHostBeforeLeaving() {
        MeetingServer.get().scheduleMeeting(8123456789L, "", "Weekly", false, false);
        ConfActivity conf = join("8123456789", "Ann");
        // Bob and Cleo join on the server; after idling the host's Leave does not leave at once.
        MeetingServer.Participant bob = MeetingServer.get().addParticipant(8123456789L, "Bob");
        MeetingServer.get().addParticipant(8123456789L, "Cleo");
        ShadowLooper.idleMainLooper();
        conf.findViewById(R.id.btnLeave).performClick();
        ShadowLooper.idleMainLooper();
        View tip = leaveTip(conf);
        InMeetingJobsTest.shown(tip.findViewById(R.id.btnLeaveMeeting)).performClick();
        ShadowLooper.idleMainLooper();
        // Assign is looked up from the tip's root view, not from the tip, because it appears after
        // Leave is clicked. The test expects Bob to become host and Ann to be disconnected.
        InMeetingJobsTest.shown(tip.getRootView().findViewById(R.id.btnAssign)).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(bob.isHost());
        assertFalse(ConfMgr.getInstance().isConfConnected());
    }

    @Test
    public void thePreviewJoinsWithVideo() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // A front-facing camera registered as camera 0 makes the join show the video preview;
        // tearDown clears it again.
        ShadowCamera.addCameraInfo(0, front);
        ConfActivity conf = attendee();
        PreviewVideoDialog preview = (PreviewVideoDialog)
                sheet(conf, PreviewVideoDialog.class);
        // Join with Video leaves Ann's video on at the server.
        preview.getDialog().findViewById(R.id.btnJoinWithVideo).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(me().videoOn);
    }

    @Test
    public void theNotificationReturnsToTheMeeting() {
        attendee();
        // The notification's return action, sent to IntegrationActivity while still connected,
        // starts ConfActivityNormal again, and the rebuilt screen shows the meeting panel.
        Intent notification = new Intent(RuntimeEnvironment.getApplication(), IntegrationActivity.class)
                .setAction(IntegrationActivity.ACTION_RETURN_TO_CONF);
        IntegrationActivity integration = Robolectric.buildActivity(IntegrationActivity.class, notification).setup().get();
        Intent back = shadowOf(integration).getNextStartedActivity();
        assertEquals(ConfActivityNormal.class.getName(), back.getComponent().getClassName());
        ConfActivity conf = Robolectric.buildActivity(ConfActivityNormal.class, back).setup().get();
        assertEquals(View.VISIBLE, conf.findViewById(R.id.panelConf).getVisibility());
    }

    @Test
    public void theHostsUnmuteRequestLetsTheUserUnmute() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ConfActivity conf = attendee();
        long ann = me().nodeId;
        // The server mutes Ann and then pushes the event passed here for her node. After idling,
        // the unmute request dialog is shown, and accepting it unmutes her at the server.
        MeetingServer.get().setAudio(8123456789L, ann, true);
        MeetingServer.get().meetingChanged(8123456789L, -51, ann);
        ShadowLooper.idleMainLooper();
        ZMAlertDialog ask = (ZMAlertDialog) ((DialogFragment) sheet(conf,
                UnmuteRequestDialog.class)).getDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(me().muted);
    }

    /** With the account's policy to call the user's phone on join, the next meeting calls the number saved here. */
    @Test
    public void callMyPhoneRingsIsRetriedWhenBusyAndIsCalledOnTheNextJoin() {
        // The AutoConnectAudio policy is set on Ann's account, and she signs in before joining so
        // the policy applies to her meetings.
        AccountServer.getInstance().addAccount("ann@example.test", "secret", "Ann", "Lee")
                .intPolicies.put(DummyPolicyIDType.zPolicy_AutoConnectAudio, 2);
        PTApp.getInstance().loginZoom("ann@example.test", "secret".getBytes(StandardCharsets.UTF_8), false);
        ShadowLooper.idleMainLooper();
        ConfActivity conf = attendee();
        // Marking 5550100 busy makes the first call-out fail. The text typed later, 555 0100, is
        // saved with the space removed as 5550100, as the preference check shows.
        MeetingServer.get().busyPhones.add("5550100");
        // Row 1 of the audio choices is call my phone, which opens CallMyPhoneFragment.
        joinAudio(conf, 1);
        ZMAlertDialog dialog = (ZMAlertDialog) ((DialogFragment) sheet(conf,
                CallMyPhoneFragment.class)).getDialog();
        // The country code is tapped to pick another country: it has a finger's size.
        assertTrue(InMeetingJobsTest.shown(dialog.findViewById(R.id.txtCountryCode)).getHeight() >= 48 * conf.getResources().getDisplayMetrics().density);
        ((EditText) dialog.findViewById(R.id.edtNumber)).setText("555 0100");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("5550100", PreferenceUtil.readStringValue(CallMyPhoneFragment.PREF_PHONE_NUMBER, ""));
        assertNotNull(sheet(conf, AutoCallingDialog.class));
        // Idling for CALL_OUT_RING_MILLIS lets the ring time run out. The busy number removes the
        // calling dialog and leaves a dialog whose OK retries, taken as the latest dialog.
        ShadowLooper.idleMainLooper(CmmConfStatus.CALL_OUT_RING_MILLIS, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(null, sheet(conf, AutoCallingDialog.class));
        // Busy numbers are cleared before the retry, so the second call connects and leaves Ann on
        // phone audio.
        MeetingServer.get().busyPhones.clear();
        ((ZMAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(sheet(conf, AutoCallingDialog.class));
        ShadowLooper.idleMainLooper(CmmConfStatus.CALL_OUT_RING_MILLIS, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(MeetingServer.AUDIO_PHONE, me().audioType);

        // After leaving and joining again, the calling dialog appears without any choice being
        // made, and the saved number connects on phone audio.
        ConfMgr.getInstance().leaveConference();
        ShadowLooper.idleMainLooper();
        conf = join("8123456789", "Ann");
        assertNotNull(sheet(conf, AutoCallingDialog.class));
        ShadowLooper.idleMainLooper(CmmConfStatus.CALL_OUT_RING_MILLIS, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(MeetingServer.AUDIO_PHONE, me().audioType);
    }

    @Test
    public void dialInDialsTheMeetingInTheCountryPicked() {
        ConfActivity conf = attendee();
        // Row 2 of the audio choices is dial-in. It asks for a country through SimpleActivity for
        // a result, which the test delivers by hand with receiveResult.
        joinAudio(conf, 2);
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(conf).getNextStartedActivityForResult();
        SimpleActivity countries = Robolectric.buildActivity(SimpleActivity.class, pick.intent).setup().get();
        ((ListView) countries.findViewById(R.id.listView)).performItemClick(null, 1, 1);
        shadowOf(conf).receiveResult(pick.intent, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        Intent dial = shadowOf(conf).getNextStartedActivity();
        // The dial number must start with column 3 of PHONE_COUNTRIES row 1, the row picked, with
        // spaces removed, then ",,8123456789#".
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertTrue(dial.getData().getSchemeSpecificPart(), dial.getData().getSchemeSpecificPart().startsWith(
                MeetingServer.PHONE_COUNTRIES[1][3].replace(" ", "") + ",,8123456789#"));
    }

    @Test
    public void aWrongPasscodeIsAskedForAgainAsAnError() {
        MeetingServer.get().startMeeting(8123456789L, "pw1", "Weekly", "Hanna", false, false);
        ConfActivity conf = join("8123456789", "Ann");
        PasswordEntryDialog prompt = (PasswordEntryDialog) sheet(conf, PasswordEntryDialog.class);
        ZMAlertDialog dialog = (ZMAlertDialog) prompt.getDialog();
        ((EditText) dialog.findViewById(R.id.edtPassword)).setText("nope");
        // A wrong passcode brings a new PasswordEntryDialog instance, not the old one, with
        // KEY_PASSWORD_ERROR set in its arguments; Ann stays unconnected.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        PasswordEntryDialog again = (PasswordEntryDialog) sheet(conf, PasswordEntryDialog.class);
        assertTrue(again != prompt);
        assertTrue(again.requireArguments().getBoolean(PasswordEntryDialog.KEY_PASSWORD_ERROR));
        assertFalse(ConfMgr.getInstance().isConfConnected());
    }

    @Test
    public void aMutedUserWhomTheHostKeepsMutedIsTold() {
        MeetingServer.Meeting m = MeetingServer.get().startMeeting(8123456789L, "", "Weekly", "Hanna", false, false);
        // With allowUnmuteSelf off and Ann muted by the server, the audio button shows
        // CannotUnmuteDialog, and the server keeps her muted.
        m.allowUnmuteSelf = false;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ConfActivity conf = join("8123456789", "Ann");
        MeetingServer.get().setAudio(8123456789L, me().nodeId, true);
        ShadowLooper.idleMainLooper();
        conf.findViewById(R.id.btnAudio).performClick();
        assertNotNull(sheet(conf, CannotUnmuteDialog.class));
        assertTrue(me().muted);
    }

    @Test
    public void aTipSaysTheHostMutedMe() {
        ConfActivity conf = attendee();
        // A server-side mute of Ann shows a MessageTipFragment whose text is the muted-by-host
        // message.
        MeetingServer.get().setAudio(8123456789L, me().nodeId, true);
        ShadowLooper.idleMainLooper();
        ZMTipFragment tip = (ZMTipFragment)
                sheet(conf, MessageTipFragment.class);
        assertTrue(shows(tip.getTip(), conf.getString(R.string.zm_msg_muted_by_host_150992)));
    }

    @Test
    public void theConfidentialWatermarkNamesTheViewer() {
        MeetingServer.Meeting m = MeetingServer.get().startMeeting(8123456789L, "", "Weekly", "Hanna", false, false);
        join("8123456789", "Ann");
        // Before watermarkOn is set the bitmap is null. The flag takes effect with no idle in
        // between, and the watermark text is the viewer's name, Ann.
        assertEquals(null, MeetingUtils.createWatermarkBitmap(1000, 500, R.color.zm_share_text));
        m.watermarkOn = true;
        assertEquals("Ann", MeetingUtils.getWatermarkText());
        assertNotNull(MeetingUtils.createWatermarkBitmap(1000, 500, R.color.zm_share_text));
    }

    @Test
    public void theStatusIconsFollowTheMeetingAndTheLimitIsToldOnce() {
        ConfActivity conf = attendee();
        View limit = conf.findViewById(R.id.btnBandwidthLimit);
        View watermark = conf.findViewById(R.id.btnAudioWatermark);
        View hostUnmute = conf.findViewById(R.id.btnHostUnmute);
        assertEquals(View.GONE, limit.getVisibility());
        assertEquals(View.GONE, watermark.getVisibility());
        // All three status icons start hidden for a fresh attendee.
        assertEquals(View.GONE, hostUnmute.getVisibility());

        MeetingServer.Meeting m = MeetingServer.get().meeting(8123456789L);
        m.bandwidthLimitSend = true;
        m.audioWatermark = true;
        me().hostMayUnmute = true;
        // The send limit, the audio watermark and the host-may-unmute flag are set together, then
        // one change event is pushed. After idling all three icons show, and a dialog carries the
        // send-limit message.
        MeetingServer.get().meetingChanged(8123456789L, 152, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, limit.getVisibility());
        assertEquals(View.VISIBLE, watermark.getVisibility());
        assertEquals(View.VISIBLE, hostUnmute.getVisibility());
        android.app.Dialog told = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(shows(told.getWindow().getDecorView(), conf.getString(R.string.zm_alert_bandwidth_send_video_disabled_msg_82445)));
        ((ZMAlertDialog) told).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        m.bandwidthLimitReceive = true;
        // A receive limit pushed with the same event opens no new dialog: the latest dialog is
        // still the one dismissed, so the limit is told only once.
        MeetingServer.get().meetingChanged(8123456789L, 152, 0);
        ShadowLooper.idleMainLooper();
        assertFalse(told.isShowing());
        assertEquals(told, org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }

    @Test
    public void theVideoViewShowsTheSpeakerThenTheirShare() {
        ConfActivity conf = attendee();
        // Participant 0 is Hanna, who started the meeting; with her video off, the label is the
        // video-off string formatted with her name.
        long hanna = MeetingServer.get().meeting(8123456789L).participants.get(0).nodeId;
        TextView label = conf.findViewById(R.id.txtVideoLabel);
        assertEquals(conf.getString(R.string.zm_lbl_video_scene_video_off, "Hanna"), label.getText().toString());
        MeetingServer.get().setVideo(8123456789L, hanna, true);
        ShadowLooper.idleMainLooper();
        assertEquals("Hanna", label.getText().toString());

        // A share by Hanna switches the active scene to ShareVideoScene and relabels the view as
        // her share. Stopping it returns the label to her plain name.
        MeetingServer.get().startShare(8123456789L, hanna);
        ShadowLooper.idleMainLooper();
        assertTrue(conf.getVideoSceneMgr().getActiveScene() instanceof com.belrozo.videobox.view.video.ShareVideoScene);
        assertEquals(conf.getString(R.string.zm_lbl_video_scene_sharing, "Hanna"), label.getText().toString());
        MeetingServer.get().stopShare(8123456789L);
        ShadowLooper.idleMainLooper();
        assertEquals("Hanna", label.getText().toString());
    }

    @Test
    public void aWebinarAttendeeAllowedToTalkUnmutes() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A webinar is started and Ann joins. Her canTalk is set, then the event passed here for
        // her node is pushed, and accepting AllowTalkDialog unmutes her.
        MeetingServer.get().startMeeting(8123456789L, "", "Webinar", "Hanna", true, false);
        ConfActivity conf = join("8123456789", "Ann");
        me().canTalk = true;
        MeetingServer.get().meetingChanged(8123456789L, -28, me().nodeId);
        ShadowLooper.idleMainLooper();
        ZMAlertDialog allow = (ZMAlertDialog) ((DialogFragment) sheet(conf, AllowTalkDialog.class)).getDialog();
        allow.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(me().muted);
    }

    @Test
    public void theHostKeyFromTheMoreMenuMakesMeHost() {
        // Claiming host by host key is enabled through this preference, and 135790 serves both as
        // the meeting passcode and as the host key typed later.
        PreferenceUtil.saveBooleanValue("sdk_enable_claim_host_with_hostkey", true);
        MeetingServer.Meeting m = MeetingServer.get().startMeeting(8123456789L, "135790", "Weekly", "Hanna", false, false);
        // The join goes through the static joinById, not the join screen, and the next intent the
        // application started builds the meeting screen.
        ConfActivity.joinById(RuntimeEnvironment.getApplication(), 8123456789L, "Ann", "135790", null, false, true);
        ConfActivity conf = Robolectric.buildActivity(ConfActivityNormal.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // Hanna, participant 0, is removed before Ann claims host with the key from the More
        // sheet.
        MeetingServer.get().removeParticipant(8123456789L, m.participants.get(0).nodeId);
        ShadowLooper.idleMainLooper();
        conf.findViewById(R.id.btnMore).performClick();
        ((MoreBottomSheetFragment) sheet(conf, MoreBottomSheetFragment.class)).getDialog()
                .findViewById(R.id.btnClaimHostByHostkey).performClick();
        ZMAlertDialog key = (ZMAlertDialog) ((DialogFragment) sheet(conf, HostKeyFragment.class)).getDialog();
        ((EditText) key.findViewById(R.id.edtHostKey)).setText("135790");
        key.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(me().isHost());
    }
}
