/*
 * Binds one SMS message item to a row with a sender line, a text bubble and a status icon. Taps on
 * the bubble and icon, and long presses on the bubble, go to listeners fetched from AbsSmsView at
 * the moment of the event. Each listener reads smsItem when it fires, so it acts on the item
 * setSmsItem bound last, or passes null if none has been bound yet.
 */
package com.belrozo.videobox.view.sip.sms;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.videomeetings.R;

/** A text message row: sender line (hidden when it continues the sender's run), bubble, fail icon. */
public class PbxSmsTextItemView extends AbsSmsView {
    @Nullable
    private SmsMessageItem smsItem;
    private final TextView screenNameView;
    private final TextView messageView;
    private final ImageView statusImage;

    public PbxSmsTextItemView(Context context) {
        super(context);
        inflate(context, R.layout.zm_pbx_sms_text_item, this);
        screenNameView = findViewById(R.id.txtScreenName);
        messageView = findViewById(R.id.txtMessage);
        statusImage = findViewById(R.id.imgStatus);
        messageView.setOnClickListener(v -> {
            OnClickMessageListener l = getOnClickMessageListener();
            if (l != null) {
                l.onClickMessage(smsItem);
            }
        });
        messageView.setOnLongClickListener(v -> {
            OnShowContextMenuListener l = getOnShowContextMenuListener();
            // The long press counts as consumed only when a listener exists and returns true;
            // otherwise the system treats it as unhandled.
            return l != null && l.onShowContextMenu(v, smsItem);
        });
        statusImage.setOnClickListener(v -> {
            OnClickStatusImageListener l = getOnClickStatusImageListener();
            if (l != null) {
                l.onClickStatusImage(smsItem);
            }
        });
    }

    @Override
    public void setSmsItem(@NonNull SmsMessageItem item) {
        this.smsItem = item;
        messageView.setText(item.getText());
        messageView.setBackgroundResource(item.isFromSelf() ? R.drawable.zm_pbx_sms_bubble_send
                : R.drawable.zm_pbx_sms_bubble_receive);
        // A continuous item hides the sender line entirely, and GONE frees its space. Otherwise
        // the line shows a fixed label for the user's own messages and the sender's name for
        // everyone else.
        if (item.isContinuous()) {
            screenNameView.setVisibility(View.GONE);
        } else {
            screenNameView.setVisibility(View.VISIBLE);
            if (item.isFromSelf()) {
                screenNameView.setText(R.string.zm_lbl_content_you);
            } else {
                screenNameView.setText(item.getFromName());
            }
        }
        // The status icon shows only for the user's own messages whose send status is 2; received
        // messages never show it, whatever their status.
        boolean failed = item.isFromSelf() && item.getSendStatus() == 2;
        statusImage.setVisibility(failed ? View.VISIBLE : View.GONE);
    }

    @Nullable
    @Override
    public SmsMessageItem getSmsItem() {
        return smsItem;
    }
}
