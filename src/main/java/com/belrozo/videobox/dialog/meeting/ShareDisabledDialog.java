/*
 * Tells the user that screen sharing is disabled, and stops presenting to the room whether the
 * user presses OK or cancels, since both call stopPresenting. showDialog asks the inherited
 * shouldShow check, with the class-name tag, before adding anything, and uses showNow so the
 * fragment is added at once rather than in a later transaction.
 */
package com.belrozo.videobox.dialog.meeting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.ptapp.delegate.PTAppDelegation;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class ShareDisabledDialog extends ZMDialogFragment {


    public static void showDialog(FragmentManager fragmentManager) {
        if (!shouldShow(fragmentManager, ShareDisabledDialog.class.getName(), null)) {
            return;
        }

        ShareDisabledDialog dialog = new ShareDisabledDialog();
        dialog.showNow(fragmentManager, ShareDisabledDialog.class.getName());
    }


    private void makeCancelable() {
        setCancelable(true);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        ZMAlertDialog dialog = new ZMAlertDialog.Builder(getActivity()).setTitle(R.string.zm_title_share_screen_disabled_117294).setMessage(R.string.zm_hint_share_screen_disabled_117294).setCancelable(true).setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopPresenting();
                    }
                })
                .create();

        // Outside touches do not cancel, so OK or back are the ways to close it.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);

        stopPresenting();
    }


    /**
     * Dismissal is routed through finishFragment(false) instead of the base dismiss.
     */
    @Override
    public void dismiss() {
        finishFragment(false);
    }

    /**
     * Static because it uses no dialog state; it passes true to stopPresentToRoom.
     */
    private static void stopPresenting() {
        PTAppDelegation.getInstance().stopPresentToRoom(true);
    }

}
