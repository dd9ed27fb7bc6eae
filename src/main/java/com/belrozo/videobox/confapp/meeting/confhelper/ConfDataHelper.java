package com.belrozo.videobox.confapp.meeting.confhelper;

/**
 * Flags the meeting screens keep for the length of one meeting: whether a call-me call was placed
 * or cancelled automatically, whether the call-out status still needs handling, and whether the
 * user's own video shows in the gallery.
 */
public class ConfDataHelper {
    private boolean mIsAutoCalledOrCanceledCall;
    /**
     * This starts true, so call-out status changes are handled until a caller turns this off.
     */
    private boolean mIsNeedHandleCallOutStatusChangedInMeeting = true;
    /**
     * This is final and true, so ismIsShowMyVideoInGalleryView always returns true.
     */
    private final boolean mIsShowMyVideoInGalleryView = true;

    public boolean ismIsAutoCalledOrCanceledCall() {
        return mIsAutoCalledOrCanceledCall;
    }

    public void setmIsAutoCalledOrCanceledCall(boolean value) {
        mIsAutoCalledOrCanceledCall = value;
    }

    public void setmIsNeedHandleCallOutStatusChangedInMeeting(boolean value) {
        mIsNeedHandleCallOutStatusChangedInMeeting = value;
    }

    public boolean ismIsShowMyVideoInGalleryView() {
        return mIsShowMyVideoInGalleryView;
    }
}
