/*
 * Holds integer request codes as public static final constants, each with its own value between
 * 1000 and 1100, so code comparing an incoming code against them can tell the requests apart.
 */
package com.belrozo.videobox.confapp.param;

public class ZMConfRequestConstant {
    public static final int REQUEST_INVITE = 1000;
    public static final int REQUEST_PLIST = 1001;
    public static final int REQUEST_CHAT = 1002;
    public static final int REQUEST_CONF_INFO = 1003;
    public static final int REQUEST_CHOOSE_PICTURE = 1004;
    public static final int REQUEST_CHOOSE_BOOKMARK = 1005;
    public static final int REQUEST_BOOKMARK = 1006;
    public static final int REQUEST_INVITE_BY_PHONE = 1007;
    public static final int REQUEST_CALL_ME = 1008;
    public static final int REQUEST_DOCUMENT = 1010;
    public static final int REQUEST_SHARE_SCREEN_PERMISSION = 1013;
    public static final int REQUEST_AV_START = 1015;
    public static final int REQUEST_AV_TOGGLE_MUTE = 1016;
    public static final int REQUEST_PREVIEW_TOGGLE_MUTE = 1017;
    public static final int REQUEST_WAITING_JOIN = 1019;
    public static final int REQUEST_SYSTEM_ALERT_WINDOW = 1020;
    public static final int REQUEST_HOST_ASK_UNMUTE = 1021;
    /**
     * The three annotate write-storage codes run 1023, 1024 and 1025, so each variant is matched
     * on its own.
     */
    public static final int REQUEST_ANNOTATE_WRITE_STORAGE_BY_NEW = 1023;
    public static final int REQUEST_ANNOTATE_WRITE_STORAGE_BY_MANAGEMENT = 1024;
    public static final int REQUEST_ANNOTATE_WRITE_STORAGE_BY_SAVE = 1025;
    /**
     * Set apart at 1100, clear of the 1000 to 1025 run, so new codes above 1025 stay distinct
     * until they reach it.
     */
    public static final int REQUEST_SYSTEM_ALERT_WINDOW_MIN_MEETING = 1100;
}
