package com.belrozo.videobox.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import us.zoom.videomeetings.R;

/**
 * Builds toasts with a custom full-width layout instead of the platform default look.
 */
public final class SnackbarToastUtil {
    /**
     * Make a toast that just contains a text view, using the info colors.
     *
     * @param duration How long to display the message. Either {@link Toast#LENGTH_SHORT} or
     *                 {@link Toast#LENGTH_LONG}
     */
    @NonNull
    public static Toast makeToast(Context context, CharSequence text, int duration) {
        return makeToastWithColors(context, text, duration,
                context.getResources().getColor(R.color.zm_snackbar_info_bkg),
                context.getResources().getColor(R.color.zm_ui_kit_color_white_ffffff));
    }

    /**
     * Make a toast that just contains a text view, using the error colors.
     *
     * @param duration How long to display the message. Either {@link Toast#LENGTH_SHORT} or
     *                 {@link Toast#LENGTH_LONG}
     */
    @NonNull
    private static Toast makeErrorToast(Context context, CharSequence text, int duration) {
        // Error toasts pair the error background with dark text, while info toasts use white text.
        return makeToastWithColors(context, text, duration,
                context.getResources().getColor(R.color.zm_snackbar_error_bkg),
                context.getResources().getColor(R.color.zm_ui_kit_color_black_232333));
    }

    /**
     * Make a toast that just contains a full-width text view with the given
     * background and text colors.
     *
     * @param duration How long to display the message. Either {@link Toast#LENGTH_SHORT} or
     *                 {@link Toast#LENGTH_LONG}
     */
    @NonNull
    public static Toast makeToastWithColors(Context context, CharSequence text, int duration,
                                      int backgroundColor, @ColorInt int textColor) {
        Toast result = new Toast(context);
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, because a toast view has no container to attach to.
        View v = inflate.inflate(R.layout.zm_snackbar_toast, null);
        v.setBackgroundColor(backgroundColor);
        TextView message = (TextView) v.findViewById(android.R.id.message);
        message.setTextColor(textColor);
        // Cast assumes the message view sits in a LinearLayout in zm_snackbar_toast; another
        // parent type would throw ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) message.getLayoutParams();
        // Width is set to the full screen width in pixels, taken when the toast is built, so a
        // later rotation does not update it.
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        message.setText(text);
        result.setView(v);
        result.setDuration(duration);
        return result;
    }
}
