/*
 * Dialog button listener that passes the text and millisecond time captured at construction to the
 * fragment, whatever button was pressed.
 */
package com.belrozo.videobox.fragment;

import android.content.DialogInterface;

final class MMChatInputFragmentDialogTimedClickListener implements DialogInterface.OnClickListener {
    final ChatInputFragment fragment;
    final String val$text;
    /**
     * Stored as given; the listener neither checks nor converts it before handing it on.
     */
    final long val$timeMillis;

    MMChatInputFragmentDialogTimedClickListener(ChatInputFragment fragment, String str, long j) {
        this.fragment = fragment;
        this.val$text = str;
        this.val$timeMillis = j;
    }

    public final void onClick(DialogInterface dialog, int which) {
        ChatInputFragment.onDialogTimedSelected(this.fragment, this.val$text, this.val$timeMillis);
    }
}
