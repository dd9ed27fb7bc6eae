/*
 * Builds an in-call panel button in code: a centered vertical LinearLayout inside a FrameLayout,
 * with the icon above the label. bindItem copies a SipInCallPanelItem onto it. Subclasses call
 * bindItem first and then change the icon or label for their own states through the protected
 * views.
 */
package com.belrozo.videobox.view.sip;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One button of the in-call panel: its icon over its label, greyed when disabled and marked
 * when on (selected).
 */
public class SipInCallPanelItemView extends FrameLayout {
    @NonNull
    protected final ImageView iconView;
    @NonNull
    protected final TextView labelView;
    @NonNull
    protected final LinearLayout content;

    public SipInCallPanelItemView(@NonNull Context context) {
        super(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        content.addView(iconView);
        labelView = new TextView(context);
        labelView.setGravity(Gravity.CENTER);
        content.addView(labelView);
        // The content fills the parent's width, so the centered icon and label sit in the middle
        // of each grid cell.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void bindItem(@Nullable SipInCallPanelView.SipInCallPanelItem item) {
        // A null item leaves the view showing whatever it had before.
        if (item == null) {
            return;
        }
        iconView.setImageDrawable(item.getIcon());
        labelView.setText(item.getLabel());
        setContentDescription(item.getLabel());
        // Force-enabled wins: with disable true and forceEnabled true the button still counts as
        // enabled, the same rule SipInCallPanelView.onItemClick applies to taps.
        boolean enabled = item.isForceEnabled() || !item.isDisable();
        iconView.setEnabled(enabled);
        labelView.setEnabled(enabled);
        setSelected(item.isSelected());
        // Disabled buttons are drawn at 40% opacity, and enabled ones at full opacity.
        setAlpha(enabled ? 1f : 0.4f);
    }
}
