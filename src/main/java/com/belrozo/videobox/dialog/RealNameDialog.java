/*
 * Asks for real-name confirmation in a meeting. The message is built from ConfMgr's real-name
 * URLs, with separate wording for signed-in and not-signed-in users, and is rendered as HTML whose
 * link taps go to RealNameUrlClickListener. OK records a leave reason and leaves the call when the
 * host is a ConfActivity, then cancels the dialog. A key listener consumes key code 4 and touches
 * outside do not close it.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.dataregion.MeetingUtils;
import com.belrozo.videobox.ptapp.delegate.PTAppDelegation;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.ZMHtmlUtil;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class RealNameDialog extends ZMDialogFragment {
    public RealNameDialog() {
    }

    public static void show2(@NonNull ZMActivity parentActivity) {
        new RealNameDialog().show(parentActivity.getSupportFragmentManager(), RealNameDialog.class.getName());
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(this.getActivity());
        String msg;
        // Signed in: the message takes only the bind-phone URL; not signed in: the bind-phone URL
        // and the sign-up URL.
        if (PTAppDelegation.getInstance().isWebSignedOn()) {
            msg = this.getString(R.string.zm_msg_real_name_confirm_signin_88890, new Object[]{ConfMgr.getInstance().getBindPhoneUrlForRealNameAuth()});
        } else {
            msg = this.getString(R.string.zm_msg_real_name_confirm_none_signin_88890, new Object[]{ConfMgr.getInstance().getBindPhoneUrlForRealNameAuth(), ConfMgr.getInstance().getSignUpUrlForRealNameAuth()});
        }

        View contentView = View.inflate(new ContextThemeWrapper(this.getActivity(), R.style.ZMDialog_Material), R.layout.zm_real_name_layout, null);
        TextView contentView2 = (TextView)contentView.findViewById(R.id.txtMsgContent);
        // Without LinkMovementMethod the links in the text view would not react to taps.
        contentView2.setMovementMethod(LinkMovementMethod.getInstance());
        // Link taps go to RealNameUrlClickListener, which opens them through UrlActionHelper with
        // this fragment.
        contentView2.setText(ZMHtmlUtil.fromHtml(getContext(), msg, new RealNameUrlClickListener(this)));
        ZMAlertDialog.Builder dlgBuilder = builder.setView(contentView);
        dlgBuilder.setCancelable(true);
        dlgBuilder.setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
            public final void onClick(@Nullable DialogInterface dialog, int whichButton) {
                FragmentActivity activity = getActivity();
                if (activity instanceof ConfActivity) {
                    // The leave reason is sent to ConfMgr before leaveCall runs.
                    ConfMgr.getInstance().notifyConfLeaveReason("1", true);
                    MeetingUtils.leaveCall((ConfActivity)activity);
                }

                if (dialog != null) {
                    // When the host is not a ConfActivity, OK only cancels the dialog.
                    dialog.cancel();
                }

            }
        });
        ZMAlertDialog dlg = dlgBuilder.create();
        dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes key code 4; every other key goes on to default handling.
                if (keyCode == 4) {
                    return true;
                }
                return false;
            }
        });
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
        return dlg;
    }

    @Override
    public void dismiss() {
        // Dismissal goes through finishFragment(false) rather than the superclass dismiss.
        finishFragment(false);
    }
}
