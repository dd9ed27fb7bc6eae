/*
 * Lists the rules of a PRules object in a RecyclerView as up to two sections, each a header row
 * followed by its rule rows. buildItems flattens the rules into PRuleItemModel entries tagged with
 * a type code: 0 and 2 for headers, 1 and 3 for rules. getItemViewType hands that code to
 * onCreateViewHolder to choose the layout, and onBindViewHolder fills the row. The constructor and
 * setRules both rebuild the list, and setRules also redraws every row.
 */
package com.belrozo.videobox.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.confapp.meeting.PItem;
import com.belrozo.videobox.confapp.meeting.PRuleItemModel;
import com.belrozo.videobox.confapp.meeting.PRules;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

public final  class PRuleAdapter extends RecyclerView.Adapter {
    /**
     * Replaced by setRules and read only by buildItems.
     */
    @NonNull
    private PRules rules;
    @NonNull
    private Context context;
    /**
     * Flat row model: entry i is row i, and its type field is the row's view type.
     */
    @NonNull
    private List<PRuleItemModel> items = new ArrayList<>();

    public PRuleAdapter(@NonNull Context context, @NonNull  PRules pRules) {
        super();
        this.rules = pRules;
        this.context = context;
        // Items are built before the adapter is attached, since getItemCount and getItemViewType
        // read this list.
        buildItems();
    }
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 1 and 3 are rule rows, everything else is a header
        if(viewType == 1||viewType == 3)
        {
            View v = LayoutInflater.from(context).inflate(R.layout.zm_schedule_p_item, parent, false);
            return new RuleItemHolder(v);
        }
        else
        {
            View v = LayoutInflater.from(context).inflate(R.layout.zm_schedule_p_header, parent, false);
            return new HeaderHolder(v);
        }



    }

    public void onBindViewHolder(@NonNull  RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RuleItemHolder) {
            RuleItemHolder im = (RuleItemHolder)holder;
            // Only PItem payloads are drawn as rules; isCorrect picks both the icon and the text
            // colour, the success colour when true and the primary colour otherwise.
            if(items.get(position).data instanceof PItem) {
                PItem rule = (PItem)items.get(position).data;
                im.iconView.setImageResource(rule.isCorrect()?R.drawable.ic_password_correct:R.drawable.ic_password_uncorrect);
                im.ruleText.setText(rule.getRuleTxt());
                im.ruleText.setTextColor(rule.isCorrect()?context.getResources().getColor(R.color.zm_v2_txt_success):context.getResources().getColor(R.color.zm_v2_txt_primary));
            }
        }else if(holder instanceof HeaderHolder) {
            HeaderHolder header = (HeaderHolder)holder;
            // Header payloads are the header strings stored by buildItems, so toString gives that
            // text.
            String text = items.get(position).data.toString();
            header.headerText.setText(text);
        }
    }

    public final void setRules(@NonNull PRules rules) {
        this.rules = rules;
        buildItems();
        // Rebuilds first, then notifies, so the rebind already sees the new rows.
        this.notifyDataSetChanged();
    }
    private void         buildItems()
    {
        List<PRuleItemModel> itemList = new ArrayList<>();

        String mustRuleHeader = rules.getMustRuleHeader();
        // A section is added only when its header text is neither null nor empty; a header with a
        // null or empty rule list still shows as a lone header row.
        if(!ZmStringUtils.isEmptyOrNull(mustRuleHeader)) {
            itemList.add(new PRuleItemModel(0, mustRuleHeader));
            List<PItem> mustRuleList = rules.getmMustRuleList();
            if (mustRuleList != null && mustRuleList.size() > 0) {
                for (PItem sRule : mustRuleList) {
                    itemList.add(new PRuleItemModel(1, sRule));
                }
            }
        }
        String mustNotRuleHeader = rules.getMustNotRuleHeader();
        if(!ZmStringUtils.isEmptyOrNull(mustNotRuleHeader)) {
            itemList.add(new PRuleItemModel(2, mustNotRuleHeader));
            List<PItem> mustNotRuleList = rules.getmMustNotRuleList();
            if (mustNotRuleList != null && mustNotRuleList.size() > 0) {
                for (PItem nRule : mustNotRuleList) {
                    itemList.add(new PRuleItemModel(3, nRule));
                }
            }
        }
        // Example: a must header with two rules and an empty must-not header give types [0, 1, 1]
        // and a count of 3.
        this.items = itemList;
    }
    public int getItemViewType(int position) {
        // Returns the stored type code, 0 to 3.
        return items.get(position).type;
    }
    public int getItemCount() {
        return items.size();
    }
    public static final class RuleItemHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView ruleText;

        public RuleItemHolder(@NonNull View view) {
            super(view);
            ImageView imgView = view.findViewById(R.id.imgP);
            iconView = imgView;
            TextView txView = view.findViewById(R.id.tvP);
            ruleText = txView;
        }
    }
    public final static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView headerText;
        public HeaderHolder(@NonNull View view) {
            super(view);
            TextView txView = view.findViewById(R.id.txRuleHeader);
            headerText = txView;
        }
    }

}
