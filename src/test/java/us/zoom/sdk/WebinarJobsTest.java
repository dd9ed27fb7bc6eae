/*
 * Checks webinar Q&A and attendee roles against webinar 5005 on the MeetingServer, which Ann joins
 * through the engine in setUp while Bob is added as an attendee. Each test makes its own
 * controller, registers the shared recorder on it, drives the server or the controller, and
 * asserts both the server's record and the calls the host heard. tearDown leaves the conference so
 * the next test starts outside it.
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

import standin.MeetingServer;

/** The host app hosts a webinar; Bob attends. */
@RunWith(RobolectricTestRunner.class)
public class WebinarJobsTest {
    private final SdkCalls host = new SdkCalls();
    private MeetingServer.Meeting webinar;
    /**
     * Bob's node id, the user id the controllers and the server take.
     */
    private long bob;

    @Before
    public void setUp() {
        VideoBoxApplication.initializeForSDK(RuntimeEnvironment.getApplication(), false, 0, 0, false);
        MeetingServer.reset();
        // Scheduled with an empty password, which the join below passes too.
        webinar = MeetingServer.get().scheduleMeeting(5005L, "", "Launch", true, false);
        assertTrue(ConfMgr.getInstance().joinMeeting(5005L, "", "Ann"));
        bob = MeetingServer.get().addParticipant(5005L, "Bob").nodeId;
        // Drains the join's and Bob's queued callbacks before any test registers its listener.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        ConfMgr.getInstance().leaveConference();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void attendeeQuestionIsAnsweredInPublic() {
        QAControllerImpl qa = new QAControllerImpl();
        qa.addQAListener(host.listener(InMeetingQAController.InMeetingQAListener.class));
        // The question is asked on the server as Bob; its id links the server record, the callback
        // and the controller lookup.
        String id = MeetingServer.get().askQuestion(5005L, bob, "When?", false).id;
        ShadowLooper.idleMainLooper();
        // The callback carries only the question id.
        assertTrue(host.heard.toString(), host.has("onReceiveQuestion[" + id + "]"));
        assertEquals("When?", qa.getQuestion(id).getText());

        assertTrue(qa.answerQuestionPublic(id, "Friday"));
        ShadowLooper.idleMainLooper();
        assertEquals("Friday", webinar.question(id).answers.get(0).text);
        // The callback carries the new answer's id and true.
        assertTrue(host.heard.toString(), host.has("onAddAnswer[" + webinar.question(id).answers.get(0).id + ", true]"));
        assertFalse(webinar.question(id).answers.get(0).isPrivate);
        assertTrue(qa.dismissQuestion(id));
        // Once the question is dismissed, answering it is refused.
        assertFalse(qa.answerQuestionPublic(id, "again"));

        // The host's next webinar: its first question is heard too.
        assertTrue(ConfMgr.getInstance().endConference());
        MeetingServer.get().scheduleMeeting(5006L, "", "Launch 2", true, false);
        assertTrue(ConfMgr.getInstance().joinMeeting(5006L, "", "Ann"));
        long carl = MeetingServer.get().addParticipant(5006L, "Carl").nodeId;
        // Cleared so the check sees only webinar 5006's events.
        host.heard.clear();
        String next = MeetingServer.get().askQuestion(5006L, carl, "Where?", false).id;
        ShadowLooper.idleMainLooper();
        assertTrue(host.heard.toString(), host.has("onReceiveQuestion[" + next + "]"));
    }

    @Test
    public void attendeeIsPromotedAndAllowedToTalk() {
        InMeetingWebinarControllerImpl roles = new InMeetingWebinarControllerImpl();
        roles.addListener(host.listener(InMeetingWebinarListener.class));
        // Both role calls change the server's record of Bob at once, as the assertions after them
        // show.
        assertEquals(MobileRTCSDKError.SDKERR_SUCCESS, roles.allowAttendeeTalk(bob));
        assertTrue(webinar.participant(bob).canTalk);
        assertEquals(MobileRTCSDKError.SDKERR_SUCCESS, roles.promptAttendee2Panelist(bob));
        assertEquals(MeetingServer.ROLE_PANELIST, webinar.participant(bob).role);
        ShadowLooper.idleMainLooper();
        // The promote result is heard with code 0 only after the looper runs.
        assertTrue(host.heard.toString(), host.has("onPromptAttendee2PanelistResult[0]"));
        // Within 500 ms of the last role change, another is refused.
        assertEquals(MobileRTCSDKError.SDKERR_WRONG_USEAGE, roles.depromptPanelist2Attendee(bob));
    }
}
