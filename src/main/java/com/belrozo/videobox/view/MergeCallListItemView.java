/*
 * Displays one call as a list row with a label, a sub-label, a presence indicator and a hang-up
 * button, built from the hold-list item layout. Each constructor runs initView to inflate the
 * layout, find the child views and wire the button. bind then stores the item and listener and
 * fills the row. A tap reports the bound item's id with action code 2, once bind has supplied
 * both.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import us.zoom.androidlib.widget.IZMSIPListItem;
import us.zoom.videomeetings.R;

public class MergeCallListItemView extends LinearLayout {
    private TextView labelView;
    private TextView subLabelView;
    private ImageView actionView;
    private PresenceStateView presenceView;
    private HoldCallListAdapter.HoldCallActionListener listener;

    @Nullable
    protected IZMSIPListItem item;

    public MergeCallListItemView(Context context) {
        super(context);
        initView();
    }

    public MergeCallListItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MergeCallListItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflateLayout();
        labelView = findViewById(R.id.txtLabel);
        subLabelView = findViewById(R.id.txtSubLabel);
        actionView = findViewById(R.id.ivAction);
        // The inflated layout is shared with MergeSelectCallListItemView, so the hang-up icon and
        // its spoken description are applied in code.
        actionView.setImageResource(R.drawable.zm_sip_btn_hangup_small);
        actionView.setContentDescription(getContext()
                .getString(R.string.zm_accessbility_sip_hangup_call_61394));
        presenceView = (PresenceStateView)findViewById(R.id.presenceStateView);
        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // item and listener stay null until bind runs, so a tap before binding is ignored.
                if (listener != null && item != null) {
                    // 2: hang up the call
                    listener.onAction(item.getId(), 2);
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
        // With an address book entry, the indicator is given its state and redrawn. Without one it
        // is hidden, and the other branch does not set it back to visible.
        if (item != null) {
            presenceView.setState(item);
            presenceView.refresh();
        } else {
            presenceView.setVisibility(View.GONE);
        }
    }

    public final void bind(@Nullable MergeCallItem item, HoldCallListAdapter.HoldCallActionListener listener) {
        this.listener = listener;
        this.item = item;

        setTxtLabel(item.getLabel());
        setTxtSubLabel(item.getSubLabel());
        setPresenceState(item.getAddrBookItem());
        // TextUtils.isEmpty counts null as empty too, so an item without an id gets no button, and
        // this row can never report an empty id to the listener.
        actionView.setVisibility(TextUtils.isEmpty(item.getId()) ? View.GONE : View.VISIBLE);
    }
}
