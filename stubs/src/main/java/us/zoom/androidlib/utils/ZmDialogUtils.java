// Stand-in for the maker's UI library (us.zoom.androidlib): one-button message dialogs.
package us.zoom.androidlib.utils;

import android.app.Activity;
import android.app.Dialog;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

public class ZmDialogUtils {
    /**
     * Shows a dialog with the title (none when empty), the message and an OK button that closes
     * it, and returns it; null when the activity is missing or finishing.
     */
    @Nullable
    public static Dialog showSimpleMessageDialog(@Nullable Activity activity, @Nullable String title, @Nullable String message) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null);
        if (!ZmStringUtils.isEmptyOrNull(title)) {
            builder.setTitle(title);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
