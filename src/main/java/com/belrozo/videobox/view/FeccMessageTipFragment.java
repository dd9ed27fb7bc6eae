/*
 * Shows a tip popup with a message and an optional action button. Tapping the button dismisses the
 * tip and reports the stored user ID as approved to ZMConfComponentMgr. The static helpers pack
 * every display setting into the fragment's argument Bundle before showing it. onCreateTip reads
 * them back, inflates the tip layout and attaches a ZMTip to the view in the hosting activity that
 * has the anchor ID. userId is filled in onCreateTip and read on click, so the button reports the
 * right user only after the tip has been created.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.confapp.component.ZMConfComponentMgr;

import us.zoom.androidlib.app.ZMTipFragment;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMTip;
import us.zoom.videomeetings.R;

public final class FeccMessageTipFragment extends ZMTipFragment implements View.OnClickListener {

    private TextView actionButton;

    private long userId;

    private static void showTip(FragmentManager fragmentManager, String tag, long userId, String message, String button) {
        show(fragmentManager, tag, userId, message, button, 0);
    }

    /**
     * Shows the tip after the given delay with gravity -1, padding 0, anchor ID 0 and arrow
     * direction 0.
     */
    public static void show(FragmentManager fragmentManager, String tag, long userId, String message,
            String button, long delayMillis) {
        showTipInternal(fragmentManager, tag, userId, -1, 0, message, button, 0, 0, delayMillis);
    }

    /**
     * Shows the tip at once with the given gravity and padding and anchor ID 0.
     */
    private static void showWithGravity(FragmentManager fragmentManager, String tag, long userId, int gravity, int padding,
            String message, String button) {
        showTipInternal(fragmentManager, tag, userId, gravity, padding, message, button, 0, 0, 0);
    }

    private static void showWithGravityDefault(FragmentManager fragmentManager, String tag,
            long userId, int gravity, int padding, String message, String button) {
        showTipInternal(fragmentManager, tag, userId, gravity, padding, message, button, 0, 0, 0);
    }

    private static void showAtAnchor(FragmentManager fragmentManager, String tag, long userId,
            String message, String button, int anchor, int arrowDirection) {
        showTipInternal(fragmentManager, tag, userId, -1, 0, message, button, anchor, arrowDirection, 0);
    }

    /**
     * Each key written here is read back under the same name in onCreateTip; renaming it on one
     * side only makes that value fall back to its default.
     */
    private static void showTipInternal(FragmentManager fragmentManager, String tag,
            long userId, int gravity, int padding, String message,
            String button, int anchor, int arrowDirection, long delayMillis) {
        Bundle args = new Bundle();
        args.putLong("userId", userId);
        args.putString("message", message);
        args.putString("button", button);
        args.putInt("anchor", anchor);
        args.putInt("arrowDirection", arrowDirection);
        args.putInt("gravity", gravity);
        args.putInt("padding", padding);
        FeccMessageTipFragment tip = new FeccMessageTipFragment();
        tip.setArguments(args);
        tip.show(fragmentManager, tag, delayMillis);
    }

    /**
     * Returns true only when the fragment under the tag is of this class; another fragment type
     * sharing the tag counts as not showing.
     */
    private static boolean isShowing(FragmentManager fragmentManager, String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        return fragment instanceof FeccMessageTipFragment;
    }

    /**
     * Returns whether a tip of this class was found under the tag and dismissed.
     */
    private static boolean dismissTip(FragmentManager fragmentManager, String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment instanceof FeccMessageTipFragment) {
            ((FeccMessageTipFragment) fragment).dismiss();
            return true;
        }
        return false;
    }

    @Override
    @Nullable
    public final ZMTip onCreateTip(@NonNull Context context, @NonNull LayoutInflater inflater, Bundle bundle) {
        Bundle args = getArguments();
        // Without arguments no tip is built and null is returned.
        if (args == null) {
            return null;
        }

        userId = args.getLong("userId");
        String message = args.getString("message");
        String button = args.getString("button");
        int anchor = args.getInt("anchor");
        int direction = args.getInt("arrowDirection");
        // The fallbacks -1 and 0 match what show writes for gravity and padding, so a missing
        // value behaves like the default case.
        int gravity = args.getInt("gravity", -1);
        int padding = args.getInt("padding", 0);

        View tipView = inflater.inflate(R.layout.zm_fecc_message_button_tip, null);
        TextView textView = (TextView) tipView.findViewById(R.id.txtMessage);
        actionButton = (TextView) tipView.findViewById(R.id.txtButton);
        if (actionButton != null) {
            actionButton.setOnClickListener(this);
        }

        textView.setFocusable(false);
        textView.setText(message);
        // A null or empty button label hides the button, which leaves a tip with only a message
        // and no way to approve anyone.
        if (ZmStringUtils.isEmptyOrNull(button)) {
            actionButton.setVisibility(View.GONE);
        } else {
            actionButton.setText(button);
        }


        View anchorView = getActivity().findViewById(anchor);

        ZMTip tip = new ZMTip(context);
        tip.setLayoutGravity(gravity, padding);
        tip.addView(tipView);
        tip.setAnchor(anchorView, direction);
        tip.setBackgroundColor(context.getResources().getColor(R.color.zm_message_tip_background));
        tip.setBorderColor(context.getResources().getColor(R.color.zm_message_tip_border));
        tip.setShadow(4.0F, 0, 0, context.getResources().getColor(R.color.zm_message_tip_shadow));
        return tip;
    }

    @Override
    public final void onClick(View view) {
        // Compares identity, so only the action button triggers approval and any other click is
        // ignored.
        if (view == actionButton) {
            approveFeccUser();
        }
    }

    private void approveFeccUser() {
        dismiss();
        // userId is the value read in onCreateTip, or 0 when the arguments held none.
        ZMConfComponentMgr.getInstance().sinkInFeccUserApproved(userId);
    }
}
