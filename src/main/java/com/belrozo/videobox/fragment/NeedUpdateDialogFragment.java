/*
 * Shows one alert telling the user that this version needs an update. Cancel has no listener, and
 * Update starts MinVersionForceUpdateActivity from the host activity. show asks shouldShow with
 * the class-name tag before adding the fragment, so that check decides whether a new copy is
 * added.
 */
package com.belrozo.videobox.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.MinVersionForceUpdateActivity;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/** "This version can no longer be used": Update opens the update screen. */
public class NeedUpdateDialogFragment extends ZMDialogFragment {
    private static final String TAG = NeedUpdateDialogFragment.class.getName();

    public static void show(@NonNull FragmentManager fm) {
        // The same tag is used for the check and for show, which ties the two together.
        if (shouldShow(fm, TAG, null)) {
            new NeedUpdateDialogFragment().show(fm, TAG);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new ZMAlertDialog.Builder(requireActivity())
                .setTitle(R.string.zm_title_update_required)
                .setMessage(R.string.zm_msg_update_required)
                .setNegativeButton(R.string.zm_btn_cancel, null)
                .setPositiveButton(R.string.zm_btn_update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The click can arrive after the fragment has left its activity, so a null
                        // activity just skips opening the update screen.
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            MinVersionForceUpdateActivity.show(activity);
                        }
                    }
                })
                .create();
    }
}
