/*
 * A ListView adapter that shows one phone-number string per row. Views are recycled through a
 * holder stored in each row's tag, and a null list counts as empty.
 */
package com.belrozo.videobox.view.sip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

import us.zoom.videomeetings.R;

public class ContactPBXNumberAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    @Nullable
    private List<String> mDataList = null;
    public ContactPBXNumberAdapter(Context context, @Nullable List<String> dataList) {
        mLayoutInflater = LayoutInflater.from(context);
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list never asks getView for a position.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public String getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Nullable
    @Override
    public View getView(int position, @Nullable View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            // Inflated without a parent, so layout parameters come from the ListView rather than
            // the layout root.
            convertView =  mLayoutInflater.inflate(R.layout.zm_sip_contact_pbx_number_item, null);
            holder = new ViewHolder();
            holder.numberText = (TextView) convertView.findViewById(R.id.txtNumber);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder in the tag, which saves a repeated
            // findViewById.
            holder = (ViewHolder)convertView.getTag();
        }

        holder.numberText.setText(mDataList.get(position));

        return convertView;
    }

    private final class ViewHolder {
        TextView numberText;
    }
}
