package us.zoom.sdk;

import android.app.Activity;

import com.belrozo.videobox.util.E2EMeetingExternalSessionKey;

import java.util.List;
import java.util.Map;

/**
 * After a user starts or jions a meeting, the meeting controlling logic and API can be implemented via this interface.
 * Get this service from MeetingService->getInMeetingService.
 */
public interface InMeetingService {
    /**
     * Register a listener for receiving in-meeting events.
     *
     * @param listener The listener is implemented by the host.
     * @see InMeetingServiceListener
     */
    public void addListener(InMeetingServiceListener listener);

    /**
     * Remove an in-meeting event listener.
     *
     * @param listener The listener is implemented by the host.
     * @see InMeetingServiceListener
     */
    public void removeListener(InMeetingServiceListener listener);

    /**
     * Get the in-meeting controller related to the audio.
     *
     * @return The returned value: InMeetingAuidoController
     * @see InMeetingAudioController
     */
    public InMeetingAudioController getInMeetingAudioController();


    /**
     * Get the in-meeting controller related to the video.
     *
     * @return The returned value: InMeetingVideoController
     * @see InMeetingVideoController
     */
    public InMeetingVideoController getInMeetingVideoController();

    /**
     * Get the in-meeting controller related to the sharing.
     *
     * @return The returned value: InMeetingShareController
     * @see InMeetingShareController
     */
    public InMeetingShareController getInMeetingShareController();

    /**
     * Get the chat-related controller.
     *
     * @return The returned value: InMeetingChatController
     * @see InMeetingChatController
     */
    public InMeetingChatController getInMeetingChatController();

    /**
     * Get the annotation-related controller.
     *
     * @return The returned value: InMeetingAnnotationController.
     * @see InMeetingAnnotationController
     */
    public InMeetingAnnotationController getInMeetingAnnotationController();

    /**
     * Get the cloud record-related controller.
     *
     * @return The returned value: InMeetingCloudRecordController.
     * @see InMeetingCloudRecordController
     */
    public InMeetingCloudRecordController getInMeetingCloudRecordController();

    /**
     * Get the QA-related controller.
     *
     * @return The returned value: InMeetingQAController.
     * @see InMeetingQAController
     */
    public InMeetingQAController getInMeetingQAController();

    /**
     * Get the waiting-room-related controller.
     *
     * @return The returned value: InMeetingWaitingRoomController
     * @see InMeetingWaitingRoomController
     */
    public InMeetingWaitingRoomController getInMeetingWaitingRoomController();

    /**
     * Get the in-meeting controller related to the remote controlling.
     *
     * @return the in-meeting controller related to the remote controlling.
     */
    public InMeetingRemoteController getInMeetingRemoteController();

    /**
     * Get the in-meeting controller related to live stream.
     *
     * @return the in-meeting controller related to live stream.
     */
    public InMeetingLiveStreamController getInMeetingLiveStreamController();

    /**
     * Get the in-meeting controller related to webinar.
     *
     * @return the in-meeting controller related to webinar.
     */
    public InMeetingWebinarController getInMeetingWebinarController();

    /**
     * Get the in-meeting controller related to breakout rooms.
     *
     * @return the in-meeting controller related to breakout rooms.
     */
    public InMeetingBOController getInMeetingBOController();

    /**
     * Get the in-meeting controller related to interpretation.
     *
     * @return the instance of controller.
     */
    public InMeetingInterpretationController getInMeetingInterpretationController();

    /**
     * Get the meeting connecting status.
     *
     * @return true means having connected, while Fasle means not.
     */
    public boolean isMeetingConnected();

    /**
     * Get the meeting locking status.
     *
     * @return True means the meeting has been locked, while False means not.
     */
    public boolean isMeetingLocked();

    /**
     * Lock the current meeting or unlock.
     *
     * @param on True means locking the meeting, while False means unlocking the meeting.
     * @return Error code, if success, it returns SDKERR_SUCCESS.
     */
    public MobileRTCSDKError lockMeeting(boolean on);

    /**
     * Get the user count attended the meeting.
     *
     * @return The user count in the meeting.
     */
    public int getInMeetingUserCount();

    /**
     * Modify the username.
     *
     * @param newName  The new name.
     * @param userID The user instance ID attended the meeting.
     */
    public MobileRTCSDKError changeName(String newName, long userID);

    /**
     * Get the user profile for the in-meeting user list.
     *
     * @return The user list instance ID.
     * @see InMeetingUserInfo
     */
    public List<Long> getInMeetingUserList();

    /**
     * Get the user's instance ID attended the meeting.
     *
     * @return The user instance ID attended the meeting.
     */
    public long getMyUserID();

    /**
     * Only use this API when user try to upload log.
     * Get the participant id during certain period.
     */
    public long getParticipantId();

    /**
     * Get the user profile of the current user.
     *
     * @return The user profile.
     */
    public InMeetingUserInfo getMyUserInfo();

    /**
     * Get the information of the user which is specified by user ID.
     *
     * @param userId The specified user instance ID.
     * @return The user information instance.
     * @see InMeetingUserInfo
     */
    public InMeetingUserInfo getUserInfoById(long userId);

    /**
     * Change the host role to the specified user.
     *
     * @param toUserID The specified user instance ID priviledged for host role.
     * @return Error code, if success, it returns SDKERR_SUCCESS.
     */
    public MobileRTCSDKError makeHost(long toUserID);

    /**
     * Claim the host role from other user.
     * This operation is only for assisting host(hosted by other user).
     *
     * @return True means claiming the host role successfully, while False means not.
     */
    public boolean canReclaimHost();

    /**
     * Reclaim the host role.
     *
     * @see canReclaimHost()
     */
    public MobileRTCSDKError reclaimHost();

    /**
     * Assign the co-host role.
     *
     * @param to_userid The specified user instance ID.
     * @return Error code, if success, it returns SDKERR_SUCCESS
     */
    public MobileRTCSDKError assignCohost(long to_userid);

    /**
     * Check whether the user can be co-host.
     * Because the applied users are not be allowed to be cohost, only a JOINED user can be cohost.
     *
     * @param to_userid The specified user instance ID.
     * @return True means the user can be co-host, while False means not.
     */
    public boolean canbeCohost(long to_userid);

    /**
     * Revoke the co-host role.
     *
     * @param to_userid The specified user instance ID.
     * @return Error code, if success, it returns SDKERR_SUCCESS.
     */
    public MobileRTCSDKError revokeCohost(long to_userid);

    /**
     * Host rejects current user who is in the waiting room.
     *
     * @param to_userid The specified user instance ID.
     * @return Error code, if success, it returns SDKERR_SUCCESS.
     */
    public MobileRTCSDKError removeUser(long to_userid);

    /**
     * Turn on/Turn off the sound notification when user enters/exits the meeting.
     *
     * @param on True means setting the sound notification on, while False means not.
     * @return Error code
     * @see isPlayChimeOn()
     */
    public MobileRTCSDKError setPlayChimeOnOff(boolean on);

    /**
     * Get the meeting sound status.
     *
     * @see setPlayChimeOnOff(boolean)
     */
    public boolean isPlayChimeOn();

    /**
     * Get the sharing user's instance ID.
     *
     * @return The sharing user instance ID.
     */
    public long activeShareUserID();

    /**
     * Check whether the current user is host user.
     *
     * @param userID The specified user instance ID.
     * @return True means it is a host user, while False means not.
     */
    public boolean isHostUser(long userID);

    /**
     * Check whether the instance ID is the current user.
     *
     * @param userID The specified user instance ID.
     * @return True means it is current user, while False means not.
     */
    public boolean isMyself(long userID);

    /**
     * Raise hand, only join user can raise hand.
     *
     * @return Error code, if success, it returns SDKERR_SUCCESS.
     */
    public MobileRTCSDKError raiseMyHand();

    /**
     * Lower a user's hand.
     *
     * @param userId By default, it indicates the host lowers the corresponding user's hand, while if any, it means the user lowers his/her own hand.
     * @return Error code, if success, it returns SDKERR_SUCCESS.
     */
    public MobileRTCSDKError lowerHand(long userId);

    /**
     * Lower all hands.
     *
     * @return Error code, if success, it returns SDKERR_SUCCESS.
     */
    public MobileRTCSDKError lowerAllHands();

    /**
     * Check whether current user is host.
     *
     * @return True means host, while False means not.
     */
    public boolean isMeetingHost();

    /**
     * Leave the current meeting.
     *
     * @param end True means terminating the meeting, while False means not.
     */
    public void leaveCurrentMeeting(boolean end);

    /**
     * Get the meeting id of current meeting.
     *
     * @return the meeting id of current meeting.
     */
    public String getCurrentMeetingID();

    /**
     * Get the meeting number of current meeting.
     *
     * @return the meeting number of current meeting.
     */
    public long getCurrentMeetingNumber();

    /**
     * Get the meeting topic of current meeting.
     *
     * @return the meeting topic of current meeting.
     */
    public String getCurrentMeetingTopic();

    /**
     * Get the meeting url of current meeting.
     *
     * @return the meeting url of current meeting.
     */
    public String getCurrentMeetingUrl();

    /**
     * Get the invite email subject of current meeting.
     *
     * @return the invite email subject of current meeting.
     */
    public String getCurrentMeetingInviteEmailSubject();

    /**
     * Get the invite email content of current meeting.
     *
     * @return the invite email content of current meeting.
     */
    public String getCurrentMeetingInviteEmailContent();

    /**
     * Get the end-to-end-encryption secure key of current meeting.
     *
     * @return the secure key of current meeting.
     */
    public byte[] getE2EMeetingSecureKey();

    /**
     * The external key for e2e encryption is ready. With this key, we can continue establishing the E2E-encrypted session.
     *
     * @param keyMap        the key map with component type as key and E2EMeetingExternalSessionKey as value.
     * @param isRealTimeKey true for real-time key.
     * @return true for success, otherwise false.
     */
    public boolean handleE2EMeetingExternalSessionKeyReady(
            Map<EnumComponentType, E2EMeetingExternalSessionKey> keyMap,
            boolean isRealTimeKey);

    /**
     * Get the externalmeeting flag of current meeting.
     *
     * @return the externalmeeting flag of current meeting.
     */
    public boolean isExternalMeeting();

    /**
     * If current meeting is a internal meeting.
     */
    public boolean isInternalMeeting();

    /**
     * If current meeting is failover meeting.
     */
    public boolean isFailoverMeeting();


    /**
     * Diagnose current session network status.
     *
     * @param componentType The target component type that you want to get info.
     * @param isSender      If want to query sender status, it should be true, otherwise, false.
     * @return MobileRTCSessionNetworkQuality value so we know the current network status.
     * @see EnumComponentType
     * @see MobileRTCSessionNetworkQuality
     */
    public int querySessionNetworkStatus(EnumComponentType componentType, boolean isSender);

    /**
     * Claim the host role with the host key.
     *
     * @param hostKey The host key.
     * @return True means it's helpful for getting the host role with the corresponding host key, while false means not.
     */
    public boolean claimHostWithHostKey(String hostKey);

    /**
     * If current meeting is a webinar meeting.
     */
    public boolean isWebinarMeeting();

    /**
     * Customize the participant UI.
     * @param activity
     * @param resultCode
     */
    public void showZoomParticipantsUI(Activity activity, int resultCode);

    /**
     * Launch the Q&A UI.
     * @param activity
     * @param resultCode
     */
    public void showZoomQAUI(Activity activity, int resultCode);

    /**
     * Get the meeting password.
     * @return the current meeting password.
     */
    public String getMeetingPassword();

    /**
     * Host can change the meeting topic, only host can do this.
     * @param newTopic the new meeting topic wait for set.
     */
    public MobileRTCSDKError setMeetingTopic(String newTopic);

    /**
     * Allow/disallow the participants can rename theirselves. Only the host can set this.
     * @param canRename Ture means participants can rename thenselves, false opposite.
     */
    public MobileRTCSDKError allowParticipantsToRename(boolean canRename);

    /**
     * Get whether participants can rename theirselves.
     */
    public boolean isParticipantsRenameAllowed();

    /**
     * Allow/disallow the participants can unmute theirselves. Only the host can set this.
     * @param canUnmute Ture means participants can unumt theirselves, false opposite.
     */
    public MobileRTCSDKError allowParticipantsToUnmuteSelf(boolean canUnmute);

    /**
     * Get whether participants can unmute theirselves.
     */
    public boolean isParticipantsUnmuteSelfAllowed();
}
