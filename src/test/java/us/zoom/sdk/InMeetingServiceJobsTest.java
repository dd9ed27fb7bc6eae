/*
 * Drives meetings 3003 and 3004 on MeetingServer through InMeetingServiceImpl and the
 * breakout-room controller, checking the service's answers, the server's state and the callbacks
 * recorded by SdkCalls. setUp schedules 3003 with passcode pc and registers the service listener
 * but does not join, so each test joins itself: through join(), with a wrong passcode, or into its
 * own webinar meeting 3004. Because the listener exists before any join, heard holds every event
 * from the start of the meeting.
 */
package us.zoom.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.ConfMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import standin.MeetingServer;

/** The host app drives the meeting through InMeetingServiceImpl (built as ZoomSDK does). */
@RunWith(RobolectricTestRunner.class)
public class InMeetingServiceJobsTest {
    private final SdkCalls host = new SdkCalls();
    /**
     * Built before the join and shared by join() and the tests, so it reports the session that
     * ConfMgr joins.
     */
    private InMeetingServiceImpl service;
    private MeetingServer.Meeting meeting;

    @Before
    public void setUp() {
        VideoBoxApplication.initializeForSDK(RuntimeEnvironment.getApplication(), false, 0, 0, false);
        MeetingServer.reset();
        meeting = MeetingServer.get().scheduleMeeting(3003L, "pc", "Plan", false, false);
        service = new InMeetingServiceImpl();
        service.addListener(host.listener(InMeetingServiceListener.class));
    }

    @After
    public void tearDown() {
        ConfMgr.getInstance().leaveConference();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Joins with the right passcode and idles so the join events reach the service before
     * getMyUserID is read.
     */
    private long join() {
        assertTrue(ConfMgr.getInstance().joinMeeting(3003L, "pc", "Ann"));
        ShadowLooper.idleMainLooper();
        return service.getMyUserID();
    }

    @Test
    public void hostHandsHostToANewcomer() {
        join();
        long bob = MeetingServer.get().addParticipant(3003L, "Bob").nodeId;
        ShadowLooper.idleMainLooper();
        // The inner brackets are the list of joined users the callback carries, here only Bob.
        assertTrue(host.heard.toString(), host.has("onMeetingUserJoin[[" + bob + "]]"));
        // Ann and Bob.
        assertEquals(2, service.getInMeetingUserCount());
        assertEquals("Bob", service.getUserInfoById(bob).getUserName());
        assertEquals(MobileRTCSDKError.SDKERR_SUCCESS, service.lockMeeting(true));
        assertTrue(meeting.locked);

        // Hands host to Bob; after idling the server has moved the role and Ann's service sees
        // itself as an attendee.
        assertEquals(MobileRTCSDKError.SDKERR_SUCCESS, service.makeHost(bob));
        ShadowLooper.idleMainLooper();
        assertTrue(meeting.participant(bob).isHost());
        assertFalse(service.isMeetingHost());
        assertTrue(host.heard.toString(), host.has("onMeetingHostChanged[" + bob + "]"));
        // An attendee now: host controls are refused.
        assertEquals(MobileRTCSDKError.SDKERR_NO_PERMISSION, service.makeHost(bob));
    }

    /** The raised and lowered hands the host app heard, in order. */
    private String hands() {
        // Keeps only the hand callbacks, each followed by a space, so expected strings end in a
        // space and no hand calls give "".
        StringBuilder b = new StringBuilder();
        for (String call : host.heard) {
            if (call.startsWith("onLowOrRaiseHandStatusChanged")) {
                b.append(call).append(' ');
            }
        }
        return b.toString();
    }

    @Test
    public void allHandsAreLoweredOneByOneAndHandActionsThrottledTo500Ms() {
        join();
        long bob = MeetingServer.get().addParticipant(3003L, "Bob").nodeId;
        long cat = MeetingServer.get().addParticipant(3003L, "Cat").nodeId;
        MeetingServer.get().setHand(3003L, bob, true);
        MeetingServer.get().setHand(3003L, cat, true);
        ShadowLooper.idleMainLooper();
        // Clearing drops the raise events, so only the effects of lowerAllHands are compared.
        host.heard.clear();
        assertEquals(MobileRTCSDKError.SDKERR_SUCCESS, service.lowerAllHands());
        ShadowLooper.idleMainLooper();
        // One lowered-hand call per user, in the order they were added: Bob, then Cat.
        assertEquals("onLowOrRaiseHandStatusChanged[" + bob + ", false] onLowOrRaiseHandStatusChanged[" + cat + ", false] ", hands());
        // No time passes after lowerAllHands, and the service answers wrong usage for this hand
        // action.
        assertEquals(MobileRTCSDKError.SDKERR_WRONG_USEAGE, service.raiseMyHand());
    }

    @Test
    public void aWebinarAttendeesHandIsHeardOnce() {
        // A separate meeting with the fourth argument true; it is joined without idling first.
        MeetingServer.get().scheduleMeeting(3004L, "", "Launch", true, false);
        assertTrue(ConfMgr.getInstance().joinMeeting(3004L, "", "Ann"));
        long carl = MeetingServer.get().addParticipant(3004L, "Carl").nodeId;
        MeetingServer.get().setHand(3004L, carl, true);
        // Raised and lowered before any idle, yet each change reaches the host exactly once, in
        // order.
        MeetingServer.get().setHand(3004L, carl, false);
        ShadowLooper.idleMainLooper();
        assertEquals("onLowOrRaiseHandStatusChanged[" + carl + ", true] onLowOrRaiseHandStatusChanged[" + carl + ", false] ", hands());
    }

    @Test
    public void aWrongPasscodePromptsAgainAndIsAnsweredThroughTheHandler() {
        // The wrong passcode fails the join; the prompt arrives on idling.
        assertFalse(ConfMgr.getInstance().joinMeeting(3003L, "xx", "Ann"));
        ShadowLooper.idleMainLooper();
        // The first two arguments of the prompt are true and false; the third is the handler used
        // below.
        assertTrue(host.heard.toString(), host.heard.get(0).startsWith("onMeetingNeedPasswordOrDisplayName[true, false, "));

        ((InMeetingEventHandler) host.lastArgs[2]).setMeetingNamePassword("pc", "Ann");
        ShadowLooper.idleMainLooper();
        assertTrue(service.isMeetingConnected());
        // Only Ann is in the meeting.
        assertEquals(Collections.singletonList(service.getMyUserID()), service.getInMeetingUserList());
    }

    @Test
    public void roomAssignmentGivesBreakoutAttendeeRights() {
        // Made and registered before the join so it hears the rooms being opened.
        InMeetingBOControllerImpl bo = new InMeetingBOControllerImpl();
        bo.addListener(host.listener(InMeetingBOControllerListener.class));
        long me = join();
        MeetingServer.get().createRoom(3003L, "Room 1", me);
        MeetingServer.get().openRooms(3003L);
        ShadowLooper.idleMainLooper();
        assertTrue(host.heard.toString(), host.heard.get(host.heard.size() - 1).startsWith("onHasAttendeeRightsNotification"));
        // Same object, not an equal copy: the notification hands over the controller's own
        // attendee helper.
        assertTrue(host.lastArgs[0] == bo.getBOAttendeeHelper());
    }

    @Test
    public void attendeeSeesOpenRoomsAndLeavesHers() {
        InMeetingBOControllerImpl bo = new InMeetingBOControllerImpl();
        long me = join();
        MeetingServer.Room room = MeetingServer.get().createRoom(3003L, "Room 1", me);
        MeetingServer.get().openRooms(3003L);
        ShadowLooper.idleMainLooper();
        // Opening the rooms marks breakout as started before Ann joins one.
        assertTrue(bo.isBOStarted());
        // Ann enters her assigned room server side; the controller reports it without an idle.
        assertTrue(MeetingServer.get().joinRoom(3003L, me, room.id));
        assertTrue(bo.isInBOMeeting());
        assertTrue(bo.getBOAttendeeHelper().leaveBo());
        // Leaving clears Ann's room on the server.
        assertEquals(null, meeting.participant(me).room);
        assertFalse(bo.isInBOMeeting());
    }
}
