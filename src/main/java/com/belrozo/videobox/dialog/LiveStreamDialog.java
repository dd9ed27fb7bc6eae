/*
 * Shows the current live-stream details and follows role changes while open. show adds one
 * instance under TAG. onCreateDialog inflates the layout, keeps the three views in fields, then
 * calls refresh to fill them. onHostCohostChanged finds the same instance by TAG and calls refresh
 * again. refresh re-reads the conference status on every call and dismisses the dialog when
 * streaming is off. onClick stops the stream and closes the dialog.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.CmmUser;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * What the live-stream button opens: where the meeting is streamed (channel and address), and for
 * the host or a co-host the button that stops the stream.
 */
public class LiveStreamDialog extends ZMDialogFragment implements View.OnClickListener {
    /**
     * The same tag is used for adding and for lookup, so onHostCohostChanged only finds a dialog
     * that was opened through show.
     */
    private static final String TAG = LiveStreamDialog.class.getName();

    private TextView txtChannel;
    private TextView txtUrl;
    private Button btnStop;

    public static void show(@Nullable FragmentActivity activity) {
        // A null activity, or a tag that shouldShow declines, leaves the screen unchanged.
        if (activity == null || !ZMDialogFragment.shouldShow(activity.getSupportFragmentManager(), TAG, null)) {
            return;
        }
        new LiveStreamDialog().show(activity.getSupportFragmentManager(), TAG);
    }

    /** The user's role changed: the stop button follows it. */
    public static void onHostCohostChanged(@Nullable FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        Fragment shown = activity.getSupportFragmentManager().findFragmentByTag(TAG);
        // The instanceof test is also false when no fragment has the tag, so a role change with
        // the dialog closed does nothing.
        if (shown instanceof LiveStreamDialog) {
            ((LiveStreamDialog) shown).refresh();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(requireContext(), R.layout.zm_live_stream_dialog, null);
        txtChannel = view.findViewById(R.id.txtLiveChannel);
        txtUrl = view.findViewById(R.id.txtLiveUrl);
        btnStop = view.findViewById(R.id.btnStopLive);
        btnStop.setOnClickListener(this);
        refresh();
        return new AlertDialog.Builder(requireContext()).setTitle(R.string.zm_title_live_stream_meet2).setView(view).create();
    }

    private void refresh() {
        // txtChannel is still null before onCreateDialog has run, so a refresh at that point does
        // nothing instead of touching missing views.
        if (txtChannel == null) {
            return;
        }
        CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
        // If the stream has ended or there is no status object, the dialog closes itself rather
        // than showing stale data. The isAdded check avoids dismissing a fragment that is not
        // attached.
        if (confStatus == null || !confStatus.isLiveOn()) {
            if (isAdded()) {
                dismissAllowingStateLoss();
            }
            return;
        }
        // Only channel 0 is shown. A null name becomes an empty string so the formatted label
        // never contains "null".
        String name = confStatus.getLiveChannelsName(0);
        txtChannel.setText(getString(R.string.zm_lbl_live_stream_info, name == null ? "" : name));
        txtUrl.setText(confStatus.getLiveChannelUrL(0));
        CmmUser me = ConfMgr.getInstance().getMyself();
        // Example: a host or co-host sees the stop button (VISIBLE); an attendee, or a missing
        // self user, gets GONE.
        btnStop.setVisibility(me != null && (me.isHost() || me.isCoHost()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(@NonNull View v) {
        // The dialog closes after a stop click even when there is no status object to stop.
        if (v.getId() == R.id.btnStopLive) {
            CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
            if (confStatus != null) {
                confStatus.stopLive();
            }
            dismissAllowingStateLoss();
        }
    }
}
