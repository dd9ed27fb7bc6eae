/*
 * Shares a MobileRTCShareView with a whiteboard background into meeting 1001, which another user
 * started on MeetingServer and Ann joins in setUp. setUp then puts the share view in a fresh
 * ZMActivity at 400 by 300. Each test opens a share session on InMeetingShareControllerImpl, hands
 * it the view as content and checks the server's sharing node, the controller and the view.
 * layout() gives the view its exact size so the captured frame can be compared against 400 by 300.
 */
package us.zoom.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.ConfMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.MeetingServer;
import us.zoom.androidlib.app.ZMActivity;

/** The host shares a view of its own (a whiteboard) into the meeting and stops. */
@RunWith(RobolectricTestRunner.class)
public class InMeetingShareViewJobTest {
    private MeetingServer.Meeting meeting;
    private ZMActivity host;
    /**
     * The view placed in the activity and handed to the controller as share content.
     */
    private MobileRTCShareView shareView;

    @Before
    public void setUp() {
        VideoBoxApplication.initializeForSDK(RuntimeEnvironment.getApplication(), false, 0, 0, false);
        MeetingServer.reset();
        meeting = MeetingServer.get().startMeeting(1001L, "", "Weekly", "Hanna", false, false);
        assertTrue(ConfMgr.getInstance().joinMeeting(1001L, "", "Ann"));
        ShadowLooper.idleMainLooper();
        host = Robolectric.buildActivity(ZMActivity.class).setup().get();
        shareView = new MobileRTCShareView(host);
        // The size here matches the one layout() forces.
        host.setContentView(shareView, new ViewGroup.LayoutParams(400, 300));
    }

    @After
    public void tearDown() {
        ConfMgr.getInstance().leaveConference();
        ShadowLooper.idleMainLooper();
    }

    /**
     * EXACTLY specs fix the view at 400 by 300 whatever its parent offers; the idle then runs work
     * posted during layout before the test reads a frame.
     */
    private void layout() {
        shareView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        shareView.layout(0, 0, 400, 300);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void whiteboardIsSharedThenStopped() {
        InMeetingShareControllerImpl controller = new InMeetingShareControllerImpl();
        // The whiteboard background gives the view something to draw before sharing starts.
        assertTrue(shareView.setWhiteboardBackground());

        // The session is opened first and the content is handed over after it.
        assertEquals(MobileRTCSDKError.SDKERR_SUCCESS, controller.startShareViewSession());
        assertEquals(MobileRTCSDKError.SDKERR_SUCCESS, controller.startShareViewContent(shareView));
        layout();

        long me = ConfMgr.getInstance().getMyself().getNodeId();
        // The server shows Ann as the sharer.
        assertEquals(me, meeting.sharingNodeId);
        assertTrue(controller.isSharingOut());
        assertTrue(shareView.isPresenter());
        // The capture is taken from the laid-out view, so it is 400 by 300.
        Bitmap frame = shareView.getCacheDrawingView();
        assertNotNull(frame);
        assertEquals(400, frame.getWidth());
        assertEquals(300, frame.getHeight());

        assertEquals(MobileRTCSDKError.SDKERR_SUCCESS, controller.stopShareView());
        // 0 on the server means nobody is sharing.
        assertEquals(0, meeting.sharingNodeId);
        assertFalse(controller.isSharingOut());
        // The content is let go of: nothing is left to capture.
        assertEquals(null, shareView.getCacheDrawingView());
    }

    @Test
    public void secondShareViewIsRefusedWhileOneIsShared() {
        InMeetingShareControllerImpl controller = new InMeetingShareControllerImpl();
        assertTrue(shareView.setWhiteboardBackground());
        assertEquals(MobileRTCSDKError.SDKERR_SUCCESS, controller.startShareViewSession());
        assertEquals(MobileRTCSDKError.SDKERR_SUCCESS, controller.startShareViewContent(shareView));

        // A second view in the same activity, offered while the first is still shared.
        MobileRTCShareView other = new MobileRTCShareView(host);
        // Refused as an invalid parameter; the first view stays shared until tearDown leaves the
        // meeting.
        assertEquals(MobileRTCSDKError.SDKERR_INVALID_PARAMETER, controller.startShareViewContent(other));
    }
}
