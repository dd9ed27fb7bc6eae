/*
 * Tells the user that cloud recording storage is full. The dialog has a close row and, for the
 * original host, a row that opens the recording management screen. buildContentView picks the
 * message text, the row visibility and the close row's background from the conference context's
 * original-host flag and the user's role. onClick dismisses, allowing state loss, before acting on
 * the tapped row. The constructor marks the fragment non-cancelable, while the builder separately
 * requests cancelable behaviour and closing on outside touch.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.fragment.RecordingManagementFragment;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * 云录制储存空间已满时的提示dialog
 */
public class CmrFullStorageDialog extends ZMDialogFragment implements View.OnClickListener {

    public CmrFullStorageDialog() {
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setTheme(R.style.ZMDialog_Material_RoundRect);
        View contentView = buildContentView();
        ZMAlertDialog alertDialog = builder.setView(contentView, true)
                .create();
        alertDialog.setCanceledOnTouchOutside(true);
        return alertDialog;
    }

    @Nullable
    private View buildContentView() {
        // With no activity, a null view is handed to setView in onCreateDialog.
        if (getActivity() == null) {
            return null;
        }

        View contentView = View.inflate(new ContextThemeWrapper(getActivity(), R.style.ZMDialog_Material),
                R.layout.zm_cmr_full_storage, null);
        TextView msg = (TextView)contentView.findViewById(R.id.txtSubTitle);
        LinearLayout llGoToWeb = (LinearLayout) contentView.findViewById(R.id.llGoToWeb);
        LinearLayout llClose = (LinearLayout) contentView.findViewById(R.id.llClose);
        llGoToWeb.setOnClickListener(this);
        llClose.setOnClickListener(this);
        final CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        // Without a conference context, the layout is returned as inflated, with its default texts
        // and row visibility.
        if (confContext == null) {
            return contentView;
        }
        // For the original host, role 1 or 0 gets the plain original-host reminder and any other
        // role gets the cannot-upgrade variant. The go-to-web row is shown, and the close row
        // keeps the regular dialog button background.
        if (confContext.getOrginalHost()) {
            if (confContext.getMyRole() == 1
                    || confContext.getMyRole() == 0) {
                msg.setText(R.string.zm_msg_cmr_storage_full_reminder_original_host_5537);
            } else {
                msg.setText(R.string.zm_msg_cmr_storage_full_reminder_original_host_cannot_upgrade_5537);
            }
            llClose.setBackgroundResource(R.drawable.zm_btn_dialog_bg);
            llGoToWeb.setVisibility(View.VISIBLE);
        } else {
            // Other users see the attendee message. With the web row gone, the close row takes the
            // bottom-corner background because it is now the last row.
            msg.setText(R.string.zm_msg_cmr_storage_full_reminder_attendee_5537);
            llClose.setBackgroundResource(R.drawable.zm_btn_dialog_bg_bottom_corner);
            llGoToWeb.setVisibility(View.GONE);
        }
        return contentView;
    }

    @Override
    public void onClick(@NonNull View v) {
        int i = v.getId();
        final ConfActivity confActivity = (ConfActivity) getActivity();
        if (confActivity == null) {
            return;
        }
        if (i == R.id.llGoToWeb) {
            // The dialog is dismissed first, then RecordingManagementFragment is shown from the
            // same activity. The state-loss variant lets the tap close the dialog even after the
            // activity state has been saved.
            dismissAllowingStateLoss();
            RecordingManagementFragment.show(confActivity);
        } else if (i == R.id.llClose) {
            dismissAllowingStateLoss();
        }
    }
}
