// Stand-in for the voice engine's Java side (org.webrtc.voiceengine): the class `a` the code calls,
// which reports the phone's call state.
package org.webrtc.voiceengine;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.belrozo.videobox.VideoBoxApplication;

public final class a {
    private a() {
    }

    /**
     * The phone's call state: 0 when no phone call is going on (TelephonyManager.CALL_STATE_IDLE),
     * 1 ringing, 2 in a call; -1 when it cannot be read (no context, no telephony, or no permission
     * to read the phone state).
     */
    @SuppressWarnings("deprecation")
    public static int a() {
        Context context = VideoBoxApplication.getGlobalContext();
        TelephonyManager tm = context == null ? null
                : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return -1;
        }
        try {
            return tm.getCallState();
        } catch (SecurityException e) {
            return -1;
        }
    }
}
