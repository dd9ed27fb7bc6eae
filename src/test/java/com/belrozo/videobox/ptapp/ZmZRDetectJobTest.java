/*
 * Checks ultrasound detection of a nearby room through ZmZRDetectManager while signed out. A
 * listener collects each report as "requestId:result". Detection is refused until RECORD_AUDIO is
 * granted, then pair codes delivered through ShadowIMAudioSessionMgr drive its wait until it
 * reports. tearDown ends any detection a test leaves running.
 */
package com.belrozo.videobox.ptapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.annotation.Nullable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.shadows.ShadowIMAudioSessionMgr;

/** Listening for a room system nearby by ultrasound, with the microphone. */
@RunWith(RobolectricTestRunner.class)
public class ZmZRDetectJobTest {

    /** Signed out, the app listens by itself (signed in, the phone engine does: HomeJobsTest). */
    @Before
    public void setUp() {
        if (PTApp.getInstance().isWebSignedOn()) {
            PTApp.getInstance().logout(0);
        }
    }

    @After
    public void tearDown() {
        // Ends detection so a later test does not start with the microphone still listening.
        ZmZRDetectManager.getInstance().destroyUltrasoundDetection();
    }

    @Test
    public void home9_detectionWaitsForAPairCodeThenReportsNoRoom() {
        final List<String> reported = new ArrayList<>();
        ZmZRDetectManager manager = ZmZRDetectManager.getInstance();
        manager.addZRDetectListener(new ZmZRDetectManager.SimpleZRDetectListener() {
            @Override
            public boolean onDetectZoomRoom(@Nullable String requestId, int result, @Nullable PTAppProtos.DetectZoomRoomResponse response) {
                reported.add(requestId + ":" + result);
                return true;
            }
        });
        // Without RECORD_AUDIO granted, no detection starts and no request id is returned.
        assertNull(manager.detectZoomRoom(null));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        String requestId = manager.detectZoomRoom(null);
        assertNotNull(requestId);
        // "000000" is no code yet: the wait grows by 2 s each time (3, 5, 7, 9, 11) while under 10
        for (int i = 0; i < 4; i++) {
            // Four "000000" codes keep the detection waiting, so nothing is reported yet.
            ShadowIMAudioSessionMgr.deliverPairCode("000000");
        }
        assertEquals(0, reported.size());
        ShadowIMAudioSessionMgr.deliverPairCode("000000");
        // The fifth "000000" ends the wait, with one report carrying the request id returned above
        // and result 1.
        assertEquals(1, reported.size());
        assertEquals(requestId + ":1", reported.get(0));
        // the detection has stopped listening
        assertFalse(ShadowIMAudioSessionMgr.deliverPairCode("123456"));
    }
}
