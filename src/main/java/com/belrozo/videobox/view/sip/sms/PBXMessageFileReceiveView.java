/*
 * Receive-side file bubble: it inflates the receive layout and otherwise keeps
 * PBXMessageFileView's binding, since the initViews and setSmsItem overrides only call super.
 */
package com.belrozo.videobox.view.sip.sms;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import us.zoom.videomeetings.R;

public class PBXMessageFileReceiveView extends PBXMessageFileView {
    public PBXMessageFileReceiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PBXMessageFileReceiveView(Context context) {
        super(context);
    }

    @Override
    protected final void initViews() {
        super.initViews();
    }

    /**
     * Declared final so subclasses cannot swap this layout; it runs from the base constructor
     * through initViews.
     */
    @Override
    protected final void inflateLayout() {
        inflate(getContext(), R.layout.zm_pbx_message_file_receive, this);
    }

    @Override
    public void setSmsItem(@NonNull SmsMessageItem smsItem) {
        super.setSmsItem(smsItem);
    }
}
