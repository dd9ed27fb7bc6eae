/*
 * Drives the app's start-up flows under Robolectric against AccountServer, MeetingServer and
 * ChatServer. These flows are sign-in from LauncherActivity (plain, wrong password, second-factor
 * code, an account limited to one app, a minimum client version), the rooted-device warning,
 * sign-up, update downloads, a link the app cannot read, the meeting service and its notice, and a
 * contact's call into a meeting. setUp clears accounts and signs out before every test.
 * Robolectric records started activities and services without launching them, so each test builds
 * the next screen from the recorded intent. Tests drain the main looper after each step so posted
 * callbacks run before assertions.
 */
package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.param.ZMConfIntentParam;
import com.belrozo.videobox.dialog.IntuneInstallDialog;
import com.belrozo.videobox.dialog.RootedWarningDialog;
import com.belrozo.videobox.download.DownloadManager;
import com.belrozo.videobox.fragment.NeedUpdateDialogFragment;
import com.belrozo.videobox.fragment.VersionUpdateDialog;
import com.belrozo.videobox.fragment.SignupWebPageFragment;
import com.belrozo.videobox.login.ZmMultiFactorAuthActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.util.NotificationMgr;
import com.belrozo.videobox.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;

import standin.AccountServer;
import standin.MeetingServer;
import standin.ChatServer;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/** From the launcher's sign-in screen, against standin.AccountServer. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * Runs before each test: clears AccountServer and signs out when a previous step left PTApp
     * signed on, so no test begins signed in. Idling afterwards lets anything the logout posted to
     * the main thread finish first.
     */
    @Before
    public void setUp() {
        AccountServer.reset();
        if (PTApp.getInstance().isWebSignedOn()) {
            PTApp.getInstance().logout(0);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Builds a fresh LauncherActivity through create, start and resume, types the credentials,
     * taps Login and drains the main looper. When the launcher is returned, the sign-in reply and
     * whatever screen, dialog or error it causes are already in place for the caller to inspect.
     */
    private static LauncherActivity signIn(String email, String password) {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ((EditText) launcher.findViewById(R.id.edtUserName)).setText(email);
        ((EditText) launcher.findViewById(R.id.edtPassword)).setText(password);
        launcher.findViewById(R.id.btnLogin).performClick();
        // Without this idle, callbacks the login posts to the main thread would not have run, and
        // callers would see the launcher unchanged.
        ShadowLooper.idleMainLooper();
        return launcher;
    }

    /**
     * Pops the next intent the activity passed to startActivity and returns its target class name,
     * or null when none was recorded. Each call consumes one intent, so a second call sees the
     * following one.
     */
    private static String nextActivity(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void signInWithAnAccountReachesTheHomeScreen() {
        AccountServer.getInstance().addAccount("ann@example.test", "secret", "Ann", "Lee");
        LauncherActivity launcher = signIn("ann@example.test", "secret");
        assertEquals(IMActivity.class.getName(), nextActivity(launcher));
        assertTrue(launcher.isFinishing());
        // The home screen is built by hand from scratch, and its Join button shows it laid out
        // after the sign-in.
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertNotNull(home.findViewById(R.id.btnJoin));
    }

    @Test
    public void aWrongPasswordShowsTheSignInError() {
        AccountServer.getInstance().addAccount("ann@example.test", "secret", "Ann", "Lee");
        LauncherActivity launcher = signIn("ann@example.test", "wrong");
        TextView error = launcher.findViewById(R.id.txtLoginError);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(launcher.getString(R.string.zm_alert_auth_zoom_failed_msg), error.getText().toString());
        assertEquals(null, nextActivity(launcher));
    }

    @Test
    public void aSecondFactorCodeCompletesTheSignIn() {
        AccountServer.Account account = AccountServer.getInstance().addAccount("ann@example.test", "secret", "Ann", "Lee");
        account.mfaEnabled = true;
        account.mfaCode = "246810";
        LauncherActivity launcher = signIn("ann@example.test", "secret");
        Intent mfaIntent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ZmMultiFactorAuthActivity.class.getName(), mfaIntent.getComponent().getClassName());

        ZmMultiFactorAuthActivity mfa = Robolectric.buildActivity(ZmMultiFactorAuthActivity.class, mfaIntent).setup().get();
        EditText codeInput = findEditText((ViewGroup) mfa.findViewById(R.id.verifyCode));
        // Enters the six characters one setText call at a time; the test expects the code to be
        // submitted once all six are in.
        for (char c : "246810".toCharArray()) {
            codeInput.setText(String.valueOf(c));
        }
        ShadowLooper.idleMainLooper();
        assertTrue(mfa.isFinishing());
        assertTrue(PTApp.getInstance().isWebSignedOn());
        // The MFA intent was already popped from the launcher above, so the next recorded intent
        // is the home screen.
        assertEquals(IMActivity.class.getName(), nextActivity(launcher));
    }

    @Test
    public void aWrongSecondFactorCodeClosesTheWaitBoxAndSaysSo() {
        AccountServer.Account account = AccountServer.getInstance().addAccount("ann@example.test", "secret", "Ann", "Lee");
        account.mfaEnabled = true;
        LauncherActivity launcher = signIn("ann@example.test", "secret");
        ZmMultiFactorAuthActivity mfa = Robolectric.buildActivity(ZmMultiFactorAuthActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        EditText codeInput = findEditText((ViewGroup) mfa.findViewById(R.id.verifyCode));
        for (char c : "999999".toCharArray()) {
            codeInput.setText(String.valueOf(c));
        }
        ShadowLooper.idleMainLooper();
        assertEquals(null, mfa.getSupportFragmentManager().findFragmentByTag("mfaWaiting"));
        assertFalse(mfa.isFinishing());
        assertEquals(View.VISIBLE, mfa.findViewById(R.id.invalidwarn).getVisibility());
    }

    /**
     * Depth-first search for the first EditText under group, testing each child before descending
     * into it; returns null when the tree holds none. It finds the code field however deeply it is
     * nested under verifyCode.
     */
    private static EditText findEditText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
            if (child instanceof ViewGroup) {
                EditText found = findEditText((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theRootedDeviceWarningRemembersContinue() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        RootedWarningDialog.showDialog(launcher);
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.rooted_warning_dialog_continue_btn).performClick();
        ShadowLooper.idleMainLooper();
        // The default of false makes this fail when nothing was stored.
        assertTrue(PreferenceUtil.readBooleanValue("rooted_warning_accepted", false));
        assertNotNull(launcher.findViewById(R.id.btnLogin));
    }

    @Test
    public void anAccountOnlyTheIntuneAppMaySignInAsksForIntune() {
        AccountServer.getInstance().addAccount("ann@example.test", "secret", "Ann", "Lee").intuneOnly = true;
        LauncherActivity launcher = signIn("ann@example.test", "secret");
        IntuneInstallDialog prompt = (IntuneInstallDialog) launcher.getSupportFragmentManager()
                .findFragmentByTag(IntuneInstallDialog.class.getSimpleName());
        assertFalse(PTApp.getInstance().isWebSignedOn());
        ((ZMAlertDialog) prompt.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void signUpShowsTheNoticeThenTheSignUpPage() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        launcher.findViewById(R.id.btnSignup).performClick();
        Intent notice = shadowOf(launcher).getNextStartedActivity();
        SimpleActivity host = Robolectric.buildActivity(SimpleActivity.class, notice).setup().get();
        Fragment page = host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(page instanceof SignupWebPageFragment);
        host.findViewById(R.id.viewRight).performClick();
        assertEquals(SignupActivity.class.getName(), nextActivity(host));
    }

    @Test
    public void aServerThatTakesOnlyNewerVersionsLeadsToTheDownloadOfTheNewVersion() {
        AccountServer.getInstance().addAccount("ann@example.test", "secret", "Ann", "Lee");
        AccountServer.getInstance().minClientVersion = "99.0";
        Intent next = shadowOf(signIn("ann@example.test", "secret")).getNextStartedActivity();
        assertFalse(PTApp.getInstance().isWebSignedOn());
        // The recorded intent is used so the home screen gets whatever extras the sign-in attached
        // to it.
        IMActivity home = Robolectric.buildActivity(IMActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        NeedUpdateDialogFragment notice = (NeedUpdateDialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag(NeedUpdateDialogFragment.class.getName());
        ((ZMAlertDialog) notice.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent update = shadowOf(home).getNextStartedActivity();
        assertEquals(MinVersionForceUpdateActivity.class.getName(), update.getComponent().getClassName());

        // Storage permission is granted before the update screen opens, so pressing the download
        // button does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MinVersionForceUpdateActivity activity = Robolectric.buildActivity(MinVersionForceUpdateActivity.class, update).setup().get();
        ShadowLooper.idleMainLooper();
        VersionUpdateDialog prompt = (VersionUpdateDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(VersionUpdateDialog.class.getName());
        ((ZMAlertDialog) prompt.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(DownloadManager.STATE_DOWNLOADING, DownloadManager.getInstance(activity).getState());
        // Cancels the download so the DownloadManager instance does not carry a running download
        // into later tests.
        DownloadManager.getInstance(activity).cancelDownload(activity);
    }

    @Test
    public void aFailedDownloadOffersToDownloadAgainOnTheUpdateScreen() {
        Context app = RuntimeEnvironment.getApplication();
        DownloadManager.getInstance(app).startDownload("https://example.test/videobox.apk");
        MinVersionForceUpdateActivity activity = Robolectric.buildActivity(MinVersionForceUpdateActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ShadowDownloadManager system = shadowOf((android.app.DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // Ids are scanned from 0 up to the request count inclusive, skipping missing ones, since
        // request ids need not start at 0. For example, one request with id 1 gives a count of 1,
        // so ids 0 and 1 are checked.
        for (long id = 0; id <= system.getRequestCount(); id++) {
            if (system.getRequest(id) != null) {
                shadowOf(system.getRequest(id)).setStatus(android.app.DownloadManager.STATUS_FAILED);
            }
        }
        // Advances the looper clock by one second so that callbacks scheduled up to that far ahead
        // run, letting the app observe the failed status.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(DownloadManager.STATE_FAILED, DownloadManager.getInstance(app).getState());
        assertFalse(activity.isFinishing());
        VersionUpdateDialog prompt = (VersionUpdateDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(VersionUpdateDialog.class.getName());
        assertEquals(activity.getString(R.string.zm_btn_redownload),
                ((ZMAlertDialog) prompt.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Cancelled on the application context, the same context the download was started with.
        DownloadManager.getInstance(app).cancelDownload(app);
    }

    @Test
    public void aLinkThisVersionCantReadAsksForAnUpdateOnTheNextScreen() {
        AccountServer.getInstance().addAccount("ann@example.test", "secret", "Ann", "Lee");
        signIn("ann@example.test", "secret");
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("videobox://example.test/newfeature?x=1"));
        Robolectric.buildActivity(JoinByURLActivity.class, link).setup();
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag(
                com.belrozo.videobox.fragment.MessageDialogFragment.class.getName()));
    }

    @Test
    public void theMeetingServiceShowsTheMeetingInProgressNotice() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ConfService.class)
                .putExtra("isStartForegroundService", true);
        // startCommand(0, 1) passes no flags and start id 1.
        ConfService service = Robolectric.buildService(ConfService.class, start).create().startCommand(0, 1).get();
        assertNotNull(VideoBoxApplication.getNonNullInstance().getConfService());
        assertTrue(VideoBoxApplication.getNonNullInstance().isConfProcessRunning());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        service.onDestroy();
        assertEquals(null, VideoBoxApplication.getNonNullInstance().getConfService());
    }

    @Test
    public void aMeetingRunsTheMeetingServiceAndItsNoticeReturnsToIt() throws RemoteException {
        MeetingServer.reset();
        // Meeting 8123456789 is started by Hanna so Ann has a meeting to join;
        // ConfJobsTest.joinScreen builds the join intent for that number.
        MeetingServer.get().startMeeting(8123456789L, "", "Weekly", "Hanna", false, false);
        ActivityController<ConfActivityNormal> conf =
                Robolectric.buildActivity(ConfActivityNormal.class, ConfJobsTest.joinScreen("8123456789", "Ann")).setup();
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ConfService.class.getName(), start.getComponent().getClassName());
        // The service start was only recorded, so the service is created here from that intent.
        ServiceController<ConfService> service = Robolectric.buildService(ConfService.class, start).create();
        IPTService account = VideoBoxApplication.getNonNullInstance().getPTService();
        assertEquals(PTApp.CALL_STATUS_IN_MEETING, account.getState());

        // Stopping the meeting screen puts the meeting in the background, where the in-meeting
        // notification is checked.
        conf.pause().stop();
        ShadowLooper.idleMainLooper();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The content PendingIntent is unwrapped through its shadow to read the intent a tap would
        // fire.
        Intent tap = shadowOf(shadowOf(nm).getNotification(NotificationMgr.NOTIFICATION_ID_SERVICE).contentIntent).getSavedIntent();
        assertEquals(IntegrationActivity.class.getName(), tap.getComponent().getClassName());
        IntegrationActivity integration = Robolectric.buildActivity(IntegrationActivity.class, tap).setup().get();
        assertEquals(ZMConfIntentParam.ACTION_RETURN_TO_CONF, shadowOf(integration).getNextStartedActivity().getAction());

        // The screen is resumed before leaving so leaveConference runs with the meeting in front;
        // destroying the screen afterwards is what the stopped-service check waits on.
        conf.start().resume();
        ConfMgr.getInstance().leaveConference();
        conf.pause().stop().destroy();
        assertEquals(ConfService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(0, shadowOf(nm).size());
        service.destroy();
    }

    @Test
    public void theAccountServiceTellsWhetherAnAppScreenIsInFront() throws RemoteException {
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        IPTService service = VideoBoxApplication.getNonNullInstance().getPTService();
        assertTrue(service.isReady());
        controller.pause();
        assertFalse(service.isReady());
    }

    /** Ann signs in and has the home screen up; Bob calls her into meeting 4004 from the chat server. */
    private static ChatServer.MeetingCall bobCallsAnnIntoAMeeting() {
        // Resets ChatServer, signs Ann in directly through PTApp and brings up IMActivity, so the
        // call arrives at a signed-in app with its home screen running. The returned MeetingCall
        // is the server's record, whose status the tests check.
        ChatServer.reset();
        AccountServer.getInstance().addAccount("ann@example.test", "secret", "Ann", "Lee");
        PTApp.getInstance().loginZoom("ann@example.test", "secret".getBytes(StandardCharsets.UTF_8), false);
        Robolectric.buildActivity(IMActivity.class).setup();
        ShadowLooper.idleMainLooper();
        String bob = ChatServer.getInstance().addUser("bob@example.test", "Bob").jid;
        // The call is addressed to Ann's own messenger JID, read after sign-in, and names meeting
        // 4004, the number the accept tests expect in the join intent.
        ChatServer.MeetingCall call = ChatServer.getInstance().callIntoMeeting(bob, PTApp.getInstance().getZoomMessenger().getMyJid(), 4004L);
        ShadowLooper.idleMainLooper();
        return call;
    }

    /** The thread playing the ring, or null. */
    private static Thread ring() {
        // Scans every live JVM thread for one named PlayThread; the tests take it as the ring. If
        // several threads match, the first in the map's iteration order is returned.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("PlayThread".equals(t.getName()) && t.isAlive()) {
                return t;
            }
        }
        return null;
    }

    @Test
    public void aContactsCallIntoAMeetingRingsAndAcceptJoinsIt() throws Exception {
        ChatServer.MeetingCall call = bobCallsAnnIntoAMeeting();
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(nm).getNotification(NotificationMgr.NOTIFICATION_ID_CALL);
        assertEquals("Bob", notice.extras.getString(Notification.EXTRA_TITLE));
        Thread ring = ring();
        assertNotNull(ring);
        notice.actions[0].actionIntent.send();
        ShadowLooper.idleMainLooper();
        assertEquals(0, shadowOf(nm).size());
        assertEquals(ChatServer.CALL_ACCEPTED, call.status);
        // Robolectric records the accept intent on the application, since it was sent from a
        // PendingIntent rather than an activity.
        Intent accept = shadowOf((android.app.Application) context).getNextStartedActivity();
        Robolectric.buildActivity(IntegrationActivity.class, accept).setup();
        Intent join = shadowOf((android.app.Application) context).getNextStartedActivity();
        assertEquals(4004L, join.getLongExtra(ZMConfIntentParam.ARG_CONF_NUMBER, 0));
        // Ann Lee is the first and last name of the account added in bobCallsAnnIntoAMeeting.
        assertEquals("Ann Lee", join.getStringExtra(ZMConfIntentParam.ARG_SCREEN_NAME));
        // join(2000) waits at most two seconds, and isAlive then tells whether the ring stopped in
        // that time.
        ring.join(2000);
        assertFalse(ring.isAlive());
    }

    /** Ann joined a meeting while the call rang: Accept leaves it for the caller's meeting. */
    @Test
    public void acceptOnTheCallNotificationLeavesTheMeetingAnnIsIn() throws Exception {
        // The call is ringing before Ann joins meeting 8123456789, so the accept has to deal with
        // a meeting already connected.
        bobCallsAnnIntoAMeeting();
        MeetingServer.reset();
        MeetingServer.get().startMeeting(8123456789L, "", "Weekly", "Hanna", false, false);
        ConfJobsTest.join("8123456789", "Ann");
        assertTrue(ConfMgr.getInstance().isConfConnected());
        android.app.Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).getNotification(NotificationMgr.NOTIFICATION_ID_CALL).actions[0].actionIntent.send();
        ShadowLooper.idleMainLooper();
        Intent accept = shadowOf(app).getNextStartedActivity();
        // Joining the first meeting also recorded started activities, so intents are popped until
        // the accept-invitation one comes up.
        while (!IntegrationActivity.ACTION_ACCEPT_INVITATION.equals(accept.getAction())) {
            accept = shadowOf(app).getNextStartedActivity();
        }
        Robolectric.buildActivity(IntegrationActivity.class, accept).setup();
        // Accepting must disconnect the current meeting before the join for the caller's meeting
        // 4004 is started.
        assertFalse(ConfMgr.getInstance().isConfConnected());
        assertEquals(4004L, shadowOf(app).getNextStartedActivity().getLongExtra(ZMConfIntentParam.ARG_CONF_NUMBER, 0));
    }

    @Test
    public void cancelOnTheCallNotificationStopsItsRing() throws Exception {
        bobCallsAnnIntoAMeeting();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The thread is captured before cancelling, because ring() only finds it while it is
        // alive.
        Thread ring = ring();
        shadowOf(nm).getNotification(NotificationMgr.NOTIFICATION_ID_CALL).actions[1].actionIntent.send();
        ShadowLooper.idleMainLooper();
        assertEquals(0, shadowOf(nm).size());
        ring.join(2000);
        assertFalse(ring.isAlive());
    }
}
