package com.belrozo.videobox.markdown;

import android.view.View;

import androidx.annotation.NonNull;

import com.belrozo.videobox.sip.server.CmmSIPCallManager;

/**
 * Link of a "&lt;sip:number|label&gt;" mark: a tap calls the number with the phone.
 */
public class SipLinkSpan extends UrlLinkSpan {

    public SipLinkSpan(String url) {
        super(url);
    }

    @Override
    public void onClick(@NonNull View widget) {
        String url = getURL();
        // The scheme is cut at the first colon, so "sip:1234" calls "1234". A url without a colon
        // is used as it is, and a null url stays null.
        int colon = url == null ? -1 : url.indexOf(':');
        String number = colon < 0 ? url : url.substring(colon + 1);
        CmmSIPCallManager.getInstance().callPeer(number, null);
    }
}
