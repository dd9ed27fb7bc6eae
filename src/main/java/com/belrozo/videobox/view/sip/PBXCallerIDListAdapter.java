/*
 * Adapts a list of caller ID entries to rows that show a label, an optional sub-label and a check
 * icon on the selected entry. getView inflates a row only when no recycled view is given, and
 * caches its child views in a ViewHolder stored as the row's tag. It then fills every child on
 * each call, so a reused row keeps nothing from its previous item.
 */
package com.belrozo.videobox.view.sip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.view.ZMListAdapter;
import com.belrozo.videobox.view.ActionListener;

import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.IZMListItem;
import us.zoom.videomeetings.R;

// PBX CallerIDItem List Adapter
public class PBXCallerIDListAdapter<T extends IZMListItem> extends ZMListAdapter {

    public PBXCallerIDListAdapter(@NonNull Context context) {
        super(context);
    }

    public PBXCallerIDListAdapter(@NonNull Context context, ActionListener listener) {
        super(context, listener);
    }

    @Override
    @Nullable
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        IZMListItem item = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.zm_pbx_callerid_list_item, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.labelView = convertView.findViewById(R.id.txtLabel);
            viewHolder.subLabelView = convertView.findViewById(R.id.txtSubLabel);
            viewHolder.selectView = convertView.findViewById(R.id.ivSelect);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.labelView.setText(item.getLabel());
        // An empty or null sub-label hides the view and clears its text and description, so a
        // recycled row does not keep the previous item's values.
        if (ZmStringUtils.isEmptyOrNull(item.getSubLabel())) {
            viewHolder.subLabelView.setVisibility(View.GONE);
            viewHolder.subLabelView.setText("");
            viewHolder.subLabelView.setContentDescription(""
            );
        } else {
            viewHolder.subLabelView.setVisibility(View.VISIBLE);
            viewHolder.subLabelView.setText(item.getSubLabel());
            // split("") breaks the sub-label apart between its characters, and digitJoin joins
            // those pieces with commas to form the content description.
            viewHolder.subLabelView.setContentDescription(ZmStringUtils.digitJoin(
                item.getSubLabel().split(""), ","));
        }
        boolean isSelected = item.isSelected();
        viewHolder.selectView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        // Both text views take the selected state, so state-list colours or drawables in the row
        // layout can mark the chosen entry.
        viewHolder.labelView.setSelected(isSelected);
        viewHolder.subLabelView.setSelected(isSelected);
        viewHolder.selectView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        return convertView;
    }


    /**
     * Holds the row's child views so a recycled row skips repeated findViewById lookups.
     */
    private final class ViewHolder {

        TextView labelView;

        TextView subLabelView;

        ImageView selectView;
    }
}
