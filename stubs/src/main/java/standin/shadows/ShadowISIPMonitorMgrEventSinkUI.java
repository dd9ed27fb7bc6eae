// Stand-in for the native side of the phone engine's monitor event sink (JNI wrapper
// ISIPMonitorMgrEventSinkUI): gives the sink a handle so that it can be set on the monitor manager.
package standin.shadows;

import com.belrozo.videobox.sip.monitor.ISIPMonitorMgrEventSinkUI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ISIPMonitorMgrEventSinkUI.class)
public class ShadowISIPMonitorMgrEventSinkUI {
    private static long nextHandle = 1;

    @Implementation
    protected long nativeInit() {
        synchronized (ShadowISIPMonitorMgrEventSinkUI.class) {
            return nextHandle++;
        }
    }

    @Implementation
    protected void nativeUninit(long nativeHandle) {
    }
}
