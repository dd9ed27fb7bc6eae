/*
 * Wraps a native handle that is passed in at construction. Each public method hands that handle,
 * plus its own arguments, to a matching private native method and returns the native result
 * unchanged. The meeting event sink is linked by its own native handle, not by the Java object.
 */
package com.belrozo.videobox.confapp;

public class SDKConfContext {

    private static final String TAG = SDKConfContext.class.getSimpleName();

    /**
     * Set only by the constructor and never changed after that, so every call uses the handle the
     * caller supplied, including 0 if that was passed.
     */
    private long mNativeHandle = 0L;

    public SDKConfContext(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    /**
     * A null listener is ignored and no native call is made. Otherwise only the sink's handle
     * crosses over, and that handle is still 0 if the sink's native init failed.
     */
    public void setSDKMeetingEventSink(
            SDKMeetingEventSinkUI listener) {
        if (listener == null) {
            return;
        }

        setSDKMeetingEventSinkImpl(mNativeHandle, listener.getNativeHandle());
    }

    public int querySessionNetworkStatus(
            int connectionType, boolean bSend) {
        return querySessionNetworkStatusImpl(mNativeHandle, connectionType, bSend);
    }

    public boolean isEnableCustomizedUIFeature() {
        return isEnableCustomizedUIFeatureImpl(mNativeHandle);
    }

    /**
     * The string and the length are passed through separately. This method neither checks nor
     * computes one from the other.
     */
    public boolean isVaildCallForSDK(String xmlCall, int callLen) {
        return isVaildCallForSDKImpl(mNativeHandle, xmlCall, callLen);
    }

    public boolean configCustomizedUIMode(boolean association) {
        return configCustomizedUIModeImpl(mNativeHandle, association);
    }

    public String getCustomizedWaterMarkText() {
        return getCustomizedWaterMarkTextImpl(mNativeHandle);
    }

    // ----------------------------------------------------------------------
    // Native API
    // ----------------------------------------------------------------------
    private native void setSDKMeetingEventSinkImpl(long nativeHandle, long listener);

    private native int querySessionNetworkStatusImpl(
            long nativeHandle, int connectionType, boolean bSend);

    private native boolean isEnableCustomizedUIFeatureImpl(long nativeHandle);

    private native boolean isVaildCallForSDKImpl(long nativeHandle, String xmlCall, int callLen);

    private native boolean configCustomizedUIModeImpl(long nativeHandle, boolean association);

    private native String getCustomizedWaterMarkTextImpl(long nativeHandle);

}
