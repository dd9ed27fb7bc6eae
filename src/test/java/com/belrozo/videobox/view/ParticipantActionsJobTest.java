/*
 * Exercises the participants screen as host of meeting 2002, with Bob added after Ann joins.
 * Tapping a participant's row opens a UserActionTip whose buttons are checked for visibility and
 * clicked; confirmations go through the latest ZMAlertDialog, and results are read from
 * MeetingServer's participant objects. Roles change mid-test through makeHost and
 * MeetingServer.setRole, and the tip is reopened after each change to see what it now offers. One
 * test merges a phone-only caller's audio into Bob through the picker screen that the merge button
 * launches.
 */
package com.belrozo.videobox.view;

import static com.belrozo.videobox.InMeetingJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrozo.videobox.PListActivity;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.SimpleInMeetingActivity;
import com.belrozo.videobox.confapp.ConfMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.MeetingServer;
import us.zoom.androidlib.widget.QuickSearchListView;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/** Acting on a participant and merging a phone call, the host being the app's user. */
@RunWith(RobolectricTestRunner.class)
public class ParticipantActionsJobTest {
    private MeetingServer.Meeting meeting;
    private MeetingServer.Participant bob;
    private PListActivity screen;

    @Before
    public void setUp() {
        MeetingServer.reset();
        // Ann joins a scheduled meeting and is its host; Bob is added afterwards, and idling
        // delivers his arrival before the participants screen is built.
        meeting = MeetingServer.get().scheduleMeeting(2002L, "", "Planning", false, false);
        assertTrue(ConfMgr.getInstance().joinMeeting(2002L, "", "Ann"));
        bob = MeetingServer.get().addParticipant(2002L, "Bob");
        ShadowLooper.idleMainLooper();
        screen = Robolectric.buildActivity(PListActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        ConfMgr.getInstance().leaveConference();
        ShadowLooper.idleMainLooper();
    }

    /** Taps p's row in the participants screen: the tip of actions on them. */
    private UserActionTip tipFor(MeetingServer.Participant p) {
        PListView list = screen.findViewById(R.id.plistView);
        // Rows are matched by their item id, which is the participant's node id; the matching row
        // is clicked with that id.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemIdAtPosition(i) == p.nodeId) {
                list.performItemClick(null, i, p.nodeId);
            }
        }
        ShadowLooper.idleMainLooper();
        // The tip is the root view of the ActionsFragment, found under that class's name as its
        // tag.
        return (UserActionTip) screen.getSupportFragmentManager()
                .findFragmentByTag(PListActivity.ActionsFragment.class.getName()).requireView();
    }

    @Test
    public void hostUnmutesAndRemovesAParticipant() {
        UserActionTip tip = tipFor(bob);
        // Bob starts muted, so only the unmute button is shown.
        assertEquals(View.GONE, tip.findViewById(R.id.btnMute).getVisibility());
        tip.findViewById(R.id.btnUnmute).performClick();
        ShadowLooper.idleMainLooper();
        // Asking to unmute another user leaves the choice to them: Bob stays muted.
        assertTrue(bob.muted);

        // The tip is opened again because the unmute action may have closed the earlier one.
        tip = tipFor(bob);
        tip.findViewById(R.id.btnExpel).performClick();
        ShadowLooper.idleMainLooper();
        // Removing needs confirmation; the positive button removes Bob, after which ConfMgr no
        // longer knows his node id.
        ZMAlertDialog confirm = (ZMAlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(bob.left);
        assertEquals(null, ConfMgr.getInstance().getUserById(bob.nodeId));
    }

    @Test
    public void hostMakesAParticipantHostAndIsThenOfferedWhatTheirRoleAllows() {
        tipFor(bob).findViewById(R.id.btnMakeHost).performClick();
        ShadowLooper.idleMainLooper();
        ((ZMAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(bob.isHost());
        assertFalse(ConfMgr.getInstance().getMyself().isHost());
        // Now an attendee, the user is offered only the chat with Bob.
        UserActionTip tip = tipFor(bob);
        for (int id : new int[] {R.id.btnMakeHost, R.id.btnMute, R.id.btnUnmute, R.id.btnExpel}) {
            assertEquals(View.GONE, tip.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, tip.findViewById(R.id.btnChat).getVisibility());
        // Made co-host by Bob, the user may remove an attendee but not the host.
        MeetingServer.get().setRole(2002L, ConfMgr.getInstance().getMyself().getNodeId(), MeetingServer.ROLE_COHOST);
        MeetingServer.Participant carl = MeetingServer.get().addParticipant(2002L, "Carl");
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, tipFor(bob).findViewById(R.id.btnExpel).getVisibility());
        shown(tipFor(carl).findViewById(R.id.btnExpel));
    }

    @Test
    public void chatOpensWithTheParticipant() {
        tipFor(bob).findViewById(R.id.btnChat).performClick();
        Intent chat = Shadows.shadowOf(screen).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<SimpleInMeetingActivity> page =
                Robolectric.buildActivity(SimpleInMeetingActivity.class, chat).setup();
        assertEquals("Bob", ((TextView) page.get().findViewById(R.id.txtTitle)).getText().toString());
        page.destroy();
    }

    @Test
    public void phoneCallerIsMergedWithAVideoUser() {
        MeetingServer.Participant caller = MeetingServer.get().addParticipant(2002L, "+1 555 0100");
        // A phone-only caller, unmuted, is the one whose audio gets merged.
        caller.phoneOnly = true;
        caller.muted = false;
        ShadowLooper.idleMainLooper();

        shown(tipFor(caller).findViewById(R.id.btnMergeAudio)).performClick();
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        SimpleActivity picker = Robolectric.buildActivity(SimpleActivity.class, next).setup().get();
        // One second of looper time lets the picker fill its list of attendees.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        QuickSearchListView list = picker.findViewById(R.id.attendeesListView);
        ListView listView = list.getListView();
        int bobRow = -1;
        // Every row is checked: the caller must not be offered as a target, and Bob's position is
        // kept once found.
        for (int i = 0; i < listView.getCount(); i++) {
            Object item = listView.getItemAtPosition(i);
            assertFalse("phone callers are not offered", item instanceof ChooseMergeAudioOrVideoItem
                    && ((ChooseMergeAudioOrVideoItem) item).getUserId() == caller.nodeId);
            if (item instanceof ChooseMergeAudioOrVideoItem && ((ChooseMergeAudioOrVideoItem) item).getUserId() == bob.nodeId) {
                bobRow = i;
            }
        }
        assertTrue("Bob is offered", bobRow >= 0);
        shown(listView);
        // getChildAt uses Bob's list position as the child index, so this holds only while the
        // list shows its rows from position 0.
        listView.performItemClick(shown(listView.getChildAt(bobRow)), bobRow, bobRow);
        ShadowLooper.idleMainLooper();

        // After the merge the caller has left and Bob uses phone audio, unmuted like the caller
        // was.
        assertTrue(caller.left);
        assertEquals(MeetingServer.AUDIO_PHONE, bob.audioType);
        assertFalse(bob.muted);
    }
}
