/*
 * Click listener that sends every click to the same attach handler as
 * MMChatInputFragmentFirstClickListener, without using the clicked view.
 */
package com.belrozo.videobox.fragment;

import android.view.View;

final class MMChatInputFragmentThirdClickListener implements View.OnClickListener {
    final ChatInputFragment fragment;

    MMChatInputFragmentThirdClickListener(ChatInputFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        ChatInputFragment.onAttachClick(this.fragment);
    }
}
