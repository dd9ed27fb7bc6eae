package com.belrozo.videobox.confapp.bo;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.ConfMgr;

/**
 * Breakout-room questions the in-meeting screen asks, answered from the engine's BOMgr.
 */
public final class BOUtil {

    private BOUtil() {
    }

    public static boolean isInBOMeeting() {
        // The engine may have no BOMgr, and then every answer here is false.
        BOMgr mgr = ConfMgr.getInstance().getBOMgr();
        return mgr != null && mgr.isInBOMeeting();
    }

    public static boolean isInBOController() {
        BOMgr mgr = ConfMgr.getInstance().getBOMgr();
        return mgr != null && mgr.isBOController();
    }

    /** BO_CONTROL_STATUS of the meeting: 0 no rooms, 2 rooms open. */
    public static int getBOControlStatus() {
        BOMgr mgr = ConfMgr.getInstance().getBOMgr();
        // A null manager reports 0, as if no rooms were open.
        return mgr != null && mgr.isBOStarted() ? 2 : 0;
    }

    /** Attendees in a room may go back to the main session whenever the rooms are open. */
    public static boolean isBackToMainSessionEnabled() {
        return isInBOMeeting();
    }

    @NonNull
    public static String getBOMeetingNameByBid(String bid) {
        BOMgr mgr = ConfMgr.getInstance().getBOMgr();
        // Without a manager this is an empty name, never null.
        return mgr == null ? "" : mgr.getBONameById(bid);
    }

    /** The name of the room the user is in (the meeting's topic stands for it); type is the caller's. */
    @NonNull
    public static String getMyBOMeetingName(int type) {
        // A null topic becomes "", keeping the @NonNull promise.
        String name = ConfMgr.getInstance().getMeetingTopic();
        return name == null ? "" : name;
    }
}
