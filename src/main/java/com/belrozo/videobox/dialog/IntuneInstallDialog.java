/*
 * Shows a non-cancelable alert telling the user that a portal app must be installed before
 * continuing. showIfNeeded first asks the base class's shouldShow check with this class's tag, and
 * only then creates the fragment and shows it. The dialog's cancel button closes the whole host
 * activity.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class IntuneInstallDialog extends ZMDialogFragment {
    /**
     * Serves both as the key given to shouldShow and as the fragment tag passed to showNow, so the
     * check and the shown fragment use the same tag.
     */
    private static final String TAG = IntuneInstallDialog.class.getSimpleName();

    public IntuneInstallDialog(){
        // Set in the constructor so that neither back press nor an outside touch can dismiss the
        // fragment's dialog.
        setCancelable(false);
    }

    public static void showIfNeeded(@Nullable FragmentManager fm){
        if (!shouldShow(fm, TAG, null)) {
            return;
        }

        final IntuneInstallDialog dlg = new IntuneInstallDialog();
        // showNow commits the transaction at once instead of queueing it, so the fragment is
        // attached by the time this method returns.
        dlg.showNow(fm, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        // A detached fragment has no activity, but onCreateDialog must still return a dialog, so
        // the base class's empty dialog is returned instead.
        if (null == activity) {
            return createEmptyDialog();
        }

        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(activity);

        builder.setMessage(R.string.zm_alert_need_install_intune_portal_153711)
               .setCancelable(false)
               .setNegativeButton(R.string.zm_date_time_cancel, new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       try{
                           // The cancel button leaves by finishing the host activity.
                           activity.finish();
                       }
                       catch (Exception e){

                       }
                   }
               });
        builder.setPositiveButton(R.string.zm_alert_no_browser_btn_go_to_download_100635, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        Dialog dialog = builder.create();
        return dialog;
    }
}
