package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.param.ZMConfIntentParam;
import com.belrozo.videobox.view.FeccMessageTipFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.MeetingServer;
import us.zoom.videomeetings.R;

/** MEETING-10: far-end camera control, approved from the tip, and the pad that steers a far camera. */
@RunWith(RobolectricTestRunner.class)
public class FarEndCameraJobTest {
    static final long NUMBER = 3010L;

    @Before
    public void setUp() {
        MeetingServer.reset();
    }

    @After
    public void tearDown() {
        ConfMgr.getInstance().leaveConference();
        ShadowLooper.idleMainLooper();
    }

    /** Bob asks to steer Ann's camera and she approves; he lets her steer his, and she pans it right. */
    @Test
    public void approveFromTipAndSteerFarCamera() {
        MeetingServer.Meeting meeting = MeetingServer.get().startMeeting(NUMBER, "", "Review", "Hal", false, false);
        MeetingServer.Participant bob = MeetingServer.get().addParticipant(NUMBER, "Bob");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfActivityNormal.class)
                .setAction(ZMConfIntentParam.ACTION_JOIN_BY_ID)
                .putExtra(ZMConfIntentParam.ARG_CONF_NUMBER, NUMBER)
                .putExtra(ZMConfIntentParam.ARG_SCREEN_NAME, "Ann")
                .putExtra(ZMConfIntentParam.ARG_NO_VIDEO, true);
        ConfActivityNormal conf = Robolectric.buildActivity(ConfActivityNormal.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        long ann = ConfMgr.getInstance().getMyself().getNodeId();

        MeetingServer.get().askCameraControl(NUMBER, bob.nodeId, ann);
        ShadowLooper.idleMainLooper();
        FeccMessageTipFragment tip = (FeccMessageTipFragment) conf.getSupportFragmentManager()
                .findFragmentByTag(FeccMessageTipFragment.class.getName());
        assertTrue(InMeetingJobsTest.texts(tip.getTip()).contains("Bob asks to control your camera"));
        tip.getTip().findViewById(R.id.txtButton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(bob.nodeId, meeting.participant(ann).cameraControlledBy);

        MeetingServer.get().approveCameraControl(NUMBER, bob.nodeId, ann);
        ShadowLooper.idleMainLooper();
        View pad = conf.findViewById(R.id.panelFecc);
        assertEquals(View.VISIBLE, pad.getVisibility());
        View circle = pad.findViewById(R.id.imgCircle);
        int[] at = new int[2];
        circle.getLocationOnScreen(at);
        float x = at[0] + circle.getWidth() * 0.9f;
        float y = at[1] + circle.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(1, bob.cameraPan);
    }
}
