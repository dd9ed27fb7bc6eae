package com.belrozo.sdkhost;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MobileRTCVideoView;
import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitParams;
import us.zoom.sdk.ZoomSDKInitializeListener;

/**
 * The host app's part, as another app would write it: initialise the SDK with its listener, then
 * join a meeting and show the meeting's video in its own layout. Driven by the SDK tests.
 */
public class SdkHost implements ZoomSDKInitializeListener {
    /**
     * Both stay -1 until onZoomSDKInitializeResult stores the engine's codes, so a test can tell
     * whether the callback has arrived yet.
     */
    public int initResult = -1;
    public int initInternalResult = -1;

    public void initialize(Context context, String appKey, String appSecret) {
        ZoomSDKInitParams params = new ZoomSDKInitParams();
        params.appKey = appKey;
        params.appSecret = appSecret;
        params.domain = "meetings.example";
        // This object is the listener: the result comes later through onZoomSDKInitializeResult,
        // not as a return value.
        ZoomSDK.getInstance().initialize(context, this, params);
    }

    public int join(Context context, long number, String passcode, String name) {
        MeetingService service = ZoomSDK.getInstance().getMeetingService();
        // Without a meeting service nothing is started, and -1 is returned in place of the join
        // result.
        if (service == null) {
            return -1;
        }
        JoinMeetingParams params = new JoinMeetingParams();
        // The number goes as its decimal string, e.g. 8123456789 becomes "8123456789".
        params.meetingNo = String.valueOf(number);
        params.password = passcode;
        params.displayName = name;
        return service.joinMeetingWithParams(context, params, new JoinMeetingOptions());
    }

    /** The host's layout: a frame holding the SDK's video view. */
    public MobileRTCVideoView showVideo(Activity activity) {
        FrameLayout layout = new FrameLayout(activity);
        MobileRTCVideoView videoView = new MobileRTCVideoView(activity);
        // The video view fills the frame, and the frame replaces the activity's whole content.
        layout.addView(videoView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        activity.setContentView(layout);
        return videoView;
    }

    @Override
    public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
        initResult = errorCode;
        initInternalResult = internalErrorCode;
    }

    @Override
    public void onZoomAuthIdentityExpired() {
    }
}
