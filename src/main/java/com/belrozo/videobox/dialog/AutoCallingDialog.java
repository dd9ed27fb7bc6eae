/*
 * Shows a non-cancelable dialog with the phone number being dialled automatically, plus a Cancel
 * button. show stores the number in the arguments so that onCreateDialog can rebuild the view
 * after re-creation. Cancel hangs up through the conference status object, marks the auto call as
 * cancelled in the shared conf data helper, and dismisses. Each call to dismiss on this fragment
 * also clears the helper's flag for handling call-out status changes in the meeting.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.ConfMgr;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * 正在自动呼叫电话号码时显示的Dialog
 */
public class AutoCallingDialog extends ZMDialogFragment {

    /**
     * Key under which show stores the phone number and onCreateDialog reads it back.
     */
    public static final String ARG_PHONE_NUMBER = "args_phone_number";

    public static void show(ZMActivity zmActivity, @NonNull String phone) {
        AutoCallingDialog dialog = new AutoCallingDialog();

        Bundle args = new Bundle();
        args.putString(ARG_PHONE_NUMBER, phone);
        dialog.setArguments(args);

        // The class name serves as the tag that findDialog looks up.
        dialog.show(zmActivity.getSupportFragmentManager(), AutoCallingDialog.class.getName());
    }


    public static void dismissIfShowing(@NonNull FragmentManager fragmentManager) {
        AutoCallingDialog dialog = findDialog(fragmentManager);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Nullable
    private static AutoCallingDialog findDialog(FragmentManager fragmentManager) {
        return (AutoCallingDialog) fragmentManager.findFragmentByTag(AutoCallingDialog.class.getName());
    }

    public AutoCallingDialog() {
        // Back presses and outside touches do not close it; Cancel and dismissIfShowing do.
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ZMActivity zmActivity = (ZMActivity) getActivity();
        if (zmActivity == null) {
            return createEmptyDialog();
        }

        // Missing arguments, or a null or empty number, give a placeholder dialog because there is
        // nothing to display.
        Bundle arg = getArguments();
        if (arg == null) {
            return createEmptyDialog();
        }
        String phone = arg.getString(ARG_PHONE_NUMBER);
        if (ZmStringUtils.isEmptyOrNull(phone)) {
            return createEmptyDialog();
        }
        View view = buildContentView(phone);
        if (view == null) {
            return createEmptyDialog();
        }
        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(getActivity())
                .setView(view)
                .setNegativeButton(R.string.zm_btn_cancel, (dialog, which) -> {
                    // Hangs up first, then records the cancellation, then dismisses; the dismiss
                    // override also resets the call-out handling flag.
                    hangUpAndCancelAutoCall();
                    dismiss();
                });
        return builder.create();
    }

    private View buildContentView(@NonNull String phone) {
        // Inflates through a themed wrapper so the layout takes the dialog's material style. The
        // root is null because the builder attaches the view.
        View view = View.inflate(new ContextThemeWrapper(getActivity(), R.style.ZMDialog_Material),
                R.layout.zm_dialog_auto_calling, null);
        TextView txtPhoneNumber = view.findViewById(R.id.txtPhoneNumber);
        txtPhoneNumber.setText(phone);
        return view;
    }

    private static void hangUpAndCancelAutoCall () {
        // Without a status object no hang-up is sent, but the cancelled flag below is still set.
        CmmConfStatus confStatusObj = ConfMgr.getInstance().getConfStatusObj();
        if (confStatusObj != null) {
            confStatusObj.hangUp();
        }

        ConfMgr.getInstance().getConfDataHelper().setmIsAutoCalledOrCanceledCall(true);
    }

    @Override
    public void dismiss() {
        // This runs for each dismiss() call, whether it comes from Cancel or from
        // dismissIfShowing, so the flag is reset on both paths.
        super.dismiss();
        ConfMgr.getInstance().getConfDataHelper().setmIsNeedHandleCallOutStatusChangedInMeeting(false);
    }


}
