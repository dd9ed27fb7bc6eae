// Stand-in for the native engine's settings store (device-wide meeting and chat settings), kept
// in memory.
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.util.ZMPolicyDataHelper;

import java.util.HashMap;
import java.util.Map;

public class PTSettingHelper {
    /** Policy id of "original sound may be changed". */
    private static final int POLICY_ORIGINAL_SOUND_CHANGABLE = 280;

    @NonNull
    private static final Map<String, Object> settings = new HashMap<>();

    private static synchronized boolean getBool(@NonNull String key, boolean def) {
        Object v = settings.get(key);
        return v instanceof Boolean ? (Boolean) v : def;
    }

    private static synchronized void put(@NonNull String key, @NonNull Object value) {
        settings.put(key, value);
    }

    // meeting

    public static boolean AlwaysMuteMicWhenJoinVoIP() {
        return getBool("muteMicWhenJoinVoIP", false);
    }

    public static void SetAlwaysMuteMicWhenJoinVoIP(boolean mute) {
        put("muteMicWhenJoinVoIP", mute);
    }

    public static void SetHideNoVideoUserInWallView(boolean hide) {
        put("hideNoVideoUserInWallView", hide);
    }

    public static boolean IsHideNoVideoUserInWallView() {
        return getBool("hideNoVideoUserInWallView", false);
    }

    public static boolean NeverConfirmVideoPrivacyWhenJoinMeeting() {
        return getBool("neverConfirmVideoPrivacy", false);
    }

    public static void SetNeverConfirmVideoPrivacyWhenJoinMeeting(boolean never) {
        put("neverConfirmVideoPrivacy", never);
    }

    public static void SetOriginalSoundChangable(boolean changable) {
        ZMPolicyDataHelper.getInstance().setBooleanPolicy(POLICY_ORIGINAL_SOUND_CHANGABLE, changable);
    }

    @NonNull
    public static ZMPolicyDataHelper.BooleanQueryResult IsOriginalSoundChangable() {
        return ZMPolicyDataHelper.getInstance().queryBooleanPolicy(POLICY_ORIGINAL_SOUND_CHANGABLE);
    }

    public boolean neverStartVideoWhenJoinMeeting() {
        return getBool("neverStartVideo", false);
    }

    public void setNeverStartVideoWhenJoinMeeting(boolean never) {
        put("neverStartVideo", never);
    }

    public boolean isEnableMaskInfo() {
        return getBool("maskSensitiveInfo", false);
    }

    /** The text with all but its first and last characters masked when masking is on. */
    @Nullable
    public String getMaskSensitiveInfo(@Nullable String info) {
        if (info == null || !isEnableMaskInfo() || info.length() <= 2) {
            return info;
        }
        StringBuilder sb = new StringBuilder(info.length());
        sb.append(info.charAt(0));
        for (int i = 1; i < info.length() - 1; i++) {
            sb.append('*');
        }
        sb.append(info.charAt(info.length() - 1));
        return sb.toString();
    }

    // chat

    public static boolean getShowOfflineBuddies() {
        return getBool("showOfflineBuddies", true);
    }

    public static void saveShowOfflineBuddies(boolean show) {
        put("showOfflineBuddies", show);
    }

    public static boolean getPlayAlertSound() {
        return getBool("playAlertSound", true);
    }

    public static void savePlayAlertSound(boolean play) {
        put("playAlertSound", play);
    }

    public static boolean getPlayAlertVibrate() {
        return getBool("playAlertVibrate", true);
    }

    public static void savePlayAlertVibrate(boolean play) {
        put("playAlertVibrate", play);
    }

    public static boolean isImLlinkPreviewDescription() {
        return getBool("linkPreviewDescription", true);
    }

    public static void saveImLlinkPreviewDescription(boolean show) {
        put("linkPreviewDescription", show);
    }

    /** Which chat messages alert: the value the settings screen picks. */
    public static void saveShowChatMessageReminder(int reminder) {
        put("chatMessageReminder", reminder);
    }

    /** The saved reminder; 0 when none was picked. */
    public static synchronized int getShowChatMessageReminder() {
        Object v = settings.get("chatMessageReminder");
        return v instanceof Integer ? (Integer) v : 0;
    }

    public static boolean isDisableAddonNotification() {
        return getBool("disableAddonNotification", false);
    }

    public static void saveDisableAddonNotification(boolean disable) {
        put("disableAddonNotification", disable);
    }
}
