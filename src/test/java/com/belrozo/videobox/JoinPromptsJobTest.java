/*
 * Drives the meeting screen through the prompts a join can bring up: webinar registration,
 * real-name binding, a host still in another meeting, switching calls, a sign-in domain choice and
 * a microphone rationale. Each test sets up a meeting on MeetingServer, and on AccountServer when
 * it needs a login. It then joins through ConfJobsTest.join or a join intent, and answers the
 * prompt with answer(), which finds the dialog fragment tagged with the prompt's class name and
 * clicks one button. Assertions then read the screen, the activity started next and what
 * MeetingServer recorded. setUp clears server state and any web sign-on, and tearDown leaves the
 * conference through ConfMgr's shared instance.
 */
package com.belrozo.videobox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.dialog.DomainChoiceDialog;
import com.belrozo.videobox.dialog.RealNameDialog;
import com.belrozo.videobox.dialog.meeting.MeetingRegisterDialog;
import com.belrozo.videobox.dialog.meeting.PermissionPromptDialog;
import com.belrozo.videobox.dialog.meeting.RestrictedMeetingDialog;
import com.belrozo.videobox.dialog.meeting.SwitchCallDialog;
import com.belrozo.videobox.fragment.WebViewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.AccountServer;
import standin.MeetingServer;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/** The prompts of joining a meeting, answered in the meeting screen. */
@RunWith(RobolectricTestRunner.class)
public class JoinPromptsJobTest {
    /**
     * Runs before each test so every join starts from empty servers and a signed-out user.
     */
    @Before
    public void setUp() {
        MeetingServer.reset();
        AccountServer.reset();
        // Logs out only when a web sign-on is still active, so a test that joins is signed out
        // unless it logs in itself, as the domain-choice test does.
        if (com.belrozo.videobox.ptapp.PTApp.getInstance().isWebSignedOn()) {
            com.belrozo.videobox.ptapp.PTApp.getInstance().logout(0);
        }
    }

    @After
    public void tearDown() {
        // Leaves the conference and then drains the main looper, so work posted by leaving runs
        // before the next test starts.
        ConfMgr.getInstance().leaveConference();
        ShadowLooper.idleMainLooper();
    }

    /** Clicks a button of the prompt the meeting screen shows. */
    private static void answer(ConfActivity conf, Class<? extends DialogFragment> prompt, int button) {
        // Drains the main looper first, so a prompt shown by posted work is already in the
        // fragment manager before it is looked up by its class-name tag.
        ShadowLooper.idleMainLooper();
        // If no fragment carries that tag, this is null and the click below throws
        // NullPointerException, which fails the test.
        DialogFragment shown = (DialogFragment) conf.getSupportFragmentManager().findFragmentByTag(prompt.getName());
        ((ZMAlertDialog) shown.getDialog()).getButton(button).performClick();
        // Drains again, so what the click does (finishing, starting an activity, calling the
        // server) has happened before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aWebinarForRegistrantsSendsTheUserToItsRegistrationPage() {
        // Setting registerUrl on the started meeting is what the test expects to bring up
        // MeetingRegisterDialog on join, and it is the address the prompt must open.
        MeetingServer.Meeting webinar = MeetingServer.get().startMeeting(8123456789L, "", "Launch", "Hanna", true, false);
        webinar.registerUrl = "https://meetings.example/webinar/register/8123456789";
        ConfActivity conf = ConfJobsTest.join("8123456789", "Ann");
        // The positive button must finish the meeting screen, disconnect, and open registerUrl as
        // an ACTION_VIEW intent.
        answer(conf, MeetingRegisterDialog.class, DialogInterface.BUTTON_POSITIVE);
        assertTrue(conf.isFinishing());
        assertFalse(ConfMgr.getInstance().isConfConnected());
        Intent page = shadowOf(conf).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(webinar.registerUrl, page.getDataString());
    }

    @Test
    public void aMeetingForRealNamesLinksToBindingAPhoneAndOkLeaves() {
        MeetingServer.Meeting meeting = MeetingServer.get().startMeeting(8123456789L, "", "Weekly", "Hanna", false, false);
        meeting.realNameBindPhoneUrl = "https://meetings.example/profile/phone";
        meeting.realNameSignUpUrl = "https://meetings.example/signup";
        ConfActivity conf = ConfJobsTest.join("8123456789", "Ann");
        // The prompt is read directly rather than through answer(), because its links have to be
        // clicked while it is still open.
        DialogFragment prompt = (DialogFragment) conf.getSupportFragmentManager().findFragmentByTag(RealNameDialog.class.getName());
        TextView text = prompt.getDialog().findViewById(R.id.txtMsgContent);
        // Collects every ClickableSpan over the whole message. Exactly two are expected, one for
        // each URL set above, and links[0] must open the phone-binding one.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(text);
        Intent page = shadowOf(conf).getNextStartedActivity();
        // The link opens an in-app SimpleActivity instead of a browser intent, so the URL is read
        // from the WebViewFragment argument bundle.
        assertEquals(meeting.realNameBindPhoneUrl,
                page.getBundleExtra(SimpleActivity.EXTRA_FRAGMENT_ARGS).getString(WebViewFragment.URL_KEY));
        // OK on the real-name prompt leaves the meeting instead of joining.
        answer(conf, RealNameDialog.class, DialogInterface.BUTTON_POSITIVE);
        assertTrue(conf.isFinishing());
        assertFalse(ConfMgr.getInstance().isConfConnected());
    }

    @Test
    public void aHostInAnotherMeetingEndsItAndStartsThisOne() {
        // The joining user already hosts 9123456789 while 8123456789 is only scheduled for that
        // user, so the join brings up RestrictedMeetingDialog.
        MeetingServer.get().startMeeting(9123456789L, "", "Standup", "Ann", false, false);
        MeetingServer.get().scheduleMeetingFor(8123456789L, "", "Weekly", "Ann");
        ConfActivity conf = ConfJobsTest.join("8123456789", "Ann");
        answer(conf, RestrictedMeetingDialog.class, DialogInterface.BUTTON_POSITIVE);
        // Accepting ends the other meeting on the server, makes this user host of the new one, and
        // shows the meeting panel.
        assertTrue(MeetingServer.get().meeting(9123456789L).ended);
        assertTrue(ConfMgr.getInstance().getMyself().isHost());
        assertEquals(View.VISIBLE, conf.findViewById(R.id.panelConf).getVisibility());
    }

    @Test
    public void joiningAnotherMeetingLeavesThisOneForIt() {
        MeetingServer.get().startMeeting(8123456789L, "", "Weekly", "Hanna", false, false);
        MeetingServer.get().startMeeting(9123456789L, "", "Standup", "Bert", false, false);
        // Builds ConfActivityNormal directly, because the same instance has to receive a second
        // join intent through newIntent.
        ActivityController<ConfActivityNormal> first =
                Robolectric.buildActivity(ConfActivityNormal.class, ConfJobsTest.joinScreen("8123456789", "Ann")).setup();
        // A join intent for another meeting, arriving while in the first, brings up
        // SwitchCallDialog.
        first.newIntent(ConfJobsTest.joinScreen("9123456789", "Ann"));
        answer(first.get(), SwitchCallDialog.class, DialogInterface.BUTTON_POSITIVE);
        assertTrue(first.get().isFinishing());
        // The finishing screen leaves an intent for the next join, and setting up a new activity
        // from it joins the second meeting.
        Robolectric.buildActivity(ConfActivityNormal.class, shadowOf(first.get()).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(9123456789L, ConfMgr.getInstance().getConfContext().getConfNumber());
        // One participant stays present in the first meeting, which shows that this user has left
        // it.
        assertEquals(1, MeetingServer.get().meeting(8123456789L).present().size());
    }

    @Test
    public void aMeetingForAnotherDomainsAccountsOffersToSwitchOrLeave() {
        // Signs in with an account before joining, so the meeting's sign-in domain has an account
        // to be compared against.
        AccountServer.getInstance().addAccount("ann@home.example", "pw1", "Ann", "Lee");
        com.belrozo.videobox.ptapp.PTApp.getInstance().loginZoom("ann@home.example",
                "pw1".getBytes(java.nio.charset.StandardCharsets.UTF_8), false);
        MeetingServer.Meeting meeting = MeetingServer.get().startMeeting(8123456789L, "", "Weekly", "Hanna", false, false);
        // signInDomain and signInAccount make the join show DomainChoiceDialog, whose title is
        // built from the account name.
        meeting.signInDomain = "corp.example";
        meeting.signInAccount = "Corp Example";
        ConfActivity conf = ConfJobsTest.join("8123456789", "Ann");
        android.app.Dialog prompt = ((DialogFragment) conf.getSupportFragmentManager()
                .findFragmentByTag(DomainChoiceDialog.class.getName())).getDialog();
        assertEquals("Join Corp Example", shadowOf(prompt).getTitle().toString());
        View decor = prompt.getWindow().getDecorView();
        // Measures at most 1080 by 1920 and lays the window out, because shownTexts counts only
        // views with a positive height. Without this every count would be 0.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        // The title must appear exactly once among the shown views, not both in the dialog title
        // and again in its content.
        assertEquals("the title shows once", 1, shownTexts(decor, "Join Corp Example"));
        assertTrue(InMeetingJobsTest.texts(prompt.getWindow().getDecorView()).contains(
                conf.getString(R.string.zm_msg_notice_choose_domain_114850, "Corp Example", "corp.example")));
        // The negative button leaves. participants.get(1) is taken as this user's entry, joined
        // after the meeting's starter.
        answer(conf, DomainChoiceDialog.class, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(meeting.participants.get(1).left);
        assertTrue(conf.isFinishing());
    }

    @Test
    public void aRefusedMicrophoneIsExplainedBeforeItIsAskedForAgain() {
        // With the rationale flag set, tapping audio must first show PermissionPromptDialog rather
        // than asking at once.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        MeetingServer.get().startMeeting(8123456789L, "", "Weekly", "Hanna", false, false);
        ConfActivity conf = ConfJobsTest.join("8123456789", "Ann");
        // Gives this participant audio on the server and drains the looper, so the screen has
        // caught up before the audio button is clicked.
        MeetingServer.get().setAudio(8123456789L, ConfMgr.getInstance().getMyself().getNodeId(), true);
        ShadowLooper.idleMainLooper();
        conf.findViewById(R.id.btnAudio).performClick();
        answer(conf, PermissionPromptDialog.class, DialogInterface.BUTTON_POSITIVE);
        // Accepting the explanation must lead to a request for RECORD_AUDIO alone.
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO},
                shadowOf(conf).getLastRequestedPermission().requestedPermissions);
    }

    /** How many shown TextViews of a measured screen read text. */
    static int shownTexts(View v, String text) {
        // Counts this view as 1 only when it is a TextView that is shown, laid out with positive
        // height, and whose text equals the target exactly. For example, a matching TextView still
        // at height 0 counts 0.
        int n = v instanceof TextView && v.isShown() && v.getHeight() > 0 && text.equals(((TextView) v).getText().toString()) ? 1 : 0;
        // The instanceof check runs on each pass, so a view that is not a ViewGroup runs no passes
        // and returns its own count.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            n += shownTexts(((android.view.ViewGroup) v).getChildAt(i), text);
        }
        return n;
    }
}
