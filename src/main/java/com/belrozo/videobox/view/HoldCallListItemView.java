/*
 * Shows one held call as a list row, with a label, a sub-label, an optional presence indicator and
 * an action icon. The constructors inflate the layout and look up the child views. bind then fills
 * them from a HoldCallListItem and stores the item and listener that the icon's click handler
 * reads later. Until bind runs, the icon has no click handler.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belrozo.videobox.sip.server.CmmSIPCallManager;

import us.zoom.androidlib.widget.IZMSIPListItem;
import us.zoom.videomeetings.R;

public class HoldCallListItemView extends LinearLayout {

    private TextView labelView;
    private TextView subLabelView;
    private PresenceStateView presenceView;

    @Nullable
    protected IZMSIPListItem listItem;

    private ImageView actionView;
    private CallListItem.ActionListener actionListener;

    public HoldCallListItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public HoldCallListItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HoldCallListItemView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflateLayout();
        labelView = findViewById(R.id.txtLabel);
        subLabelView = findViewById(R.id.txtSubLabel);
        actionView = findViewById(R.id.ivAction);
        presenceView = findViewById(R.id.presenceStateView);
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.zm_sip_hold_list_item, this);
    }

    public void setTxtLabel(String txtLabel) {
        if(labelView != null) {
            labelView.setText(txtLabel);
        }
    }

    public void setTxtSubLabel(String txt) {
        if (subLabelView != null) {
            subLabelView.setText(txt);
        }
    }

    /**
     * A null entry removes the presence indicator from the layout with GONE; a non-null entry
     * passes its state to the indicator and re-lays it out.
     */
    public void setPresenceState(@Nullable IMAddrBookItem addrBookItem) {
        if (addrBookItem != null) {
            presenceView.setState(addrBookItem);
            presenceView.updateLayout();
        } else {
            presenceView.setVisibility(GONE);
        }
    }

    /**
     * Each call replaces the stored listener and item. The meeting-request check runs once here,
     * so the icon image and the action code sent on click (4 to join, 3 to swap) stay fixed until
     * the next bind.
     */
    public final void bind(@Nullable final HoldCallListItem item, CallListItem.ActionListener actionListener) {
        this.actionListener = actionListener;
        listItem = item;
        setTxtLabel(item.getLabel());
        setTxtSubLabel(item.getSubLabel());
        setPresenceState(item.getAddrBookItem());

        // INVISIBLE rather than GONE keeps the icon's space, so rows stay aligned while the item
        // is not yet initialized.
        actionView.setVisibility(item.isInitialized() ? VISIBLE : INVISIBLE);
        boolean join = CmmSIPCallManager.getInstance().hasMeetingRequest(item.getId());
        actionView.setImageResource(join ? R.drawable.zm_sip_btn_join_meeting_request : R.drawable.zm_sip_btn_tap_to_swap);
        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener and item are read from fields when the click happens, so a later
                // bind redirects clicks on this same icon.
                if (HoldCallListItemView.this.actionListener != null) {
                    // 4: join the meeting request, 3: swap to this call
                    int action = join ? 4 : 3;
                    HoldCallListItemView.this.actionListener.onAction(listItem.getId(), action);
                }
            }
        });
    }
}
