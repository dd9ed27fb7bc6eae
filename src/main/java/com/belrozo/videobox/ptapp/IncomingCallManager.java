package com.belrozo.videobox.ptapp;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.IntegrationActivity;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.login.session.LoginHelper;
import com.belrozo.videobox.util.IpcHelper;
import com.belrozo.videobox.util.NotificationMgr;

/**
 * A contact's call into a meeting. In a meeting, the meeting side offers it (IpcHelper.sinkIMCall);
 * otherwise the call notification rings, and accepting it from the notification joins the
 * meeting; once a call is accepted (here or in the meeting) the notice goes.
 */
public final class IncomingCallManager {
    @Nullable
    private static IncomingCallManager instance;
    @Nullable
    private Context context;
    /** The call the notification rings for. */
    @Nullable
    private PTAppProtos.InvitationItem ringing;
    /**
     * Starts at 0 and is raised before each forwarded call, so the first call sent to the meeting
     * side carries 1 and every later one a new number.
     */
    private int seq;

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

    /** The engine: a contact calls the user into a meeting. */
    public void onConfInvitation(@NonNull PTAppProtos.InvitationItem invitation) {
        // In a meeting, nothing rings and ringing is left as it was; the meeting side offers the
        // call.
        if (LoginHelper.hasActiveCall2()) {
            IpcHelper.sinkIMCall(invitation, ++seq);
            return;
        }
        // Sets context even when initialize was never called, because the notification below needs
        // it.
        initialize(VideoBoxApplication.getNonNullInstance());
        // Only one call is held: a later invitation replaces an earlier one that was not accepted.
        ringing = invitation;
        NotificationMgr.showCallNotification(context, invitation);
    }

    /** Accept pressed on the call notification: the notice goes and the call's meeting is joined. */
    public void acceptCall(@NonNull Context context, boolean fromNotification) {
        // Falls back to the caller's context when initialize was never called.
        Context ctx = this.context != null ? this.context : context;
        NotificationMgr.cancelCallNotification(ctx);
        // Cleared before joining, so a second accept cancels the notice again but joins nothing.
        PTAppProtos.InvitationItem invitation = ringing;
        ringing = null;
        if (invitation != null) {
            IntegrationActivity.acceptInvitation(ctx, invitation);
        }
    }

    /** The meeting side accepted a call: its notice goes. */
    public void onAcceptEventFromPTEvent(@Nullable PTAppProtos.InvitationItem invitation) {
        // With a null context, this class never showed a notification, so there is nothing to
        // cancel.
        if (context != null) {
            NotificationMgr.cancelCallNotification(context);
        }
    }
}
