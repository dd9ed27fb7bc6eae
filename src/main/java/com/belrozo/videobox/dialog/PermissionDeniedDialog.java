package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Tells the user that a permission was refused for good and offers the app's system settings,
 * where it can still be granted. Callers use the static show(FragmentManager, String), which a
 * DialogFragment subclass cannot declare (it would hide the instance show of the same shape), so
 * the dialog itself is the nested {@link Prompt}.
 */
public final class PermissionDeniedDialog {
    private static final String ARG_PERMISSION = "permission";

    private PermissionDeniedDialog() {
    }

    /**
     * Does nothing without a fragment manager or a permission name.
     */
    public static void show(@Nullable FragmentManager fragmentManager, @Nullable String permission) {
        if (fragmentManager == null || permission == null) {
            return;
        }
        String tag = PermissionDeniedDialog.class.getName();
        // Only one prompt at a time: a second call while one is showing is ignored.
        if (fragmentManager.findFragmentByTag(tag) != null) {
            return;
        }
        Prompt dialog = new Prompt();
        Bundle args = new Bundle();
        args.putString(ARG_PERMISSION, permission);
        dialog.setArguments(args);
        dialog.show(fragmentManager, tag);
    }

    public static class Prompt extends ZMDialogFragment {

        public Prompt() {
            setCancelable(true);
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            // Missing arguments give an empty name, so substring below never sees null.
            String permission = getArguments() == null ? "" : getArguments().getString(ARG_PERMISSION, "");
            // Only the part after the last dot is shown, e.g. "android.permission.CAMERA" gives
            // "CAMERA". A name with no dot gives lastIndexOf -1, so the whole name is kept.
            String name = permission.substring(permission.lastIndexOf('.') + 1);
            return new ZMAlertDialog.Builder(requireActivity())
                    .setTitle(R.string.zm_title_permission_prompt)
                    .setMessage(getString(R.string.zm_msg_permission_denied_phonefix, name))
                    .setPositiveButton(R.string.zm_btn_settings_phonefix, (dialog, which) -> openAppSettings())
                    .setNegativeButton(R.string.zm_btn_cancel, null)
                    .create();
        }

        private void openAppSettings() {
            FragmentActivity activity = getActivity();
            // The prompt may already be detached when the button's callback runs.
            if (activity == null) {
                return;
            }
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            // The settings screen opens in its own task, apart from the app's back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }
}
