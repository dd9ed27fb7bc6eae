// Stand-in for the maker's UI library (us.zoom.androidlib): short messages shown as toasts.
package us.zoom.androidlib.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.Nullable;

public class ZMToast {

    /** Shows text for duration ({@link Toast#LENGTH_SHORT} or {@link Toast#LENGTH_LONG}). */
    @Nullable
    public static Toast show(@Nullable Context context, @Nullable CharSequence text, int duration) {
        if (context == null || text == null || text.length() == 0) {
            return null;
        }
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
        return toast;
    }

    /**
     * Shows text placed by gravity (a {@link android.view.Gravity} value) and takes it down after
     * showMillis milliseconds at most; 0 or less leaves it to duration alone.
     */
    @Nullable
    public static Toast show(@Nullable Context context, @Nullable CharSequence text, int duration, int gravity,
                             long showMillis) {
        if (context == null || text == null || text.length() == 0) {
            return null;
        }
        final Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(gravity, 0, 0);
        toast.show();
        if (showMillis > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    toast.cancel();
                }
            }, showMillis);
        }
        return toast;
    }
}
