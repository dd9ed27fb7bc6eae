// Stand-in for the maker's UI library (us.zoom.androidlib): showing and hiding the soft keyboard.
package us.zoom.androidlib.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

public class ZmKeyboardUtils {
    /**
     * Hides the soft keyboard from the view's window. Without a view, the focused view (or the
     * whole window) of the context's activity is used.
     */
    public static void closeSoftKeyboard(@Nullable Context context, @Nullable View view) {
        if (context == null) {
            return;
        }
        if (view == null && context instanceof Activity) {
            view = focusOrDecor((Activity) context);
        }
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Hides the soft keyboard from whatever has focus in the activity. */
    public static void closeSoftKeyboardInActivity(@Nullable Activity activity) {
        if (activity == null) {
            return;
        }
        closeSoftKeyboard(activity, focusOrDecor(activity));
    }

    public static void openSoftKeyboard(@Nullable Context context, @Nullable View view) {
        openSoftKeyboard(context, view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Focuses the view and shows the soft keyboard for it, with InputMethodManager's show flags. */
    public static void openSoftKeyboard(@Nullable Context context, @Nullable View view, int flags) {
        if (context == null || view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, flags);
        }
    }

    @Nullable
    private static View focusOrDecor(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            return focus;
        }
        Window window = activity.getWindow();
        return window == null ? null : window.getDecorView();
    }
}
