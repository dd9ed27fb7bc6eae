/*
 * Posts and removes the app's notifications through a NotificationManager fetched on each call.
 * Every removal goes through cancel, which does nothing when the manager is missing. On Android O
 * and later each show method registers its channel before notifying, since a notification on an
 * unregistered channel is not shown. The service channel has low importance and the call channel
 * high importance. The call notification also drives the shared ring clip: showCallNotification
 * starts it and cancelCallNotification stops it, so the two must be paired.
 */
package com.belrozo.videobox.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.belrozo.videobox.IntegrationActivity;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.nos.NosCallActionRceiver;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.view.AudioClip;

import us.zoom.androidlib.utils.ZmOsUtils;
import us.zoom.videomeetings.R;

/**
 * The app's notifications, by id: 4 the meeting in progress (posted by the meeting service),
 * 9 the app's service (the meeting in progress while its screen is in the background), 10 chat
 * messages (tagged by session), 11 an incoming call, 12 system (contact request) notices.
 */
public final class NotificationMgr {
    public static final int NOTIFICATION_ID_CONF = 4;
    public static final int NOTIFICATION_ID_SERVICE = 9;
    public static final int NOTIFICATION_ID_MESSAGE = 10;
    public static final int NOTIFICATION_ID_CALL = 11;
    public static final int NOTIFICATION_ID_SYSTEM = 12;
    private static final String SERVICE_CHANNEL_ID = "zoom_service_notification_channel_id";
    private static final String CALL_CHANNEL_ID = "zoom_call_notification_channel_id";
    /**
     * Created by the first call notification and reused after that. Only cancelCallNotification
     * stops it.
     */
    @Nullable
    private static AudioClip ring;

    private NotificationMgr() {
    }

    @Nullable
    private static NotificationManager manager(@NonNull Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @NonNull
    public static String getNotificationChannelName(@NonNull Context context) {
        return context.getString(R.string.zm_service_notification_channel_name_43235);
    }

    /** The app's running notice ("meeting in progress" during a meeting); it returns to the meeting, else opens the app. */
    public static void showServiceNotification(@NonNull Context context, boolean alert) {
        NotificationManager nm = manager(context);
        if (nm == null) {
            return;
        }
        // Creating a channel that already exists does not make a second one, so this can safely
        // run on every call.
        if (ZmOsUtils.isAtLeastO()) {
            nm.createNotificationChannel(new NotificationChannel(SERVICE_CHANNEL_ID,
                    getNotificationChannelName(context), NotificationManager.IMPORTANCE_LOW));
        }
        Intent intent = new Intent(context, IntegrationActivity.class).setAction(IntegrationActivity.ACTION_RETURN_TO_CONF);
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent and
        // refresh it. FLAG_IMMUTABLE stops other apps filling in the intent.
        PendingIntent open = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The text is chosen at posting time. If the meeting connects or ends later, the notice
        // keeps the old text until this method is called again. With alert false, reposting the
        // same id does not sound or vibrate again.
        nm.notify(NOTIFICATION_ID_SERVICE, new NotificationCompat.Builder(context, SERVICE_CHANNEL_ID)
                .setSmallIcon(R.drawable.zm_conf_notification_5_0)
                .setContentTitle(context.getString(R.string.zm_app_name))
                .setContentText(context.getString(ConfMgr.getInstance().isConfConnected()
                        ? R.string.zm_msg_conf_in_progress : R.string.zm_msg_app_running))
                .setOnlyAlertOnce(!alert)
                .setContentIntent(open)
                .build());
    }

    public static void removeServiceNotification(@NonNull Context context) {
        cancel(context, null, NOTIFICATION_ID_SERVICE);
    }

    @Nullable
    private static us.zoom.sdk.CustomizedNotificationData customizedNotificationData;

    /** The SDK host's own content for the meeting notification (null: the app's own). */
    public static void setCustomizedNotificationData(@Nullable us.zoom.sdk.CustomizedNotificationData data) {
        customizedNotificationData = data;
    }

    public static void removeConfNotification(@NonNull Context context) {
        cancel(context, null, NOTIFICATION_ID_CONF);
    }

    /**
     * A contact's call into a meeting: rings until Accept (joins the meeting) or Cancel is pressed,
     * both handled by NosCallActionRceiver.
     */
    public static void showCallNotification(@NonNull Context context, @NonNull PTAppProtos.InvitationItem invitation) {
        NotificationManager nm = manager(context);
        if (nm == null) {
            return;
        }
        if (ZmOsUtils.isAtLeastO()) {
            nm.createNotificationChannel(new NotificationChannel(CALL_CHANNEL_ID,
                    context.getString(R.string.zm_call_notification_channel_name), NotificationManager.IMPORTANCE_HIGH));
        }
        // The receiver gets the sender JID and the meeting number joined by a semicolon, so sender
        // "jid1" with meeting 123456 gives "jid1;123456".
        String body = invitation.getSenderJID() + ";" + invitation.getMeetingNumber();
        // Being ongoing, the notice cannot be swiped away and stays until id 11 is cancelled.
        nm.notify(NOTIFICATION_ID_CALL, new NotificationCompat.Builder(context, CALL_CHANNEL_ID)
                .setSmallIcon(R.drawable.zm_conf_notification_5_0)
                .setContentTitle(invitation.getFromUserScreenName())
                .setContentText(context.getString(R.string.zm_msg_calling_new_11_54639))
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setOngoing(true)
                .addAction(0, context.getString(R.string.zm_btn_accept), callAction(context, "nos_call_accept", body))
                .addAction(0, context.getString(R.string.zm_btn_cancel), callAction(context, "nos_call_cancel", body))
                .build());
        // A second call that arrives while the clip is ringing calls startPlay again on the same
        // clip.
        if (ring == null) {
            ring = new AudioClip(R.raw.zm_ring, AudioManager.STREAM_RING);
        }
        ring.startPlay();
    }

    @NonNull
    private static PendingIntent callAction(@NonNull Context context, @NonNull String action, @NonNull String body) {
        Intent intent = new Intent(action).setClass(context, NosCallActionRceiver.class).putExtra("call_body", body);
        // Each action's hash is used as its request code. This gives Accept and Cancel separate
        // PendingIntents, so one does not overwrite the other's extras under FLAG_UPDATE_CURRENT.
        return PendingIntent.getBroadcast(context, action.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** The call notification goes, and its ring stops. */
    public static void cancelCallNotification(@NonNull Context context) {
        cancel(context, null, NOTIFICATION_ID_CALL);
        // ring is null when no call notification has been shown in this process.
        if (ring != null) {
            ring.stopRing();
        }
    }

    /**
     * Message notices share id 10 and differ by session tag, so this removes just one
     * conversation's notice.
     */
    public static void clearSessionNotification(@Nullable Context context, @Nullable String sessionId) {
        if (context != null && sessionId != null) {
            cancel(context, sessionId, NOTIFICATION_ID_MESSAGE);
        }
    }

    /**
     * Cancels only the untagged message notification with id 10. Notices posted with a session tag
     * stay.
     */
    public static void clearNotification(@Nullable Context context) {
        if (context != null) {
            cancel(context, null, NOTIFICATION_ID_MESSAGE);
        }
    }

    public static void removeSystemNotification(@Nullable Context context) {
        if (context != null) {
            cancel(context, null, NOTIFICATION_ID_SYSTEM);
        }
    }

    /**
     * A null tag matches only notifications that were posted without a tag.
     */
    private static void cancel(@NonNull Context context, @Nullable String tag, int id) {
        NotificationManager nm = manager(context);
        if (nm != null) {
            nm.cancel(tag, id);
        }
    }
}
