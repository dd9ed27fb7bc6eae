/*
 * Sends the user's answer to a meeting invitation back to its sender and, on accept, opens this
 * activity with the invitation attached so that it joins the invited meeting. The activity has no
 * layout. onCreate handles the launching intent and finishes at once. An accept intent leaves any
 * connected meeting and then joins by the invitation's meeting number. Any other intent returns to
 * the connected meeting, or shows the launcher when none is connected. The proxy host and port are
 * kept in static fields shared by the whole process.
 */
package com.belrozo.videobox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.dataregion.MeetingUtils;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.util.ActivityLauncher;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;

/**
 * A screenless entry from notifications, the other process and the SDK: returns to the meeting
 * (or, with none on, to the home screen), and answers meeting invitations.
 */
public class IntegrationActivity extends ZMActivity {
    private static final String TAG = "IntegrationActivity";

    /**
     * Of these actions, handle tests only ACTION_ACCEPT_INVITATION; every other action, or none,
     * falls through to the return-or-launcher branch.
     */
    public static final String ACTION_RETURN_TO_CONF = "us.zoom.videomeetings.action.INTEGRATION_RETURN_TO_CONF";
    public static final String ACTION_RETURN_TO_MEETING = "us.zoom.videomeetings.action.RETURN_TO_MEETING";
    public static final String ACTION_INTEGRATION = "us.zoom.videomeetings.action.INTEGRATION";
    public static final String ACTION_ACCEPT_INVITATION = "us.zoom.videomeetings.action.ACCEPT_INVITATION";
    /**
     * Holds the invitation as protobuf bytes: acceptInvitation writes them and handle parses them
     * back.
     */
    public static final String EXTRA_INVITATION = "invitation";

    /**
     * These are static so they outlive any instance; each call to setProxySettings overwrites
     * both, and the port is 0 until it is first set.
     */
    private static String proxyHost;
    private static int proxyPort;

    /** Joins the meeting the invitation is for, leaving any meeting still on; the caller hears it is accepted. */
    public static void acceptInvitation(@NonNull Context context, @NonNull PTAppProtos.InvitationItem invitation) {
        // The reply goes out before the launch, so the sender hears "accepted" even if the join
        // below later fails; with no messenger, no reply is sent but the launch still happens.
        answer(invitation, true);
        Intent intent = new Intent(context, IntegrationActivity.class);
        intent.setAction(ACTION_ACCEPT_INVITATION);
        intent.putExtra(EXTRA_INVITATION, invitation.toByteArray());
        // Needed because the context may not be an activity (acceptNewIncomingCall passes the
        // application context).
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityLauncher.startActivity(context, intent);
    }

    /** The caller hears the call is declined. */
    public static void declineInvitation(@NonNull Context context, @NonNull PTAppProtos.InvitationItem invitation) {
        answer(invitation, false);
    }

    private static void answer(@NonNull PTAppProtos.InvitationItem invitation, boolean accept) {
        // With no messenger this method does nothing; the reply is keyed by the sender's JID and
        // the meeting number.
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger != null) {
            messenger.answerMeetingCall(invitation.getSenderJID(), invitation.getMeetingNumber(), accept);
        }
    }

    /** The user left the meeting for a new incoming call: the call's meeting is joined. */
    public static void acceptNewIncomingCall(@NonNull ZMActivity activity, @NonNull PTAppProtos.InvitationItem invitation) {
        acceptInvitation(activity.getApplicationContext(), invitation);
    }

    public static void declineNewIncomingCall(@NonNull ZMActivity activity, @NonNull PTAppProtos.InvitationItem invitation) {
        // Declining only sends the reply; nothing is launched.
        declineInvitation(activity, invitation);
    }

    /** Keeps the proxy the user set for the meeting connection. */
    public static void setProxySettings(@NonNull Context context, @Nullable String host, int port) {
        proxyHost = host;
        proxyPort = port;
        ZMLog.i(TAG, "proxy %s:%d", host, port);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handling runs before finish() so any activity it starts is launched while this one is
        // still alive; the screen is never shown.
        handle(getIntent());
        finish();
    }

    private void handle(@NonNull Intent intent) {
        String action = intent.getAction();
        if (ACTION_ACCEPT_INVITATION.equals(action)) {
            try {
                // A missing or corrupt extra throws here, and so does a failure while leaving or
                // joining; the catch logs it and nothing is joined.
                PTAppProtos.InvitationItem invitation = PTAppProtos.InvitationItem.parseFrom(intent.getByteArrayExtra(EXTRA_INVITATION));
                // The connected meeting is left first so the join below does not start while it is
                // still on.
                if (ConfMgr.getInstance().isConfConnected()) {
                    ConfMgr.getInstance().leaveConference();
                }
                ConfActivity.joinById(this, invitation.getMeetingNumber(), ConfActivity.getScreenName(), "", null, false, false);
            } catch (Exception e) {
                ZMLog.e(TAG, e, "bad invitation");
            }
        } else if (ConfMgr.getInstance().isConfConnected()) {
            // Reached for every action other than accept, including a null action.
            MeetingUtils.returnToConf(this);
        } else {
            LauncherActivity.showLauncher(this);
        }
    }
}
