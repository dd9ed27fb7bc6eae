/*
 * Defines integer codes for application events, covering login, meeting joins, Facebook and Google
 * sign-in, updates, account and profile changes, and error notices, as constants that other code
 * can compare against a received int. The codes run from 0 to 84 in declaration order, with no
 * gaps or repeats. They are compile-time constants, so each class that uses them holds its own
 * copy of the value, and a changed number takes effect there only after that class is recompiled.
 */
package com.belrozo.videobox.ptapp;

/**
 * An interface field is implicitly public, static and final, so the modifiers written on each line
 * change nothing. Numbering starts at 0, just as in PT_IM_EVENT, so a bare int has two readings: 4
 * is PT_EVENT_ON_JOINMEETING here but PT_IM_ON_IM_RECEIVED there, and callers must know which set
 * a code came from.
 */
public interface PT_EVENT {

    public static final int PT_EVENT_ON_LOGIN = 0;
    public static final int PT_EVENT_ON_LOGOUT = 1;
    public static final int PT_EVENT_ON_GETJOINURL = 2;
    public static final int PT_EVENT_ON_STARTINSTANTMEETING = 3;
    public static final int PT_EVENT_ON_JOINMEETING = 4;
    public static final int PT_EVENT_ON_GETMEETINGOBJECT = 5;
    /**
     * Facebook codes are not contiguous: they are 6 to 8, then 14 to 16, then 19 to 21, so a range
     * check such as 6 to 8 misses most of them.
     */
    public static final int PT_EVENT_ON_FACEBOOK_BEGIN_AUTH = 6;
    public static final int PT_EVENT_ON_FACEBOOK_AUTH = 7;
    public static final int PT_EVENT_ON_FACEBOOK_IMLOGIN = 8;
    public static final int PT_EVENT_ON_MYINFO_READY = 9;
    public static final int PT_EVENT_ON_ROSTER_READY = 10;
    public static final int PT_EVENT_ON_REGISTER = 11;
    public static final int PT_EVENT_ON_MYPICTURE_READY = 12;
    public static final int PT_EVENT_ON_CHECK_MEETING_STATUS = 13;
    public static final int PT_EVENT_ON_FACEBOOK_IMLOGOUT = 14;
    public static final int PT_EVENT_ON_FACEBOOK_LOGIN_PAGE_LOADED_SUCCESS = 15;
    public static final int PT_EVENT_ON_FACEBOOK_LOGIN_PAGE_USER_CANCEL = 16;
    public static final int PT_EVENT_ON_SETTING_CHANGED = 17;
    public static final int PT_EVENT_ON_START_SETTING = 18;
    public static final int PT_EVENT_ON_FACEBOOK_IMDISCONNECTED = 19;
    public static final int PT_EVENT_ON_FACEBOOK_LOCALTOKENEXPIRED = 20;
    public static final int PT_EVENT_ON_FACEBOOK_IMRECONNECTING = 21;
    public static final int PT_EVENT_ON_CALLSTATUSCHANGE = 22;
    public static final int PT_EVENT_ON_CALLPLISTCHANGE = 23;
    public static final int PT_EVENT_ON_WEBINAR_ROLE_CHANGE = 24;
    /**
     * Update-related codes are split as well: 25 to 28, then 30 to 32, with the feedback code 29
     * between them.
     */
    public static final int PT_EVENT_ON_NEWVERSIONREADY = 25;
    public static final int PT_EVENT_ON_AUTOUPDATE_CHECKFAILED = 26;
    public static final int PT_EVENT_ON_DOWNLOAD_PROGRESS_UPDATED = 27;
    public static final int PT_EVENT_ON_NO_NEWVERSION = 28;
    public static final int PT_EVENT_ON_SEND_FEEDBACK = 29;
    public static final int PT_EVENT_ON_NEWVERSIONFOUND = 30;
    public static final int PT_EVENT_ON_DOWNLOAD_PAUSE = 31;
    public static final int PT_EVENT_ON_DOWNLOAD_RESUME = 32;
    public static final int PT_EVENT_ON_DEADLOCK_DETECTED = 33;
    public static final int PT_EVENT_ON_LOGIN_FOR_START_CONF = 34;
    public static final int PT_EVENT_ON_GOOGLE_ACCESS_CODE_OK = 35;
    public static final int PT_EVENT_ON_GOOGLE_ACCESS_DECLINE = 36;
    public static final int PT_EVENT_ON_GOOGLE_WEB_ACCESS_FAIL = 37;
    /**
     * Codes 38, 39, 65 and 67 drop the ON_ prefix, so a search for PT_EVENT_ON_ alone misses them.
     */
    public static final int PT_EVENT_BRING_MAINFRAME_TO_TOP = 38;
    public static final int PT_EVENT_LOGOUT_WITH_BROWSER = 39;
    /**
     * Codes 40 to 43 share the WS_ prefix and the RET suffix, which sets them apart from the plain
     * ON_ codes around them.
     */
    public static final int PT_EVENT_ON_WS_SIGNUP_RET = 40;
    public static final int PT_EVENT_ON_WS_SEND_ACTIVATION_EMAIL_RET = 41;
    public static final int PT_EVENT_ON_WS_FORGOT_PASSWORD_RET = 42;
    public static final int PT_EVENT_ON_WS_SET_PASSWORD_RET = 43;
    /**
     * Codes 44 to 47 name failure conditions rather than completed actions: data init, memory,
     * process creation and system error.
     */
    public static final int PT_EVENT_ON_DATA_INIT_FAIL = 44;
    public static final int PT_EVENT_ON_NO_MEMORY = 45;
    public static final int PT_EVENT_ON_FAIL_CREATE_PROCESS = 46;
    public static final int PT_EVENT_ON_SYSTEM_ERROR = 47;
    public static final int PT_EVENT_ON_UPLOAD_PICTURE = 48;
    /**
     * Profile-related codes are scattered over 49, 55 to 57, 59 to 63, 72, 81 and 82, so no single
     * range covers them.
     */
    public static final int PT_EVENT_ON_UPDATE_PROFILE = 49;
    public static final int PT_EVENT_ON_ACCOUNT_UPDATE = 50;
    public static final int PT_EVENT_ON_SSO_LOGINFAILURE = 51;
    public static final int PT_EVENT_ON_BO_STATUS_CHANGING = 52;
    public static final int PT_EVENT_ON_LEAVE_WAITING_ROOM = 53;
    public static final int PT_EVENT_ON_QUERY_SSOVANITYURL = 54;
    public static final int PT_EVENT_ON_UPDATE_PROFILE_PASSWORD = 55;
    public static final int PT_EVENT_ON_UPDATE_PROFILE_ROOMNAME = 56;
    public static final int PT_EVENT_ON_UPDATE_PROFILE_DEFAULTCOUNTRYCODE = 57;
    public static final int PT_EVENT_ON_MEETING_JOINFAIL4FORCEUPDATE = 58;
    public static final int PT_EVENT_ON_PROFILE_EDITPMI = 59;
    public static final int PT_EVENT_ON_PROFILE_EDITCIC = 60;
    public static final int PT_EVENT_ON_PROFILE_EDITVANITYURL = 61;
    public static final int PT_EVENT_ON_PROFILE_EDITPASSWORD = 62;
    public static final int PT_EVENT_ON_PROFILE_AMENDMENT_HANDLED = 63;
    public static final int PT_EVENT_ON_ZC_LIST_RETURN = 64;
    public static final int PT_EVENT_LOGOFF_FROM_URLSCHEMA = 65;
    public static final int PT_EVENT_ON_BEFORELOGOUT = 66;
    public static final int PT_EVENT_LOGIN_RESPONSE = 67;
    public static final int PT_EVENT_ON_CALENDARCONFIG_READY = 68;
    public static final int PT_EVENT_ON_NOTIFY_WEB_PRIVACY_RESULT = 69;
    public static final int PT_EVENT_ON_GET_ALTERHOSTS_READY = 70;
    public static final int PT_EVENT_ON_GET_SCHEDULE_AUTH_READY = 71;
    public static final int PT_EVENT_ON_PROFILE_GOOGLEEWS_CONTACTS = 72;
    public static final int PT_EVENT_ON_WEB_LAUNCH_DS = 73;
    public static final int PT_EVENT_ON_SIPCALLSTATUSCHANGE = 74;
    public static final int PT_EVENT_ON_DIGITAL_SIGNAGE_ZAK_CHANGED = 75;
    public static final int PT_EVENT_ON_FORCE_UPDATE_ZR = 76;
    public static final int PT_EVENT_ON_UPLOAD_FEEDBACK_RESULT = 77;
    public static final int PT_EVENT_ON_SEND_SMSCODE_FOR_LOG_RESULT = 78;
    public static final int PT_EVENT_ON_GET_OAUTH_INFO_RESULT = 79;
    public static final int PT_EVENT_ON_CHECK_AGE_GATING_RESULT = 80;
    public static final int PT_EVENT_ON_PROFILE_CHANGE_DISABLE_PMI = 81;
    public static final int PT_EVENT_ON_PROFILE_CHANGE_MEETING_PWD_RULES = 82;
    public static final int PT_EVENT_ON_CREATED_ROOM = 83;
    /**
     * This is the highest code, 84; a new code appended as 85 leaves every existing value
     * unchanged.
     */
    public static final int PT_EVENT_ON_SEND_SMSCODE_FOR_MFA_RESULT = 84;
}
