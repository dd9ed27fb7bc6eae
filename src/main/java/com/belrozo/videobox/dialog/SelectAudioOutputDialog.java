/*
 * Lets the user pick an audio output route for the meeting. onCreateDialog builds an array of
 * route numbers from the current headset state, then a labels array at the same indexes. The item
 * tap uses the tapped index to look up the route and passes it, together with the user's own node
 * id, to MeetingUtils.changeAudioOutputRoute.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.dataregion.MeetingUtils;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.HeadsetUtil;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Where the meeting's sound plays, when a headset is connected: speaker (route 0), phone earpiece
 * (1), wired headset (2) or Bluetooth (3).
 */
public class SelectAudioOutputDialog extends ZMDialogFragment {

    public static void show(@Nullable FragmentManager fm) {
        String tag = SelectAudioOutputDialog.class.getName();
        if (fm != null && shouldShow(fm, tag, null)) {
            new SelectAudioOutputDialog().show(fm, tag);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        HeadsetUtil headset = HeadsetUtil.getInstance();
        // The second slot is either the earpiece (1) or the wired headset (2), never both.
        // Examples: Bluetooth on and wired off gives {0, 1, 3}; neither gives {0, 1}; wired on
        // without Bluetooth gives {0, 2}.
        final int[] routes = headset.isBluetoothHeadsetOn() ? new int[] {0, headset.isWiredHeadsetOn() ? 2 : 1, 3}
                : new int[] {0, headset.isWiredHeadsetOn() ? 2 : 1};
        String[] labels = new String[routes.length];
        for (int i = 0; i < routes.length; i++) {
            // In the nested choice, any route other than 0, 1 or 2 gets the Bluetooth label, which
            // covers route 3.
            labels[i] = getString(routes[i] == 0 ? R.string.zm_mi_speaker_phone
                    : routes[i] == 1 ? R.string.zm_mi_ear_phone
                    : routes[i] == 2 ? R.string.zm_mi_wired_headset : R.string.zm_mi_bluetooth);
        }
        return new android.app.AlertDialog.Builder(requireActivity())
                .setTitle(R.string.zm_title_audio_output)
                .setItems(labels, (dialog, which) -> {
                    // When there is no self user, 0 is passed as the node id.
                    long myId = ConfMgr.getInstance().getMyself() == null ? 0 : ConfMgr.getInstance().getMyself().getNodeId();
                    // routes is final so the listener can capture it. Index which lines up with
                    // labels because both arrays were filled in the same order.
                    MeetingUtils.changeAudioOutputRoute(requireActivity(), myId, routes[which]);
                })
                .setNegativeButton(R.string.zm_btn_cancel, null)
                .create();
    }
}
