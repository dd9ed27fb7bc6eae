/*
 * Picture bubble for received messages: its three constructors forward to the matching
 * PbxMessagePicView constructors and add no behavior of their own.
 */
package com.belrozo.videobox.view.sip.sms;

import android.content.Context;
import android.util.AttributeSet;

public class PbxMessagePicReceiveView extends PbxMessagePicView {

    public PbxMessagePicReceiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PbxMessagePicReceiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PbxMessagePicReceiveView(Context context) {
        super(context);
    }
}
