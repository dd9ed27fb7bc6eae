/*
 * Displays one call as a list row with a label, a sub-label, a presence indicator and a merge
 * button, reusing the hold-list item layout. Every constructor runs initView, which inflates the
 * layout, finds the child views and wires the button. bind later stores the item and listener and
 * fills the text and presence. A tap reports the bound item's id with action code 1, once bind has
 * provided both.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import us.zoom.androidlib.widget.IZMSIPListItem;
import us.zoom.videomeetings.R;

public class MergeSelectCallListItemView extends LinearLayout {
    private TextView labelView;
    private TextView subLabelView;
    private ImageView actionView;
    private PresenceStateView presenceView;
    private HoldCallListAdapter.HoldCallActionListener listener;

    @Nullable
    protected IZMSIPListItem item;

    public MergeSelectCallListItemView(Context context) {
        super(context);
        initView();
    }

    public MergeSelectCallListItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MergeSelectCallListItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflateLayout();
        labelView = findViewById(R.id.txtLabel);
        subLabelView = findViewById(R.id.txtSubLabel);
        actionView = findViewById(R.id.ivAction);
        // The icon and accessibility text are set in code because the inflated layout is shared
        // with the hang-up row.
        actionView.setImageResource(R.drawable.zm_sip_btn_merge_call_small);
        actionView.setContentDescription(getContext()
                .getString(R.string.zm_accessbility_sip_merge_call_61394));
        presenceView = (PresenceStateView)findViewById(R.id.presenceStateView);
        actionView.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // item and listener stay null until bind, so taps before binding are dropped.
                if (listener != null && item != null) {
                    // 1: merge the call
                    listener.onAction(item.getId(), 1);
                }
            }
        });
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.zm_sip_hold_list_item, this);
    }

    public void setTxtLabel(String txtLabel) {
        if (labelView != null) {
            labelView.setText(txtLabel);
        }
    }

    public void setTxtSubLabel(String txtSubLabel) {
        if (subLabelView != null) {
            subLabelView.setText(txtSubLabel);
        }
    }

    public void setPresenceState(@Nullable IMAddrBookItem item) {
        // A present entry updates and refreshes the indicator. A missing one hides it, and nothing
        // in this class shows it again.
        if (item != null) {
            presenceView.setState(item);
            presenceView.refresh();
        } else {
            presenceView.setVisibility(View.GONE);
        }
    }

    public final void bind(@Nullable HoldCallItem item, HoldCallListAdapter.HoldCallActionListener listener) {
        this.listener = listener;
        this.item = item;

        // bind does not touch the action button's visibility, so the button keeps whatever the
        // layout gives it, whatever the item's id.
        setTxtLabel(item.getLabel());
        setTxtSubLabel(item.getSubLabel());
        setPresenceState(item.getAddrBookItem());
    }
}
