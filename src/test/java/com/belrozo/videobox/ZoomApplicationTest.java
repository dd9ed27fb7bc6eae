/*
 * Checks two things about the app's Application: it starts without failure and tracks whether any
 * activity is started, and a desktop-mode broadcast makes the front screen get destroyed and laid
 * out again.
 */
package com.belrozo.videobox;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ZoomApplicationTest {
    @Test
    public void startsFromTheManifestAndCountsStartedActivities() {
        ZoomApplication app = (ZoomApplication) RuntimeEnvironment.getApplication();
        assertFalse(app.isInitFailed());
        assertNotNull(VideoBoxApplication.getInstance());

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // setup takes the activity through start, so one activity counts as started. Pausing and
        // stopping it must bring that back to none.
        assertTrue(app.hasStartedActivity());
        controller.pause().stop();
        assertFalse(app.hasStartedActivity());
    }

    @Test
    public void knoxDesktopModeLaysTheFrontScreenOutAgain() {
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        LauncherActivity before = controller.get();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.app.action.ENTER_KNOX_DESKTOP_MODE"));
        ShadowLooper.idleMainLooper();
        // The first instance must be destroyed by the broadcast, while the controller's activity
        // still shows the login button.
        assertTrue(before.isDestroyed());
        assertNotNull(controller.get().findViewById(us.zoom.videomeetings.R.id.btnLogin));
    }
}
