/*
 * Keeps one shared set of meeting UI state for the host app to read when it builds its own
 * screens. Each value is set and read back through a plain setter and getter, and none is derived
 * from another. The class also holds the UI delegate and a soft reference to the conference
 * activity. dispatchUiAction forwards an action only while that activity is set and still
 * reachable.
 */
package com.belrozo.videobox.sdk;

import com.belrozo.videobox.ConfActivityNormal;

import java.lang.ref.SoftReference;

import us.zoom.sdk.ZoomUIDelegate;

public class SdkUiState {
    /*
    ZOOM UI changes state, to be used to provide hints for building our host APP UIs
     */

    private static SdkUiState mInstance = null;

    private boolean mInMeeting = false;
    private boolean mVideoOn = false;
    private boolean mShareActive = false;
    private boolean mRecording = false;
    private boolean mInWaitingRoom = false;
    private boolean mMuted = false;
    private boolean mLocked = false;
    private ZoomUIDelegate mUIDelegate;
    /**
     * Layout mode until setLayoutMode is called.
     */
    private int mLayoutMode = 3;

    private SoftReference<ConfActivityNormal> mActivityRef;

    private boolean mInitialized = false;
    private boolean mReleased = false;

    /**
     * Creates the instance on first use. The second null check inside the lock stops two threads
     * that both saw null from each creating an instance.
     */
    public static SdkUiState getInstance() {
        if (null == mInstance) {
            synchronized (SdkUiState.class) {
                if (null == mInstance)
                    mInstance = new SdkUiState();
            }
        }

        return mInstance;
    }

    public final void setActivity(ConfActivityNormal activity) {
        if(null != activity) {
            // A soft reference lets the activity be collected under memory pressure, after which
            // dispatches are dropped.
            mActivityRef = new SoftReference<>(activity);
        } else if (null != mActivityRef) {
            // Release reference
            mActivityRef.clear();
            // Passing null when no reference is held does nothing.
            mActivityRef = null;
        }
    }

    public final void dispatchUiAction(int uiAction) {
        // With no activity set, or one already collected, the action is dropped with no error.
        if (null != mActivityRef && null != mActivityRef.get()) {

            mActivityRef.get().handleZoomUIAction(uiAction);
        }
    }

    public final void setUiDelegate(ZoomUIDelegate delegate) {
        mUIDelegate = delegate;
    }

    public final ZoomUIDelegate getUiDelegate() {
        return mUIDelegate;
    }

    public final boolean getInMeeting() {
        return mInMeeting;
    }

    public final void setInMeeting(boolean inMeeting) {
        mInMeeting = inMeeting;
    }

    public final boolean getVideoOn() {
        return mVideoOn;
    }

    public final void setVideoOn(boolean videoOn) {
        mVideoOn = videoOn;
    }

    public final boolean getShareActive() {
        return mShareActive;
    }

    public final void setShareActive(boolean shareActive) {
        mShareActive = shareActive;
    }

    public final boolean getRecording() {
        return mRecording;
    }

    public final void setRecording(boolean recording) {
        mRecording = recording;
    }

    public final boolean getInWaitingRoom() {
        return mInWaitingRoom;
    }

    public final void setInWaitingRoom(boolean inWaitingRoom) {
        mInWaitingRoom = inWaitingRoom;
    }

    public final void setMuted(boolean muted) {
        mMuted = muted;
    }

    public final boolean getMuted() {
        return mMuted;
    }

    public final void setLocked(boolean locked) {
        mLocked = locked;
    }

    public final boolean getLocked() {
        return mLocked;
    }

    public final int getLayoutMode() {
        return mLayoutMode;
    }

    public final void setLayoutMode(int layoutMode) {
        mLayoutMode = layoutMode;
    }

    // we do not reset it even if meeting is over
    public final boolean getInitialized() {
        return mInitialized;
    }

    public final void markInitialized() {
        mInitialized = true;
    }

    // we do not reset it even if meeting is over
    public final boolean getReleased() {
        return mReleased;
    }

    public final void markReleased() {
        mReleased = true;
    }

    /**
     * Holds the whole flag word as set by setFlags; no single bit is set or cleared here.
     */
    private int mFlags;

    private int getFlags() {
        return mFlags;
    }

    public final void setFlags(int flags) {
        mFlags = flags;
    }

    public final boolean isFlagSet() {
        // Tests only bit 0x40: flags 0x41 give 0x41 & 0x40 = 0x40, so the result is true, while
        // 0x3F gives 0, so it is false.
        if((mFlags & 0x40)!=0) {
            return true;
        }
        return false;
    }

}
