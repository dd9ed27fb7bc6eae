package com.belrozo.videobox.ptapp;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.util.IpcHelper;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Share the screen to a room system from the home screen: the user types the room's sharing key
 * or the meeting ID it is in, or a room detected nearby fills its key in (the microphone is asked
 * for first); the share starts and the dialog says whether the room took it.
 */
public class ShareScreenDialogHelper implements PTUI.IPresentToRoomStatusListener, ZmZRDetectManager.IZRDetectListener {
    /** Present-to-room kinds: by sharing key, by meeting number. */
    private static final int KIND_SHARING_KEY = 5;
    /**
     * Both kinds go to presentToRoom as its first argument; the key is the second argument for
     * KIND_SHARING_KEY, the number the third for KIND_MEETING_NUMBER.
     */
    private static final int KIND_MEETING_NUMBER = 6;
    private static final int STATUS_CONNECTED = 16;
    private static final int STATUS_WRONG_KEY = 25;
    /**
     * The home screen must pass this code's answer to onRequestPermissionsResult, or listening
     * never starts after a grant.
     */
    private static final int REQUEST_PERMISSION_MIC = 1017;

    @Nullable
    private static ShareScreenDialogHelper instance;
    @Nullable
    private TextView statusText;
    @Nullable
    private EditText keyEdit;
    /** The nearby room detection's request; null when not listening. */
    @Nullable
    private String detection;

    @NonNull
    public static synchronized ShareScreenDialogHelper getInstance() {
        if (instance == null) {
            instance = new ShareScreenDialogHelper();
        }
        return instance;
    }

    public void showShareScreen(@NonNull ZMActivity activity, final boolean isAudioShare) {
        View view = LayoutInflater.from(activity).inflate(R.layout.zm_share_screen_dialog, null, false);
        // The click handler uses this local, not the field, which is set to null when the dialog
        // closes.
        final EditText keyEdit = view.findViewById(R.id.edtSharingKey);
        this.keyEdit = keyEdit;
        statusText = view.findViewById(R.id.txtShareStatus);
        // Added on every open and removed only on dismiss, so each open must end in a dismiss.
        ZmZRDetectManager.getInstance().addZRDetectListener(this);
        if (activity.zm_checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            detection = ZmZRDetectManager.getInstance().detectZoomRoom(null);
        } else {
            // Listening needs the microphone: it is asked for as the meeting screen does; a grant starts it.
            activity.requestPermissions(new String[] {Manifest.permission.RECORD_AUDIO}, REQUEST_PERMISSION_MIC);
        }
        // Buttons do not close the dialog by themselves: after Share it stays open to show the
        // room's answer, and Cancel closes it explicitly.
        final ZMAlertDialog dialog = new ZMAlertDialog.Builder(activity)
                .setTitle(R.string.zm_title_share_screen)
                .setView(view)
                .setEnableAutoClickBtnDismiss(false)
                .setNegativeButton(R.string.zm_btn_cancel, (d, which) -> d.dismiss())
                .setPositiveButton(R.string.zm_btn_share, (d, which) -> {
                    // All whitespace is dropped, so "123 456 7890" becomes "1234567890".
                    String key = keyEdit.getText().toString().replaceAll("\\s", "");
                    // With an empty key, nothing is sent and the dialog stays open.
                    if (key.isEmpty()) {
                        return;
                    }
                    // Set before the request so that the status answer reaches this dialog.
                    IpcHelper.getInstance().presentToRoomStatusListener = this;
                    // Exactly 9 to 11 digits count as a meeting number ("1234567890"); anything
                    // else, e.g. 8 digits or letters, counts as a sharing key. Eleven digits at
                    // most always fit in a long.
                    if (key.matches("^[0-9]{9,11}$")) {
                        PTApp.getInstance().presentToRoom(KIND_MEETING_NUMBER, null, Long.parseLong(key), isAudioShare);
                    } else {
                        PTApp.getInstance().presentToRoom(KIND_SHARING_KEY, key, 0, isAudioShare);
                    }
                })
                .create();
        dialog.setOnDismissListener(d -> {
            // Cleared only while it still points here, so a listener set elsewhere in between is
            // kept.
            if (IpcHelper.getInstance().presentToRoomStatusListener == this) {
                IpcHelper.getInstance().presentToRoomStatusListener = null;
            }
            statusText = null;
            this.keyEdit = null;
            ZmZRDetectManager.getInstance().removeZRDetectListener(this);
            // Stopped before detection is cleared, since the request id is needed to stop it.
            ZmZRDetectManager.getInstance().stopDetectingZoomRoom(detection);
            detection = null;
            ZmZRDetectManager.getInstance().destroyUltrasoundDetection();
        });
        dialog.show();
    }

    /** The home screen's permission answer: with the microphone granted, the open dialog listens. */
    public void onRequestPermissionsResult(int requestCode, @NonNull int[] grantResults) {
        // keyEdit is null once the dialog has closed, so a late grant starts no listening.
        if (requestCode == REQUEST_PERMISSION_MIC && keyEdit != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            detection = ZmZRDetectManager.getInstance().detectZoomRoom(null);
        }
    }

    /** A room was detected nearby: its key is filled in and its name shown. */
    @Override
    public boolean onDetectZoomRoom(@Nullable String requestId, int result, @Nullable PTAppProtos.DetectZoomRoomResponse response) {
        // Any failure or missing response leaves the typed key untouched and returns false.
        if (keyEdit == null || statusText == null || result != 0 || response == null) {
            return false;
        }
        keyEdit.setText(response.getSharingCode());
        statusText.setText(response.getRoomName());
        return true;
    }

    @Override
    public void presentToRoomStatusUpdate(int status) {
        if (statusText == null) {
            return;
        }
        // Statuses other than these two leave the text unchanged.
        if (status == STATUS_CONNECTED) {
            statusText.setText(R.string.zm_lbl_sharing_to_room);
        } else if (status == STATUS_WRONG_KEY) {
            statusText.setText(R.string.zm_msg_sharing_key_wrong);
        }
    }
}
