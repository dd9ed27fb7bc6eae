package com.belrozo.videobox;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ZoomApplicationTest {
    @Test
    public void startsFromTheManifestAndCountsStartedActivities() {
        ZoomApplication app = (ZoomApplication) RuntimeEnvironment.getApplication();
        assertFalse(app.isInitFailed());
        assertNotNull(VideoBoxApplication.getInstance());

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(app.hasStartedActivity());
        controller.pause().stop();
        assertFalse(app.hasStartedActivity());
    }
}
