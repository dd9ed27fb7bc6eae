package com.belrozo.videobox.view.mm.message;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belrozo.videobox.view.mm.AbsMessageView;
import com.belrozo.videobox.view.mm.MMMessageItem;

import us.zoom.videomeetings.R;

/**
 * A row of the list itself rather than a message: the time over a run of messages, the
 * new-messages mark, "load more" and the reply footer of a thread, the say-hi line.
 */
public class MessageRowView extends AbsMessageView {
    /**
     * This is fixed at construction. bindMessageItem switches on it rather than on the item, so
     * the view may only be bound to items of this same row type.
     */
    private final int viewType;
    @NonNull
    private final TextView txtRow;

    public MessageRowView(@NonNull Context context, int viewType) {
        super(context);
        this.viewType = viewType;
        View.inflate(context, R.layout.zm_mm_message_row, this);
        txtRow = findViewById(R.id.txtRow);
        // Only say-hi rows are clickable. A tap goes through the message listener with whichever
        // item is currently bound.
        if (viewType == MMMessageItem.TYPE_SAY_HI) {
            txtRow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before the first bind, or with no listener set, the tap is ignored.
                    if (messageItem != null && getOnClickMessageListener() != null) {
                        getOnClickMessageListener().onClickMessage(messageItem);
                    }
                }
            });
        }
    }

    @Override
    public void bindMessageItem(@NonNull MMMessageItem item) {
        switch (viewType) {
            case MMMessageItem.TYPE_TIME:
                // The conversation's time rows hold their time as threadTime, the thread's as messageTime.
                txtRow.setText(DateUtils.formatDateTime(getContext(), item.threadTime != 0 ? item.threadTime : item.messageTime,
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE));
                break;
            case MMMessageItem.TYPE_NEW_MESSAGE_MARK:
                txtRow.setText(R.string.zm_mm_lbl_new_messages_chat1);
                break;
            case MMMessageItem.TYPE_LOAD_MORE:
                txtRow.setText(R.string.zm_mm_lbl_load_more_chat1);
                break;
            case MMMessageItem.TYPE_REPLY_FOOTER:
                txtRow.setText(R.string.zm_mm_lbl_reply_in_thread_chat1);
                break;
            case MMMessageItem.TYPE_SAY_HI:
                txtRow.setText(R.string.zm_mm_lbl_say_hi_chat1);
                break;
            // Any other row type shows the item's raw message text.
            default:
                txtRow.setText(item.message);
                break;
        }
    }
}
