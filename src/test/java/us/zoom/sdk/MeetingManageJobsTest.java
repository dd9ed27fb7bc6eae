/*
 * Runs meeting 6006 on MeetingServer, which puts newcomers such as Bob in the waiting room while
 * Ann, joined in setUp, goes straight in. Tests admit a waiting guest, start, pause and stop a
 * cloud recording, and check that live streaming is refused at the SDK caller check yet stops once
 * a channel has been started directly on ConfMgr. The last test reads SdkConfUIBridge's user and
 * waiting lists as participants move between them and after leaving.
 */
package us.zoom.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.SdkConfUIBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

import standin.MeetingServer;

/**
 * The host app runs its meeting's waiting room, cloud recording and live stream;
 * the engine-to-SDK bridge keeps the lists the SDK reads.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingManageJobsTest {
    private final SdkCalls host = new SdkCalls();
    private MeetingServer.Meeting meeting;
    private long me;

    @Before
    public void setUp() {
        VideoBoxApplication.initializeForSDK(RuntimeEnvironment.getApplication(), false, 0, 0, false);
        MeetingServer.reset();
        // The fifth argument is true: Bob lands in the waiting room when added, as the tests below
        // show.
        meeting = MeetingServer.get().scheduleMeeting(6006L, "", "Board", false, true);
        assertTrue(ConfMgr.getInstance().joinMeeting(6006L, "", "Ann"));
        ShadowLooper.idleMainLooper();
        me = ConfMgr.getInstance().getMyself().getNodeId();
    }

    @After
    public void tearDown() {
        ConfMgr.getInstance().leaveConference();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void waitingGuestIsAdmitted() {
        InMeetingWaitingRoomControllerImpl room = new InMeetingWaitingRoomControllerImpl();
        // Registered before Bob arrives so his waiting-room join is the only call heard.
        room.addListener(host.listener(InMeetingWaitingRoomController.InMeetingWaitingRoomListener.class));
        long bob = MeetingServer.get().addParticipant(6006L, "Bob").nodeId;
        ShadowLooper.idleMainLooper();
        assertEquals("[onWatingRoomUserJoin[" + bob + "]]", host.heard.toString());
        assertEquals(bob, (long) room.getWaitingRoomUserLst().get(0));
        assertEquals(MobileRTCSDKError.SDKERR_SUCCESS, room.admitToMeeting(bob));
        ShadowLooper.idleMainLooper();
        // Admitting clears Bob's waiting flag on the server.
        assertFalse(meeting.participant(bob).waiting);
        // Bob is no longer waiting, so a second admit is wrong usage.
        assertEquals(MobileRTCSDKError.SDKERR_WRONG_USEAGE, room.admitToMeeting(bob));
    }

    @Test
    public void cloudRecordingStartsPausesAndStops() {
        CloudRecordControllerImpl record = new CloudRecordControllerImpl();
        assertEquals(MobileRTCSDKError.SDKERR_SUCCESS, record.startCloudRecord());
        // The server records Ann's node as the one recording, and 0 once stopped.
        assertEquals(me, meeting.recordingNodeId);
        assertEquals(MobileRTCSDKError.SDKERR_SUCCESS, record.pauseCloudRecord());
        assertTrue(record.isCloudRecordPaused());
        assertEquals(MobileRTCSDKError.SDKERR_SUCCESS, record.stopCloudRecord());
        assertEquals(0, meeting.recordingNodeId);
    }

    @Test
    public void liveStreamBehindTheCallerCheckStartsAndStops() {
        LiveStreamControllerImpl live = new LiveStreamControllerImpl();
        live.addListener(host.listener(InMeetingLiveStreamListener.class));
        // The SDK caller check (isVaildCallForSDK) refuses: the host sees wrong usage.
        assertEquals(MobileRTCSDKError.SDKERR_WRONG_USEAGE,
                live.startLiveStreamWithStreamingURL("rtmp://live.example/app", "s1", "k1"));
        assertEquals(MobileRTCSDKError.SDKERR_WRONG_USEAGE, live.stopLiveStream());
        // Neither refusal raises a callback.
        assertTrue(host.heard.isEmpty());
        // Behind the check, by the test's own call: the channel it would start (Base64 key, URL).
        assertTrue(ConfMgr.getInstance().startLiveChannels("custom|azE=|cnRtcDovL2xpdmUuZXhhbXBsZS9hcHAvczE=|1"));
        // Stopping now succeeds because a channel is live.
        assertEquals(MobileRTCSDKError.SDKERR_SUCCESS, live.stopLiveStream());
        ShadowLooper.idleMainLooper();
        // Both status changes are delivered only on idling, start before end.
        assertEquals("[onLiveStreamStatusChange[MobileRTCLiveStreamStatus_StartSuccessed], "
                + "onLiveStreamStatusChange[MobileRTCLiveStreamStatus_StartFailedOrEnded]]", host.heard.toString());
    }

    @Test
    public void bridgeKeepsTheUserAndWaitingListsTheSdkReads() {
        SdkConfUIBridge bridge = SdkConfUIBridge.getInstance();
        // Right after the join only Ann is listed.
        assertEquals(Collections.singletonList(me), bridge.getUserList());
        long bob = MeetingServer.get().addParticipant(6006L, "Bob").nodeId;
        ShadowLooper.idleMainLooper();
        // Bob appears only in the waiting list while he waits.
        assertEquals(Collections.singletonList(bob), bridge.geWatingRoomList());
        MeetingServer.get().setWaiting(6006L, bob, false);
        ShadowLooper.idleMainLooper();
        // Once admitted, Bob moves to the user list after Ann, and the waiting list empties.
        assertEquals(Arrays.asList(me, bob), bridge.getUserList());
        assertTrue(bridge.geWatingRoomList().isEmpty());
        ConfMgr.getInstance().leaveConference();
        // Leaving empties the user list at once, with no idle needed.
        assertTrue(bridge.getUserList().isEmpty());
    }
}
