/*
 * Drives the home screen's toolbar and the join, schedule, settings, share and call-room screens
 * it leads to, under Robolectric, against the AccountServer, MeetingServer and PhoneServer
 * classes. Each test starts from one signed-in account that setUp creates. A test adds meetings,
 * rooms, hosts or flags to that account before building a screen, because the screens read the
 * account when they are set up. Started activities are caught as recorded intents through next()
 * rather than launched, and some tests build the target activity from that intent themselves.
 * ShadowLooper idles run posted work before each assertion that depends on it.
 */
package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.param.ZMConfIntentParam;
import com.belrozo.videobox.dialog.AltHostSelectDialog;
import com.belrozo.videobox.dialog.meeting.StartMeetingDialog;
import com.belrozo.videobox.dialog.StartMeetingConfirmDialog;
import com.belrozo.videobox.fragment.DataRegionSelectFragment;
import com.belrozo.videobox.fragment.VideoAspectRatioFragment;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.util.PolicySettings;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.view.InMeetingInfoBottomSheet;
import com.belrozo.videobox.view.ScheduledMeetingItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import standin.AccountServer;
import standin.MeetingServer;
import standin.PhoneServer;
import standin.shadows.ShadowIMAudioSessionMgr;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/** The home screen's meeting tab and the screens its toolbar opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * The account setUp creates; tests change it before building a screen and read saved meetings
     * back from it.
     */
    private AccountServer.Account account;

    @Before
    public void setUp() {
        // Resetting first keeps the accounts and meetings of an earlier test out of this one.
        AccountServer.reset();
        // A session still signed on from an earlier test is logged out, so the login below starts
        // a session for the new account.
        if (PTApp.getInstance().isWebSignedOn()) {
            PTApp.getInstance().logout(0);
        }
        account = AccountServer.getInstance().addAccount("ann@example.test", "secret", "Ann", "Lee");
        PTApp.getInstance().loginZoom("ann@example.test", "secret".getBytes(StandardCharsets.UTF_8), false);
        // Runs the work the login posted before any test builds a screen.
        ShadowLooper.idleMainLooper();
    }

    private static IMActivity home() {
        // setup() takes the activity through create, start and resume; the idle then runs the work
        // posted during those steps, such as loading the meeting list.
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return home;
    }

    private static Intent next(Activity activity) {
        // Takes the next intent the activity recorded as started, or null when it started none,
        // which several tests assert.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void joinOnTheHomeToolbarOpensTheJoinScreen() {
        IMActivity home = home();
        home.findViewById(R.id.btnJoin).performClick();
        // The click is only checked through the recorded intent's target class; the join screen is
        // not built here.
        assertEquals(JoinConfActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void theMeetingTabListsTheAccountsMeetings() {
        // The saved meeting starts one hour ahead, given in seconds (now / 1000 + 3600), while the
        // calendar event below takes its times as strings of milliseconds.
        AccountServer.getInstance().saveMeeting(account, MeetingInfoProtos.MeetingInfoProto.newBuilder()
                .setTopic("Design review").setStartTime(System.currentTimeMillis() / 1000 + 3600).setDuration(30).build());
        // later is two hours ahead (7,200,000 ms), and the event ends 30 minutes after it
        // (1,800,000 ms).
        long later = System.currentTimeMillis() + 7200_000L;
        account.calendarEvents.add(PTAppProtos.GoogCalendarEvent.newBuilder().setMeetNo(5550001L).setTopic("Planning")
                .setStartTime(String.valueOf(later)).setEndTime(String.valueOf(later + 1800_000L)).build());
        IMActivity home = home();
        ListView list = home.findViewById(R.id.meetingsListView);
        // Exactly one row per source: the saved meeting at +1 h is expected at position 0 and the
        // calendar event at +2 h at position 1.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Design review", ((ScheduledMeetingItem) list.getAdapter().getItem(0)).getTopic());
        // The calendar event's meeting number is carried into its row.
        assertEquals(5550001L, ((ScheduledMeetingItem) list.getAdapter().getItem(1)).getMeetingNo());
        assertEquals("Planning", ((ScheduledMeetingItem) list.getAdapter().getItem(1)).getTopic());
        // With rows present, the empty-list message panel is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.panelNoItemMsg).getVisibility());
    }

    /** The join screen on a 1080x1920 phone, after nine meetings: the saved ones scroll, the fields keep their size. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void joinByNumberChecksTheNumberAndOpensTheMeeting() {
        // Nine in-meeting calls with numbers 5550000001 to 5550000009 fill the join screen's
        // saved-meeting list.
        for (long n = 1; n <= 9; n++) {
            PTApp.getInstance().setActiveCall(PTApp.CALL_STATUS_IN_MEETING, "call" + n, 5550000000L + n, null);
        }
        // The active call is set back to idle before the join screen is built.
        PTApp.getInstance().setActiveCall(PTApp.CALL_STATUS_IDLE, null, 0, null);
        JoinConfActivity join = Robolectric.buildActivity(JoinConfActivity.class).setup().get();
        // The conference-number field keeps the same height as the screen-name field even with
        // nine saved entries on the screen.
        assertEquals(join.findViewById(R.id.edtConfNumber).getHeight(),
                InMeetingJobsTest.shown(join.findViewById(R.id.edtScreenName)).getHeight());
        // At the xxhdpi factor of 3, 144 px is 48 dp, so the Join button keeps at least that
        // height.
        assertTrue(join.findViewById(R.id.btnJoin).getHeight() >= 144);
        // At least nine, so entries beyond the nine added here do not fail the check.
        assertTrue(((ListView) join.findViewById(R.id.listSavedMeetings)).getCount() >= 9);
        ((EditText) join.findViewById(R.id.edtConfNumber)).setText("12345");
        // A five-digit number shows the join error and starts no activity.
        join.findViewById(R.id.btnJoin).performClick();
        assertEquals(View.VISIBLE, join.findViewById(R.id.txtJoinError).getVisibility());
        assertEquals(null, next(join));

        ((EditText) join.findViewById(R.id.edtConfNumber)).setText("812 345 6789");
        // Spaces are dropped: "812 345 6789" is sent as the long 8123456789.
        join.findViewById(R.id.btnJoin).performClick();
        Intent conf = next(join);
        assertEquals(ZMConfIntentParam.ACTION_JOIN_BY_ID, conf.getAction());
        assertEquals(8123456789L, conf.getLongExtra(ZMConfIntentParam.ARG_CONF_NUMBER, 0));
    }

    @Test
    public void newMeetingStartsThePersonalMeeting() {
        IMActivity home = home();
        // The idle lets the start flow, posted after the click, record its intent.
        home.findViewById(R.id.btnStart).performClick();
        ShadowLooper.idleMainLooper();
        Intent conf = next(home);
        assertEquals(ZMConfIntentParam.ACTION_START_CONFERENCE, conf.getAction());
        // With no meeting running, Start uses the account's personal meeting ID and a screen name
        // of the first and last name joined by a space.
        assertEquals(account.pmi, conf.getLongExtra(ZMConfIntentParam.ARG_CONF_NUMBER, 0));
        assertEquals("Ann Lee", conf.getStringExtra(ZMConfIntentParam.ARG_SCREEN_NAME));
    }

    @Test
    public void duringAMeetingJoinReturnsToItNewMeetingLeavesItAndTheJoinScreenOffersIt() {
        MeetingServer.reset();
        // A running meeting with number 8123456789 is started first so the test can join it.
        MeetingServer.get().startMeeting(8123456789L, "", "Weekly", "Hanna", false, false);
        ConfJobsTest.join("8123456789", "Ann");
        // The conference service is built from the service intent the join started, so it exists
        // while the home screen is tested; it is destroyed once the meeting has been left.
        ServiceController<ConfService> service = Robolectric.buildService(ConfService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
        IMActivity home = home();
        home.findViewById(R.id.btnJoin).performClick();
        // While in a meeting, Join returns to it instead of opening the join screen.
        assertEquals(ZMConfIntentParam.ACTION_RETURN_TO_CONF, next(home).getAction());

        // During a meeting, Start first shows StartMeetingDialog; confirming it leaves the current
        // meeting.
        home.findViewById(R.id.btnStart).performClick();
        ShadowLooper.idleMainLooper();
        StartMeetingDialog ask = (StartMeetingDialog) home.getSupportFragmentManager()
                .findFragmentByTag(StartMeetingDialog.class.getName());
        ((ZMAlertDialog) ask.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The one-second idle also runs work delayed by up to that long.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The current conference is disconnected before the new personal meeting is started.
        assertFalse(ConfMgr.getInstance().isConfConnected());
        Intent conf = next(home);
        assertEquals(ZMConfIntentParam.ACTION_START_CONFERENCE, conf.getAction());
        assertEquals(account.pmi, conf.getLongExtra(ZMConfIntentParam.ARG_CONF_NUMBER, 0));
        service.destroy();

        JoinConfActivity join = Robolectric.buildActivity(JoinConfActivity.class).setup().get();
        ListView saved = join.findViewById(R.id.listSavedMeetings);
        // The loop finds the row holding the meeting just joined; the test expects it to be there.
        int i = 0;
        while (!"8123456789".equals(saved.getAdapter().getItem(i))) {
            i++;
        }
        shadowOf(saved).performItemClick(i);
        // Picking the saved number fills the field grouped 3-3-4 with spaces.
        assertEquals("812 345 6789", ((EditText) join.findViewById(R.id.edtConfNumber)).getText().toString());
    }

    @Test
    public void newMeetingDuringAPhoneCallHoldsTheCallOnceConfirmed() {
        PhoneServer.reset();
        PhoneServer.Call call = PhoneServer.get().ringIncomingCall("+15550100", "Bob");
        CmmSIPCallManager.getInstance();
        // The incoming call is answered so that a phone call is in progress when Start is pressed.
        PhoneServer.get().answer(call.id);
        IMActivity home = home();
        home.findViewById(R.id.btnStart).performClick();
        ShadowLooper.idleMainLooper();
        // With a call in progress, Start starts nothing until StartMeetingConfirmDialog is
        // confirmed.
        assertEquals(null, next(home));
        StartMeetingConfirmDialog confirm = (StartMeetingConfirmDialog) home.getSupportFragmentManager()
                .findFragmentByTag(StartMeetingConfirmDialog.class.getName());
        ((ZMAlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming puts the phone call on hold and only then starts the conference.
        assertEquals(PhoneServer.CALL_HELD, call.status);
        assertEquals(ZMConfIntentParam.ACTION_START_CONFERENCE, next(home).getAction());
        // Resetting clears the held call so it does not reach later tests.
        PhoneServer.reset();
    }

    /**
     * Opens the schedule screen the way a user does, checking that the home screen's Schedule
     * button targets ScheduleActivity, then builds it from that same intent.
     */
    private ScheduleActivity schedule() {
        IMActivity home = home();
        home.findViewById(R.id.btnSchedule).performClick();
        Intent intent = next(home);
        assertEquals(ScheduleActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ScheduleActivity.class, intent).setup().get();
    }

    @Test
    public void scheduleSavesAMeetingWithItsPasscode() {
        // Sets the account's passcode rule flags, which the schedule screen checks on save.
        account.meetingPasswordRules = 2 | 8;
        ScheduleActivity schedule = schedule();
        ((EditText) schedule.findViewById(R.id.edtTopic)).setText("Planning");
        ((EditText) schedule.findViewById(R.id.editPasscode)).setText("abc123");
        schedule.findViewById(R.id.btnSave).performClick();
        ShadowLooper.idleMainLooper();
        // A valid save finishes the screen with RESULT_OK.
        assertTrue(schedule.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(schedule).getResultCode());
        // The first stored meeting is read back, since this account starts with none.
        MeetingInfoProtos.MeetingInfoProto saved = account.meetings.values().iterator().next();
        assertEquals("Planning", saved.getTopic());
        assertEquals("abc123", saved.getPassword());
    }

    @Test
    public void aPasscodeAgainstTheRulesIsRefused() {
        account.meetingPasswordRules = 2 | 8;
        ScheduleActivity schedule = schedule();
        ((EditText) schedule.findViewById(R.id.editPasscode)).setText("abc");
        schedule.findViewById(R.id.btnSave).performClick();
        ShadowLooper.idleMainLooper();
        // A refused passcode keeps the screen open, stores no meeting and shows a dialog.
        assertFalse(schedule.isFinishing());
        assertTrue(account.meetings.isEmpty());
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void hostByListsTheAlternativeHosts() {
        // One alternative host on the account is enough for the Host By option to be shown.
        account.altHosts.add(MeetingInfoProtos.AlterHost.newBuilder().setHostID("h1").setFirstName("Bo").setLastName("Chen").build());
        ScheduleActivity schedule = schedule();
        assertEquals(View.VISIBLE, schedule.findViewById(R.id.optionHostBy).getVisibility());
        schedule.findViewById(R.id.optionHostBy).performClick();
        ShadowLooper.idleMainLooper();
        // The picker is found by its class name as fragment tag.
        assertNotNull(schedule.getSupportFragmentManager().findFragmentByTag(AltHostSelectDialog.class.getName()));
    }

    @Test
    public void theHostPickedAfterTheScreenTurnsIsKept() {
        account.altHosts.add(MeetingInfoProtos.AlterHost.newBuilder().setHostID("h1").setFirstName("Bo").setLastName("Chen").build());
        IMActivity home = home();
        home.findViewById(R.id.btnSchedule).performClick();
        ActivityController<ScheduleActivity> controller = Robolectric.buildActivity(ScheduleActivity.class, next(home)).setup();
        controller.get().findViewById(R.id.optionHostBy).performClick();
        ShadowLooper.idleMainLooper();
        // Recreating the activity with the picker open, as after a rotation, restores the dialog
        // fragment on the new activity.
        controller.recreate();
        ScheduleActivity schedule = controller.get();
        // The picker is looked up again on the recreated activity, since the one found before
        // belonged to the destroyed instance.
        AltHostSelectDialog picker = (AltHostSelectDialog) schedule.getSupportFragmentManager()
                .findFragmentByTag(AltHostSelectDialog.class.getName());
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.getDialog().findViewById(android.R.id.content)).getChildAt(0);
        // The loop finds the ListView among the dialog's content children and clicks its last row,
        // the host added here.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof ListView) {
                ListView hosts = (ListView) root.getChildAt(i);
                hosts.performItemClick(null, hosts.getCount() - 1, 0);
            }
        }
        ShadowLooper.idleMainLooper();
        // The name shows on the recreated screen, so the pick reaches the new activity rather than
        // the destroyed one.
        assertEquals("Bo Chen", ((TextView) schedule.findViewById(R.id.txtHostBy)).getText().toString());
    }

    @Test
    public void thePickedDataRegionsGoWithTheScheduledMeeting() {
        ScheduleActivity schedule = schedule();
        schedule.findViewById(R.id.optionDataRegions).performClick();
        // The data-regions option opens through an activity started from the schedule screen.
        Intent intent = next(schedule);
        DataRegionsOptionActivity option = Robolectric.buildActivity(DataRegionsOptionActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        DataRegionSelectFragment fragment = (DataRegionSelectFragment) option.getSupportFragmentManager()
                .findFragmentByTag(DataRegionSelectFragment.class.getName());
        // Picks the first region in the list.
        fragment.onItemClick(null, 0);
        option.findViewById(R.id.btnBack).performClick();
        // Hands the option screen's result back to the schedule screen, as the system does when
        // the option screen closes.
        shadowOf(schedule).receiveResult(intent, shadowOf(option).getResultCode(), shadowOf(option).getResultIntent());
        schedule.findViewById(R.id.btnSave).performClick();
        ShadowLooper.idleMainLooper();
        MeetingInfoProtos.MeetingInfoProto saved = account.meetings.values().iterator().next();

        // Joins the saved meeting by its number and passcode with video off, to see where its data
        // is kept.
        Intent start = new Intent(schedule, ConfActivityNormal.class).setAction(ZMConfIntentParam.ACTION_JOIN_BY_ID)
                .putExtra(ZMConfIntentParam.ARG_CONF_NUMBER, saved.getMeetingNumber())
                .putExtra(ZMConfIntentParam.ARG_PASSWORD, saved.getPassword())
                .putExtra(ZMConfIntentParam.ARG_SCREEN_NAME, "Ann Lee").putExtra(ZMConfIntentParam.ARG_NO_VIDEO, true);
        ConfActivity conf = Robolectric.buildActivity(ConfActivityNormal.class, start).setup().get();
        ShadowLooper.idleMainLooper();
        // Tapping the meeting ID opens the info sheet, found afterwards by its tag.
        conf.findViewById(R.id.txtMeetingId).performClick();
        ShadowLooper.idleMainLooper();
        InMeetingInfoBottomSheet info = (InMeetingInfoBottomSheet) conf.getSupportFragmentManager().findFragmentByTag("InMeetingInfoBottomSheet");
        // The data-center line is the app's template filled with "US", "US" and an empty string.
        assertEquals(String.format(conf.getString(R.string.zm_lbl_in_meeting_info_data_center_zoom_network_one_160920), "US", "US", ""),
                ((TextView) info.getView().findViewById(R.id.txtDataCenter)).getText().toString());
        // Leaving the conference keeps it from running into later tests.
        ConfMgr.getInstance().leaveConference();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theScheduleScreenSaysThePersonalMeetingIdIsDisabledUntilClosed() {
        // With the personal meeting ID disabled on the account, the schedule screen shows an
        // alert.
        account.disablePMI = true;
        ScheduleActivity schedule = schedule();
        View alert = schedule.findViewById(R.id.panelAlertDisablePmi);
        assertEquals(View.VISIBLE, alert.getVisibility());
        alert.findViewById(R.id.ivCloseAlert).performClick();
        assertEquals(View.GONE, alert.getVisibility());
        // A second schedule screen opened afterwards also hides the alert, so closing it outlasts
        // the screen it was closed on.
        assertEquals(View.GONE, schedule().findViewById(R.id.panelAlertDisablePmi).getVisibility());
    }

    @Test
    public void theVideoAspectRatioSettingIsKept() {
        IMActivity home = home();
        // show() starts a SimpleActivity, which the test builds from the recorded intent.
        VideoAspectRatioFragment.show(home);
        SimpleActivity settings = Robolectric.buildActivity(SimpleActivity.class, next(home)).setup().get();
        settings.findViewById(R.id.panel_scale_to_fit).performClick();
        settings.findViewById(R.id.btnBack).performClick();
        assertTrue(settings.isFinishing());
        // The choice is read back through PolicySettings, so it is stored beyond the settings
        // screen.
        assertEquals(VideoAspectRatioFragment.ASPECT_FIT, PolicySettings.getDefaultPolicy252());
    }

    @Test
    public void shareScreenReachesARoomByItsSharingKey() {
        AccountServer.RoomSystem room = new AccountServer.RoomSystem("Board room", null, "+15550100", 2, 0);
        // Only the sharing key links the typed key to this room.
        room.sharingKey = "KEY42";
        account.roomSystems.add(room);
        IMActivity home = home();
        home.findViewById(R.id.btnShareScreen).performClick();
        ZMAlertDialog dialog = (ZMAlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtSharingKey)).setText("KEY42");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Entering the room's key and confirming sets the dialog's status to the sharing-to-room
        // text.
        assertEquals(home.getString(R.string.zm_lbl_sharing_to_room),
                ((TextView) dialog.findViewById(R.id.txtShareStatus)).getText().toString());
    }

    @Test
    public void shareScreenFillsInTheKeyOfARoomDetectedNearby() {
        AccountServer.RoomSystem room = new AccountServer.RoomSystem("Board room", null, "+15550100", 2, 0);
        room.sharingKey = "KEY42";
        // The pairing code is what the dialog matches against the code it hears.
        room.pairingCode = "482913";
        account.roomSystems.add(room);
        IMActivity home = home();
        home.findViewById(R.id.btnShareScreen).performClick();
        // The dialog asks for the microphone, and listens once it is granted.
        ShadowActivity.PermissionsRequest ask = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, ask.requestedPermissions[0]);
        // Granting the permission in the shadow application and passing the result to the activity
        // mirrors the system's grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        home.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // Delivers the pairing code as if it were detected through the microphone.
        ShadowIMAudioSessionMgr.deliverPairCode("482913");
        ShadowLooper.idleMainLooper();
        ZMAlertDialog dialog = (ZMAlertDialog) ShadowDialog.getLatestDialog();
        // The detected code selects the room, whose sharing key and name fill the dialog without
        // typing.
        assertEquals("KEY42", ((EditText) dialog.findViewById(R.id.edtSharingKey)).getText().toString());
        assertEquals("Board room", ((TextView) dialog.findViewById(R.id.txtShareStatus)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(home.getString(R.string.zm_lbl_sharing_to_room),
                ((TextView) dialog.findViewById(R.id.txtShareStatus)).getText().toString());
    }

    @Test
    public void callRoomCallsARoomOfTheAccount() {
        account.roomSystems.add(new AccountServer.RoomSystem("Board room", null, "+15550100", 2, 0));
        IMActivity home = home();
        home.findViewById(R.id.btnCallRoom).performClick();
        // The call-room screen is built from the intent the home screen recorded.
        CallRoomActivity call = Robolectric.buildActivity(CallRoomActivity.class, next(home)).setup().get();
        ((EditText) call.findViewById(R.id.edtRoomDevice)).setText("+15550100");
        call.findViewById(R.id.btnCallRoomDevice).performClick();
        ShadowLooper.idleMainLooper();
        // Calling the number of a room on the account shows the connected status.
        assertEquals(call.getString(R.string.zm_lbl_room_connected),
                ((TextView) call.findViewById(R.id.txtCallRoomStatus)).getText().toString());
    }
}
