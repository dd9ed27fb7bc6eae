/*
 * Sends every click to the same emoji handler as MMChatInputFragmentFifthClickListener, without
 * looking at which view was clicked.
 */
package com.belrozo.videobox.fragment;

import android.view.View;

final class MMChatInputFragmentFourthClickListener implements View.OnClickListener {
    final ChatInputFragment fragment;

    MMChatInputFragmentFourthClickListener(ChatInputFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        ChatInputFragment.onEmojiClick(this.fragment);
    }
}
