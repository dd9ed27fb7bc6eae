/*
 * Enumerates the command type codes as int constants running without gaps from 0 to 71, one per
 * kind of command, so one int can say which change or request a notification concerns. Every
 * interface field is implicitly public, static and final, so each value is a compile-time constant
 * that the compiler copies into the classes that read it. Changing a number therefore needs those
 * classes recompiled. Because the codes are constants, a switch can also use them as case labels.
 */
package com.belrozo.videobox.confapp;

/**
 * Defined values of user command type
 */
public interface USER_CMD {
    /* ********************************************************************
     *
     * CMD TYPE
     *
     * ********************************************************************/
    final static int CMD_PRESENTER_CHANGED = 0;
    /**
     * From here on, each code is the previous one plus one, counting from CMD_PRESENTER_CHANGED at
     * 0, so a constant's position in this list gives its value.
     */
    final static int CMD_HOST_CHANGED = 1; // host changed
    final static int CMD_ROSTER_CHANGE = 2; //roster change
    final static int CMD_VIDEO_JOIN = 3; //video join
    final static int CMD_VIDEO_STATUS = 4;
    final static int CMD_VIDEO_LEFT = 5;
    final static int CMD_ACTIVE_VIDEO_FOR_DECK = 6;
    final static int CMD_ACTIVE_VIDEO_FOR2NDSCREEN = 7;
    final static int CMD_MYVIDEO_STATUS = 8;
    final static int CMD_AUDIO_STATUS = 9;
    final static int CMD_ACTIVE_VIDEO = 10;
    final static int CMD_FREEWAY_INDEX_VIDEO_CHANGED = 11;
    final static int CMD_ACTIVE_AUDIO = 12;
    final static int CMD_VOICE_LEVEL = 13;
    final static int CMD_PIC_HIT_CACHE = 14;
    final static int CMD_PIC_READY = 15;
    final static int CMD_VIDEO_QUALITY_CHANGED = 16;
    final static int CMD_VIDEO_DATASIZECHANGED = 17; // video datasize changed
    final static int CMD_TALKING_VIDEO = 18;
    final static int CMD_NETWORKBW_CHANGED = 19;
    final static int CMD_RECORD_PRIVILEGE_CHANGED = 20;
    final static int CMD_AUDIO_TYPE_CHANGED = 21;
    final static int CMD_SOUND_SETTING_CHANGE = 22;
    final static int CMD_VIDEO_MUTEBYHOST = 23; //host request mute the video
    final static int CMD_VIDEO_REQUEST_UNMUTE_BYHOST = 24;
    final static int CMD_BO_MODERATOR_CHANGED = 25;
    final static int CMD_CC_PRIVILEGE_CHANGED = 26;
    /**
     * The CMD_USER_ codes from here through CMD_USER_GUEST_STATUS_CHANGED span 27 to 46, twenty
     * values; CMD_USER_OPEN_DIAL_PAD at 69 and CMD_USER_AUDIO_LOG_STATUS_CHANGED at 71 fall
     * outside that range, so a 27 to 46 range test would miss them.
     */
    final static int CMD_USER_PUTONHOLD_UPON_ENTRY = 27;
    final static int CMD_USER_ALLOW_VIEWONLY_TALK = 28;
    final static int CMD_USER_DISALLOW_VIEWONLY_TALK = 29;
    final static int CMD_USER_EXPEL = 30;
    final static int CMD_USER_PASSHOST = 31;
    final static int CMD_USER_ALLOW_RECORD = 32;
    final static int CMD_USER_DISALLOW_RECORD = 33;
    final static int CMD_USER_ALLOW_EDIT_CC = 34;
    final static int CMD_USER_DISALLOW_EDIT_CC = 35;
    final static int CMD_USER_RAISE_HAND = 36;
    final static int CMD_USER_LOWER_HAND = 37;
    final static int CMD_USER_LOWR_ALLHANDS = 38;
    final static int CMD_USER_CLEAR_ALLFEEDBACKS = 39;
    final static int CMD_USER_FEEDBACK_CHANGED = 40;
    final static int CMD_USER_NAME_CHANGED = 41;
    final static int CMD_USER_ENTER_SILENTMODE = 42;
    final static int CMD_USER_LEAVE_SILENTMODE = 43;
    final static int CMD_USER_ASSIGNCOHOST = 44;
    final static int CMD_USER_REVOKECOHOST = 45;
    final static int CMD_USER_GUEST_STATUS_CHANGED = 46;
    /**
     * The audio mute and unmute commands take 47 through 51, five codes, kept apart from
     * CMD_AUDIO_STATUS at 9 and CMD_AUDIO_TYPE_CHANGED at 21.
     */
    final static int CMD_AUDIO_MUTE = 47;
    final static int CMD_AUDIO_UNMUTE = 48;
    final static int CMD_AUDIO_MUTEALL = 49;
    final static int CMD_AUDIO_UNMUTEALL = 50;
    final static int CMD_AUDIO_HOST_ASK_UNMUTE = 51;
    /**
     * The share codes occupy 52 to 61, ten consecutive values; CMD_SHARE_DATASIZECHANGED at 55 is
     * a different code from CMD_VIDEO_DATASIZECHANGED at 17.
     */
    final static int CMD_SHARE_ACTIVEUSER = 52;
    final static int CMD_SHARE_USERRECEIVINGSTATUS = 53;
    final static int CMD_SHARE_USERSENDINGSTATUS = 54;
    final static int CMD_SHARE_DATASIZECHANGED = 55; // share datasize changed
    final static int CMD_SHARE_CAN_REMOTE_CONTROL = 56; // the person being shared can be remote controlled
    final static int CMD_SHARE_START_REMOTE_CONTROL = 57; // remote control is started
    final static int CMD_SHARE_REQUEST_REMOTE_CONTROL = 58; // remote control is requested
    final static int CMD_SHARE_DECLINE_REMOTE_CONTROL = 59; // decline remote control request
    final static int CMD_SHARE_EXTERNAL_PLUGIN_CHANGED = 60;
    final static int CMD_SHARE_READYFORSENDSHARE = 61;
    final static int CMD_VIDEO_HOST_MUTEATTENDEE = 62;
    final static int CMD_VIDEO_HOST_UNMUTEATTENDEE = 63;
    final static int CMD_VIDEO_PARTICIPANT_UNMUTE_LATE = 64;
    final static int CMD_VIDEO_INCONTROL_CAMERA_TYPE_CHANGED = 65;
    final static int CMD_REMOTE_CONTROL_BEFORE_PLAYBACK = 66;  // the view of the camera is moved before remote control finished
    final static int CMD_REMOTE_CONTROL_AFTER_PLAYBACK = 67;  // the view of the camera is moved after remote control finished.
    final static int CMD_VIDEO_FECC_UPDATE = 68;
    // open dial pad
    final static int CMD_USER_OPEN_DIAL_PAD = 69;
    // phone audio connect status changed
    final static int CMD_AUDIO_CONNECT_STATUS_CHANGE = 70;
    /**
     * Code 71 is the highest in use, so a command appended after it would take 72 without shifting
     * any existing value.
     */
    final static int CMD_USER_AUDIO_LOG_STATUS_CHANGED = 71;
}
