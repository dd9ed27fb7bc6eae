/*
 * Reads and writes numbered int and boolean policies through ZMPolicyDataHelper. When a query
 * fails, a getter falls back to a default, and some getters write that default back.
 * getAutoConnectAudio also moves a legacy preference into policy 251. getDefaultPolicy252 accepts
 * a stored value only if VideoAspectRatioFragment.isValidAspectRatio approves it.
 */
package com.belrozo.videobox.util;

import com.belrozo.videobox.fragment.VideoAspectRatioFragment;

public final class PolicySettings {
    /**
     * Result: the legacy preference if one is present, otherwise policy 251 (0 if its query
     * fails), and a 0 becomes 1 when boolean policy 27 is true. Example: no preference (-1), 251
     * returns 0, 27 returns true, so 1 is stored in 251 and returned.
     */
    public static int getAutoConnectAudio() {
        int value;
        int value2;
        int autoConnectBeforeRaiseHandsSetting = PreferenceUtil.readIntValue("conf_auto_connect_audio", -1);
        boolean disableOlderVersion = false;
        ZMPolicyDataHelper.IntQueryResult qr = ZMPolicyDataHelper.getInstance().queryIntPolicy(251);
        if (qr.isSuccess()) {
            value = qr.getResult();
        } else {
            value = 0;
        }
        ZMPolicyDataHelper.BooleanQueryResult qr2 = ZMPolicyDataHelper.getInstance().queryBooleanPolicy(27);
        if (qr2.isSuccess()) {
            disableOlderVersion = qr2.getResult();
        }
        // Migrate a legacy preference value into the policy store.
        if (autoConnectBeforeRaiseHandsSetting != -1) {
            // The preference is removed before the policy is written, so the migration runs only
            // once and later calls read policy 251.
            PreferenceUtil.removeValue("conf_auto_connect_audio");
            ZMPolicyDataHelper.getInstance().setIntPolicy(251, autoConnectBeforeRaiseHandsSetting);
            value2 = autoConnectBeforeRaiseHandsSetting;
        } else {
            value2 = value;
        }
        // The override to 1 applies only when the value is 0 and boolean policy 27 is true.
        if (value2 != 0 || !disableOlderVersion) {
            return value2;
        }
        ZMPolicyDataHelper.getInstance().setIntPolicy(251, 1);
        return 1;
    }

    private static void setAutoConnectAudioPolicy(int policy) {
        // Boolean policy 27 becomes true only when policy is 1. Every other value clears it.
        ZMPolicyDataHelper.getInstance().setBooleanPolicy(27, policy == 1);
        ZMPolicyDataHelper.getInstance().setIntPolicy(251, policy);
    }

    /**
     * Returns 0 when the query for policy 152 fails.
     */
    public static int getIntPolicyOrZero() {
        ZMPolicyDataHelper.IntQueryResult qr = ZMPolicyDataHelper.getInstance().queryIntPolicy(152);
        if (qr.isSuccess()) {
            return qr.getResult();
        }
        return 0;
    }

    private static void setIntPolicy152(int value) {
        ZMPolicyDataHelper.getInstance().setIntPolicy(152, value);
    }

    /**
     * If the query fails or the value fails isValidAspectRatio, 2 is written back and returned.
     * Example: a stored 7 that fails validation is replaced by 2.
     */
    public static int getDefaultPolicy252() {
        ZMPolicyDataHelper.IntQueryResult qr = ZMPolicyDataHelper.getInstance().queryIntPolicy(252);
        if (qr.isSuccess()) {
            int value = qr.getResult();
            if (VideoAspectRatioFragment.isValidAspectRatio(value)) {
                return value;
            }
        }
        setPolicy252(2);
        return 2;
    }

    public static void setPolicy252(int value) {
        ZMPolicyDataHelper.getInstance().setIntPolicy(252, value);
    }
}
