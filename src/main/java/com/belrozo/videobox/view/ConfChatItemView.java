package com.belrozo.videobox.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import us.zoom.videomeetings.R;

/**
 * One row of the in-meeting chat: who wrote to whom and what. A public message (to everyone) and
 * a private one (to one participant) have their own view classes so that a list never recycles
 * one as the other.
 */
public abstract class ConfChatItemView extends LinearLayout {

    private final TextView txtSender;
    private final TextView txtMessage;
    private final TextView txtPrivate;

    protected ConfChatItemView(@NonNull Context context) {
        super(context);
        setOrientation(VERTICAL);
        View.inflate(context, R.layout.zm_conf_chat_item, this);
        txtSender = findViewById(R.id.txtScreenName);
        txtMessage = findViewById(R.id.txtMessage);
        txtPrivate = findViewById(R.id.txtPrivateStatus);
    }

    public void setChatItem(@NonNull ChatMessageItem item) {
        Context context = getContext();
        // Own messages carry the "me" label instead of the sender's name.
        String sender = item.selfSend ? context.getString(R.string.zm_webinar_txt_me) : item.senderName;
        txtSender.setText(sender);
        txtMessage.setText(item.content);
        if (isPrivate()) {
            // The receiver side mirrors the sender: an own message names its receiver, and a
            // message received privately can only have been sent to "me".
            String receiver = item.selfSend ? item.receiverName : context.getString(R.string.zm_webinar_txt_me);
            txtPrivate.setText(context.getString(R.string.zm_lbl_chat_privately_to, receiver));
            txtPrivate.setVisibility(VISIBLE);
        } else {
            // Hidden with GONE, so public rows leave no gap where the private label would be.
            txtPrivate.setVisibility(GONE);
        }
    }

    /**
     * Fixed per subclass, so a row recycled within one class never switches between public and
     * private.
     */
    protected abstract boolean isPrivate();

    /** A message to everyone. */
    public static class ConfChatPublicItemView extends ConfChatItemView {
        public ConfChatPublicItemView(@NonNull Context context) {
            super(context);
        }

        @Override
        protected boolean isPrivate() {
            return false;
        }
    }

    /** A message between two participants. */
    public static class ConfChatPrivateItemView extends ConfChatItemView {
        public ConfChatPrivateItemView(@NonNull Context context) {
            super(context);
        }

        @Override
        protected boolean isPrivate() {
            return true;
        }
    }
}
