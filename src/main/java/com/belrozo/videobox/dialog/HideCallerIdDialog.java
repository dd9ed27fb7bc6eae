/*
 * Warns that hiding the caller id may not work and forwards the two button taps to a
 * ButtonClickListener. show takes its fragment manager only from a ZMActivity context and
 * otherwise shows nothing. The listener lives only on the instance, so each button checks it for
 * null before calling it.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class HideCallerIdDialog extends ZMDialogFragment {
    /**
     * Set by show before the dialog is added; when null, the buttons report nothing.
     */
    private ButtonClickListener listener;

    public HideCallerIdDialog() {
        this.setCancelable(true);
    }

    /**
     * Returns without showing anything when the context is not a ZMActivity.
     */
    public static void show(@NonNull final Context context, @NonNull final ButtonClickListener listener) {
        FragmentManager fm = null;
        if (context instanceof ZMActivity) {
            fm = ((ZMActivity) context).getSupportFragmentManager();
        }
        if (fm == null) {
            return;
        }

        HideCallerIdDialog dlg = new HideCallerIdDialog();
        dlg.setOnButtonClickListener(listener);
        dlg.show(fm, HideCallerIdDialog.class.getName());
    }

    /**
     * Does nothing for a null manager or when no fragment carries the class-name tag used by show.
     */
    private static void dismissIfShowing(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        HideCallerIdDialog dlg = (HideCallerIdDialog) fragmentManager.findFragmentByTag(HideCallerIdDialog.class.getName());
        if (dlg != null) {
            dlg.dismiss();
        }
    }

    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getResources().getString(R.string.zm_sip_hide_my_caller_id_may_not_work_dialog_title_155207);
        String msg = getResources().getString(R.string.zm_sip_hide_my_caller_id_may_not_work_dialog_msg_155207);
        // requireActivity throws if the fragment is not attached, where getActivity would return
        // null.
        ZMAlertDialog dlg = new ZMAlertDialog.Builder(requireActivity())
                .setVerticalOptionStyle(true)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(R.string.zm_sip_hide_my_caller_id_may_not_work_dialog_show_btn_155207, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // The positive button maps to onShowClick.
                        if (HideCallerIdDialog.this.listener != null) {
                            HideCallerIdDialog.this.listener.onShowClick();
                        }
                    }
                }).setNegativeButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // The negative OK button maps to onOkClick.
                        if (HideCallerIdDialog.this.listener != null) {
                            HideCallerIdDialog.this.listener.onOkClick();
                        }
                    }
                }).create();
        // A touch outside cancels the dialog without calling either listener method.
        dlg.setCanceledOnTouchOutside(true);
        return dlg;
    }

    public void setOnButtonClickListener(ButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * onShowClick is called from the positive button and onOkClick from the negative one.
     */
    public interface ButtonClickListener {
        void onShowClick();
        void onOkClick();
    }
}
