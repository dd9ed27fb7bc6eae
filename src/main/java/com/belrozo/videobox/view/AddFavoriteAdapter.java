/*
 * Keeps an in-memory list of AddFavoriteItem entries keyed by user id and feeds it to a list
 * widget through the BaseAdapter contract. addOrUpdate replaces the entry whose user id already
 * matches, or appends when none does, so a non-null id added this way appears at most once.
 * getView hands row building to the item itself, passing the stored context and the recycled view.
 * sortItems reorders the list in place, and no method here calls notifyDataSetChanged, so callers
 * must refresh the widget after any change.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.belrozo.videobox.util.FavoriteItemComparator;
import us.zoom.androidlib.utils.ZmLocaleUtils;

class AddFavoriteAdapter extends BaseAdapter {
	/**
	 * Held only so getView can pass it to each item when that item builds its row.
	 */
	@Nullable
	private Context context;
	@NonNull
	private List<AddFavoriteItem> items = new ArrayList<>();

	private static final int VIEW_TYPE_ITEM = 0;

	public AddFavoriteAdapter(@Nullable Context context) {
		assert context != null;
		this.context = context;
	}

	public final void clear() {
		this.items.clear();
	}

	/**
	 * Uses a linear search through indexOfUserId, and a null id never matches, so it always
	 * appends. Example: with stored ids "a" and "b", adding another "b" replaces position 1 and
	 * the count stays at 2.
	 */
	public final void addOrUpdate(AddFavoriteItem i) {
		int index = indexOfUserId(i.getUserID());
		if (index >= 0) {
			this.items.set(index, i);
		}
		else {
			this.items.add(i);
		}
	}
	
	private void addOrUpdateItem(@Nullable AddFavoriteItem item) {
		assert item != null;
		
		int itemIndex = indexOfUserId(item.getUserID());
		if (itemIndex >= 0) {
			this.items.set(itemIndex, item);
		} else {
			this.items.add(item);
		}
	}
	
	/**
	 * Returns the first position whose stored id equals userId, or -1 when none matches or userId
	 * is null. equals is called on the argument, so a stored null id simply fails to match.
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
		int index = indexOfUserId(userId);
		if (index >= 0) {
			removeAt(index);
		}
	}
	
	/**
	 * An out-of-range index is ignored instead of throwing.
	 */
	private void removeAt(int index) {
		if (index < 0 || index >= items.size()) {
			return;
		}
		items.remove(index);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	@Nullable
	public Object getItem(int i) {
		// An out-of-range position yields null instead of an exception from the list.
		if (i < 0 || i >= getCount()) {
			return null;
		}
		return items.get(i);
	}

	@Nullable
	public final AddFavoriteItem findByUserId(String userId) {
		for (AddFavoriteItem item : items) {
			// Unlike indexOfUserId this calls equals on the stored id, so a stored item with a
			// null id is skipped here.
			if (item.getUserID() != null && item.getUserID().equals(userId)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * The row id is the hash of the user id, so a user keeps the same id after the list is
	 * re-sorted.
	 */
	@Override
	public long getItemId(int i) {
		AddFavoriteItem item = (AddFavoriteItem) getItem(i);
		return item.getUserID().hashCode();
	}

	@Override
	public int getItemViewType(int position) {
		return VIEW_TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Nullable
	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// There is only one view type, so the switch below always takes the item branch, and an
		// out-of-range position returns null.
		if (i < 0 || i >= getCount()) {
			return null;
		}
		View result = null;
		switch (getItemViewType(i)) {
			case VIEW_TYPE_ITEM:
				result = getItemView(i, view);
				break;
		}
		return result;
	}
	
	@Nullable
	private android.view.View getItemView(int i, View view) {
		if (i < 0 || i >= getCount()) {
			return null;
		}
		AddFavoriteItem item = (AddFavoriteItem) getItem(i);
		return item.getView(context, view);
	}
	
	/**
	 * The comparator is built with the device's default locale, so the order follows that locale's
	 * rules.
	 */
	public final void sortItems() {
		Collections.sort(items, new FavoriteItemComparator(ZmLocaleUtils.getLocalDefault()));
	}
}
