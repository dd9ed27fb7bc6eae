/*
 * Sends chat to one user or to a group, and sets who may chat. Webinars use
 * MobileRTCWebinarChatPriviledge through allowAttendeeChat, and meetings use
 * MobileRTCMeetingChatPriviledge through changeAttendeeChatPriviledge.
 */
package us.zoom.sdk;

public interface InMeetingChatController {
    boolean isChatDisabled();
    boolean isPrivateChatDisabled();
    MobileRTCSDKError sendChatToUser(long id, String content);
    MobileRTCSDKError sendChatToGroup(MobileRTCChatGroup group, String content);
    boolean allowAttendeeChat(MobileRTCWebinarChatPriviledge priviledge);
    boolean changeAttendeeChatPriviledge(MobileRTCMeetingChatPriviledge priviledge);

    /**
     * Meeting chat levels run from nobody, through the host only, to everyone publicly and
     * privately.
     */
    enum MobileRTCMeetingChatPriviledge {
        No_One,
        Host_Only,
        Everyone_Publicly,
        Everyone_Publicly_And_Privately
    }

    enum MobileRTCWebinarChatPriviledge {
        No_One,
        All_Panelists,
        All_Panelists_And_Attendees
    }
}
