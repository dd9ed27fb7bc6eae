package com.belrozo.videobox.util;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;

/**
 * The user turned down signing in to the account the meeting asks for: the meeting being joined is
 * left, or, by its host, ended.
 */
public final class SignToJoinHelper {

    private SignToJoinHelper() {
    }

    public static void handleSignToJoinCancel(boolean leaveMeeting, boolean endMeeting) {
        ConfMgr confMgr = ConfMgr.getInstance();
        // Does nothing once the meeting is no longer connected.
        if (!confMgr.isConfConnected()) {
            return;
        }
        CmmUser myself = confMgr.getMyself();
        // Ending needs both the request and the host role. Otherwise the user only leaves if
        // asked; with both flags false, nothing happens.
        if (endMeeting && myself != null && myself.isHost()) {
            confMgr.endConference();
        } else if (leaveMeeting) {
            confMgr.leaveConference();
        }
    }
}
