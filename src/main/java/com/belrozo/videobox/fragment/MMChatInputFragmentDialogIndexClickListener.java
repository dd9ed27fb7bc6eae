/*
 * Dialog button listener that ignores which button was pressed and reports the index fixed at
 * construction to the fragment.
 */
package com.belrozo.videobox.fragment;

import android.content.DialogInterface;

final class MMChatInputFragmentDialogIndexClickListener implements DialogInterface.OnClickListener {
    /**
     * Set once when the listener is built, so every click on the dialog reports the same value.
     */
    final int val$index;
    final ChatInputFragment fragment;

    MMChatInputFragmentDialogIndexClickListener(ChatInputFragment fragment, int i) {
        this.fragment = fragment;
        this.val$index = i;
    }

    public final void onClick(DialogInterface dialog, int which) {
        ChatInputFragment.onDialogIndexSelected(this.fragment, this.val$index);
    }
}
