// Stand-in for the maker's UI library (us.zoom.androidlib): a popup window that may ignore outside touches.
package us.zoom.androidlib.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

/**
 * A PopupWindow that by default closes when touched outside; {@link #setDismissOnTouchOutside}
 * with false keeps it open until code dismisses it, and such touches are dropped.
 */
public class ZMPopupWindow extends PopupWindow {

    private boolean dismissOnTouchOutside = true;

    public ZMPopupWindow(@NonNull Context context) {
        super(context);
        init();
    }

    public ZMPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        init();
    }

    private void init() {
        setOutsideTouchable(true);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (dismissOnTouchOutside) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    float x = event.getX();
                    float y = event.getY();
                    return x < 0 || y < 0 || x >= v.getWidth() || y >= v.getHeight();
                }
                return false;
            }
        });
    }

    public void setDismissOnTouchOutside(boolean dismiss) {
        this.dismissOnTouchOutside = dismiss;
        setOutsideTouchable(dismiss);
    }
}
