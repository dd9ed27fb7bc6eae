/*
 * Wraps a native caller-ID settings object that is reached through a long handle. Each getter
 * checks the handle and then forwards it to a matching native method. A zero handle makes the
 * getters return 0, false or null without entering native code.
 */
package com.belrozo.videobox.sip.server;

import com.belrozo.videobox.ptapp.PhoneProtos;

import com.google.protobuf.InvalidProtocolBufferException;
import us.zoom.androidlib.util.ZMLog;

public class SipCallerIDSettings {
    private static final String TAG = "SipCallerIDSettings";
    /**
     * Set only by the constructor. Zero means no native object, and every getter tests for it
     * first.
     */
    private long nativeHandle = 0;

    public SipCallerIDSettings(long handle) {
        this.nativeHandle = handle;
    }

    public final int getMode() {
        if (nativeHandle == 0) {
            return 0;
        }
        return getModeImpl(nativeHandle);
    }

    public final boolean isBlocked() {
        if (nativeHandle == 0) {
            return false;
        }
        return isBlockedImpl(nativeHandle);
    }

    public final PhoneProtos.SipCallerIDProto getCurrentCallerID() {
        if (nativeHandle == 0) {
            return null;
        }
        // The native side returns a serialized protobuf. A null or empty array falls through to
        // return null, as does a parse failure, which is also logged.
        byte[] data = getCurrentCallerIDImpl(nativeHandle);
        if (data != null && data.length > 0) {
            try {
                return PhoneProtos.SipCallerIDProto.parseFrom(data);
            } catch (InvalidProtocolBufferException e) {
                ZMLog.e(TAG, "[getCurrentCallerID]exception", new Object[0]);
            }
        }
        return null;
    }

    public final String getCurrentCallFromNumber() {
        if (nativeHandle == 0) {
            return null;
        }
        return getCurrentCallFromNumberImpl(nativeHandle);
    }

    private String getCurrentDisplayNumber() {
        if (nativeHandle == 0) {
            return null;
        }
        return getCurrentDisplayNumberImpl(nativeHandle);
    }

    public final String getCurrentLineId() {
        if (nativeHandle == 0) {
            return null;
        }
        return getCurrentLineIdImpl(nativeHandle);
    }

    private native int getModeImpl(long handle);
    private native boolean isBlockedImpl(long handle);
    private native byte[] getCurrentCallerIDImpl(long handle);

    private native String getCurrentCallFromNumberImpl(long handle);

    private native String getCurrentDisplayNumberImpl(long handle);

    private native String getCurrentLineIdImpl(long handle);
}
