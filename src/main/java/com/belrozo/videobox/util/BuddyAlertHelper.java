package com.belrozo.videobox.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.NotificationSettingMgr;

import java.util.List;

/**
 * Whether the user asked to always be notified of a contact's messages (the bell on a contact
 * row): the contacts of NotificationSettingMgr's person setting.
 */
public final class BuddyAlertHelper {
    @Nullable
    private static BuddyAlertHelper instance;

    private BuddyAlertHelper() {
    }

    @NonNull
    public static synchronized BuddyAlertHelper getInstance() {
        // synchronized keeps concurrent first calls from creating two instances.
        if (instance == null) {
            instance = new BuddyAlertHelper();
        }
        return instance;
    }

    public static boolean isAlertSet(@Nullable String jid) {
        NotificationSettingMgr mgr = PTApp.getInstance().getNotificationSettingMgr();
        // With no setting manager or no jid, there is never an alert.
        if (mgr == null || jid == null) {
            return false;
        }
        List<String> jids = mgr.getPersonSetting();
        // The jid must match exactly. A missing list means no alert.
        return jids != null && jids.contains(jid);
    }

    public static boolean isAlertEnabled(@Nullable String jid) {
        return isAlertSet(jid);
    }
}
