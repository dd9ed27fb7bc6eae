// Stand-in for the native phone engine's SMS data API: reads the sessions and messages that
// standin.PhoneServer holds.
package com.belrozo.videobox.sip.server;

import androidx.annotation.Nullable;

import standin.PhoneServer;

public class IPBXMessageDataAPI {

    @Nullable
    public IPBXMessageSession getSessionById(@Nullable String sessionId) {
        return PhoneServer.get().session(sessionId) == null ? null : new IPBXMessageSession(sessionId);
    }

    /** How many SMS sessions the user has. */
    public int getSessionCount() {
        return PhoneServer.get().sessions.size();
    }

    /** The session at this index, the most recently active first; null out of range. */
    @Nullable
    public IPBXMessageSession getSessionByIndex(int index) {
        java.util.List<PhoneServer.SmsSession> sessions = new java.util.ArrayList<>(PhoneServer.get().sessions.values());
        java.util.Collections.sort(sessions, (a, b) -> Long.compare(lastTime(b), lastTime(a)));
        if (index < 0 || index >= sessions.size()) {
            return null;
        }
        return new IPBXMessageSession(sessions.get(index).id);
    }

    private static long lastTime(PhoneServer.SmsSession s) {
        return s.messages.isEmpty() ? 0 : s.messages.get(s.messages.size() - 1).time;
    }

    /** The session's status; 0 when there is no such session. */
    public int getSessionStatus(@Nullable String sessionId) {
        PhoneServer.SmsSession s = PhoneServer.get().session(sessionId);
        return s == null ? 0 : s.status;
    }

    /** The session's message at index (0 the latest). */
    @Nullable
    public IPBXMessage getMessageAt(@Nullable String sessionId, int index) {
        IPBXMessageSession session = getSessionById(sessionId);
        return session == null ? null : session.getMessageByIndex(index);
    }
}
