// Robolectric shadow standing in for the native side of SdkConfInjectorMgr: creating the native
// injector gives a handle. Its callbacks are delivered by
// com.belrozo.videobox.ptapp.SdkConfInjectorNative, which ConfMgr drives.
package standin.shadows;

import com.belrozo.videobox.ptapp.SdkConfInjectorMgr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SdkConfInjectorMgr.class)
public class ShadowSdkConfInjectorMgr {
    private static long sNextHandle = 1;

    @Implementation
    protected long nativeInit() {
        synchronized (ShadowSdkConfInjectorMgr.class) {
            return sNextHandle++;
        }
    }

    @Implementation
    protected void nativeUnInit(long handle) {
    }
}
