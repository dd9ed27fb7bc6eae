package com.belrozo.videobox.sdk;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import us.zoom.sdk.MobileRTCVideoView;
import us.zoom.sdk.MobileRTCVideoViewManager;

/**
 * The video of the floating mini-meeting window: an SDK video view whose units the window manager
 * sets (active speaker or share).
 */
public class MinMeetingView extends MobileRTCVideoView {

    public MinMeetingView(Context context) {
        super(context);
    }

    public MinMeetingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Synchronized on this view, so callers on different threads get the manager one at a time.
     * Only the getter is serialized, not the use of the manager.
     */
    @Override
    public synchronized MobileRTCVideoViewManager getVideoViewMgr() {
        return super.getVideoViewMgr();
    }
}
