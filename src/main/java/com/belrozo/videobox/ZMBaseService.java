/*
 * Base for services that put themselves in the foreground on Android O and later when the starting
 * intent sets isStartForegroundService. onCreate and onStartCommand both go through
 * handleStartIntent while foregroundEnabled is true. If a notification with id 4 is already
 * active, the service shows the conference notification under id 4; otherwise it shows a bare
 * low-importance notification under id 9. The conference notification opens IntegrationActivity
 * with the return-to-conference action and uses a channel id stored in preferences, or the service
 * channel id when none is stored.
 */
package com.belrozo.videobox;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.belrozo.videobox.util.NotificationMgr;
import com.belrozo.videobox.util.PreferenceUtil;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmOsUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

public abstract class ZMBaseService extends Service {
    /**
     * Checked on each onCreate and onStartCommand; when false, neither call can make the service
     * foreground.
     */
    protected boolean foregroundEnabled = true;

    @Override
    public void onCreate() {
        super.onCreate();
        if (foregroundEnabled) {
            // With a null intent handleStartIntent treats the extra as false, so this call never
            // reaches startForeground.
            handleStartIntent((Intent) null);
        }
    }

    /**
     * The flags and start id are ignored; each start runs the foreground check again with its own
     * intent.
     */
    public int onStartCommand(Intent intent, int i, int i2) {
        if (foregroundEnabled) {
            handleStartIntent(intent);
        }
        // START_NOT_STICKY
        return 2;
    }

    private void handleStartIntent(@Nullable Intent intent) {
        // Below Android O the method returns at once, so no notification is posted.
        if (!ZmOsUtils.isAtLeastO()) {
            return;
        }
        boolean booleanExtra = intent != null && intent.getBooleanExtra("isStartForegroundService", false);
        if (intent != null) {
            ZMLog.d(getClass().getName(), "isStartForegroundService=" + intent.getBooleanExtra("isStartForegroundService", false), new Object[0]);
        }
        if (!booleanExtra) {
            return;
        }
        // Id 4 is the id showConfNotification posts under, so an active id 4 means the conference
        // notification is showing; showing it again keeps that content rather than replacing it
        // with the bare id 9 one.
        if (isConfNotificationActive()) {
            showConfNotification();
        } else {
            startServiceNotification();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startServiceNotification() {
        // Creating a channel whose id already exists is allowed, so this can run on every start.
        NotificationChannel notificationChannel = new NotificationChannel("zoom_service_notification_channel_id", NotificationMgr.getNotificationChannelName(getApplicationContext()), NotificationManager.IMPORTANCE_LOW);
        if (notificationChannel.canShowBadge()) {
            notificationChannel.setShowBadge(false);
        }
        ((NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);
        // Built from the channel id alone and posted under id 9, which isConfNotificationActive
        // does not look for.
        startForeground(9, new Notification.Builder(getApplicationContext(), "zoom_service_notification_channel_id").build());
    }

    protected final void showConfNotification() {
        Intent intent = new Intent(this, IntegrationActivity.class);
        intent.setAction(IntegrationActivity.ACTION_RETURN_TO_CONF);
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for an equal intent before making
        // this one; FLAG_IMMUTABLE keeps senders from filling in the intent.
        PendingIntent activity = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String string = getString(R.string.zm_app_name);
        String string2 = getString(R.string.zm_msg_conf_in_progress);
        // From Lollipop on, the _5_0 icon replaces the default small icon.
        int smallIconRes = R.drawable.zm_conf_notification;
        if (ZmOsUtils.isAtLeastL()) {
            smallIconRes = R.drawable.zm_conf_notification_5_0;
        }
        int loadColor = getResources().getColor(R.color.zm_notification_icon_bg);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zm_launcher);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
        if(ZmOsUtils.isAtLeastO()) {
            // An empty or null stored value falls back to the service channel, e.g. nothing stored
            // gives zoom_service_notification_channel_id.
            String channelID = PreferenceUtil.readStringValue("sdk_conf_notification_channel_id", "");
            if (ZmStringUtils.isEmptyOrNull(channelID)) {
                channelID = "zoom_service_notification_channel_id";
            }
            // Replaces the builder made above, so on O and later the notification is built on a
            // channel-aware builder.
            builder = createChannelBuilder(channelID);
            builder.setChannelId(channelID);
        }
        // setOnlyAlertOnce keeps a later post under the same id from alerting again.
        builder.setWhen(0)
                .setSmallIcon(smallIconRes)
                .setColor(loadColor)
                .setContentTitle(string)
                .setContentText(string2)
                .setOnlyAlertOnce(true)
                .setContentIntent(activity);
        // The launcher bitmap is shown as the large icon only on Lollipop and later, and only when
        // the resource flag is true.
        if (ZmOsUtils.isAtLeastL() && getResources().getBoolean(R.bool.zm_config_show_large_icon_in_notification_on_api21_above)) {
            builder.setLargeIcon(bitmap);
        }
        // Posting under id 4 is what later makes isConfNotificationActive return true.
        startForeground(4, builder.build());
    }

    /**
     * Reuses an existing channel with its current settings, or makes a new low-importance channel
     * without a badge; either way the channel is registered before the builder is returned.
     */
    private NotificationCompat.Builder createChannelBuilder(@NonNull String str) {
        if (!ZmOsUtils.isAtLeastO()) {
            return new NotificationCompat.Builder(this);
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel notificationChannel = notificationManager.getNotificationChannel(str);
        if (notificationChannel == null) {
            notificationChannel = new NotificationChannel(str, getResources().getString(R.string.zm_service_notification_channel_name_43235), NotificationManager.IMPORTANCE_LOW);
            if (notificationChannel.canShowBadge()) {
                notificationChannel.setShowBadge(false);
            }
        }
        notificationManager.createNotificationChannel(notificationChannel);
        return new NotificationCompat.Builder(this, str);
    }

    /**
     * getActiveNotifications exists only from Android M and lists only this app's notifications; a
     * missing manager or any exception counts as not active.
     */
    private boolean isConfNotificationActive() {
        if (!ZmOsUtils.isAtLeastM()) {
            return false;
        }
        try {
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null) {
                return false;
            }
            for (StatusBarNotification statusBarNotification : notificationManager.getActiveNotifications()) {
                if (statusBarNotification.getId() == 4) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
