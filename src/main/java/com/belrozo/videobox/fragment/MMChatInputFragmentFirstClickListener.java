/*
 * Click listener that sends any click on its view to the fragment's attach handler; the clicked
 * view itself is not used.
 */
package com.belrozo.videobox.fragment;

import android.view.View;

final class MMChatInputFragmentFirstClickListener implements View.OnClickListener {
    final ChatInputFragment fragment;

    MMChatInputFragmentFirstClickListener(ChatInputFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        ChatInputFragment.onAttachClick(this.fragment);
    }
}
