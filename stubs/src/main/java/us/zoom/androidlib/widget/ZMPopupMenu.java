// Stand-in for the maker's UI library (us.zoom.androidlib): a popup window showing a menu list.
// The given content view is the popup's body; the adapter fills the first ListView inside it (a
// ListView is added below the content when it holds none). It is placed against the anchor's
// window with a gravity and an offset, closes on a touch outside it and reports its dismissal.
package us.zoom.androidlib.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ZMPopupMenu {

    public interface OnDismissListener {
        void onDismiss(ZMPopupMenu menu);
    }

    @NonNull
    private final Activity activity;
    @NonNull
    private final View anchor;
    @NonNull
    private final PopupWindow popupWindow;
    @Nullable
    private OnDismissListener onDismissListener;

    /**
     * @param contentView body of the popup.
     * @param adapter     rows of the menu list.
     * @param anchor      view whose window the popup is shown over.
     * @param width       width of the popup, in pixels or a ViewGroup.LayoutParams size constant.
     * @param height      height of the popup, the same way.
     * @param focusable   whether the popup takes the focus (and the keys) while shown.
     */
    public ZMPopupMenu(@NonNull Activity activity, @NonNull Context context, @NonNull View contentView,
                       @Nullable ListAdapter adapter, @NonNull View anchor, int width, int height,
                       boolean focusable) {
        this.activity = activity;
        this.anchor = anchor;
        View body = contentView;
        ListView listView = findListView(contentView);
        if (listView == null) {
            LinearLayout wrapper = new LinearLayout(context);
            wrapper.setOrientation(LinearLayout.VERTICAL);
            wrapper.addView(contentView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            listView = new ListView(context);
            wrapper.addView(listView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            body = wrapper;
        }
        listView.setAdapter(adapter);

        popupWindow = new PopupWindow(body, width, height, focusable);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(ZMPopupMenu.this);
                }
            }
        });
    }

    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    /**
     * Shows the popup in the anchor's window; {@code gravity} places it in that window (for
     * example Gravity.END | Gravity.TOP) and x, y move it from there, in pixels. Nothing is shown
     * while the activity is finishing or the anchor is not in a window.
     */
    public void show(int gravity, int x, int y) {
        if (activity.isFinishing() || anchor.getWindowToken() == null || popupWindow.isShowing()) {
            return;
        }
        popupWindow.showAtLocation(anchor, gravity, x, y);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Nullable
    private static ListView findListView(@NonNull View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findListView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
