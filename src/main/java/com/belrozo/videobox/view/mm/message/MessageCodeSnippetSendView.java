/*
 * A sent code-snippet message view that keeps all of the receive view's constructors and behaviour
 * and differs only in the layout resource it returns from getLayoutId.
 */
package com.belrozo.videobox.view.mm.message;

import android.content.Context;
import android.util.AttributeSet;

import us.zoom.videomeetings.R;

public class MessageCodeSnippetSendView extends MessageCodeSnippetReceiveView {
    public MessageCodeSnippetSendView(Context context) {
        super(context);
    }

    public MessageCodeSnippetSendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageCodeSnippetSendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zm_message_code_snippet_msg_send;
    }

}
