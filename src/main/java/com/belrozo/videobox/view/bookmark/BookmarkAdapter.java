/*
 * Holds bookmark items in a list and shows each one as a BookmarkListItemView with a single view
 * type, reusing a passed row when it is already of that class. The edit-mode flag and the delete
 * listener are handed to the rows it builds or binds. None of the mutators or setEditMode notify
 * observers, so the owner has to call notifyDataSetChanged afterwards.
 */
package com.belrozo.videobox.view.bookmark;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;

final class BookmarkAdapter extends BaseAdapter {
    private Context context;
    @NonNull
    private ArrayList<BookmarkItem> items = new ArrayList<>();
    private boolean editMode = false;
    private BookmarkListItemView.OnDeleteListener listener;

    public BookmarkAdapter(Context context, BookmarkListItemView.OnDeleteListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public final void clear() {
        items.clear();
    }

    public final void add(@Nullable BookmarkItem object) {
        items.add(object);
    }

    public final boolean addAll(@Nullable Collection<? extends BookmarkItem> _items) {
        if (_items == null) {
            return false;
        }

        return items.addAll(_items);
    }

    public final boolean remove(@Nullable BookmarkItem object) {
        if (object == null) {
            return false;
        }

        return items.remove(object);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    @Nullable
    public final Object getItem(int position) {
        // Out-of-range positions yield null, which getView turns into a null row instead of an
        // exception.
        if (position < 0 || position >= getCount()) {
            return null;
        }

        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        return 0;
    }

    @Override
    public final int getViewTypeCount() {
        return 1;
    }

    @Override
    public final boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public final boolean isEnabled(int position) {
        return true;
    }

    @Override
    @Nullable
    public final View getView(int position, View convertView, ViewGroup parent) {
        Object obj = getItem(position);
        if (obj == null) {
            return null;
        }

        BookmarkItem item = (BookmarkItem)obj;
        BookmarkListItemView history;

        // When convertView is missing or of another class, a new view is built and given the
        // delete listener; reused rows keep the listener set when they were created.
        if (!(convertView instanceof BookmarkListItemView)) {
            history = new BookmarkListItemView(context);
            history.setListener(listener);
        } else {
            history = (BookmarkListItemView)convertView;
        }
        // Mode and item are set on every bind because a reused row still shows the state of the
        // item it last displayed.
        history.setMode(editMode);
        history.setBookmarkListItem(item);

        return history;
    }

    public final void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
}
