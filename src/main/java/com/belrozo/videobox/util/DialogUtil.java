/*
 * Builds alert dialogs over an activity through one private helper, show, which every public
 * method reaches. show skips a null or finishing activity, adds a title and message only when they
 * are given, and adds a negative button only for a nonzero resource id. The resource-id variants
 * read their strings from the activity, so they check it for null themselves before calling show.
 */
package com.belrozo.videobox.util;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.widget.ZMAlertDialog;

/** Plain message and confirm dialogs shown over an activity. */
public final class DialogUtil {
    private DialogUtil() {
    }

    /**
     * Returns null without building anything when the activity is null or finishing. Otherwise it
     * returns whatever the builder's show call gives back.
     */
    @Nullable
    private static ZMAlertDialog show(@Nullable Activity activity, @Nullable CharSequence title, @Nullable CharSequence message,
                                      int positiveRes, @Nullable DialogInterface.OnClickListener positive, int negativeRes) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(activity).setCancelable(true);
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        builder.setPositiveButton(positiveRes, positive);
        // A resource id of 0 means no negative button, so 0 cannot be used as a real string id
        // here. The negative button gets no listener of its own.
        if (negativeRes != 0) {
            builder.setNegativeButton(negativeRes, null);
        }
        return builder.show();
    }

    /** Title and message with a positive button that runs the listener and a negative one that closes. */
    @Nullable
    public static ZMAlertDialog showConfirmDialog(@Nullable Activity activity, @Nullable String title, @Nullable String message,
                                                  int positiveRes, int negativeRes, @Nullable DialogInterface.OnClickListener listener) {
        return show(activity, title, message, positiveRes, listener, negativeRes);
    }

    /**
     * Forwards to showMessageDialog and gives the same dialog.
     */
    @Nullable
    public static ZMAlertDialog showSimpleMessageDialog(@Nullable Activity activity, int messageRes, int buttonRes) {
        return showMessageDialog(activity, messageRes, buttonRes);
    }

    @Nullable
    public static ZMAlertDialog showMessageDialog(@Nullable Activity activity, int messageRes, int buttonRes) {
        // The null check has to come before getString, which would otherwise throw. A finishing
        // activity still has its string read, but show then returns null. Passing 0 as the
        // negative id gives a dialog with a single button.
        return activity == null ? null : show(activity, null, activity.getString(messageRes), buttonRes, null, 0);
    }

    @Nullable
    public static ZMAlertDialog showTitledMessageDialog(@Nullable Activity activity, int titleRes, int messageRes, int buttonRes) {
        return activity == null ? null
                : show(activity, activity.getString(titleRes), activity.getString(messageRes), buttonRes, null, 0);
    }

    /**
     * Delegates to showTitledMessageDialog, so a null activity still yields null rather than an
     * exception.
     */
    @Nullable
    public static ZMAlertDialog showAlertDialog(@NonNull Activity activity, int titleRes, int messageRes, int buttonRes) {
        return showTitledMessageDialog(activity, titleRes, messageRes, buttonRes);
    }
}
