/*
 * Builds an alert from the zm_record_control layout whose status text and pause/resume label
 * follow RecordMgr, and which dismisses itself once the cloud recording is neither in progress nor
 * paused. refresh is the one place that reads the recording state. It runs when the view is built,
 * on start, after a pause/resume tap, and on conference status events from a listener held only
 * between onStart and onStop. Stop closes this dialog and hands the confirmation to
 * StopRecordDialog on the host activity.
 */
package com.belrozo.videobox.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.confapp.RecordMgr;
import com.belrozo.videobox.dataregion.MeetingUtils;
import com.belrozo.videobox.dialog.StopRecordDialog;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * The controls of this user's own cloud recording, opened from the recording indicator: its state,
 * pause or resume, and stop (with a confirmation). It goes away when the recording ends.
 */
public class RecordControlDialog extends ZMDialogFragment implements View.OnClickListener {
    private static final String TAG = RecordControlDialog.class.getName();

    private TextView txtStatus;
    private Button btnPause;

    /**
     * Refreshes only for status values 79 and 1, and returns true for every status.
     */
    private final ConfUI.SimpleConfUIListener confListener = new ConfUI.SimpleConfUIListener() {
        @Override
        public boolean onConfStatusChanged2(int status, long result) {
            if (status == 79 || status == 1) {
                refresh();
            }
            return true;
        }
    };

    public static void show(@Nullable FragmentManager fm) {
        if (!ZMDialogFragment.shouldShow(fm, TAG, null)) {
            return;
        }
        new RecordControlDialog().show(fm, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(requireContext(), R.layout.zm_record_control, null);
        txtStatus = view.findViewById(R.id.txtRecordStatus);
        btnPause = view.findViewById(R.id.btnPauseRecord);
        btnPause.setOnClickListener(this);
        view.findViewById(R.id.btnStopRecord).setOnClickListener(this);
        refresh();
        return new AlertDialog.Builder(requireContext()).setView(view).create();
    }

    @Override
    public void onStart() {
        super.onStart();
        ConfUI.getInstance().addListener(confListener);
        refresh();
    }

    @Override
    public void onStop() {
        ConfUI.getInstance().removeListener(confListener);
        super.onStop();
    }

    /**
     * Does nothing until onCreateDialog has found the views.
     */
    private void refresh() {
        if (txtStatus == null) {
            return;
        }
        RecordMgr recordMgr = ConfMgr.getInstance().getRecordMgr();
        // Parsed as recordMgr == null || (!inProgress && !paused). With no manager, or with
        // neither state, the dialog closes instead of showing stale labels; isAdded guards the
        // dismiss when the fragment is not attached.
        if (recordMgr == null || !recordMgr.isCMRInProgress() && !recordMgr.isCMRPaused()) {
            if (isAdded()) {
                dismissAllowingStateLoss();
            }
            return;
        }
        boolean paused = recordMgr.isCMRPaused();
        txtStatus.setText(paused ? R.string.zm_record_status_paused : R.string.zm_record_status_recording);
        btnPause.setText(paused ? R.string.zm_record_btn_resume : R.string.zm_record_btn_pause);
    }

    @Override
    public void onClick(@NonNull View v) {
        int id = v.getId();
        if (id == R.id.btnPauseRecord) {
            RecordMgr recordMgr = ConfMgr.getInstance().getRecordMgr();
            // The label and the action both come from isCMRPaused: when paused, the button reads
            // resume and calls resumeCMRRecording, and in any other case it pauses. A null manager
            // also leads to pause.
            if (recordMgr != null && recordMgr.isCMRPaused()) {
                MeetingUtils.resumeCMRRecording();
            } else {
                MeetingUtils.pauseCMRRecording();
            }
            // Updates the labels at once; a later status event may refresh them again.
            refresh();
        } else if (id == R.id.btnStopRecord) {
            // The activity is read before dismissing so that the confirmation can be shown on it
            // once this dialog is gone. The confirmation is shown only when the host is a
            // ZMActivity.
            FragmentActivity activity = getActivity();
            dismissAllowingStateLoss();
            if (activity instanceof ZMActivity) {
                StopRecordDialog.show((ZMActivity) activity);
            }
        }
    }
}
