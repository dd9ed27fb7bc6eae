// Stand-in for the native engine's SDK sink (Robolectric shadow of PTAppAPI4SDKSinkUI's native
// methods): setting up gives a live handle, so the sink counts as initialized.
package standin.shadows;

import com.belrozo.videobox.ptapp.PTAppAPI4SDKSinkUI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PTAppAPI4SDKSinkUI.class)
public class ShadowPTAppAPI4SDKSinkUI {
    private static long nextHandle = 1;

    @Implementation
    protected long nativeInit() {
        synchronized (ShadowPTAppAPI4SDKSinkUI.class) {
            return nextHandle++;
        }
    }

    @Implementation
    protected void nativeUninit(long nativeHandle) {
    }
}
