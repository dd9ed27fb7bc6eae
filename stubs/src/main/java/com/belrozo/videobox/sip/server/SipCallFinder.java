// Stand-in for the native phone engine's call lookup and PBX feature options, read from
// standin.PhoneServer.
package com.belrozo.videobox.sip.server;

import androidx.annotation.Nullable;

import standin.PhoneServer;

public class SipCallFinder {

    /** The call with this call id, sid or monitor id. */
    @Nullable
    public static CmmSIPCallItem findCallItem(@Nullable String id) {
        if (id == null) {
            return null;
        }
        for (PhoneServer.Call call : PhoneServer.get().calls.values()) {
            if (id.equals(call.id) || id.equals(call.sid) || id.equals(call.monitorId)) {
                return new CmmSIPCallItem(call.handle);
            }
        }
        return null;
    }

    /** The account's PBX feature option bits. */
    public static long getFeatureFlags() {
        return PhoneServer.get().featureFlags;
    }

    /** The user supervises at least one agent. */
    public static boolean isMonitorFeatureEnabled() {
        return !PhoneServer.get().agents.isEmpty();
    }
}
