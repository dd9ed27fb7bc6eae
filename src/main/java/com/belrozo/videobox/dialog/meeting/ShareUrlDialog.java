/*
 * Asks for a web address to share in the conference. The positive button reads the input field: a
 * blank or whitespace-only entry shows an invalid-URL error through ErrorDialogHelper, and any
 * other text starts a shared web view. The negative button and any cancel stop sharing. Outside
 * touches are ignored, so a stray tap does not stop the share.
 */
package com.belrozo.videobox.dialog.meeting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.confapp.component.ZMConfComponentMgr;
import com.belrozo.videobox.dialog.ErrorDialogHelper;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class ShareUrlDialog extends ZMDialogFragment {

    public static void showDialog(FragmentManager fragmentManager) {
        Bundle args = new Bundle();

        ShareUrlDialog dialog = new ShareUrlDialog();
        dialog.setArguments(args);
        dialog.show(fragmentManager, ShareUrlDialog.class.getName());

    }

    public ShareUrlDialog() {
        setCancelable(true);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Inflated without a parent; the view is attached only through setView.
        final View root = LayoutInflater.from(getActivity()).inflate(R.layout.zm_inputurl, null, false);
        final EditText inputUrl = (EditText)root.findViewById(R.id.inputurl);

        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(getActivity())
                .setTitle(R.string.zm_btn_share_url)
                .setView(root)
                .setPositiveButton(R.string.zm_btn_share, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = inputUrl.getText().toString();
                        // Assumes the host is a ConfActivityNormal; the activity is needed only
                        // for the error path.
                        ConfActivityNormal activity = (ConfActivityNormal)getActivity();
                        // Trimming applies only to this check: " a.com " passes it and is shared
                        // with its spaces kept.
                        if ("".equals(url.trim())) {
                            if (activity != null) {
                                ErrorDialogHelper.show(activity, activity.getSupportFragmentManager(), R.string.zm_alert_invlid_url);
                            }
                        } else {
                            ZMConfComponentMgr.getInstance().startShareWebview(url, false);
                        }
                    }
                })
                .setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ZMConfComponentMgr.getInstance().stopShare();
                    }
                });


        ZMAlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        ZMConfComponentMgr.getInstance().stopShare();
    }
}
