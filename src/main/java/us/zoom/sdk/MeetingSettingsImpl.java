/*
 * Maps each meeting-setting getter and setter onto one of four backing stores: ZMPolicyDataHelper
 * policies, PTSettingHelper values, SdkUiState or GalleryViewManager singletons, and
 * PreferenceUtil keys. Most pairs are a plain write and read of the same key, with false or null
 * when the key was never written. A few pairs keep two stores in step, store the inverse of the
 * argument, or only take effect when PTApp allows it. Several options have only a setter here, so
 * their value is read elsewhere.
 */
package us.zoom.sdk;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTSettingHelper;
import com.belrozo.videobox.sdk.MeetingUiHelper;
import com.belrozo.videobox.sdk.SdkUiState;
import com.belrozo.videobox.util.NotificationMgr;
import com.belrozo.videobox.util.PreferenceUtil;
import com.belrozo.videobox.util.ZMPolicyDataHelper;
import com.belrozo.videobox.view.video.GalleryViewManager;


final class MeetingSettingsImpl implements MeetingSettingsHelper {
    @Override
    public final void setAutoConnectVoIPWhenJoinMeeting(boolean enabled) {
        // Writes boolean policy 27 and int policy 251 together, with 251 holding 1 or 0. The
        // getter below reports enabled only when both agree.
        ZMPolicyDataHelper.getInstance().setBooleanPolicy(27, enabled);
        if (enabled) {
            ZMPolicyDataHelper.getInstance().setIntPolicy(251, 1);
        } else {
            ZMPolicyDataHelper.getInstance().setIntPolicy(251, 0);
        }
    }

    @Override
    public final boolean isAutoConnectVoIPWhenJoinMeetingEnabled() {
        // A failed query counts as off: i stays 0 and autoConnect stays false.
        ZMPolicyDataHelper.IntQueryResult intResult = ZMPolicyDataHelper.getInstance().queryIntPolicy(251);
        int i = 0;
        if (intResult.isSuccess()) {
            i = intResult.getResult();
        }
        ZMPolicyDataHelper.BooleanQueryResult boolResult = ZMPolicyDataHelper.getInstance().queryBooleanPolicy(27);
        boolean autoConnect = false;
        if (boolResult.isSuccess()) {
            autoConnect = boolResult.getResult();
        }
        // Example: policy 251 reads 1 but policy 27 reads false, so the result is false. Both must
        // be set for true.
        if (i == 1 && autoConnect) {
            return true;
        }
        return false;
    }

    @Override
    public final void setMuteMyMicrophoneWhenJoinMeeting(boolean enabled) {
        // The call below is static, but it runs only when PTApp has a setting helper; with no
        // helper the write is dropped.
        if (PTApp.getInstance().getSettingHelper() != null) {
            PTSettingHelper.SetAlwaysMuteMicWhenJoinVoIP(enabled);
        }
    }

    @Override
    public final boolean isMuteMyMicrophoneWhenJoinMeetingEnabled() {
        if (PTApp.getInstance().getSettingHelper() != null) {
            // With no setting helper the getter reports false, whatever was stored earlier.
            return PTSettingHelper.AlwaysMuteMicWhenJoinVoIP();
        }
        return false;
    }

    @Override
    public final void setTurnOffMyVideoWhenJoinMeeting(boolean enabled) {
        PTSettingHelper settingHelper = PTApp.getInstance().getSettingHelper();
        // A null helper turns this setter into a no-op, and the getter below then returns false.
        if (settingHelper != null) {
            settingHelper.setNeverStartVideoWhenJoinMeeting(enabled);
        }
    }

    @Override
    public final boolean isTurnOffMyVideoWhenJoinMeetingEnabled() {
        PTSettingHelper settingHelper = PTApp.getInstance().getSettingHelper();
        if (settingHelper != null) {
            return settingHelper.neverStartVideoWhenJoinMeeting();
        }
        return false;
    }

    @Override
    public final void setKubiDeviceEnabled(boolean enabled) {
        PreferenceUtil.writeBooleanValue("enable_kubi_device", enabled);
    }

    @Override
    public final boolean isKubiDeviceEnabled() {
        return PreferenceUtil.readBooleanValue("enable_kubi_device", false);
    }

    @Override
    public final void setPreferredCameraAntibanding(String str) {
        PreferenceUtil.writeStringValue("camera_antibanding", str);
    }

    @Override
    public final String getPreferredCameraAntibanding() {
        // Returns null, not an empty string, when no antibanding value has ever been written.
        return PreferenceUtil.readStringValue("camera_antibanding", null);
    }

    @Override
    public final boolean isHideNoVideoUsersEnabled() {
        return PTSettingHelper.IsHideNoVideoUserInWallView();
    }

    @Override
    public final void setHideNoVideoUsersEnabled(boolean enabled) {
        PTSettingHelper.SetHideNoVideoUserInWallView(enabled);
    }

    @Override
    public final boolean isSwitchVideoLayoutAccordingToUserCountEnabled() {
        // The on/off state of this option is SdkUiState's locked flag, so the getter and setter
        // below share that one field.
        return SdkUiState.getInstance().getLocked();
    }

    @Override
    public final void setSwitchVideoLayoutAccordingToUserCountEnabled(boolean enabled) {
        SdkUiState.getInstance().setLocked(enabled);
    }

    @Override
    public final int getSwitchVideoLayoutUserCountThreshold() {
        // The threshold is read from and written to SdkUiState's layout mode value. No range check
        // is made here.
        return SdkUiState.getInstance().getLayoutMode();
    }

    @Override
    public final void setSwitchVideoLayoutUserCountThreshold(int i) {
        SdkUiState.getInstance().setLayoutMode(i);
    }

    @Override
    public final void setGalleryVideoViewDisabled(boolean disabled) {
        PreferenceUtil.writeBooleanValue("no_gallery_videos_view", disabled);
    }

    @Override
    public final boolean isGalleryVideoViewDisabled() {
        return PreferenceUtil.readBooleanValue("no_gallery_videos_view", false);
    }

    @Override
    public final void setGalleryViewCapacity(int i) {
        // The capacity is passed straight to GalleryViewManager with no bounds check in this
        // method.
        GalleryViewManager.getInstance().setCapacity(i);
    }

    @Override
    public final int getGalleryViewCapacity() {
        return GalleryViewManager.getInstance().getCapacity();
    }

    @Override
    public final boolean isAlwaysShowMeetingToolbarEnabled() {
        return PreferenceUtil.readBooleanValue("always_show_meeting_toolbar", false);
    }

    @Override
    public final void setAlwaysShowMeetingToolbarEnabled(boolean enabled) {
        PreferenceUtil.writeBooleanValue("always_show_meeting_toolbar", enabled);
    }

    @Override
    public final boolean isNoVideoTileOnShareScreenEnabled() {
        return PreferenceUtil.readBooleanValue("no_video_tile_on_share_screen", false);
    }

    @Override
    public final void setNoVideoTileOnShareScreenEnabled(boolean enabled) {
        PreferenceUtil.writeBooleanValue("no_video_tile_on_share_screen", enabled);
    }

    @Override
    public final void setLargeShareVideoSceneEnabled(boolean enabled) {
        PreferenceUtil.writeBooleanValue("large_share_video_scene_mode", enabled);
    }

    @Override
    public final boolean isLargeShareVideoSceneEnabled() {
        return PreferenceUtil.readBooleanValue("large_share_video_scene_mode", false);
    }

    @Override
    public final boolean isNoLeaveMeetingButtonForHostEnabled() {
        return PreferenceUtil.readBooleanValue("no_leave_meeting_button_for_host", false);
    }

    @Override
    public final void setNoLeaveMeetingButtonForHostEnabled(boolean enabled) {
        PreferenceUtil.writeBooleanValue("no_leave_meeting_button_for_host", enabled);
    }

    @Override
    public final boolean isNoUserJoinOrLeaveTipEnabled() {
        return PreferenceUtil.readBooleanValue("no_user_join_or_leave_tip", false);
    }

    @Override
    public final void setNoUserJoinOrLeaveTipEnabled(boolean enabled) {
        PreferenceUtil.writeBooleanValue("no_user_join_or_leave_tip", enabled);
        // Two stores move in opposite directions: the preference holds the argument, while boolean
        // policy 250 holds its negation. Enabling the option therefore sets the policy to false.
        ZMPolicyDataHelper.getInstance().setBooleanPolicy(250, !enabled);
    }

    @Override
    public final void setHideFullPhoneNumber4PureCallinUser(boolean hide) {
        PTApp.getInstance().enableHideFullPhoneNumber4PureCallinUser(hide);
    }

    @Override
    public final boolean isCustomizedMeetingUIEnabled() {
        // True only when PTApp allows a customized UI and the preference is set. If PTApp stops
        // allowing it, this returns false even though the stored preference is still true.
        return PTApp.getInstance().isSdkEnableCustomizedUI() && PreferenceUtil.readBooleanValue("sdk_use_customized_meeting_ui", false);
    }

    @Override
    public final void setCustomizedMeetingUIEnabled(boolean enabled) {
        // The preference is written only while a customized UI is allowed; otherwise the call
        // changes nothing.
        if (PTApp.getInstance().isSdkEnableCustomizedUI()) {
            PreferenceUtil.writeBooleanValue("sdk_use_customized_meeting_ui", enabled);
        }
    }

    @Override
    public final void setConfNotificationChannelId(String str) {
        PreferenceUtil.writeStringValue("sdk_conf_notification_channel_id", str);
    }

    @Override
    public final void setClaimHostWithHostKeyActionEnabled(boolean enabled) {
        PreferenceUtil.writeBooleanValue("sdk_enable_claim_host_with_hostkey", enabled);
    }

    @Override
    public final void setNoInviteH323RoomCallOutEnabled(boolean enabled) {
        PreferenceUtil.writeBooleanValue("sdk_no_invite_room_call_out", enabled);
    }

    @Override
    public final void setNoInviteH323RoomCallInEnabled(boolean enabled) {
        PreferenceUtil.writeBooleanValue("sdk_no_invite_room_call_in", enabled);
    }

    @Override
    public final void setClosedCaptionHidden(boolean hidden) {
        // The stored key holds the opposite of the argument. Hiding captions writes false.
        PreferenceUtil.writeBooleanValue("closed_caption_enabled", !hidden);
    }

    @Override
    public final boolean isHideClosedCaption() {
        // The default of false is negated here, so captions report as hidden until
        // setClosedCaptionHidden(false) is called.
        return !PreferenceUtil.readBooleanValue("closed_caption_enabled", false);
    }

    @Override
    public final void enableForceAutoStartMyVideoWhenJoinMeeting(boolean enable) {
        PTApp.getInstance().enableForceAutoStartMyVideoWhenJoinMeeting(enable);
    }

    @Override
    public final void enableForceAutoStopMyVideoWhenJoinMeeting(boolean enable) {
        PTApp.getInstance().enableForceAutoStopMyVideoWhenJoinMeeting(enable);
    }

    @Override
    public final void disableAutoShowSelectJoinAudioDlgWhenJoinMeeting(boolean disable) {
        PTApp.getInstance().disableAutoShowSelectJoinAudioDlgWhenJoinMeeting(disable);
    }

    @Override
    public final void disableShowMeetingNotification(boolean disable) {
        // Stores the negation. Passing true writes false to the notification-enable key.
        PreferenceUtil.writeBooleanValue("sdk_enable_conf_notification", !disable);
    }

    @Override
    public final void enable720p(boolean enable) {
        PreferenceUtil.writeBooleanValue("sdk_enable_720p", enable);
    }

    @Override
    public final boolean is720PEnabled() {
        return PreferenceUtil.readBooleanValue("sdk_enable_720p", false);
    }

    @Override
    public final void setVideoOnWhenMyShare(boolean enabled) {
        PreferenceUtil.writeBooleanValue("sdk_enable_video_on_when_my_share", enabled);
    }

    @Override
    public final void disableChatUI(boolean disable) {
        PreferenceUtil.writeBooleanValue("sdk_no_chat", disable);
    }

    @Override
    public final void hideAnnotationInScreenShareToolbar(boolean hide) {
        PreferenceUtil.writeBooleanValue("sdk_hide_screen_share_toolbar_annotation", hide);
    }

    @Override
    public final boolean isHideAnnotationInScreenShareToolbar() {
        return PreferenceUtil.readBooleanValue("sdk_hide_screen_share_toolbar_annotation", false);
    }

    @Override
    public final void hideStopShareInScreenShareToolbar(boolean hide) {
        PreferenceUtil.writeBooleanValue("sdk_hide_screen_share_toolbar_stopshare", hide);
    }

    @Override
    public final boolean isHideStopShareInScreenShareToolbar() {
        return PreferenceUtil.readBooleanValue("sdk_hide_screen_share_toolbar_stopshare", false);
    }

    @Override
    public final void setConfNotificationPriority(int i) {
        // The priority number is stored as given; no range is enforced here.
        PreferenceUtil.writeIntValue("sdk_meeting_notification_priority", i);
    }

    @Override
    public final void hiddenQA(boolean hidden) {
        PreferenceUtil.writeBooleanValue("sdk_meeting_hidden_qa", hidden);
    }

    @Override
    public final void hiddenPoll(boolean hidden) {
        PreferenceUtil.writeBooleanValue("sdk_meeting_hidden_poll", hidden);
    }

    @Override
    public final void enableShowMyMeetingElapseTime(boolean enable) {
        PreferenceUtil.writeBooleanValue("show_timer_enabled", enable);
    }

    @Override
    public final boolean isShowMyMeetingElapseTimeEnabled() {
        return PreferenceUtil.readBooleanValue("show_timer_enabled", false);
    }

    @Override
    public final void setCustomizedNotificationData(CustomizedNotificationData customizedNotificationData, InMeetingNotificationHandle inMeetingNotificationHandle) {
        // Both the notification data and the handle are stored in static holders, so the values
        // are shared process-wide and each call replaces the previous pair.
        NotificationMgr.setCustomizedNotificationData(customizedNotificationData);
        MeetingUiHelper.setNotificationHandle(inMeetingNotificationHandle);
    }

    @Override
    public final void disableShowVideoPreviewWhenJoinMeeting(boolean disable) {
        PTSettingHelper.SetNeverConfirmVideoPrivacyWhenJoinMeeting(disable);
    }

    @Override
    public final boolean isDisableShowVideoPreviewWhenJoinMeeting() {
        return PTSettingHelper.NeverConfirmVideoPrivacyWhenJoinMeeting();
    }

    @Override
    public final void disableLeaveMeetingWhenTaskRemoved(boolean disable) {
        PreferenceUtil.writeBooleanValue("disable_leave_task_removed", disable);
    }

    @Override
    public final void enableMicOriginalInput(boolean enable) {
        PTSettingHelper.SetOriginalSoundChangable(enable);
    }

    @Override
    public final boolean isMicOriginalInputEnable() {
        // The query result may be null or may report failure. Both cases give false, and only a
        // successful query yields the stored value.
        ZMPolicyDataHelper.BooleanQueryResult IsOriginalSoundChangable = PTSettingHelper.IsOriginalSoundChangable();
        boolean enabled = false;
        if (!(IsOriginalSoundChangable == null || !IsOriginalSoundChangable.isSuccess())) {
            enabled = IsOriginalSoundChangable.getResult();
        }
        return enabled;
    }

    @Override
    public final boolean disableConfidentialWatermark(boolean disable) {
        // Unlike the other setters, this returns PTApp's boolean result to the caller.
        return PTApp.getInstance().disableConfidentialWatermark(disable);
    }

    @Override
    public final void disableCopyMeetingUrl(boolean disable) {
        PreferenceUtil.writeBooleanValue("disable_copy_url", disable);
    }
}
