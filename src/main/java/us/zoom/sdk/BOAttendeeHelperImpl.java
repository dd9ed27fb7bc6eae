package us.zoom.sdk;

import com.belrozo.videobox.confapp.bo.BOController;

/**
 * A breakout-room attendee's helper, over the engine's attendee handle. It follows whether the
 * host is in this room and the answer to the last help request.
 */
class BOAttendeeHelperImpl implements IBOAttendee {
    private long handle;
    /**
     * Starts false and changes only through the host joined and left callbacks below.
     */
    private boolean hostInThisBO;
    /**
     * Holds RESULT_IDLE until the first answer arrives; each later answer replaces the previous
     * one.
     */
    private IBOAttendeeEvent.ATTENDEE_REQUEST_FOR_HELP_RESULT helpRequestResult =
            IBOAttendeeEvent.ATTENDEE_REQUEST_FOR_HELP_RESULT.RESULT_IDLE;

    BOAttendeeHelperImpl(long handle) {
        this.handle = handle;
    }

    @Override
    public boolean leaveBo() {
        return BOController.getInstance().leaveBO(handle);
    }

    void onHelpRequestHandleResultReceived(IBOAttendeeEvent.ATTENDEE_REQUEST_FOR_HELP_RESULT result) {
        helpRequestResult = result;
    }

    void onHostJoinedThisBOMeeting() {
        hostInThisBO = true;
    }

    void onHostLeaveThisBOMeeting() {
        hostInThisBO = false;
    }

    /**
     * Only the handle is zeroed; host presence and the last help result stay as they were.
     */
    void release() {
        handle = 0;
    }
}
