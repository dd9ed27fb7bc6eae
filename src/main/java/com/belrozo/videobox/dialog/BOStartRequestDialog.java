/*
 * Asks the user whether to join a breakout room that has started. showDialog stores the room id in
 * the arguments, and onCreateDialog turns it into a room name through BOUtil for the message text.
 * The "later" button calls pendingBOStartRequest and the join button calls joinBO with the id,
 * both on the BOComponent of the hosting activity, which both buttons cast to ConfActivity.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.confapp.bo.BOUtil;
import com.belrozo.videobox.confapp.meeting.confhelper.BOComponent;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class BOStartRequestDialog extends ZMDialogFragment {
    /**
     * Argument key; showDialog and onCreateDialog write and read the same literal value.
     */
    private static final String BOBJECT_ID_KEY = "boobject_bid";

    public BOStartRequestDialog() {
    }

    public static void showDialog(FragmentManager fragmentManager, String sBOId) {
        // A null or empty id shows nothing.
        if (!ZmStringUtils.isEmptyOrNull(sBOId)) {
            BOStartRequestDialog dialog = new BOStartRequestDialog();
            Bundle args = new Bundle();
            args.putString("boobject_bid", sBOId);
            dialog.setArguments(args);
            dialog.show(fragmentManager, BOStartRequestDialog.class.getName());
        }
    }

    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = this.getArguments();
        if (args == null) {
            // Without arguments there is no room id to show, so an empty dialog is returned.
            return this.createEmptyDialog();
        } else {
            String sBOId = args.getString("boobject_bid");
            // The room name found for the id fills the placeholder in the start-request message.
            String sBoName = BOUtil.getBOMeetingNameByBid(sBOId);
            String sMsg = this.getString(R.string.zm_bo_msg_start_request, new Object[]{sBoName});
            return (new ZMAlertDialog.Builder(this.getActivity())).setCancelable(true).setMessage(sMsg).setNegativeButton(R.string.zm_btn_later, new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                    // getActivity is null once the fragment is detached, in which case the tap
                    // does nothing.
                    ConfActivity parentActivity = (ConfActivity)BOStartRequestDialog.this.getActivity();
                    if (parentActivity != null) {
                        BOComponent component = parentActivity.getmBOComponent();
                        if (component != null) {
                            component.pendingBOStartRequest();
                        }
                    }
                }
            }).setPositiveButton(R.string.zm_bo_btn_join_bo, new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                    ConfActivity parentActivity = (ConfActivity)BOStartRequestDialog.this.getActivity();
                    if (parentActivity != null) {
                        BOComponent component = parentActivity.getmBOComponent();
                        if (component != null) {
                            // Joins the room whose id was read from the arguments when the dialog
                            // was built.
                            component.joinBO(sBOId);
                        }
                    }
                }
            }).create();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
