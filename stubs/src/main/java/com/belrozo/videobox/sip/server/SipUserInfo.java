// Stand-in for the native phone engine's shared-line user: a view of one user (the signed-in user
// or a colleague) that standin.PhoneServer holds, read live.
package com.belrozo.videobox.sip.server;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.PhoneServer;

public class SipUserInfo {
    @NonNull
    private final String userId;

    public SipUserInfo(@NonNull String userId) {
        this.userId = userId;
    }

    @Nullable
    private PhoneServer.SipUser user() {
        return PhoneServer.get().users.get(userId);
    }

    @NonNull
    public String getUserId() {
        return userId;
    }

    @Nullable
    public String getJid() {
        PhoneServer.SipUser u = user();
        return u == null ? null : u.jid;
    }

    @Nullable
    public String getUserName() {
        PhoneServer.SipUser u = user();
        return u == null ? null : u.userName;
    }

    @Nullable
    public String getExtension() {
        PhoneServer.SipUser u = user();
        return u == null ? null : u.extension;
    }

    /** The calls on this user's lines, by line-call id. */
    @NonNull
    public Map<String, SipLineCallInfo> getLines() {
        Map<String, SipLineCallInfo> result = new LinkedHashMap<>();
        for (SipLineCallInfo info : SipLineMatcher.getInstance().getLinesByUserId(userId)) {
            result.put(info.getLineCallId(), info);
        }
        return result;
    }
}
