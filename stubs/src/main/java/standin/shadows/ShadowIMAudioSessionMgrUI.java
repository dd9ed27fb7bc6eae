// Stand-in for the native engine's chat-audio callbacks (Robolectric shadow of
// IMAudioSessionMgrUI's native set-up): setting up always works; callbacks come from
// ShadowIMAudioSessionMgr.deliverPairCode.
package standin.shadows;

import com.belrozo.videobox.ptapp.mm.IMAudioSessionMgrUI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(IMAudioSessionMgrUI.class)
public class ShadowIMAudioSessionMgrUI {

    @Implementation
    protected void nativeInit() {
    }
}
