// Robolectric shadow standing in for the native side of SDKMeetingEventSinkUI: creating the native
// sink gives a handle, so the sink counts as initialised.
package standin.shadows;

import com.belrozo.videobox.confapp.SDKMeetingEventSinkUI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SDKMeetingEventSinkUI.class)
public class ShadowSDKMeetingEventSinkUI {
    private static long sNextHandle = 1;

    @Implementation
    protected long nativeInit() {
        synchronized (ShadowSDKMeetingEventSinkUI.class) {
            return sNextHandle++;
        }
    }

    @Implementation
    protected void nativeUninit(long nativeHandle) {
    }
}
