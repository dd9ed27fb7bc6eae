/*
 * Keeps its rows in one internal list. setList replaces that list and addItem extends it, and each
 * change calls notifyDataSetChanged so the attached list redraws. getCount, getItem and getItemId
 * read that list, and subclasses supply getView. The context and the optional action listener are
 * stored for subclasses to use.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.widget.IZMListItem;

/**
 * A list adapter over IZMListItem rows; subclasses make the row views. The action listener, when
 * given, is kept for the rows' action buttons.
 */
public abstract class ZMListAdapter extends BaseAdapter {

    @NonNull
    protected final Context mContext;
    @Nullable
    protected final ActionListener mListener;
    /**
     * This list is only cleared and refilled, never reassigned, so references returned by
     * getList() stay valid.
     */
    @NonNull
    private final List<IZMListItem> mList = new ArrayList<>();

    public ZMListAdapter(@NonNull Context context) {
        this(context, null);
    }

    public ZMListAdapter(@NonNull Context context, @Nullable ActionListener listener) {
        mContext = context;
        mListener = listener;
    }

    @NonNull
    public List<IZMListItem> getList() {
        // Returns the live list; changes made through it skip notifyDataSetChanged, so the caller
        // must notify.
        return mList;
    }

    /**
     * A null list empties the adapter. The given list is copied, so later changes to it are not
     * seen.
     */
    public void setList(@Nullable List<? extends IZMListItem> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addItem(@NonNull IZMListItem item) {
        mList.add(item);
        notifyDataSetChanged();
    }

    @Nullable
    public ActionListener getActionListener() {
        return mListener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public IZMListItem getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes when rows are inserted before it.
        return position;
    }

    @Override
    public abstract View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent);
}
