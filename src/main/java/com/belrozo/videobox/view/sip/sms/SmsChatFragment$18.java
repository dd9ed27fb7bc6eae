/*
 * Dialog button handler that deletes the captured message through the fragment's deleteItem,
 * whatever button index it receives.
 */
package com.belrozo.videobox.view.sip.sms;

import android.content.DialogInterface;

final class SmsChatFragment$18 implements DialogInterface.OnClickListener {
    final SmsMessageItem item;
    final SmsChatFragment fragment;

    SmsChatFragment$18(SmsChatFragment smsChatFragment, SmsMessageItem smsMessageItem) {
        fragment = smsChatFragment;
        item = smsMessageItem;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.fragment.deleteItem(this.item);
    }
}
