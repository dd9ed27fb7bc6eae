/*
 * On the keyboard's Done action (6, EditorInfo.IME_ACTION_DONE) it sends the message if the input
 * is not empty; Done is consumed either way, and other actions return false so their default
 * handling applies.
 */
package com.belrozo.videobox.view.sip.sms;

import android.view.KeyEvent;
import android.widget.TextView;

import androidx.annotation.Nullable;

final class SmsChatFragment$8 implements TextView.OnEditorActionListener {
    final SmsChatFragment fragment;

    SmsChatFragment$8(SmsChatFragment smsChatFragment) {
        fragment = smsChatFragment;
    }

    public final boolean onEditorAction(TextView textView, int actionId, @Nullable KeyEvent keyEvent) {
        if (actionId != 6) {
            return false;
        }
        if (!SmsChatFragment.isInputEmpty(this.fragment)) {
            this.fragment.inputBar.send();
        }
        return true;
    }
}
