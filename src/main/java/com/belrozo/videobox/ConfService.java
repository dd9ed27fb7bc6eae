/*
 * Keeps one static ConfBinder for as long as the service lives. onCreate builds it and then tells
 * the application the meeting process started; onDestroy clears it and then reports the stop, and
 * both onBind and getBinder hand out that same object. ConfBinder answers IConfService calls by
 * asking ZMActivity, ConfMgr and ConfUI: it checks whether the front activity is the configured
 * meeting screen, passes on connection checks and leave or end requests, and turns invitation
 * bytes into an InvitationDialog. The remaining calls are only logged.
 */
package com.belrozo.videobox;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.dialog.meeting.InvitationDialog;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.google.protobuf.InvalidProtocolBufferException;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.videomeetings.R;

/**
 * The meeting side's service: runs while a meeting is on and serves IConfService to the account
 * side, in this same process.
 */
public class ConfService extends ZMBaseService {
    private static final String TAG = "ConfService";

    /**
     * Shared through a static field; it is non-null only between onCreate and onDestroy, so
     * callers of getBinder must handle null.
     */
    @Nullable
    private static ConfBinder binder;

    /** The running service's interface, or null when no meeting service runs. */
    @Nullable
    static IConfService getBinder() {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the application is notified, so getBinder already returns this binder while
        // notifyConfProcessStarted runs.
        binder = new ConfBinder();
        VideoBoxApplication app = VideoBoxApplication.getInstance();
        if (app != null) {
            app.notifyConfProcessStarted();
        }
    }

    @Override
    public void onDestroy() {
        // Cleared before the stop notice, so getBinder returns null from then on.
        binder = null;
        VideoBoxApplication app = VideoBoxApplication.getInstance();
        if (app != null) {
            app.notifyConfProcessStopped();
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    static final class ConfBinder extends Binder implements IConfService {
        @NonNull
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean isEnabled() {
            ZMActivity front = ZMActivity.getFrontActivity();
            VideoBoxApplication app = VideoBoxApplication.getInstance();
            // The front activity's exact class name must equal the string resource, so a subclass
            // with another name does not count, and with no front activity the result is false.
            return front != null && front.isActive() && app != null
                    && front.getClass().getName().equals(app.getString(R.string.zm_config_conf_activity));
        }

        @Override
        public boolean isConnected() {
            return ConfMgr.getInstance().isConfConnected();
        }

        @Override
        public boolean isJoined() {
            return ConfUI.getInstance().tryRetrieveMicrophone();
        }

        @Override
        public void setMuted(boolean end) {
            // The flag picks endConference (true) or leaveConference (false); no audio state is
            // touched here.
            if (end) {
                ConfMgr.getInstance().endConference();
            } else {
                ConfMgr.getInstance().leaveConference();
            }
        }

        @Override
        public void setMode(int status) {
            // Only logged; no meeting state changes, as with sendPayload and onCallError below.
            ZMLog.i(TAG, "present to room status %d", status);
        }

        /** With data, a contact's call into another meeting (IpcHelper.sinkIMCall): the meeting screen offers it. */
        @Override
        public void sendBytesWithId(int id, @Nullable byte[] data) {
            ZMLog.i(TAG, "message %d from the account side", id);
            ZMActivity front = ZMActivity.getFrontActivity();
            // instanceof is false for null, so an empty front stack drops the message just like
            // null data or a non-meeting screen.
            if (data == null || !(front instanceof ConfActivity)) {
                return;
            }
            try {
                // The id is only logged: any non-null bytes are parsed as an InvitationItem, and a
                // parse failure shows no dialog.
                InvitationDialog.showDialog((ConfActivity) front, PTAppProtos.InvitationItem.parseFrom(data));
            } catch (InvalidProtocolBufferException e) {
                ZMLog.e(TAG, e, "bad invitation");
            }
        }

        @Override
        public void sendPayload(@Nullable byte[] data) {
            ZMLog.i(TAG, "payload from the account side");
        }

        @Override
        public void onCallError(int error, long meetingNumber) {
            ZMLog.i(TAG, "call error %d for meeting %d", error, meetingNumber);
        }
    }
}
