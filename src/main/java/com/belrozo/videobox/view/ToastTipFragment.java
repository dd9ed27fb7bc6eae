/*
 * Shows a short-lived message as a full-width black tip fragment, at most one at a time, under the
 * class name as tag. showToast turns the error flag into an overlying position. showToastInternal
 * removes any current tip and passes the message and position in the arguments bundle. onCreateTip
 * reads them back to build the ZMTip, and the duration goes straight to the base show call.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMTipFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.androidlib.widget.ZMTip;
import us.zoom.videomeetings.R;

/**
 * Shows a toast-like tip for the given duration.
 */
public class ToastTipFragment extends ZMTipFragment {

    private static final String TAG = "ToastTip";

    private static final String KEY_MESSAGE = "message";

    private static final String KEY_POSITION = "position";

    /**
     * Errors use position 1 and other messages position 2; the value reaches
     * ZMTip.setOverlyingType unchanged.
     */
    public static void showToast(@Nullable FragmentManager fragmentManager, String message, long duration, boolean isError) {
        if (isError) {
            showToastInternal(fragmentManager, message, 1, duration);
        } else {
            showToastInternal(fragmentManager, message, 2, duration);
        }
    }

    private static void showToastInternal(@Nullable FragmentManager fragmentManager, String message, int position, long duration) {
        // A null manager or an empty or null message shows nothing; otherwise any tip already
        // shown is dismissed first, so the new one replaces it.
        if (fragmentManager == null || ZmStringUtils.isEmptyOrNull(message)) {
            return;
        }
        dismissToast(fragmentManager);
        Bundle args = new Bundle();
        args.putString(KEY_MESSAGE, message);
        args.putInt(KEY_POSITION, position);
        ToastTipFragment fragment = new ToastTipFragment();
        fragment.setArguments(args);
        fragment.show(fragmentManager, ToastTipFragment.class.getName(), duration);
    }

    private static boolean isShowing(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return false;
        }

        ToastTipFragment fragment = (ToastTipFragment) fragmentManager.findFragmentByTag(ToastTipFragment.class.getName());
        return fragment != null;
    }

    public static boolean dismissToast(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return false;
        }
        try {
            // Pending transactions are run first so a tip added by a recent show can be found by
            // tag; a failure here is only logged, and the lookup still goes ahead.
            fragmentManager.executePendingTransactions();
        } catch (Exception e) {
            ZMLog.e(TAG, e, null);
        }
        ToastTipFragment fragment = (ToastTipFragment) fragmentManager.findFragmentByTag(ToastTipFragment.class.getName());
        if (fragment != null) {
            fragment.dismiss();
            return true;
        }
        return false;
    }

    public ZMTip onCreateTip(@NonNull Context context, @NonNull LayoutInflater inflater, Bundle savedInstanceState) {
        View tipView = inflater.inflate(R.layout.zm_join_leave_wait_tip, null);

        TextView txtMessage = (TextView) tipView.findViewById(R.id.txtMessage);

        // Position 2 is kept, and the text left unset, when the layout lacks txtMessage or no
        // arguments were set; a null message is passed through safeString before display.
        int position = 2;

        Bundle args = getArguments();
        if (txtMessage != null && args != null) {
            position = args.getInt(KEY_POSITION);
            txtMessage.setText(ZmStringUtils.safeString(args.getString(KEY_MESSAGE)));
        }

        ZMTip tip = new ZMTip(context);
        tip.setShadow(0, 0, 0, 0);
        tip.setBackgroundColor(Color.BLACK);
        tip.setBorderColor(Color.TRANSPARENT);
        tip.setArrowSize(0, 0);
        tip.setCornerArcSize(0);
        tip.setOverlyingType(position);

        // The tip spans the full display width, with a fixed height taken from a dimension
        // resource.
        int width = ZmUIUtils.getDisplayWidth(context);
        int height = context.getResources().getDimensionPixelSize(R.dimen.zm_padding_largest);
        tip.addView(tipView, new ViewGroup.LayoutParams(width, height));

        return tip;
    }
}
