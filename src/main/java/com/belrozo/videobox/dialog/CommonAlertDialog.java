/*
 * A generic confirm dialog built from a title, a message and two button labels kept in the
 * arguments, with the caller's ButtonClickListener held in a field. show gets the FragmentManager
 * from a ZMActivity context and returns silently for any other context. Only the positive button
 * reaches the listener, through onPositiveClick; the negative button just closes. onResume
 * dismisses any instance that has no listener.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * 公用的弹框，根据传入的参数创建Dialog
 */
public class CommonAlertDialog extends ZMDialogFragment {

    /**
     * Set by the static show helper before the fragment is added.
     */
    private ButtonClickListener buttonClickListener;

    public static void show(@NonNull Context context, String title, String strMsg,
                            @NonNull ButtonClickListener clickListener) {

        // The continue string fills the posText parameter and the cancel string fills negText, so
        // this overload shows continue on the positive button and cancel on the negative one.
        String posText = context.getString(R.string.zm_btn_cancel);
        String negText = context.getString(R.string.zm_btn_continue);

        show(context, title, strMsg, negText, posText, clickListener);
    }

    public static void show(@NonNull Context context, String title, String strMsg,
            String posText, String negText, @NonNull ButtonClickListener clickListener) {

        FragmentManager fragmentManager = null;
        // Only a ZMActivity provides the manager here; any other context ends with no dialog and
        // no callback.
        if (context instanceof ZMActivity) {
            ZMActivity fragmentActivity = (ZMActivity) context;
            fragmentManager = fragmentActivity.getSupportFragmentManager();
        }

        if (fragmentManager == null) {
            return;
        }

        CommonAlertDialog dialog = new CommonAlertDialog();
        // The listener lives only in a field and is not written to the arguments, so a dialog
        // rebuilt from saved state has no listener and closes.
        dialog.setOnButtonClickListener(clickListener);

        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("msg", strMsg);
        args.putString("posText", posText);
        args.putString("negText", negText);
        dialog.setArguments(args);

        dialog.show(fragmentManager, CommonAlertDialog.class.getName());
    }


    private static void dismissIfShowing(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }

        // Looks the fragment up by the same class-name tag that show uses.
        CommonAlertDialog dialog = (CommonAlertDialog) fragmentManager.findFragmentByTag(CommonAlertDialog.class.getName());
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public CommonAlertDialog() {
        // The user has to pick a button; back does not close it.
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arg = getArguments();
        String title = null;
        String msg = null;
        String posText = null;
        String negText = null;
        if (arg != null) {
            title = arg.getString("title");
            msg = arg.getString("msg");
            posText = arg.getString("posText");
            negText = arg.getString("negText");
        }
        // If the positive label is null or empty, both labels fall back to zm_btn_continue and
        // zm_btn_cancel. A supplied negative label is replaced too: posText "" with negText "No"
        // still shows the two resource strings.
        if (TextUtils.isEmpty(posText)) {
            // requireActivity throws if the fragment is not attached at this point.
            posText = requireActivity().getString(R.string.zm_btn_continue);
            negText = requireActivity().getString(R.string.zm_btn_cancel);
        }

        FragmentActivity activity = getActivity();
        return new ZMAlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(msg)
                .setNegativeButton(negText,
                        (dialog, which) -> {
                        })
                .setPositiveButton(posText,
                        (dialog, which) -> {
                            if (buttonClickListener != null) {
                                buttonClickListener.onPositiveClick();
                            }
                        })
                .create();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (buttonClickListener == null) {
            // Uses the state-loss variant so the close still goes through if the fragment's state
            // has already been saved.
            dismissAllowingStateLoss();
        }
    }

    public void setOnButtonClickListener(ButtonClickListener clickListener) {
        this.buttonClickListener = clickListener;
    }

    /**
     * Callback for the dialog's buttons; this class only ever invokes onPositiveClick.
     */
    public interface ButtonClickListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    /**
     * Lets callers implement only onPositiveClick, since onNegativeClick here is final and empty.
     */
    public abstract static class ButtonClickListenerAdapter implements ButtonClickListener {

        @Override
        public final void onNegativeClick() {
            // none
        }
    }
}
