package us.zoom.sdk;

/**
 * The class provides pre-meeting basic services.
 * Get this service from MeetingService->getPreMeetingService
 */
public interface PreMeetingService {

    /**
     * The enumeration to regulate the result status of scheduling and editing scheduled meetings.
     */
    public enum ScheduleOrEditMeetingError {
        /**
         * Calling the interface is successful.
         */
        SUCCESS,
        /**
         * An error is encountered when calling the interface.
         */
        WRONG_USAGE_ERROR,
        /**
         * The parameter is invalid.
         */
        INVALID_PARAMETER,
        /**
         * The scheduled meeting topic is invalid.
         */
        INVAILD_MEETING_TOPIC,
        /**
         * Time zone is invalid.
         */
        INVAILD_MEETING_TIMEZONE,
        /**
         * The audio parameter is invalid.
         */
        INVAILD_MEETING_AUDIO_TYPE,
        /**
         * If the third-party audio parameter is invalid.
         */
        INVAILD_THIRD_PARTY_AUDIO_INFO,
        /**
         * The specified alternative host is invalid.
         */
        INVAILD_SCHEDULE_FOR_HOST_EMAIL,
        /**
         * It is an invalid parameter that the signed-in user has permission to access meetings.
         */
        ONLY_SIGNIN_USER_CAN_JOIN_NOT_SUPPORT,
        /**
         * Only the users with specified domain name are allowed to join the meeting. It's an invalid parameter.
         */
        SPECIFIED_DOMAINS_CAN_JOIN_NOT_SUPPORT,
        /**
         * If the domain name of the specified participants is invalid.
         */
        INVAILD_SPECIFIED_DOMAINS,
        /**
         * The auto recording type is invalid.
         */
        INVAILD_MEETING_AUTO_RECORD_TYPE,
        /**
         * The scheduling host meeting in China is an invalid parameter.
         */
        HOST_MEETING_IN_CHINA_NOT_SUPPORT,
        /**
         * Other errors.
         */
        OTHER_ERROR
    }

    /**
     * Register a listener is used to receive pre meeting events.
     * @param listener the listener which is implemented by the user.
     * @see PreMeetingServiceListener
     */
    public void addListener(PreMeetingServiceListener listener);

    /**
     * Remove a listener which is used to receive pre meeting events.
     * @param listener the listener which is implemented by the user.
     * @see PreMeetingServiceListener
     */
    public void removeListener(PreMeetingServiceListener listener);

    /**
     * Create a MeetingItem instance using the scheduling meeting method. User can set or get the scheduled meeting item information through the MeetingItem.
     * @return a MeetingItem instance.
     */
    public MeetingItem createScheduleMeetingItem();

    /**
     * Schedule a meeting with the MeetingItem instance.
     * @param meetingItem the meeting item instance. which indicates meeting information.
     * @return if success, returns ScheduleOrEditMeetingError.SUCCESS, otherwise return corresponding error.
     * @see ScheduleOrEditMeetingError
     * @see MeetingItem
     * @see #createScheduleMeetingItem()
     */
    public ScheduleOrEditMeetingError scheduleMeeting(MeetingItem meetingItem);

    /**
     * Edit a meeting with the MeetingItem instance.
     * @param meetingItem the edited meeting item instance. which indicates meeting information.
     * @return if success, returns ScheduleOrEditMeetingError.SUCCESS, otherwise return corresponding error.
     * @see ScheduleOrEditMeetingError
     * @see #scheduleMeeting(MeetingItem)
     * @see MeetingItem
     */
    public ScheduleOrEditMeetingError editMeeting(MeetingItem meetingItem);

    /**
     * Delete a meeting through the identifier which can be get through the API "getMeetingUniqueID".
     * @param mUniqueID the identifier of the meeting wait for deleting
     * @return if success, returns SDKERR_SUCCESS, otherwise return corresponding error.
     * @see MobileRTCSDKError
     */
    public MobileRTCSDKError deleteMeeting(long mUniqueID);

    /**
     * Invoke this method to get the meeting list.
     * @return if success, returns SDKERR_SUCCESS, otherwise return corresponding error.
     * @see PreMeetingServiceListener
     */
    public MobileRTCSDKError listMeeting();

    /**
     * Get the MeetingItem instance through a meeting identifier.
     * @param mUniqueID the meeting number.
     * @return the MeetingItem instance.
     * @see MeetingItem
     */
    public MeetingItem getMeetingItemByUniqueId(long mUniqueID);

    /**
     *If PMI is disabled
     *@return true if PMI is disabled, otherwise false.
     */
    public boolean isDisabledPMI();

    /**
     *Get the iDirectShareServiceHelper instance for Direct Share.
     *@return IDirectShareServiceHelper
     */
    public IDirectShareServiceHelper getDirectShareService();
}
