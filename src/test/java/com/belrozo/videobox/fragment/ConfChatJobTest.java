/*
 * Drives the in-meeting chat end to end against MeetingServer. Each test resets the server, starts
 * meeting 1001 with Hanna as its first participant, joins as Ann through ConfMgr, and opens the
 * chat screen through the same launch the meeting screen uses. Incoming messages are pushed with
 * MeetingServer.sendChat and read back from the laid-out chat list. Sent messages are checked on
 * meeting.chat. Every test destroys its chat page, and tearDown leaves the conference before the
 * next test resets the server.
 */
package com.belrozo.videobox.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belrozo.videobox.SimpleInMeetingActivity;
import com.belrozo.videobox.confapp.ConfMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.MeetingServer;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/** The in-meeting chat with everyone, against standin.MeetingServer. */
@RunWith(RobolectricTestRunner.class)
public class ConfChatJobTest {
    private MeetingServer.Meeting meeting;

    @Before
    public void setUp() {
        // The reset comes before startMeeting so that no meeting or chat from an earlier test is
        // reused.
        MeetingServer.reset();
        meeting = MeetingServer.get().startMeeting(1001L, "", "Weekly", "Hanna", false, false);
        assertTrue(ConfMgr.getInstance().joinMeeting(1001L, "", "Ann"));
        // Idling the main looper runs the callbacks queued by the join, so the meeting is ready
        // before any test opens the chat.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        // The conference is left and its queued work is run, so the next test's join starts from a
        // fresh server.
        ConfMgr.getInstance().leaveConference();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Joins the text of every TextView under v in depth-first order, each followed by '|', hidden
     * views included; tests also pass the result as the failure message, so a failed check prints
     * what the list held.
     */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The meeting's chat, opened as the meeting screen opens it, with everyone (0) or one receiver. */
    private static org.robolectric.android.controller.ActivityController<SimpleInMeetingActivity> openChat(long receiver) {
        // A bare ZMActivity acts as the launching screen; Robolectric captures the start request
        // from showAsActivity instead of running it, so the intent is read back and built into the
        // chat activity as the system would.
        ZMActivity meetingScreen = Robolectric.buildActivity(ZMActivity.class).setup().get();
        ConfChatFragment.showAsActivity(meetingScreen, 0, receiver);
        Intent next = Shadows.shadowOf(meetingScreen).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<SimpleInMeetingActivity> page =
                Robolectric.buildActivity(SimpleInMeetingActivity.class, next).setup();
        ShadowLooper.idleMainLooper();
        return page;
    }

    @Test
    public void messagesArriveAndAreSent() {
        org.robolectric.android.controller.ActivityController<SimpleInMeetingActivity> page = openChat(0);
        SimpleInMeetingActivity chat = page.get();

        // Hanna started the meeting, so she is its first participant; receiver 0 sends her message
        // to everyone.
        long hanna = meeting.participants.get(0).nodeId;
        MeetingServer.get().sendChat(1001L, hanna, 0, "Welcome everyone");
        // Two seconds of main-looper time lets the chat flush its batch of incoming messages.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        View list = chat.findViewById(R.id.chatListView);
        // The list is measured and laid out at 1080x1920 so its adapter builds row views; before
        // layout there are no children to read text from.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertTrue(texts(list), texts(list).contains("Welcome everyone"));

        ((EditText) chat.findViewById(R.id.edtMessage)).setText("Hello Hanna");
        chat.findViewById(R.id.btnSend).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The newest message on the server is the one just sent, and receiver 0 shows it went to
        // everyone rather than to Hanna.
        MeetingServer.ChatMessage sent = meeting.chat.get(meeting.chat.size() - 1);
        assertEquals("Hello Hanna", sent.text);
        assertEquals("Ann", sent.senderName);
        assertEquals(0L, sent.receiverNodeId);
        // Closed, the chat no longer reads the messages of later meetings.
        page.destroy();
    }

    @Test
    public void busyChatStillShowsMessages() {
        org.robolectric.android.controller.ActivityController<SimpleInMeetingActivity> page = openChat(0);
        SimpleInMeetingActivity chat = page.get();

        // A message every second: the first ones show within the 2 s batch, not when the chat falls silent.
        long hanna = meeting.participants.get(0).nodeId;
        // Four messages one second apart give four seconds in all without two quiet seconds in a
        // row, so "Busy 1" can only be shown by a batch that flushes while messages keep arriving.
        for (int i = 1; i <= 4; i++) {
            MeetingServer.get().sendChat(1001L, hanna, 0, "Busy " + i);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        View list = chat.findViewById(R.id.chatListView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertTrue(texts(list), texts(list).contains("Busy 1"));
        page.destroy();
    }

    @Test
    public void privateChatTurnedBackOnLetsMessagesBeSent() {
        // With privilege 5, a private chat with Hanna opens with its send button disabled.
        meeting.chatPrivilege = 5;
        long hanna = meeting.participants.get(0).nodeId;
        org.robolectric.android.controller.ActivityController<SimpleInMeetingActivity> page = openChat(hanna);
        SimpleInMeetingActivity chat = page.get();
        assertFalse(chat.findViewById(R.id.btnSend).isEnabled());

        // The host lets everyone chat privately again.
        meeting.chatPrivilege = 1;
        // The field is changed before meetingChanged announces the change, so the open chat finds
        // the new privilege when it reacts and enables sending.
        MeetingServer.get().meetingChanged(1001L, 28, 1);
        ShadowLooper.idleMainLooper();
        assertTrue(chat.findViewById(R.id.btnSend).isEnabled());
        ((EditText) chat.findViewById(R.id.edtMessage)).setText("Hi Hanna");
        chat.findViewById(R.id.btnSend).performClick();
        // The click's send is run by idling two seconds, and the message must then be the newest
        // one on the server.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("Hi Hanna", meeting.chat.get(meeting.chat.size() - 1).text);
        page.destroy();
    }
}
