package com.belrozo.videobox.ptapp;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.IntegrationActivity;
import com.belrozo.videobox.util.ActivityLauncher;
import com.belrozo.videobox.util.NotificationMgr;

/**
 * The incoming meeting call that the call notification shows: accepting it from the notification
 * takes the user to the meeting; once a call is accepted (here or in the meeting) the notice goes.
 */
public final class IncomingCallManager {
    @Nullable
    private static IncomingCallManager instance;
    @Nullable
    private Context context;

    @NonNull
    public static synchronized IncomingCallManager getInstance() {
        if (instance == null) {
            instance = new IncomingCallManager();
        }
        return instance;
    }

    public void initialize(@NonNull Context context) {
        this.context = context.getApplicationContext();
    }

    /** Accept pressed on the call notification: the notice goes and the meeting comes up. */
    public void acceptCall(@NonNull Context context, boolean fromNotification) {
        Context ctx = this.context != null ? this.context : context;
        NotificationMgr.cancelCallNotification(ctx);
        Intent intent = new Intent(ctx, IntegrationActivity.class);
        intent.setAction(IntegrationActivity.ACTION_RETURN_TO_CONF);
        ActivityLauncher.startActivity(ctx, intent);
    }

    /** The meeting side accepted a call: its notice goes. */
    public void onAcceptEventFromPTEvent(@Nullable PTAppProtos.InvitationItem invitation) {
        if (context != null) {
            NotificationMgr.cancelCallNotification(context);
        }
    }
}
