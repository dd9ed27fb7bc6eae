/*
 * Backs a QuickSearchListView with a list of FavoriteItem entries, kept unique by user ID where
 * one is present. updateOrAdd replaces the entry with the same ID in place and appends anything
 * else. sortItems orders the list with FavoriteItemComparator in the app's default locale. getView
 * lets each item build or refill its own row, and getItemSortKey feeds the quick-search index.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.util.FavoriteItemComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import us.zoom.androidlib.utils.ZmLocaleUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.QuickSearchListView;

class FavoriteListAdapter extends QuickSearchListView.QuickSearchListDataAdapter {

    private static final int DEFAULT_VIEW_TYPE = 0;

    @Nullable
    private Context context = null;

    @NonNull
    private List<FavoriteItem> items = new ArrayList<>();

    public FavoriteListAdapter(@Nullable Context context) {
        assert (context != null);
        this.context = context;
    }


    public final void clear() {
        items.clear();
    }

    public final void addItem(FavoriteItem item) {
        updateOrAdd(item);
    }

    /**
     * Example: with [A for user u1, B for u2], adding C for u2 gives [A, C] with C at B's old
     * position, while adding D for u3 gives [A, B, D].
     */
    public final void updateOrAdd(@Nullable FavoriteItem item) {
        assert (item != null);

        int pos = indexOfUserId(item.getUserID());
        if (pos >= 0) {
            items.set(pos, item);
        } else {
            items.add(item);
        }
    }

    /**
     * A null ID never matches, so items without a user ID are always appended and can repeat.
     */
    private int indexOfUserId(@Nullable String userId) {
        if (userId == null) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            if (userId.equals(items.get(i).getUserID())) {
                return i;
            }
        }
        return -1;
    }

    private void removeByUserId(String userId) {
        int pos = indexOfUserId(userId);
        if (pos >= 0) {
            removeAt(pos);
        }
    }

    /**
     * An out-of-range position is ignored rather than throwing.
     */
    private void removeAt(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }

        items.remove(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    @Nullable
    public Object getItem(int i) {
        if (i < 0 || i >= getCount()) {
            return null;
        }

        return items.get(i);
    }

    @Nullable
    private FavoriteItem findByUserId(String userId) {
        for (FavoriteItem item : items) {
            if (item.getUserID().equals(userId)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The ID is just the position, so the same item gets a different ID after sorting or removal.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        return DEFAULT_VIEW_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        // Matches getItemViewType, which returns the single type 0 for every row.
        return 1;
    }

    @Override
    @Nullable
    public View getView(int i, View view, ViewGroup viewgroup) {
        if (i < 0 || i >= getCount()) {
            return null;
        }

        FavoriteItem item = (FavoriteItem) getItem(i);
        return item.getView(context, view);
    }

    public final void sortItems() {
        Locale locale = ZmLocaleUtils.getLocalDefault();
        FavoriteItemComparator comparator = new FavoriteItemComparator(locale);
        Collections.sort(items, comparator);
    }

    /**
     * The key is the item's sort key, or its email when the sort key is null or empty. It is ""
     * when both are missing or when the data is not a FavoriteItem.
     */
    @Override
    public String getItemSortKey(Object data) {
        if (!(data instanceof FavoriteItem)) {
            return "";
        }
        String sortKey = ((FavoriteItem) data).getSortKey();
        if (ZmStringUtils.isEmptyOrNull(sortKey)) {
            sortKey = ((FavoriteItem) data).getEmail();
        }
        return sortKey != null ? sortKey : "";
    }
}
