/*
 * Replaces the plain icon of a panel button with a RecordView placed first in the content column.
 * After the base binding, bindItem copies the item's enabled and selected state onto that
 * indicator and changes the label while recording.
 */
package com.belrozo.videobox.view.sip;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.videomeetings.R;

/**
 * The record button of the in-call panel: a RecordView in place of the plain icon, on while the
 * call is recorded.
 */
public class SipInCallPanelRecordView extends SipInCallPanelItemView {
    @NonNull
    private final RecordView recordView;

    public SipInCallPanelRecordView(@NonNull Context context) {
        super(context);
        recordView = new RecordView(context);
        // Index 0 puts the indicator above the label, where the hidden icon would otherwise be.
        content.addView(recordView, 0);
        iconView.setVisibility(View.GONE);
    }

    @Override
    public void bindItem(@Nullable SipInCallPanelView.SipInCallPanelItem item) {
        super.bindItem(item);
        if (item == null) {
            return;
        }
        // Same rule as the base class: force-enabled overrides disabled.
        boolean enabled = item.isForceEnabled() || !item.isDisable();
        recordView.setRecordEnbaled(enabled);
        // Selected means recording, so the indicator shows on and the label becomes the
        // stop-record text; a disabled item skips both branches.
        if (enabled && item.isSelected()) {
            recordView.showRecordOn();
            labelView.setText(R.string.zm_sip_stop_record_phone);
        } else if (enabled) {
            recordView.showRecordOff();
        }
    }
}
