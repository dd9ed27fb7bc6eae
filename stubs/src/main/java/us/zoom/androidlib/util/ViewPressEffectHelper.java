// Stand-in for the maker's UI library (us.zoom.androidlib): dims a view while a finger presses it.
package us.zoom.androidlib.util;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

public final class ViewPressEffectHelper {
    private static final float PRESSED_ALPHA = 0.5f;

    private ViewPressEffectHelper() {
    }

    /** The touch listener leaves the event to the view, so its click listener still runs. */
    @SuppressLint("ClickableViewAccessibility")
    public static void attach(@Nullable View view) {
        if (view == null) {
            return;
        }
        final float normalAlpha = view.getAlpha();
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        if (v.isEnabled()) {
                            v.setAlpha(normalAlpha * PRESSED_ALPHA);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(normalAlpha);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }
}
