/*
 * Shows a time header row: the constructor inflates the layout and finds its text view once, and
 * each setSmsItem keeps the item for getSmsItem and writes its timestamp as a local date and time.
 */
package com.belrozo.videobox.view.sip.sms;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.videomeetings.R;

/** The time header shown above the messages that follow it. */
public class SmsTimeView extends AbsSmsView {
    @Nullable
    private SmsMessageItem smsItem;
    private final TextView timeView;

    public SmsTimeView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_HORIZONTAL);
        inflate(context, R.layout.zm_pbx_sms_time_item, this);
        timeView = findViewById(R.id.txtTime);
    }

    @Override
    public void setSmsItem(@NonNull SmsMessageItem item) {
        this.smsItem = item;
        // The timestamp is read as epoch milliseconds, as DateUtils expects; the flags ask for
        // date and time with a short month name.
        timeView.setText(DateUtils.formatDateTime(getContext(), item.getTimestamp(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH));
    }

    @Nullable
    @Override
    public SmsMessageItem getSmsItem() {
        return smsItem;
    }
}
