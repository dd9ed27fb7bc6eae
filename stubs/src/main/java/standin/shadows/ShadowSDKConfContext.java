// Robolectric shadow standing in for the native side of SDKConfContext (the SDK's view of the
// meeting context). The SDK caller check (isVaildCallForSDK) is a licence check: it always refuses.
package standin.shadows;

import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.SDKConfContext;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SDKConfContext.class)
public class ShadowSDKConfContext {
    private long mSinkHandle;
    private boolean mCustomizedUI;

    @Implementation
    protected void setSDKMeetingEventSinkImpl(long nativeHandle, long listener) {
        mSinkHandle = listener;
    }

    /** 0 unknown, 1 bad, 2 normal, 3 good: the stand-in's connections are local, so good while in a meeting. */
    @Implementation
    protected int querySessionNetworkStatusImpl(long nativeHandle, int connectionType, boolean bSend) {
        return ConfMgr.getInstance().isConfConnected() ? 3 : 0;
    }

    @Implementation
    protected boolean isEnableCustomizedUIFeatureImpl(long nativeHandle) {
        return mCustomizedUI;
    }

    /** Licence check: always refuses. */
    @Implementation
    protected boolean isVaildCallForSDKImpl(long nativeHandle, String xmlCall, int callLen) {
        return false;
    }

    @Implementation
    protected boolean configCustomizedUIModeImpl(long nativeHandle, boolean association) {
        mCustomizedUI = association;
        return true;
    }

    @Implementation
    protected String getCustomizedWaterMarkTextImpl(long nativeHandle) {
        return "";
    }
}
