/*
 * Android list adapter for picking recent contacts and groups. It keeps the rows in display order
 * in mItems and indexes them by screen name in mItemMap, and add, update, remove and filter keep
 * these two structures in step. getView picks the row kind from each item's class:
 * MMSelectContactsListItem rows render themselves, and every other item is drawn as a group row.
 * Each contact row rendered moves its JID to the end of mLoadedContactJids. None of the mutators
 * call notifyDataSetChanged, so callers must call it after changing the items.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import com.belrozo.videobox.util.AvatarMemCache;
import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmLocaleUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

public class MMSelectRecentContactsListAdapter extends BaseAdapter{
	private static final int ITEM_TYPE_NORMAL = 0;
	private static final int ITEM_TYPE_GROUP = 1;
	/**
	 * This is the number of view types reported to the list, not a type itself.
	 */
	private static final int ITEM_TYPE_ALL_COUNT = 2;
	private AvatarMemCache<String, Bitmap> mAvatarCache;
	private MMSelectRecentSessionAndBuddyListView mSelectContactsListView;
	@NonNull
	private List<MMBuddyItem> mItems = new ArrayList<MMBuddyItem>();
	@NonNull
	private HashMap<String, MMBuddyItem> mItemMap = new HashMap<String, MMBuddyItem>();
	@Nullable
	private Context mContext;
	/**
	 * A value of 0 means single choice and 1 means multiple choice; any other value turns both
	 * off.
	 */
	private int mChoiceMode = 0;
	@NonNull
	private List<String> mLoadedContactJids = new ArrayList<String>();
	private String mFilter;
	private boolean mLazyLoadAvatarDisabled = false;
	private boolean mIsShowEmail = false;

	/**
	 * 是否是修改群主的页面
	 */
	private boolean mIsAlterHost = false;


	public MMSelectRecentContactsListAdapter(@Nullable Context context) {
		super();
		// Java assertions only run when enabled, so otherwise a null context is stored as-is.
		assert context != null;
		mContext = context;
	}

	public void setAvatarMemCache(final AvatarMemCache<String, Bitmap> avatarCache) {
		mAvatarCache = avatarCache;
	}

	/**
	 * This leaves mLoadedContactJids untouched; use clearmLoadedContactJids for that.
	 */
	public void clear() {
		mItems.clear();
		mItemMap.clear();
	}

	public void setChoiceMode(final int choiceMode) {
		mChoiceMode = choiceMode;
	}

	public void addItem(@Nullable final MMBuddyItem item) {
		if (item == null) {
			return;
		}
		mItems.add(item);
		mItemMap.put(item.screenName, item);
	}

	public void addItems(@Nullable final List<MMBuddyItem> items) {
		if (ZmCollectionsUtils.isListEmpty(items)) {
			return;
		}
		for (final MMBuddyItem item : items) {
			addItem(item);
		}
	}

	@NonNull
	public List<String> getmLoadedContactJids() {
		return mLoadedContactJids;
	}

	public void clearmLoadedContactJids() {
		if (ZmCollectionsUtils.isListEmpty(mLoadedContactJids)) {
			return;
		}
		mLoadedContactJids.clear();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

	}

	public void updateItem(@Nullable final MMBuddyItem item) {
		assert item != null;
		int idx;
		// An existing item keeps its position; an unknown id is appended at the end.
		if ((idx = findItem(item.itemId)) >= 0) {
			mItems.set(idx, item);
		} else {
			mItems.add(item);
		}
		mItemMap.put(item.screenName, item);
	}

	/**
	 * Linear scan that returns the first index whose itemId matches, or -1.
	 */
	public int findItem(@Nullable final String itemId) {
		if (itemId == null) {
			return -1;
		}
		for (int i = 0; i < mItems.size(); ++i) {
			final String id = mItems.get(i).itemId;
			if (itemId.equals(id)) {
				return i;
			}
		}
		return -1;
	}

	public void removeItem(final String itemId) {
		int idx;
		if ((idx = findItem(itemId)) >= 0) {
			removeItemAt(idx);
		}
	}

	public void removeItemAt(final int index) {
		if (index < 0 || index >= mItems.size()) {
			return;
		}
		final MMBuddyItem item = mItems.get(index);
		if (item != null) {
			final MMBuddyItem mapItem = mItemMap.get(item.screenName);
			if (mapItem != null) {
				// Drops the map entry only if it still belongs to this item's JID. If a later item
				// with the same screen name replaced the entry, that entry survives.
				if (ZmStringUtils.isSameString(item.buddyJid, mapItem.getBuddyJid())) {
					mItemMap.remove(item.screenName);
				}
			}
		}
		mItems.remove(index);
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	@Nullable
	public MMBuddyItem getItem(final int position) {
		if (position < 0 || position >= getCount()) {
			return null;
		}
		return mItems.get(position);
	}

	@Nullable
	public MMBuddyItem getItemById(@Nullable final String itemId) {
		if (ZmStringUtils.isEmptyOrNull(itemId)) {
			return null;
		}
		for (final MMBuddyItem item : mItems) {
			if (itemId.equals(item.itemId)) {
				return item;
			}
		}
		return null;
	}

	@Override
	public long getItemId(final int position) {
		return getItem(position).itemId.hashCode();
	}

	@Override
	public int getItemViewType(int position) {
		// Any other item, including null from an out-of-range position, is treated as a group row.
		if (getItem(position) instanceof MMSelectContactsListItem){
			///聊天好友项
			return ITEM_TYPE_NORMAL;
		}
		//群组项
		return ITEM_TYPE_GROUP;
	}

	@Override
	public int getViewTypeCount() {
		return ITEM_TYPE_ALL_COUNT;
	}

	/**
	 * Filtering removes non-matching items for good, so a later, broader filter cannot bring them
	 * back without re-adding them. For example, filter "an" keeps "Anna" and drops "Bob". A null
	 * or empty filter is stored but removes nothing.
	 */
	public void filter(@Nullable final String charSequence) {
		mFilter = charSequence;
		if (ZmStringUtils.isEmptyOrNull(charSequence)) {
			return;
		}
		final Locale localeObj = ZmLocaleUtils.getLocalDefault();
		//Filter by screen name or email

		for (int i = mItems.size() - 1; i >= 0; --i) {
			MMBuddyItem item = mItems.get(i);
			// Both the item text and the filter are lowercased, so matching ignores case.
			boolean contain = item.screenName != null && item.screenName.toLowerCase(localeObj).contains(charSequence.toLowerCase(localeObj));
			boolean emailContain = item.email != null && item.email.toLowerCase(localeObj).contains(charSequence.toLowerCase(localeObj));
			if (!(contain || emailContain)) {
				MMBuddyItem removeItem = mItems.get(i);
				MMBuddyItem mapItem = mItemMap.get(removeItem.screenName);
				if (mapItem != null) {
					if (ZmStringUtils.isSameString(removeItem.buddyJid, mapItem.getBuddyJid())) {
						mItemMap.remove(removeItem.screenName);
					}
				}
				mItems.remove(i);
			}
		}
	}

	public void setLazyLoadAvatarDisabled(boolean disable) {
		mLazyLoadAvatarDisabled = disable;
	}

	@Nullable
	@Override
	public View getView(int position, View itemView, ViewGroup group) {
		if (position < 0 || position >= getCount()) {
			return null;
		}
		View result = null;
		switch (getItemViewType(position)){
			case ITEM_TYPE_NORMAL:
				result = createNormalItemView(position,itemView,group,mLazyLoadAvatarDisabled,mIsShowEmail,mIsAlterHost);
				break;
			case ITEM_TYPE_GROUP:
				result = createGroupItemView(position,itemView,group);
				break;
		}
	   return result;
	}

	@NonNull
	private View createGroupItemView(int position, @Nullable View itemView, ViewGroup viewGroup) {
		MMSelectContactsListItemView v;
		// A new view is set up once, with presence hidden and the check box shown. A recycled view
		// is reused as-is, because the list only passes back views of the same view type.
		if (itemView == null) {
			v = new MMSelectContactsListItemView(mContext);
			v.setHidePresencePanel(true);
			v.setCheckVisible(true);
		} else {
			v = (MMSelectContactsListItemView) itemView;
		}
		v.bindItem(null, mIsAlterHost);

		// The cast relies on getItemViewType having routed only non-contact items here.
		MMSelectGroupsListItem groupItem = (MMSelectGroupsListItem)mItems.get(position);
		v.setChecked(groupItem.isChecked());
		v.setScreenName(groupItem.getScreenName());
		v.setAvatar(R.drawable.zm_ic_avatar_group);
		return v;
	}

	@Nullable
	private View createNormalItemView(int position, View itemView, ViewGroup parent, boolean lazyLoadAvatarDisabled, boolean isShowEmail, boolean isAlterHost) {
		if (position < 0 || position >= getCount()) {
			return null;
		}
		MMSelectContactsListItem item = (MMSelectContactsListItem)getItem(position);
		if (item == null) {
			return null;
		}
		// Removing before adding moves the JID to the end instead of duplicating it.
		mLoadedContactJids.remove(item.getBuddyJid());
		mLoadedContactJids.add(item.getBuddyJid());

		final boolean isSingleChoice = mChoiceMode == 0;
		boolean isMutipleChoice = mChoiceMode == 1;
		return item.getView(mContext,itemView,isSingleChoice,isMutipleChoice,mAvatarCache,lazyLoadAvatarDisabled,isShowEmail,isAlterHost);
	}

    public void sort() {
        // This only reorders mItems; mItemMap is keyed by name and needs no change.
        Collections.sort(mItems, new ItemNameComparator(ZmLocaleUtils.getLocalDefault()));
    }
}
