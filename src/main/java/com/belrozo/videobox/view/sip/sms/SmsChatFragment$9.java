/*
 * Focus listener for the chat fragment that expands the input bar when focus is gained, and does
 * nothing while the hosting activity is null or finishing.
 */
package com.belrozo.videobox.view.sip.sms;

import android.app.Activity;
import android.view.View;

final class SmsChatFragment$9 implements View.OnFocusChangeListener {
    final SmsChatFragment fragment;

    SmsChatFragment$9(SmsChatFragment smsChatFragment) {
        fragment = smsChatFragment;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        Activity activity = this.fragment.getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (hasFocus) {
                this.fragment.inputBar.expand();
            }
            if (!hasFocus && !this.fragment.addressBookList.isListShown()) {
                SmsChatFragment.isInputEmpty(this.fragment);
            }
        }
    }
}
