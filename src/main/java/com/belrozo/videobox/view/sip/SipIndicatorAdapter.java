package com.belrozo.videobox.view.sip;

import android.content.Context;

import androidx.annotation.NonNull;

import us.zoom.androidlib.widget.ZMMenuAdapter;
import us.zoom.androidlib.widget.ZMSimpleMenuItem;

/**
 * Rows of the call-quality popup: an icon and a line of text each (P2P, encryption, HD, quality).
 */
public class SipIndicatorAdapter extends ZMMenuAdapter<ZMSimpleMenuItem> {
    /**
     * showIcon decides whether the rows draw their icons.
     */
    public SipIndicatorAdapter(@NonNull Context context, boolean showIcon) {
        super(context, showIcon);
    }
}
