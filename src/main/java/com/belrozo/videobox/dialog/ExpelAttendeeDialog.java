/*
 * Asks the user to confirm removing a conference attendee. show passes the attendee item to the
 * fragment as a Serializable argument, and onCreateDialog restores it into a field and builds the
 * dialog. Pressing OK sends the attendee's jid to ConfMgr, and onResume closes the dialog when no
 * attendee could be restored.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.view.ConfChatAttendeeItem;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class ExpelAttendeeDialog extends ZMDialogFragment {

    @Nullable
    private ConfChatAttendeeItem attendeeItem;

    /**
     * Key shared by show, which stores the item, and onCreateDialog, which reads it back.
     */
    private static final String attendeeItemKey = "attendee_item";

    /**
     * The item must be Serializable to go into the bundle. The class-name tag is what findDialog
     * looks for.
     */
    public static void show(@NonNull ZMActivity activity, @NonNull ConfChatAttendeeItem attendeeItem) {
        final ExpelAttendeeDialog dialog = new ExpelAttendeeDialog();
        final Bundle bundle = new Bundle();
        bundle.putSerializable(attendeeItemKey, attendeeItem);
        dialog.setArguments(bundle);
        dialog.show(activity.getSupportFragmentManager(), ExpelAttendeeDialog.class.getName());
    }

    /**
     * Returns null when no dialog with this class-name tag is currently attached to the given
     * manager.
     */
    @Nullable
    public static ExpelAttendeeDialog findDialog(FragmentManager fragmentManager) {
        return (ExpelAttendeeDialog)fragmentManager.findFragmentByTag(ExpelAttendeeDialog.class.getName());
    }

    public ExpelAttendeeDialog() {
        setCancelable(true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Bundle args = getArguments();
        if (args == null) {
            return createEmptyDialog();
        }

        // The field stays null when the arguments lack the item. onResume checks for this and
        // dismisses the empty dialog.
        attendeeItem = (ConfChatAttendeeItem) args.getSerializable(attendeeItemKey);
        if (attendeeItem == null) {
            return createEmptyDialog();
        }

        // The attendee's name fills both placeholders of the confirmation string.
        String title = getString(R.string.zm_alert_expel_user_confirm_webinar_63825, attendeeItem.name, attendeeItem.name);

        return new ZMAlertDialog.Builder(getActivity())
                        .setTitle(title)
                        .setCancelable(true)
                        .setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setPositiveButton(R.string.zm_btn_ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                         expelAttendee();
                                    }
                                })
                        .create();
    }

    /**
     * Covers both empty-dialog cases from onCreateDialog. dismissAllowingStateLoss is used so the
     * dismiss still works if the state has already been saved.
     */
    @Override
    public void onResume(){
        super.onResume();
        if (attendeeItem == null) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    public final ConfChatAttendeeItem getAttendeeItem() {
        return attendeeItem;
    }

    /**
     * Sends the expel request only when an attendee with a non-empty jid was restored; otherwise
     * pressing OK only closes the dialog.
     */
    private void expelAttendee() {
        if (attendeeItem != null && !(ZmStringUtils.isEmptyOrNull(attendeeItem.jid))) {
            ConfMgr.getInstance().expelAttendee(attendeeItem.jid);
        }
    }
}
