/*
 * Shows a received code snippet. init inflates the layout from getLayoutId into this view, finds
 * the name and code text views, and routes taps on the code to the parent's message click
 * handling. bindMessageItem fills in the sender's name and the message text.
 */
package com.belrozo.videobox.view.mm.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belrozo.videobox.view.mm.AbsMessageView;
import com.belrozo.videobox.view.mm.MMMessageItem;

import us.zoom.videomeetings.R;

/** A code snippet someone sent: the sender and the code in a monospace block. */
public class MessageCodeSnippetReceiveView extends AbsMessageView {
    private TextView txtScreenName;
    private TextView txtCode;

    public MessageCodeSnippetReceiveView(Context context) {
        super(context);
        init();
    }

    public MessageCodeSnippetReceiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MessageCodeSnippetReceiveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        init();
    }

    /**
     * A subclass can return another layout with the same view ids. The call runs during
     * construction, before the subclass's own fields are set.
     */
    protected int getLayoutId() {
        return R.layout.zm_message_code_snippet_msg_receive;
    }

    private void init() {
        View.inflate(getContext(), getLayoutId(), this);
        txtScreenName = findViewById(R.id.txtScreenName);
        txtCode = findViewById(R.id.txtCodeSnippet);
        attachMessageClicks(txtCode);
    }

    @Override
    public void bindMessageItem(@NonNull MMMessageItem item) {
        txtScreenName.setText(item.senderName);
        txtCode.setText(item.message);
    }
}
