/*
 * Keeps a capped, sorted, optionally filtered view of participant items for a quick-search list,
 * with subclasses supplying the data, the comparator and the row views. reloadAll rebuilds the
 * full list from getOriginalData through overridable dispatch hooks, giving each item a
 * locale-aware sort key cached by screen name. filter then derives the visible list from the full
 * list, and that visible list backs getCount and getItem. setFilter only rebuilds when the
 * normalized filter text actually changes.
 */
package com.belrozo.videobox.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import us.zoom.androidlib.utils.ZmLocaleUtils;
import us.zoom.androidlib.utils.ZmPinyinUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.QuickSearchListView;

public abstract class SelectParticipantsAdapter
  extends QuickSearchListView.QuickSearchListDataAdapter
{
  @NonNull
  private ArrayList<ParticipantItem> mVisibleItems = new ArrayList();
  @NonNull
  private LinkedList<ParticipantItem> mAllItems = new LinkedList();
  /**
   * Maps screen name to its computed sort key. It is filled by reloadAll and is not cleared by
   * reset, so each distinct name is converted only once for the adapter's lifetime.
   */
  @NonNull
  private HashMap<String, String> mCacheSortKeys = new HashMap();
  @NonNull
  private String mFilter = "";
  
  public boolean isDataSorted()
  {
    return true;
  }
  
  /**
   * The filter is trimmed and lowercased. For example, " Ann " becomes "ann", and setting it again
   * does nothing. After new data arrives, reloadAll is what refreshes the list, not a repeat
   * setFilter.
   */
  public void setFilter(@Nullable String text)
  {
    text = ZmStringUtils.safeString(text).trim().toLowerCase();
    if (!mFilter.equals(text))
    {
      mFilter = text;
      filter();
    }
  }
  
  // The number of visible items is capped, with or without a filter.
  private void filter()
  {
    mVisibleItems.clear();
    // Without a filter, the first MAX_DISPLAY_ITEM_COUNT items in dispatch order are kept and only
    // then sorted. The cap therefore selects by list position, not by sort order.
    if (ZmStringUtils.isEmptyOrNull(mFilter))
    {
      int count = Math.min(mAllItems.size(), com.belrozo.videobox.common.AppConstants.MAX_DISPLAY_ITEM_COUNT);
      mVisibleItems.addAll(mAllItems.subList(0, count));
    }
    else
    {
      Iterator iterator = mAllItems.iterator();
      while (iterator.hasNext())
      {
        ParticipantItem participantItem = (ParticipantItem)iterator.next();
        String screenName = ZmStringUtils.safeString(participantItem.getScreenName()).toLowerCase(ZmLocaleUtils.getLocalDefault());
        // The loop walks every item even after the cap is reached, but it adds nothing more once
        // the list is full. Matching is a case-insensitive substring test on the screen name.
        boolean hasRoom = mVisibleItems.size() < com.belrozo.videobox.common.AppConstants.MAX_DISPLAY_ITEM_COUNT;
        boolean matches = screenName.contains(mFilter);
        if ((hasRoom) && (matches)) {
          mVisibleItems.add(participantItem);
        }
      }
    }
    // A null comparator makes Collections.sort use natural ordering, which requires the items to
    // be Comparable.
    Collections.sort(mVisibleItems, getComparator());
    notifyDataSetChanged();
  }
  
  public void reset()
  {
    mFilter = "";
    mVisibleItems.clear();
    mAllItems.clear();
    notifyDataSetChanged();
  }
  
  public void reloadAll()
  {
    reloadAll(true);
  }
  
  /**
   * Null entries in the original data are skipped. With refilter false, mVisibleItems is left as
   * it was until filter runs again.
   */
  public void reloadAll(boolean refilter)
  {
    mAllItems.clear();
    onBeforeDispatch(mAllItems);
    List originalData = getOriginalData();
    for (int i = 0; i < originalData.size(); i++)
    {
      ParticipantItem participantItem = (ParticipantItem)originalData.get(i);
      if (participantItem != null)
      {
        String screenName = participantItem.getScreenName();
        if (mCacheSortKeys.get(screenName) == null)
        {
          String sortKey = ZmPinyinUtils.getSortKey(screenName, ZmLocaleUtils.getLocalDefault());
          participantItem.setSortKey(sortKey);
          mCacheSortKeys.put(screenName, sortKey);
        }
        else
        {
          participantItem.setSortKey((String)mCacheSortKeys.get(screenName));
        }
        dispatchItem(participantItem, mAllItems);
      }
    }
    onAfterDispatch(mAllItems);
    if (refilter) {
      filter();
    }
  }
  
  protected void onBeforeDispatch(@NonNull LinkedList<ParticipantItem> items) {}
  
  /**
   * The default appends each item at the end. Subclasses may insert elsewhere or drop the item,
   * and this changes which items the unfiltered cap keeps.
   */
  protected void dispatchItem(@NonNull ParticipantItem item, @NonNull LinkedList<ParticipantItem> items)
  {
    items.addLast(item);
  }
  
  protected void onAfterDispatch(@NonNull LinkedList<ParticipantItem> items) {}
  
  @NonNull
  protected abstract List<? extends ParticipantItem> getOriginalData();
  
  @Nullable
  protected abstract Comparator<ParticipantItem> getComparator();
  
  public int getCount()
  {
    return mVisibleItems.size();
  }
  
  public int getAllCount()
  {
    return mAllItems.size();
  }
  
  @Nullable
  public Object getItem(int position)
  {
    // Out-of-range positions return null instead of throwing.
    if ((position >= 0) && (position < getCount())) {
      return mVisibleItems.get(position);
    }
    return null;
  }
  
  public long getItemId(int position)
  {
    return position;
  }
  
  @Nullable
  public abstract View getView(int position, View convertView, ViewGroup parent);
  
  public String getItemSortKey(Object item)
  {
    return ((ParticipantItem)item).getSortKey();
  }
}
