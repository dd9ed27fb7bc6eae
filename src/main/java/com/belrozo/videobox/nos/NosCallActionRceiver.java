package com.belrozo.videobox.nos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.IncomingCallManager;
import com.belrozo.videobox.util.NotificationMgr;

/**
 * Receives Accept and Cancel button actions from in-call notifications.
 *
 * - nos_call_cancel : cancels the call notification
 * - nos_call_accept : accepts the incoming call through IncomingCallManager
 */
public class NosCallActionRceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, @Nullable Intent intent) {
        // A null intent carries no action to dispatch, so the broadcast is dropped.
        if (intent == null) return;

        String action = intent.getAction();
        // Without this check, a missing action would make the equals calls below throw.
        if (TextUtils.isEmpty(action)) return;

        if (action.equals("nos_call_accept")) {
            // User tapped Accept.
            acceptCallFromIntent(context, intent);

        } else if (action.equals("nos_call_cancel")) {
            // User tapped Cancel: dismiss the notification.
            cancelNotification(context);
        }
    }

    private static void cancelNotification(@Nullable Context context) {
        if (context != null) {
            NotificationMgr.cancelCallNotification(context);
        }
    }

    /**
     * Reads the call payload from the notification intent extras,
     * initialises IncomingCallManager and accepts the call.
     */
    private static void acceptCallFromIntent(@Nullable Context context, @Nullable Intent intent) {
        // Both are needed to read extras and to drive IncomingCallManager.
        if (context == null || intent == null) return;

        String clickAction = intent.getStringExtra("call_body");
        intent.getIntExtra("call_type", 0);

        // With no call body there is nothing to accept, so the call stays untouched.
        if (TextUtils.isEmpty(clickAction)) return;

        String userId = "";
        String sesId = "";

        String[] slices = clickAction.split(";");
        // The ids are read only when the body has at least ten semicolon-separated fields;
        // otherwise they stay empty.
        if (slices.length >= 10) {
            userId = slices[1];
            sesId = slices[2];
        }

        // The parsed values are not used; parse failures are ignored.
        try {
            Long.parseLong(userId);
            Long.parseLong(sesId);
        } catch (Exception e) {
        }

        IncomingCallManager callManager = IncomingCallManager.getInstance();
        // Initialisation comes before acceptCall so the manager has a context to work with.
        callManager.initialize(context);
        callManager.acceptCall(context, true);
    }
}
