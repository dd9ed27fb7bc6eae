/*
 * Serves a fixed set of views as list rows, one view per position, each with its own view type so
 * the list never moves one row's view into another slot. Views come either from a supplied list
 * or, with the count constructor, from an overridden createView on the first getView, and are then
 * cached in their slot.
 */
package com.belrozo.videobox.view.adapter.merge;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * for a fixed list of views used in a merge adapter
 */
public class ZMListOfViewsAdapter extends BaseAdapter {
    private List<View> mViewList = null;

    public ZMListOfViewsAdapter(int viewCount) {
        // Each slot starts as null so that getCount reports viewCount at once and getView knows
        // which views still need createView.
        mViewList = new ArrayList<View>(viewCount);
        for (int i = 0; i < viewCount; i++) {
            mViewList.add(null);
        }
    }

    
    public ZMListOfViewsAdapter(List<View> views) {
        if (views != null)
            mViewList = views;
    }

    @Override
    public Object getItem(int position) {
        return mViewList.get(position);
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public int getViewTypeCount() {
        // One type per position matches getItemViewType and keeps the list from recycling these
        // fixed views across slots.
        return getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Views are not enabled by default
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored: the slot's own view is returned, created once and then reused.
        View view = mViewList.get(position);
        if (view == null) {
            view = createView(position, parent);
            mViewList.set(position, view);
        }
        return view;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    public boolean containsView(View v) {
        return mViewList.contains(v);
    }
    
    protected View createView(int position, ViewGroup parent){
        throw new RuntimeException("createView() need override!");
    }
}
