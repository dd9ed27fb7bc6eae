/*
 * Click listener that sends any click on its view to the fragment's emoji handler; the clicked
 * view itself is not used.
 */
package com.belrozo.videobox.fragment;

import android.view.View;

final class MMChatInputFragmentFifthClickListener implements View.OnClickListener {
    final ChatInputFragment fragment;

    MMChatInputFragmentFifthClickListener(ChatInputFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        ChatInputFragment.onEmojiClick(this.fragment);
    }
}
