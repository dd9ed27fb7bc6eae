/*
 * Shows a system notice row: the constructor inflates the layout and finds its text view once, and
 * each setSmsItem keeps the item for getSmsItem and shows its text.
 */
package com.belrozo.videobox.view.sip.sms;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.videomeetings.R;

/** A system notice in the conversation (centred text, no bubble). */
public class SmsSystemView extends AbsSmsView {
    @Nullable
    private SmsMessageItem smsItem;
    private final TextView textView;

    public SmsSystemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // The time-header layout is reused here; its txtTime view holds the notice text.
        inflate(context, R.layout.zm_pbx_sms_time_item, this);
        textView = findViewById(R.id.txtTime);
    }

    @Override
    public void setSmsItem(@NonNull SmsMessageItem item) {
        this.smsItem = item;
        textView.setText(item.getText());
    }

    @Nullable
    @Override
    public SmsMessageItem getSmsItem() {
        return smsItem;
    }
}
