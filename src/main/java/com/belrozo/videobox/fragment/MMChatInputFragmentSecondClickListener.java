/*
 * Click listener that sends any click on its view to the fragment's send handler; the clicked view
 * itself is not used.
 */
package com.belrozo.videobox.fragment;

import android.view.View;

final class MMChatInputFragmentSecondClickListener implements View.OnClickListener {
    final ChatInputFragment fragment;

    MMChatInputFragmentSecondClickListener(ChatInputFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        ChatInputFragment.onSendClick(this.fragment);
    }
}
