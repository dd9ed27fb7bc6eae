/*
 * Checks MeetingServiceImpl, its room-system helper, the SMS service and the UI service against
 * meeting 2002 on the MeetingServer, judging each by the calls an SdkCalls recorder hears. setUp
 * readies the app for SDK use, resets the server, starts the meeting and registers a fresh
 * recorder on a fresh service. tearDown closes any opened screen, leaves the conference and logs
 * out, so no test inherits another's meeting, login or listeners. Callbacks run on the main
 * looper, so tests idle it before reading what was heard.
 */
package us.zoom.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.JoinByURLActivity;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.List;

import standin.AccountServer;
import standin.MeetingServer;

/**
 * The app-key check refuses, so each test builds MeetingServiceImpl as
 * ZoomSDK.getMeetingService does after a successful check. Its in-meeting calls are gated on
 * that check (getMeetingStatus is idle while it refuses), so those tests make the engine call the
 * gated method makes (ConfMgr leave) themselves.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingServiceJobsTest {
    /**
     * The Robolectric application: passed to the join calls, and read through shadowOf(app) for
     * the activities those calls start.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Writes down each meeting-listener call as text such as
     * "onMeetingStatusChanged[MEETING_STATUS_INMEETING, 0, 0]"; tests match against that text.
     */
    private final SdkCalls host = new SdkCalls();
    /**
     * Made new in setUp for each test, so listeners from one test never hear the next.
     */
    private MeetingServiceImpl service;
    /**
     * The server's record of meeting 2002; tests read its participant list to see what a join
     * actually did.
     */
    private MeetingServer.Meeting meeting;
    /** The meeting screen a test opens; closed after it, so it hears no later meeting. */
    private ActivityController<? extends Activity> screen;

    /**
     * The server is reset before startMeeting so the same meeting number 2002 can be started again
     * in every test.
     */
    @Before
    public void setUp() {
        VideoBoxApplication.initializeForSDK(app, false, 0, 0, false);
        // This domain is the host part of the join link that
        // joinOpensTheJoinLinkAndTheHostHearsInMeeting asserts.
        ZoomSDK.getInstance().setDomain("meetings.example");
        MeetingServer.reset();
        // Number 2002 and password "pc" are what every join in this class passes.
        meeting = MeetingServer.get().startMeeting(2002L, "pc", "Review", "Hanna", false, false);
        service = new MeetingServiceImpl(ZoomSDK.getInstance());
        service.addListener(host.listener(MeetingServiceListener.class));
    }

    @After
    public void tearDown() {
        // Null when the test opened no meeting screen.
        if (screen != null) {
            // Walks the activity to the end of its lifecycle.
            screen.pause().stop().destroy();
        }
        // Called even when the test never joined, so every test leaves the engine out of any
        // meeting.
        ConfMgr.getInstance().leaveConference();
        // Undoes the loginZoom of roomSystemIsCalledOutAndPaired.
        PTApp.getInstance().logout(0);
        // Runs the callbacks queued by the leave and logout now, while this test's recorder is
        // still the one registered.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void joinOpensTheJoinLinkAndTheHostHearsInMeeting() throws Exception {
        JoinMeetingParams params = new JoinMeetingParams();
        params.meetingNo = "2002";
        params.password = "pc";
        params.displayName = "Ann B";
        // 0 means the request was accepted; the join itself has not happened yet, only a link
        // activity was started.
        assertEquals(0, service.joinMeetingWithParams(app, params, new JoinMeetingOptions()));
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(JoinByURLActivity.class.getName(), link.getComponent().getClassName());
        // The data string is the failure message, so a mismatch shows the whole link; the display
        // name "Ann B" appears form-encoded as "Ann+B".
        assertTrue(link.getDataString(), link.getDataString().contains("://meetings.example/join?confno=2002&uname=Ann+B&pwd=pc"));

        // The join only runs once the meeting screen is created.
        openMeetingScreen(link);
        // The newest participant is last in the list, so this is the one who just joined.
        assertEquals("Ann B", meeting.participants.get(meeting.participants.size() - 1).name);
        assertTrue(host.heard.toString(), host.has("onMeetingStatusChanged[MEETING_STATUS_INMEETING, 0, 0]"));
    }

    /** The join link opens the meeting screen, which joins. */
    private void openMeetingScreen(Intent link) throws Exception {
        // Only create() is needed: creating JoinByURLActivity starts the next activity, whose
        // class is read from the started intent rather than assumed.
        Robolectric.buildActivity(JoinByURLActivity.class, link).create();
        Intent conf = shadowOf(app).getNextStartedActivity();
        assertNotNull(conf);
        // setup() runs the meeting activity through create, start and resume; it is kept in screen
        // so tearDown closes it.
        screen = Robolectric.buildActivity(Class.forName(conf.getComponent().getClassName()).asSubclass(Activity.class), conf).setup();
        // Lets the join's queued callbacks reach the recorder before the assertions.
        ShadowLooper.idleMainLooper();
    }

    /** A meeting for real names is told to the host's SMS listener, which then shows its own screen. */
    @Test
    public void aMeetingForRealNamesIsToldToTheHostsSmsListener() throws Exception {
        // A separate recorder, so the SMS listener's calls are not mixed with the meeting
        // listener's.
        SmsServiceImpl sms = new SmsServiceImpl();
        SdkCalls smsHost = new SdkCalls();
        sms.addListener(smsHost.listener(SmsListener.class));
        // Passing false keeps the SDK's own real-name dialog off; the final assertion checks that
        // no such fragment was added.
        assertTrue(sms.enableZoomAuthRealNameMeetingUIShown(false));
        // Both URLs are set on the server's meeting before the join, so the meeting carries them
        // when the screen joins.
        meeting.realNameBindPhoneUrl = "https://meetings.example/profile/phone";
        meeting.realNamePrivacyUrl = "https://meetings.example/privacy";
        JoinMeetingParams params = new JoinMeetingParams();
        params.meetingNo = "2002";
        params.password = "pc";
        params.displayName = "Ann B";
        service.joinMeetingWithParams(app, params, new JoinMeetingOptions());
        openMeetingScreen(shadowOf(app).getNextStartedActivity());
        assertTrue(smsHost.heard.toString(), smsHost.heard.get(0).startsWith("onNeedRealNameAuthMeetingNotification["));
        // lastArgs holds the arguments of the latest call heard: index 0 is the country list,
        // index 1 the privacy URL.
        List<?> countries = (List<?>) smsHost.lastArgs[0];
        // The list's second entry has the id "DE".
        assertEquals("DE", ((ZoomSDKCountryCode) countries.get(1)).getId());
        assertEquals(countries.size(), sms.getSupportPhoneNumberCountryList().size());
        assertEquals(meeting.realNamePrivacyUrl, smsHost.lastArgs[1]);
        assertEquals(meeting.realNamePrivacyUrl, sms.getRealNameAuthPrivacyURL());
        assertNotNull(sms.getResendSMSVerificationCodeHandler());
        assertEquals(null, ((ConfActivity) screen.get()).getSupportFragmentManager()
                .findFragmentByTag(com.belrozo.videobox.dialog.RealNameDialog.class.getName()));
    }

    /** The host's setting mutes the user's microphone as the meeting's audio joins. */
    @Test
    public void myMicrophoneIsMutedOnJoinWhenSet() {
        // Turned on before the engine join and off again before the assertion, so a passing check
        // shows the mute was applied at join time.
        MeetingSettingsImpl settings = new MeetingSettingsImpl();
        settings.setMuteMyMicrophoneWhenJoinMeeting(true);
        // Joins through the engine directly, without a meeting screen.
        assertTrue(ConfMgr.getInstance().joinMeeting(2002L, "pc", "Ann"));
        settings.setMuteMyMicrophoneWhenJoinMeeting(false);
        assertTrue(meeting.participants.get(meeting.participants.size() - 1).muted);
    }

    @Test
    public void joinNeedsExactlyOneOfNumberAndVanityId() {
        JoinMeetingParams params = new JoinMeetingParams();
        // Neither number nor vanity id is set, so 99.
        assertEquals(99, service.joinMeetingWithParams(app, params, new JoinMeetingOptions()));
        params.meetingNo = "2002";
        params.vanityID = "team";
        // Both are set, so 99 again.
        assertEquals(99, service.joinMeetingWithParams(app, params, new JoinMeetingOptions()));
        params.vanityID = null;
        params.meetingNo = "abc";
        // "abc" is not a meeting number, so 99 once more.
        assertEquals(99, service.joinMeetingWithParams(app, params, new JoinMeetingOptions()));
    }

    @Test
    public void statusFollowsJoinAndLeave() {
        assertTrue(ConfMgr.getInstance().joinMeeting(2002L, "pc", "Ann"));
        ShadowLooper.idleMainLooper();
        // The gated leave; the next line shows the engine is still connected after it.
        service.leaveCurrentMeeting(false);
        assertTrue(ConfMgr.getInstance().isConfConnected());
        // The leave the gated method would have made, done on the engine itself.
        ConfMgr.getInstance().leaveConference();
        ShadowLooper.idleMainLooper();
        // Three statuses in order, none from the gated leave.
        assertEquals("[onMeetingStatusChanged[MEETING_STATUS_CONNECTING, 0, 0], "
                + "onMeetingStatusChanged[MEETING_STATUS_INMEETING, 0, 0], "
                + "onMeetingStatusChanged[MEETING_STATUS_DISCONNECTING, 0, 0]]", host.heard.toString());
    }

    @Test
    public void joinFailureIsMappedToTheSdkReason() {
        // Of these three engine failures only the first reaches the host: engine code 13 becomes
        // SDK reason 10, the second value 7 passes through unchanged, and codes 1 and 99 produce
        // no callback.
        PTUI.getInstance().dispatchConfFail(13, 7);
        PTUI.getInstance().dispatchConfFail(1, 7);
        PTUI.getInstance().dispatchConfFail(99, 7);
        ShadowLooper.idleMainLooper();
        assertEquals("[onMeetingStatusChanged[MEETING_STATUS_FAILED, 10, 7]]", host.heard.toString());
    }

    @Test
    public void roomSystemIsCalledOutAndPaired() {
        // The account needs a room system with a sharing key before login, so the helper can list
        // it once in the meeting.
        AccountServer.reset();
        AccountServer.Account a = AccountServer.getInstance().addAccount("ann@example.com", "pw1", "Ann", "Lee");
        AccountServer.RoomSystem room = new AccountServer.RoomSystem("Room 4", null, "+4930123", 1, 0);
        room.sharingKey = "K4";
        a.roomSystems.add(room);
        // The password goes to the engine as UTF-8 bytes.
        PTApp.getInstance().loginZoom("ann@example.com", "pw1".getBytes(StandardCharsets.UTF_8), true);
        assertTrue(ConfMgr.getInstance().joinMeeting(2002L, "pc", "Ann"));
        ShadowLooper.idleMainLooper();

        InviteRoomSystemHelper rooms = service.getInviteRoomSystemHelper();
        rooms.addEventListener(host.listener(InviteRoomSystemListener.class));
        // The first, and only, room system of the logged-in account.
        RoomSystemDevice device = rooms.getRoomDevices().get(0);
        assertEquals("Room 4", device.getName());
        assertTrue(rooms.callOutRoomSystem(device));
        // Both the right key and a wrong one are accepted for sending; the outcome arrives later
        // through the listener.
        assertTrue(rooms.sendMeetingPairingCode(0, "K4"));
        assertTrue(rooms.sendMeetingPairingCode(0, "XX"));
        ShadowLooper.idleMainLooper();
        assertTrue(host.heard.toString(), host.heard.toString().contains("onCallOutRoomSystemStatusChanged"));
        assertTrue(host.heard.toString(), host.heard.toString().contains("onParingRoomSystemResult"));
        // A null device is refused at once.
        assertFalse(host.heard.toString(), rooms.callOutRoomSystem(null));
    }

    /** The meeting calls a phone; the host's dial-out listener hears it ring, then connect. */
    @Test
    public void dialOutStatusReachesTheHost() {
        // Its own recorder, kept apart from host, so the expected text holds only dial-out calls.
        SdkCalls dialOut = new SdkCalls();
        service.addDialOutListener(dialOut.listener(DialOutStatusListener.class));
        assertTrue(ConfMgr.getInstance().joinMeeting(2002L, "pc", "Ann"));
        // dialOutUser(number, name, true) makes this call once in the meeting, which the refused app-key check keeps it from.
        assertTrue(ConfMgr.getInstance().getConfStatusObj().startCallOut("+1 555 0100"));
        // Advances the looper clock by the ring time, so the ringing status and the one after it
        // are both delivered.
        ShadowLooper.idleMainLooper(CmmConfStatus.CALL_OUT_RING_MILLIS, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Exactly two statuses, in this order.
        assertEquals("[onDialOutStatusChanged[2], onDialOutStatusChanged[8]]", dialOut.heard.toString());
    }

    @Test
    public void uiServiceTurnsTheMeetingScreenToDriveSceneAndBack() {
        // Starts the meeting activity for meeting 2002, which is then built as ConfActivityNormal
        // and kept in screen for tearDown.
        ConfActivity.joinById(app, 2002L, "", "pc", "Ann", false, false);
        Intent conf = shadowOf(app).getNextStartedActivity();
        ActivityController<ConfActivityNormal> normal = Robolectric.buildActivity(ConfActivityNormal.class, conf).setup();
        screen = normal;
        ShadowLooper.idleMainLooper();
        // The UI service is handed no screen; the assertions show its switches reach the open one.
        ZoomUIServiceImpl ui = new ZoomUIServiceImpl();
        ui.switchToDriveScene();
        // The drive scene hides the tips; switching back to active speaker shows them again.
        assertTrue(normal.get().getVideoSceneMgr().shouldHideTips());
        ui.switchToActiveSpeaker();
        assertFalse(normal.get().getVideoSceneMgr().shouldHideTips());
    }
}
