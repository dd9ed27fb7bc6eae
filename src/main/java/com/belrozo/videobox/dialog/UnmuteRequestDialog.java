/*
 * Prompts the user after a host asks them to unmute. onCreateDialog uses the unmute title and
 * button normally and switches to the join-audio title and button when the user's own audio status
 * is missing or its audio type is 2. The positive button asks the hosting ConfActivity to check
 * permission and unmute, and the "later" button has an empty handler.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.dataregion.MeetingUtils;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class UnmuteRequestDialog extends ZMDialogFragment {
    public UnmuteRequestDialog() {
        this.setCancelable(true);
    }

    /**
     * Shown under the class-name tag that findFragment looks up.
     */
    public static void show3(ZMActivity parentActivity) {
        (new UnmuteRequestDialog()).show(parentActivity.getSupportFragmentManager(), UnmuteRequestDialog.class.getName());
    }

    /**
     * Does nothing when no fragment carries that tag.
     */
    public static void dismissIfShowing(FragmentManager fragmentManager) {
        UnmuteRequestDialog dlg = findFragment(fragmentManager);
        if (dlg != null) {
            dlg.dismiss();
        }
    }

    private static UnmuteRequestDialog findFragment(FragmentManager fragmentManager) {
        return (UnmuteRequestDialog)fragmentManager.findFragmentByTag(UnmuteRequestDialog.class.getName());
    }

    public void onStart() {
        super.onStart();
    }

    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int title = R.string.zm_title_host_spotlight_unmute_98431;
        int unmuteResId = R.string.zm_btn_unmute;
        ConfAppProtos.CmmAudioStatus audio = MeetingUtils.getMyAudioStatus();
        // A null status is treated like audio type 2, so with no status the title and button
        // switch to the join-audio wording.
        if (audio == null || audio.getAudiotype() == 2L) {
            title = R.string.zm_title_host_spotlight_join_audio_98431;
            unmuteResId = R.string.zm_btn_join_audio_98431;
        }

        return (new ZMAlertDialog.Builder(this.getActivity())).setTitle(title).setPositiveButton(unmuteResId, new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                // The cast requires the host to be a ConfActivity; a detached fragment gives null
                // and the tap does nothing.
                ConfActivity activity = (ConfActivity)getActivity();
                if (activity != null) {
                    activity.checkPermissionAndDoUnmuteByRequest();
                }

            }
        }).setNegativeButton(R.string.zm_btn_later, new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
            }
        }).create();
    }
}
