/*
 * Shows a confirm dialog titled with the number's display text. Only its positive button runs
 * doBlock, which asks the phone API to block the number and then shows a toast reporting success
 * or failure.
 */
package com.belrozo.videobox.view.sip;

import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.sip.server.ISIPCallAPI;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Blocks a phone number after the user confirms: the phone engine then refuses the number's calls
 * and texts.
 */
public final class PBXBlockHelper {

    private PBXBlockHelper() {
    }

    public static void block(@Nullable ZMActivity activity, @Nullable PBXBlockNumberBean bean) {
        // A null or finishing activity, or a missing number, means no dialog is built, since a
        // dialog cannot be shown over an activity that is going away.
        if (activity == null || activity.isFinishing() || bean == null) {
            return;
        }
        new ZMAlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.zm_sip_block_number_title_70435, bean.getDisplayText()))
                .setMessage(R.string.zm_sip_block_number_msg_70435)
                .setNegativeButton(R.string.zm_btn_cancel, null)
                .setPositiveButton(R.string.zm_sip_block_70435, (dialog, which) -> doBlock(activity, bean))
                .create().show();
    }

    /**
     * Behaves the same as block.
     */
    public static void blockNumber(@Nullable ZMActivity activity, @Nullable PBXBlockNumberBean bean) {
        block(activity, bean);
    }

    private static void doBlock(@NonNull ZMActivity activity, @NonNull PBXBlockNumberBean bean) {
        ISIPCallAPI api = PTApp.getInstance().getSipCallAPI();
        // A missing phone API counts as a failed block, so the user still sees the failure toast.
        boolean blocked = api != null && api.blockPhoneNumber(bean.getNumber());
        Toast.makeText(activity, activity.getString(blocked ? R.string.zm_sip_block_number_done_70435
                : R.string.zm_sip_block_number_failed_70435, bean.getDisplayText()), Toast.LENGTH_SHORT).show();
    }
}
