package us.zoom.sdk;

/**
 * After the Zoom SDK is initialized successfully, this SDK can be connected to change some config.
 * @see SDKInitializeListener
 */
public interface MeetingSettingsHelper {
    /**
     * Accepted values for setPreferredCameraAntibanding; they match the strings of the Android
     * camera antibanding parameters, so either set of constants can be passed.
     */
    public static final String ANTIBANDING_AUTO = "auto";
    public static final String ANTIBANDING_OFF = "off";
    public static final String ANTIBANDING_50HZ = "50hz";
    public static final String ANTIBANDING_60HZ = "60hz";

    /**
     *  Turn on/off automatically connect to VoIP or not if the user enters the meeting.
     *
     * @param on  It indicates whether the user automatically connects to VoIP after entering the meeting.
     */
    public void setAutoConnectVoIPWhenJoinMeeting(boolean on);


    /**
     * Check if the VoIP auto connection is enabled or not.
     *
     * @see setAutoConnectVoIPWhenJoinMeeting(boolean)
     * @return
     */
    public boolean isAutoConnectVoIPWhenJoinMeetingEnabled();

    /**
     *  Mute the microphone when user enters the meeting.
     *
     * @param on  It means the user applies the setting mute the microphone when entering the meeting.
     */
    public void setMuteMyMicrophoneWhenJoinMeeting(boolean on);


    /**
     * Check if mute the microphone after entering the meeting is turned on.
     *
     * @see setMuteMyMicrophoneWhenJoinMeeting(boolean)
     * @return
     */
    public boolean isMuteMyMicrophoneWhenJoinMeetingEnabled();


    /**
     * Turn off the video when the user enters the meeting.
     *
     * @param on It means the user turns it off when entering the meeting.
     */
    public void setTurnOffMyVideoWhenJoinMeeting(boolean on);


    /**
     * Check if the video is turned off after the user enters the meeting.
     *
     * @return
     */
    public boolean isTurnOffMyVideoWhenJoinMeetingEnabled();


    /**
     * Set the Kubi device can be enabled or not.
     *
     * @param enable It means the Kubi device can be enabled or not.
     */
    public void setKubiDeviceEnabled(boolean enable);


    /**
     * Check if it supports the Kubi device.
     *
     * @return
     */
    public boolean isKubiDeviceEnabled();

    /**
     * Set the camera antibanding which will apply to SDK meeting.
     *
     * @param antibanding It means the camera antibanding which will apply to SDK meeting, could be  Camera.Parameters.ANTIBANDING_AUTO | MeetingSettingsHelper.ANTIBANDING_OFF ...
     */
    public void setPreferredCameraAntibanding(String antibanding);


    /**
     * Get the identified the camera antibanding.
     *
     * @return
     */
    public String getPreferredCameraAntibanding();

    /**
     * Check if it is hiding the "no video" participants.
     *
     * @return
     */
    public boolean isHideNoVideoUsersEnabled();

    /**
     * Hide the "no video" participants.
     *
     * @param enable It means whether hiding the "no video" participants after getting into the meeting.
     */
    public void setHideNoVideoUsersEnabled(boolean enable);

    /**
     * Whether it can switch the video layout according to the quantity of the users who have attended the meeting.
     *
     * @return
     */
    public boolean isSwitchVideoLayoutAccordingToUserCountEnabled();

    /**
     * Switch the video layout according to the quantity of the users have attended the meeting.
     *
     * @param enable It means whether it can switch the video layout according to the quantity of the users have attended the meeting.
     */
    public void setSwitchVideoLayoutAccordingToUserCountEnabled(boolean enable);

    /**
     * Get the maximum value used to switch video layout according to the quantity of users.
     *
     * @return
     * @see isSwitchVideoLayoutAccordingToUserCountEnabled
     */
    public int getSwitchVideoLayoutUserCountThreshold();


    /**
     * Set the maximum value used to switch video layout according to the quantity of users.
     *
     * @see isSwitchVideoLayoutAccordingToUserCountEnabled
     * @param count
     */
    public void setSwitchVideoLayoutUserCountThreshold(int count);


    /**
     * Whether to support the gallery video view.
     *
     * @param disable It means whether it can support the gallery video view.
     */
    public void setGalleryVideoViewDisabled(boolean disable);


    /**
     * Check if the gallery video view is supported.
     *
     * @see setGalleryVideoViewDisabled
     * @return
     */
    public boolean isGalleryVideoViewDisabled();

    /**
     * Set the number for users who have showed in the gallery video view.
     *
     * @param capacity
     */
    public void setGalleryViewCapacity(int capacity);


    /**
     * Get the number of users who have showed in the gallery video view.
     *
     * @return
     */
    public int getGalleryViewCapacity();


    /**
     * Whether to show the tool bar all the time.
     *
     * @return
     */
    public boolean isAlwaysShowMeetingToolbarEnabled();


    /**
     * To show the tool bar all the time, or not.
     *
     * @param enable It means whether to show the tool bar all the time.
     */
    public void setAlwaysShowMeetingToolbarEnabled(boolean enable);


    /**
     * Check if the view of videos is hidden when sharing the screen.
     *
     * @see setNoVideoTileOnShareScreenEnabled
     * @return
     */
    public boolean isNoVideoTileOnShareScreenEnabled();

    /**
     * Set the view of shared screen to the maximum when sharing the screen.
     *
     * @param enable It means whether the view of shared screen is maximum when sharing the screen.
     */
    public void setLargeShareVideoSceneEnabled(boolean enable);

    /**
     * Check if the view of shared screen is maximum when sharing the screen.
     *
     * @see setLargeShareVideoSceneEnabled
     * @return
     */
    public boolean isLargeShareVideoSceneEnabled();

    /**
     * Hode the view of videos when sharing the screen.
     *
     * @param enable It means whether to hide the view of videos when sharing the screen.
     */
    public void setNoVideoTileOnShareScreenEnabled(boolean enable);

    /**
     * Check if the "Leave Meeting" button is hidden for hosts.
     *
     * @see setNoLeaveMeetingButtonForHostEnabled
     * @return
     */
    public boolean isNoLeaveMeetingButtonForHostEnabled();


    /**
     * Hide the "Leave Meeting" button for hosts.
     *
     * @param enable It means whether to hide the "Leave Meeting" button for hosts.
     */
    public void setNoLeaveMeetingButtonForHostEnabled(boolean enable);


    /**
     * Check if the tips of "a user enters/leaves the meeting" are hidden.
     *
     * @return
     */
    public boolean isNoUserJoinOrLeaveTipEnabled();


    /**
     * Hide the tips of "a user enters/leaves the meeting".
     *
     * @param enable It means whether to hide the tips of "a user enters/leaves the meeting".
     */
    public void setNoUserJoinOrLeaveTipEnabled(boolean enable);


    /**
     * Hide the phone NO. informaiton about the users joining the meeting by phone call.
     *
     * @param hidden It means whether to hide the phone NO. informaiton about the users joining the meeting by phone call.
     */
    public void setHideFullPhoneNumber4PureCallinUser(boolean hidden);

    /**
     * Check if the users are able to change the meeting UI. The provision of this interface is presumed on the JWT mode.
     *
     * @return
     */
    public boolean isCustomizedMeetingUIEnabled();

    /**
     * Enable the users to change the meeting UI. The provision of this interface is presumed on the JWT mode.
     *
     * @param enable   It means whether the users can change the meeting UI.
     */
    public void setCustomizedMeetingUIEnabled(boolean enable);

    /**
     * Set the key of notification channel.
     *
     * @param key  It means the key of notification to be added.
     */
    public void setConfNotificationChannelId(String key);

    /**
     * Enable the action to claim the host role with the host key.
     *
     * @param enable It means whether the action to claim the host role with the host key is enabled.
     */
    public void setClaimHostWithHostKeyActionEnabled(boolean enable);

    /**
     * Disable the action to call out the H323 room from the invitation list.
     *
     * @param disable It means whether the action to call out the H323 room from the invitation list can be disabled.
     */
    public void setNoInviteH323RoomCallOutEnabled(boolean disable);

    /**
     * Disable the action to call in the H323 room to one-to-one meeting.
     *
     * @param disable It means whether the action to call in the H323 room to one-to-one meeting can be disabled.
     */
    public void setNoInviteH323RoomCallInEnabled(boolean disable);

    /**
     * Hide the cloesd caption or not.
     *
     * @param on It means whether to hide the cloesd caption.
     */
    public void setClosedCaptionHidden(boolean on);

    /**
     * Check if the cloesd caption is hidden.
     *@see setClosedCaptionHidden
     * @return
     */
    public boolean isHideClosedCaption();


    /**
     * Turn on the video after entring the meeting when SDK calls.
     *
     * @param on  It means whether to turn on the video when SDK calls the setTurnOffMyVideoWhenJoinMeeting after entering the meeting.
     */
    public void enableForceAutoStartMyVideoWhenJoinMeeting(boolean on);


    /**
     * Turn off the video after entring the meeting when SDK calls.
     *
     * @param to It means to turn off the video when SDK calls the setTurnOffMyVideoWhenJoinMeeting after entering the meeting.
     */
    public void enableForceAutoStopMyVideoWhenJoinMeeting(boolean to);


    /**
     * Disable the automatical appearance of DLG for selecting the way to have a conference when the user enters the room.
     *
     * @param disable It means whether the automatical appearance of DLG for selecting the way to have a conference should be disabled.
     */
    public void disableAutoShowSelectJoinAudioDlgWhenJoinMeeting(boolean disable);


    /**
     * Disable the appearance of other participants' receipt.
     *
     * @param disable It means whether to disable the appearance of other participants' receipt when the user logs in the meeting.
     */
    public void disableShowMeetingNotification(boolean disable);

    /**
     * Enable the 720P's video resolution.
     *
     * @param enable It means whether to enable the 720P's video resolution.
     */
    public void enable720p(boolean enable);


    /**
     * Check if the 720P's video resolution is enabled.
     *
     * @see enable720p
     * @return
     */
    public boolean is720PEnabled();


    /**
     * Enable the video after the users shares their screens.
     *
     * @param on   It can turn on the video after the user shares the screen.
     */
    public void setVideoOnWhenMyShare(boolean on);


    /**
     * Disable the chat UI.
     *
     * @param disable It means whether to disable the chat UI.
     */
    public void disableChatUI(boolean disable);


    /**
     * Hide the annotation icon in the tool bar when users are sharing their screens.
     *
     * @param hide It means whether the annotation icon in the tool bar is hidden when users are sharing their screens.
     */
    public void hideAnnotationInScreenShareToolbar(boolean hide);


    /**
     * Check whether the annotation icon is hidden in the tool bar.
     *
     * @see  hideAnnotationInScreenShareToolbar
     * @return
     */
    public boolean isHideAnnotationInScreenShareToolbar();


    /**
     * Hide the icon of stopping screen sharing in the tool bar.
     *
     * @param hide It means whether the icon of stopping screen sharing is hidden in the tool bar.
     */
    public void hideStopShareInScreenShareToolbar(boolean hide);


    /**
     * Check if the icon of stopping screen sharing is hidden in the tool bar.
     *
     * @see hideStopShareInScreenShareToolbar
     * @return
     */
    public boolean isHideStopShareInScreenShareToolbar();


    /**
     * Set the priority of notification.
     *
     * @param status  It means the priority of notification.
     */
    public void setConfNotificationPriority(int status);


    /**
     * Whether to show the QA.
     *
     * @param hidden It means whether to show the QA.
     */
    public void hiddenQA(boolean hidden);


    /**
     * Whether to show the polls.
     *
     * @param hidden It means whether to show the polls
     */
    public void hiddenPoll(boolean hidden);


    /**
     * Enable whether to display the already queried meeting time.
     *
     * @param on  It means whether to display the already queried meeting time.
     */
    public void enableShowMyMeetingElapseTime(boolean on);


    /**
     * Check if the already queried meeting time is displayed.
     *
     * @return
     */
    public boolean isShowMyMeetingElapseTimeEnabled();


    /**
     * Customize the notification.
     *
     * @param notificationData
     * @param h
     */
    public void setCustomizedNotificationData(CustomizedNotificationData notificationData, InMeetingNotificationHandle h);


    /**
     * after user enter meeting,disable show video preie
     *
     * @param disable
     */
    public void disableShowVideoPreviewWhenJoinMeeting(boolean disable);


    /**
     * Reads back the flag set by disableShowVideoPreviewWhenJoinMeeting; true means the preview is
     * skipped on join.
     */
    public boolean isDisableShowVideoPreviewWhenJoinMeeting();


    /**
     * let host or cohost leave meeting if they have only one participant join in their meeting.
     *
     * @param disable
     */
    public void disableLeaveMeetingWhenTaskRemoved(boolean disable);

    /**
     * enable the function that the received audio from your microphone will be treated as what you said directly.
     *
     * @param enable
     */
    public void enableMicOriginalInput(boolean enable);


    /**
     * To judge whether the function of received audio from your microphone will be treated as what you said directly ois disabled or not.
     *
     * @return
     */
    public boolean isMicOriginalInputEnable();

    /**
     * disable the watermark which is provided for new meeting.
     *
     * @param disable If disabling the watermark successfully, disabled means true, but disabling the watermark fails because of controlled by backend, disabled means false
     */
    public boolean disableConfidentialWatermark(boolean disable);


    /**
     * disable copying meeting url
     *
     * @param disable If disable, we will not show the copy link bubble in the title bar.
     */
    public void disableCopyMeetingUrl(boolean disable);

}
