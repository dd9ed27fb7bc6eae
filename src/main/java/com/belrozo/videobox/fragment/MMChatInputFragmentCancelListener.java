/*
 * Runs when the dialog is cancelled: it stops the fragment's upload task if one is running, then
 * has the fragment drop the pending send and reset its input state.
 */
package com.belrozo.videobox.fragment;

import android.content.DialogInterface;

final class MMChatInputFragmentCancelListener implements DialogInterface.OnCancelListener {
    final ChatInputFragment fragment;

    MMChatInputFragmentCancelListener(ChatInputFragment fragment) {
        this.fragment = fragment;
    }

    public final void onCancel(DialogInterface dialog) {
        if (!(this.fragment.uploadTask == null || this.fragment.uploadTask.isCancelled())) {
            this.fragment.uploadTask.cancel(true);
        }
        // These two calls run whether or not an upload task existed.
        ChatInputFragment.cancelPendingSend(this.fragment);
        ChatInputFragment.resetInputState(this.fragment);
    }
}
