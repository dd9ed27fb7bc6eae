/*
 * Asks the user to accept a contact subscription request. show puts the ZoomSubscribeRequestItem
 * into the arguments as a Serializable. onCreateDialog reads it back into a field and picks a
 * message that includes or excludes presence status, following the messenger's setting. Accept
 * calls acceptSubscribeRequest, which needs both a good messenger connection and a data network.
 * When ackBuddySubscribe returns true, it posts a ContactRequestEvent on the default EventBus.
 * Cancel only closes.
 */
package com.belrozo.videobox.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.event.ContactRequestEvent;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.ZoomSubscribeRequestItem;

import org.greenrobot.eventbus.EventBus;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmNetworkUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * 确定是否添加到联系人的Dialog
 */
public class SubscribeRequestDialog extends ZMDialogFragment {

    private static final String ARG_KEY = "key";
    /**
     * Restored from the arguments each time onCreateDialog runs, so it is available again after
     * re-creation.
     */
    private ZoomSubscribeRequestItem subscribeRequestItem;

    public static void show(@Nullable Context context, @NonNull ZoomSubscribeRequestItem item) {
        FragmentManager fragmentManager = null;
        // A context that is not a ZMActivity, including null, ends without showing anything.
        if (context instanceof ZMActivity) {
            ZMActivity zmActivity = (ZMActivity) context;
            fragmentManager = zmActivity.getSupportFragmentManager();
        }

        if (fragmentManager == null) {
            return;
        }
        SubscribeRequestDialog dialog = new SubscribeRequestDialog();

        Bundle arg = new Bundle();
        // Stored as a Serializable so the request comes back from the arguments when the fragment
        // is re-created.
        arg.putSerializable(ARG_KEY, item);
        dialog.setArguments(arg);

        dialog.show(fragmentManager, SubscribeRequestDialog.class.getName());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle arg = getArguments();
        if (arg == null) {
            return createEmptyDialog();
        }
        subscribeRequestItem = (ZoomSubscribeRequestItem) arg.getSerializable(ARG_KEY);

        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) {
            return createEmptyDialog();
        }

        // Without a messenger the presence setting cannot be read, so a placeholder dialog is
        // returned.
        PTApp ptApp = PTApp.getInstance();
        ZoomMessenger zoomMessenger = ptApp.getZoomMessenger();
        if (zoomMessenger == null) {
            return createEmptyDialog();
        }
        String strMsg;
        // Both branches use the same message template and differ only in the inserted phrase about
        // status.
        if (zoomMessenger.isShowPresenceToExternalContacts()) {
            strMsg = getString(R.string.zm_mm_lbl_add_contact_accept_168698,
                    getString(R.string.zm_mm_lbl_add_contact_include_status_168698));
        } else {
            strMsg = getString(R.string.zm_mm_lbl_add_contact_accept_168698,
                    getString(R.string.zm_mm_lbl_add_contact_exclude_status_168698));
        }
        return new ZMAlertDialog.Builder(fragmentActivity)
                .setCancelable(false)
                .setMessage(strMsg)
                .setNegativeButton(R.string.zm_btn_cancel,
                        (dialog, which) -> {
                        })
                .setPositiveButton(R.string.zm_btn_accept, (dialog, which) -> acceptSubscribeRequest())
                .create();
    }

    private void acceptSubscribeRequest() {
        if (subscribeRequestItem == null) {
            return;
        }
        PTApp ptApp = PTApp.getInstance();
        ZoomMessenger zoomMessenger = ptApp.getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        // A bad messenger connection or no data network stops here. No acknowledgement is sent,
        // and a toast appears only when the host is an Activity.
        if (!zoomMessenger.isConnectionGood() || !ZmNetworkUtils.hasDataNetwork(getContext())) {
            Activity activity = getActivity();
            if (activity instanceof Activity) {
                Activity act = (Activity) activity;
                Toast.makeText(act, R.string.zm_msg_disconnected_try_again,
                        Toast.LENGTH_LONG).show();
                return;
            }
            return;
        }
        // The event is posted only when ackBuddySubscribe returns true; on false the user gets no
        // feedback.
        if (zoomMessenger.ackBuddySubscribe(subscribeRequestItem.getJid(), true)) {
            ContactRequestEvent event = new ContactRequestEvent(subscribeRequestItem, (byte) 0);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Shows the disconnected toast only for an Activity context and does nothing for any other
     * context, including null.
     */
    private static void showDisconnectedToast(@Nullable Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity act = (Activity) context;
        Toast.makeText(act, R.string.zm_msg_disconnected_try_again,
                Toast.LENGTH_LONG).show();
    }
}
