package com.belrozo.videobox.view.sip;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.videomeetings.R;

/**
 * The mute button of the in-call panel: shows "Unmute" with the muted icon while muted.
 */
public class SipInCallPanelMuteView extends SipInCallPanelItemView {
    public SipInCallPanelMuteView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void bindItem(@Nullable SipInCallPanelView.SipInCallPanelItem item) {
        // Runs after the base binding. While selected (muted), the icon and label are swapped for
        // unmute; otherwise the item's own icon and label stay.
        super.bindItem(item);
        if (item != null && item.isSelected()) {
            iconView.setImageResource(R.drawable.zm_sip_ic_unmute);
            labelView.setText(R.string.zm_sip_unmute_phone);
        }
    }
}
