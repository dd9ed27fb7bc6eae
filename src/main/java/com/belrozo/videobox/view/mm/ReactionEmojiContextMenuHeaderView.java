package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * The head of the long-press menu: a copy of the pressed message, drawn where the message is; a
 * tap on it closes the menu.
 */
public class ReactionEmojiContextMenuHeaderView extends FrameLayout {

    public ReactionEmojiContextMenuHeaderView(Context context) {
        super(context);
    }

    public ReactionEmojiContextMenuHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the message; startAligned puts it at the start edge whoever sent it, else it keeps
     * its side (own messages at the end).
     */
    public void setMessageItem(@Nullable final MMMessageItem message, boolean startAligned,
                               @Nullable final AbsMessageView.MessageReactionListener listener) {
        // The old copy goes first, so a null message or an unknown type leaves the header empty
        // rather than showing the previous message.
        removeAllViews();
        if (message == null) {
            return;
        }
        AbsMessageView view = MMMessageItem.createMessageView(getContext(), message.messageType);
        if (view == null) {
            return;
        }
        view.setMessageItem(message);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Received messages always sit at the start. Only own messages move to the end, and only
        // when startAligned is false.
        lp.gravity = startAligned || !message.sentBySelf ? Gravity.START : Gravity.END;
        addView(view, lp);
        // Each shown message replaces the click listener. With a null listener a tap does nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRequestDismiss(message);
                }
            }
        });
    }
}
