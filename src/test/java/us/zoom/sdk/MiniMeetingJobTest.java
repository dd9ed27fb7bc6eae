package us.zoom.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.sdk.MinMeetingView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import standin.MeetingServer;
import us.zoom.videomeetings.R;

/** More → mini meeting floats the meeting's video in a window over other apps. */
@RunWith(RobolectricTestRunner.class)
public class MiniMeetingJobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The service is built directly; tearDown uses the same instance to undo its settings.
     */
    private final ZoomUIServiceImpl ui = new ZoomUIServiceImpl();
    private org.robolectric.android.controller.ActivityController<ConfActivityNormal> screen;

    @After
    public void tearDown() {
        // The first removal after the permission screen is skipped by design; the second closes.
        ui.hideMiniMeetingWindow();
        ui.hideMiniMeetingWindow();
        // Minimising is switched off again so later tests start without it.
        ui.enableMinimizeMeeting(false);
        ConfMgr.getInstance().leaveConference();
        ShadowLooper.idleMainLooper();
        // Left, the meeting screen goes, and stops following the meeting side for the next test.
        screen.destroy();
    }

    @Test
    public void moreFloatsTheMeetingAfterTheOverlayPermission() {
        // Setup happens in the test itself; this class has no @Before.
        VideoBoxApplication.initializeForSDK(app, false, 0, 0, false);
        MeetingServer.reset();
        MeetingServer.get().startMeeting(2002L, "pc", "Review", "Hanna", false, false);
        // The host app allows minimising; ZoomSDK hands out this service only past the licence
        // check, so the test makes it by its own call.
        ui.enableMinimizeMeeting(true);
        ConfActivity.joinById(app, 2002L, "", "pc", "Ann", false, false);
        screen = Robolectric.buildActivity(ConfActivityNormal.class, shadowOf(app).getNextStartedActivity()).setup();
        ConfActivityNormal conf = screen.get();
        ShadowLooper.idleMainLooper();

        conf.findViewById(R.id.btnMore).performClick();
        // The idle lets the bottom sheet fragment attach before it is looked up by tag.
        ShadowLooper.idleMainLooper();
        View sheet = conf.getSupportFragmentManager().findFragmentByTag("MoreBottomSheet").requireView();
        // The mini-meeting entry is shown because minimising was enabled above.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.panelMiniMeeting).getVisibility());
        // Without overlay permission, the click sends the user to the system screen instead of
        // opening the window.
        ShadowSettings.setCanDrawOverlays(false);
        sheet.findViewById(R.id.btnMiniMeeting).performClick();
        ShadowLooper.idleMainLooper();

        // The system's overlay screen opens; the user allows it and comes back.
        Intent ask = shadowOf(conf).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", ask.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // The window is added only when the result comes back with the permission granted.
        shadowOf(conf).receiveResult(ask, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();

        WindowManager windows = (WindowManager) conf.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        // The newest window added is taken as the mini meeting.
        View window = views.get(views.size() - 1);
        assertTrue(window.isAttachedToWindow());
        // The meeting's task goes to the back, leaving the floating window over other apps.
        assertTrue(shadowOf(conf).isTaskMovedToBack());
        // The window holds the active speaker's video; the waiting title stays hidden.
        MinMeetingView video = window.findViewById(R.id.bigVideoView);
        assertFalse(video.getVideoViewMgr().addActiveVideoUnit(new MobileRTCVideoUnitRenderInfo(0, 0, 100, 100)));
        assertEquals(View.GONE, window.findViewById(R.id.txtWaitingTitle).getVisibility());
        // A tap would return through ZoomSDK.getMeetingService(), which the licence check keeps
        // closed (null), so the test does not tap.
    }
}
