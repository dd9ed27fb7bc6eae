/*
 * Covers phone features that touch other parts of the app: moving an answered call into a meeting
 * while one is running, the reconnect banner on the phone tab, and names for numbers from the
 * device's address book. setUp resets the account, chat and phone servers, signs in as Ann and
 * gives her one phone line. The meeting tests stand a running meeting in with a ConfService and
 * end it by destroying that service. The address-book tests install a cursor on the contacts phone
 * URI and check that texts, calls and cached names show the contact's name.
 */
package com.belrozo.videobox.view.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.ConfService;
import com.belrozo.videobox.IMActivity;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.sip.PhoneSearchHelper;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.view.sip.sms.PBXSmsSessionListFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;

import standin.AccountServer;
import standin.ChatServer;
import standin.PhoneServer;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/** A call into a meeting while one is on, the reconnect banner, names for numbers. */
@RunWith(RobolectricTestRunner.class)
public class PhoneMoreJobsTest {
    private PhoneServer server;

    @Before
    public void setUp() {
        // All three servers are reset before sign-in so that no account, chat or call from an
        // earlier test is reused.
        AccountServer.reset();
        ChatServer.reset();
        PhoneServer.reset();
        CmmSIPCallManager.getInstance();
        // Any earlier sign-in is ended so that the loginZoom below starts from a signed-out app.
        if (PTApp.getInstance().isWebSignedOn()) {
            PTApp.getInstance().logout(0);
        }
        AccountServer.getInstance().addAccount("ann@example.test", "secret", "Ann", "Lee");
        // The password is passed as UTF-8 bytes; idling lets the sign-in finish before the phone
        // server is set up.
        PTApp.getInstance().loginZoom("ann@example.test", "secret".getBytes(StandardCharsets.UTF_8), false);
        ShadowLooper.idleMainLooper();
        server = PhoneServer.get();
        // Ann gets one line, line-1; the banner test then shows it as not registered until
        // setLineRegistration marks it registered.
        server.setMe("me", "me@phone", "Ann", "100", "+15550000000");
        server.addLine("me", "line-1", "Ann", "+15550000000", false);
    }

    @Test
    public void aCallMovesIntoAMeetingOnlyOnceTheRunningMeetingIsLeft() {
        PhoneServer.Call call = server.ringIncomingCall("+15550100", "Bob");
        server.answer(call.id);
        // A created ConfService stands for a meeting already running on the device.
        ServiceController<ConfService> meeting = Robolectric.buildService(ConfService.class).create();
        SipInCallActivity screen = Robolectric.buildActivity(SipInCallActivity.class,
                new Intent().putExtra(SipInCallActivity.EXTRA_CALL_ID, call.id)).setup().get();
        screen.onActionClick(SipInCallPanelView.ACTION_MEETING);
        ShadowLooper.idleMainLooper();
        ((ZMAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Even after two seconds the confirmed move has not happened, because the meeting is still
        // running.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(call.upgradedToMeeting);

        // Destroying the service ends the meeting; within the next two seconds the call moves into
        // a meeting.
        meeting.destroy();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(call.upgradedToMeeting);
    }

    @Test
    public void theFarSideHangingUpJustAsTheMeetingIsLeftClosesTheCallScreenCleanly() {
        PhoneServer.Call call = server.ringIncomingCall("+15550100", "Bob");
        server.answer(call.id);
        ServiceController<ConfService> meeting = Robolectric.buildService(ConfService.class).create();
        org.robolectric.android.controller.ActivityController<SipInCallActivity> controller = Robolectric.buildActivity(
                SipInCallActivity.class, new Intent().putExtra(SipInCallActivity.EXTRA_CALL_ID, call.id)).setup();
        SipInCallActivity screen = controller.get();
        screen.onActionClick(SipInCallPanelView.ACTION_MEETING);
        ShadowLooper.idleMainLooper();
        ((ZMAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The meeting ends here, which starts the move, and only queued work is run, so the move
        // is still pending.
        meeting.destroy();
        ShadowLooper.idleMainLooper();

        // Within the second before the call would move, Bob hangs up and the call screen closes.
        server.hangup(call.id, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
        // The screen is driven through pause, stop and destroy, then two seconds pass; the call
        // must not move after hanging up.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(call.upgradedToMeeting);
    }

    @Test
    public void theFarSidesMeetingRequestDuringAMeetingAsksToLeaveItFirst() {
        PhoneServer.Call call = server.ringIncomingCall("+15550100", "Bob");
        server.answer(call.id);
        ServiceController<ConfService> meeting = Robolectric.buildService(ConfService.class).create();
        SipInCallActivity screen = Robolectric.buildActivity(SipInCallActivity.class,
                new Intent().putExtra(SipInCallActivity.EXTRA_CALL_ID, call.id)).setup().get();
        // The far side's request opens CallingActivity with action 2 in place of moving the call
        // straight into a meeting.
        server.requestMeeting(call.id);
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.belrozo.videobox.CallingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra(com.belrozo.videobox.CallingActivity.EXTRA_ACTION, 0));

        Robolectric.buildActivity(com.belrozo.videobox.CallingActivity.class, next).setup();
        ShadowLooper.idleMainLooper();
        ((ZMAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        meeting.destroy();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        // The far side has gone into its meeting, so the call no longer holds the user back.
        assertTrue(call.upgradedToMeeting);
        // Once upgraded, the call no longer counts as an active call.
        assertFalse(CmmSIPCallManager.hasActiveCall());
    }

    @Test
    public void theBannerOffersRetryWhileTheLineIsDownAndGoesOnceItIsBack() {
        IMActivity home = phoneTab().get();
        // While line-1 is not registered, the phone tab shows the reconnect banner.
        View banner = home.findViewById(R.id.sipConnectAlert);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.findViewById(R.id.btnTry).performClick();
        // The retry button sends exactly one reconnect request to the server and shows the
        // banner's progress view.
        assertEquals(1, server.reconnectRequests);
        assertEquals(View.VISIBLE, banner.findViewById(R.id.progress).getVisibility());

        // Once the line is registered, the banner hides.
        server.setLineRegistration("line-1", PhoneServer.LINE_REGISTERED);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, banner.getVisibility());
    }

    /** The device's address book: one person per row of id, name, number. */
    private static void addressBook(String[]... rows) {
        Application app = RuntimeEnvironment.getApplication();
        // READ_CONTACTS is granted so the app may query the address book.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The cursor is installed on the phone-numbers URI, so any query of that URI gets these
        // rows.
        shadowOf(app.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new BaseCursor() {
            // The position starts before the first row, so the first moveToNext lands on row 0 and
            // returns false once rows run out.
            private int row = -1;

            @Override
            public boolean moveToNext() {
                return ++row < rows.length;
            }

            @Override
            public int getInt(int column) {
                // Values are stored as strings, so getInt parses the one in the requested column.
                return Integer.parseInt(rows[row][column]);
            }

            @Override
            public String getString(int column) {
                return rows[row][column];
            }

            @Override
            public void close() {
            }
        });
    }

    /** The home screen on its phone tab, which reads the address book. */
    private static org.robolectric.android.controller.ActivityController<IMActivity> phoneTab() {
        org.robolectric.android.controller.ActivityController<IMActivity> home = Robolectric.buildActivity(IMActivity.class).setup();
        TabLayout tabs = home.get().findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // The phone tab is found by its label rather than by a fixed index.
            if (home.get().getString(R.string.zm_tab_phone).equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
            }
        }
        ShadowLooper.idleMainLooper();
        return home;
    }

    private static String texts(View v) {
        // Builds the text of v and of every view under it in depth-first order, each TextView's
        // text followed by '|'.
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    @Test
    public void aTextFromANumberInTheAddressBookIsListedUnderTheContactsName() {
        // The book holds the number spaced out while the text arrives from the bare number, so the
        // name must be matched across formatting.
        addressBook(new String[] {"7", "Dana Wu", "+1 555 010 0777"});
        server.receiveSms("+15550100777", null, "Hi");
        IMActivity home = phoneTab().get();
        home.findViewById(R.id.btnMessages).performClick();
        FragmentActivity list = Robolectric.buildActivity(SimpleActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView sessions = list.findViewById(R.id.listSessions);
        sessions.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        sessions.layout(0, 0, 1080, 1920);
        // The session list is laid out so its first row has a view holder; that row must show the
        // contact's name, not the number.
        String row = texts(sessions.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(row, row.contains("Dana Wu"));
    }

    @Test
    public void aCallFromANumberInTheAddressBookIsListedUnderTheContactsName() {
        // A ringing call on line-1 from a number in the address book must be listed under the
        // contact's name.
        addressBook(new String[] {"7", "Dana Wu", "+15550100777"});
        PhoneServer.Call call = server.ringIncomingCall("+15550100777", null);
        server.addLineCall("line-1", null, "+15550100777", PhoneServer.LINE_CALL_RINGING, call.id);
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        PhoneJobsTest.row(PhoneJobsTest.openLines(home), "Dana Wu", R.id.btn_accept);
    }

    /** Cached under the number as asked, with or without its domain, a name follows the address book. */
    @Test
    public void aCachedNameFollowsTheAddressBook() {
        addressBook(new String[] {"7", "Dana Wu", "+15550100777"});
        // Opening the phone tab has the app read the address book, so both forms of the number
        // resolve to Dana Wu.
        org.robolectric.android.controller.ActivityController<IMActivity> home = phoneTab();
        assertEquals("Dana Wu", PhoneSearchHelper.getInstance().getDisplayNameWithCache("+15550100777", false));
        assertEquals("Dana Wu", PhoneSearchHelper.getInstance().getDisplayNameWithCache("+15550100777@pbx.example.test", false));
        // A new cursor renames the contact, and pausing and resuming the home screen has it read
        // the book again.
        addressBook(new String[] {"7", "Dana Lee", "+15550100777"});
        home.pause().resume();
        // Both cached keys, with and without the domain, now give the new name.
        assertEquals("Dana Lee", PhoneSearchHelper.getInstance().getDisplayNameWithCache("+15550100777", false));
        assertEquals("Dana Lee", PhoneSearchHelper.getInstance().getDisplayNameWithCache("+15550100777@pbx.example.test", false));
    }
}
