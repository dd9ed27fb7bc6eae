/*
 * Checks that initialising through SdkHost on a device with OpenGL ES 2 ends in a refusal the host
 * hears, and that ZoomSDK then stays uninitialised with its meeting services null.
 */
package us.zoom.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;

import com.belrozo.sdkhost.SdkHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The app-key check is a licence check; the host's listener hears the refusal. */
@RunWith(RobolectricTestRunner.class)
public class ZoomSDKInitializeTest {
    @Test
    public void initializeIsRefusedAndServicesStayClosed() {
        // The device has OpenGL ES 2, as the SDK requires.
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // The major version sits in the high 16 bits, so 0x20000 is version 2.0.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        SdkHost host = new SdkHost();
        host.initialize(RuntimeEnvironment.getApplication(), "key", "secret");
        // Runs the queued initialisation callback so SdkHost has recorded its results.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, host.initResult);
        assertEquals(3023, host.initInternalResult);
        // After the refusal the SDK reports uninitialised and hands out no meeting or in-meeting
        // service.
        assertFalse(ZoomSDK.getInstance().isInitialized());
        assertNull(ZoomSDK.getInstance().getMeetingService());
        assertNull(ZoomSDK.getInstance().getInMeetingService());
    }
}
