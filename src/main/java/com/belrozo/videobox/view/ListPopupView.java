/*
 * Wraps a modal ListPopupWindow and turns its callbacks into onShow, onItemSelected and onHide on
 * one optional listener. A picked row is reported first and then dismisses the popup, whose
 * dismiss callback reports onHide, so onItemSelected comes before onHide. Events are dropped while
 * no listener is set.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListPopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A drop-down list under an anchor view, filled by a ZMListAdapter; tells its listener when it
 * shows, hides and when a row is picked (the popup then closes).
 */
public class ListPopupView {

    public interface ListEventListener {
        void onShow();

        void onHide();

        void onItemSelected(int position);
    }

    @NonNull
    private final ListPopupWindow popup;
    @Nullable
    private ZMListAdapter listAdapter;
    @Nullable
    private ListEventListener listener;

    public ListPopupView(@NonNull Context context) {
        popup = new ListPopupWindow(context);
        popup.setModal(true);
        popup.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        popup.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onItemSelected(position);
            }
            dismiss();
        });
        popup.setOnDismissListener(() -> {
            if (listener != null) {
                listener.onHide();
            }
        });
    }

    public void setListAdapter(@Nullable ZMListAdapter adapter) {
        this.listAdapter = adapter;
        popup.setAdapter(adapter);
    }

    @Nullable
    public ZMListAdapter getListAdapter() {
        return listAdapter;
    }

    public void setListEventListener(@Nullable ListEventListener listener) {
        this.listener = listener;
    }

    /**
     * The anchor is set on each show, so one popup can open under different views; onShow follows
     * the window actually showing.
     */
    public void show(@NonNull View anchor) {
        popup.setAnchorView(anchor);
        popup.show();
        if (listener != null) {
            listener.onShow();
        }
    }

    public void dismiss() {
        // Dismisses only an open popup, so a second call does nothing.
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    public boolean isShowing() {
        return popup.isShowing();
    }
}
