/*
 * Confirms stopping a cloud recording: Stop calls MeetingUtils.stopCMRRecording(false), and Cancel
 * only closes. show registers the dialog under the class name, the same tag that findDialog and
 * dismissIfShowing use to find it again.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.dataregion.MeetingUtils;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class StopRecordDialog extends ZMDialogFragment {

    @SuppressWarnings("unused")
    public static void show(ZMActivity activity) {
        StopRecordDialog dlg = new StopRecordDialog();
        dlg.show(activity.getSupportFragmentManager(), StopRecordDialog.class.getName());
    }

    @SuppressWarnings("unused")
    private static void dismissIfShowing(@NonNull FragmentManager fragmentManager) {
        StopRecordDialog dlg = findDialog(fragmentManager);
        if (dlg != null) {
            dlg.dismiss();
        }
    }

    @Nullable
    @SuppressWarnings("unused")
    private static StopRecordDialog findDialog(FragmentManager fragmentManager) {
        return (StopRecordDialog) fragmentManager.findFragmentByTag(StopRecordDialog.class.getName());
    }

    public StopRecordDialog() {
        // Back presses and outside touches may close it without stopping the recording.
        setCancelable(true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no activity, a placeholder dialog is returned instead.
        if (getActivity() == null) {
            return createEmptyDialog();
        }
        // The recording is stopped only from the positive button; closing any other way leaves it
        // running.
        return new ZMAlertDialog.Builder(getActivity())
                .setTitle(R.string.zm_record_btn_stop_record)
                .setMessage(R.string.zm_title_confim_stop_record_159402)
                .setPositiveButton(R.string.zm_record_btn_stop,
                        (dialog, which) -> MeetingUtils.stopCMRRecording(false))
                .setNegativeButton(R.string.zm_btn_cancel,
                        (dialog, which) -> {
                        })
                .create();
    }
}
