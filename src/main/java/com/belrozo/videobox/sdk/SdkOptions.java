/*
 * Reads SDK-only meeting UI switches from stored preferences. Each getter returns true only when
 * the application runs in SDK mode and the matching boolean preference is set, and it defaults to
 * false when the preference is absent.
 */
package com.belrozo.videobox.sdk;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.util.PreferenceUtil;

public final class SdkOptions {
    /**
     * The preference keys: whatever writes these switches must use the same strings.
     */
    public static final String KEY_ALWAYS_SHOW_MEETING_TOOLBAR = "always_show_meeting_toolbar";
    public static final String KEY_LARGE_SHARE_VIDEO_SCENE_MODE = "large_share_video_scene_mode";
    public static final String KEY_NO_LEAVE_MEETING_BUTTON_FOR_HOST = "no_leave_meeting_button_for_host";
    public static final String KEY_NO_VIDEO_TILE_ON_SHARE = "no_video_tile_on_share_screen";
    public static final String KEY_SDK_CONF_NOTIFICATION_CHANNEL_ID = "sdk_conf_notification_channel_id";

    public static boolean isLargeShareVideoMode() {
        return VideoBoxApplication.getNonNullInstance().isSDKMode() && PreferenceUtil.getBoolean(KEY_LARGE_SHARE_VIDEO_SCENE_MODE, false);
    }

    /**
     * Applies the same test to the no-video-tile key; it is reachable only inside this class.
     */
    private static boolean isNoVideoTileOnShare() {
        return VideoBoxApplication.getNonNullInstance().isSDKMode() && PreferenceUtil.getBoolean(KEY_NO_VIDEO_TILE_ON_SHARE, false);
    }

    public static boolean isNoLeaveButtonForHost() {
        return VideoBoxApplication.getNonNullInstance().isSDKMode() && PreferenceUtil.getBoolean(KEY_NO_LEAVE_MEETING_BUTTON_FOR_HOST, false);
    }

    public static boolean isAlwaysShowToolbar() {
        return VideoBoxApplication.getNonNullInstance().isSDKMode() && PreferenceUtil.getBoolean(KEY_ALWAYS_SHOW_MEETING_TOOLBAR, false);
    }
}
