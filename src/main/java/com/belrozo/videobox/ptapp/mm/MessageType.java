/*
 * Integer codes that label each kind of chat message, kept as constant fields on an interface so
 * callers compare a message's type as a plain int. Values fall in loose bands: media and files
 * below 20, group changes 20 to 27, call outcomes 50 to 55, and a separate 200 to 400 pair for
 * system messages.
 */
package com.belrozo.videobox.ptapp.mm;

public interface MessageType {
    public static final int MessageType_AddMeToGroup = 25;
    public static final int MessageType_AddToGroup = 21;
    public static final int MessageType_Audio = 2;
    public static final int MessageType_AudioV2 = 7;
    public static final int MessageType_Call_Accepted = 51;
    public static final int MessageType_Call_Cancel = 54;
    public static final int MessageType_Call_Declined = 52;
    public static final int MessageType_Call_Missed = 50;
    public static final int MessageType_Call_Outgoing = 55;
    public static final int MessageType_Call_UnKnown = 53;
    public static final int MessageType_CodeSnippet = 13;
    public static final int MessageType_CommonAppTemplate = 14;
    public static final int MessageType_CreateGroup = 20;
    public static final int MessageType_E2E_Accept = 71;
    public static final int MessageType_E2E_Invite = 70;
    public static final int MessageType_EditGroupDescription = 26;
    public static final int MessageType_FileIntegration = 15;
    public static final int MessageType_GIF = 6;
    public static final int MessageType_Giphy = 12;
    public static final int MessageType_GroupHasDescription = 27;
    public static final int MessageType_Invitation = 4;
    /**
     * MessageType_Picture has this same value 1, so a switch over these codes cannot list both as
     * separate cases.
     */
    public static final int MessageType_JPG = 1;
    public static final int MessageType_LinkUnfurling = 16;
    public static final int MessageType_ModifyGroup = 24;
    public static final int MessageType_Note = 88;
    public static final int MessageType_OtherFile = 10;
    public static final int MessageType_PNG = 5;
    public static final int MessageType_Picture = 1;
    public static final int MessageType_QuitGroup = 23;
    public static final int MessageType_RemoveFromGroup = 22;
    public static final int MessageType_RevokeMessage = 80;
    public static final int MessageType_RobotText = 11;
    /**
     * Begin and End act as limits rather than single types; no other constant here lies between
     * 200 and 400.
     */
    public static final int MessageType_SystemMessage_Begin = 200;
    public static final int MessageType_SystemMessage_End = 400;
    public static final int MessageType_Text = 0;
    public static final int MessageType_TimeStamp = 99;
    /**
     * This code (100) is separate from MessageType_Call_UnKnown (53).
     */
    public static final int MessageType_Unknown = 100;
    public static final int MessageType_Video = 3;
}
