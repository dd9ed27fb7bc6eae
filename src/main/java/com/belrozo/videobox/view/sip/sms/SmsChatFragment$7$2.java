/*
 * Settles each edit of the recipient field: it resyncs the recipients, then either caps the chips
 * or schedules a refresh.
 */
package com.belrozo.videobox.view.sip.sms;

import android.text.Editable;

final class SmsChatFragment$7$2 implements Runnable {
    final SmsChatFragment$7 watcher;

    SmsChatFragment$7$2(SmsChatFragment$7 textWatcher) {
        watcher = textWatcher;
    }

    @Override
    public final void run() {
        if (watcher.fragment.isResumed()) {
            SmsChatFragment.refreshRecipients(watcher.fragment);
            Editable editable = watcher.fragment.recipientInput.getText();
            RecipientSpan[] spans = (RecipientSpan[]) editable.getSpans(0, editable.length(), RecipientSpan.class);
            // At ten or more chips, any text after the last chip is cut off, the address list is
            // hidden (GONE) and the empty view is shown (VISIBLE).
            if (spans.length >= 10) {
                editable.delete(editable.getSpanEnd(spans[spans.length - 1]), editable.length());
                watcher.fragment.addressBookList.setVisibility(8);
                watcher.fragment.emptyView.setVisibility(0);
            } else {
                // Debounce: each edit cancels the pending update and hint runnables and schedules
                // the update 300 ms later, so edits at 0 and 200 ms give one update at 500 ms.
                watcher.fragment.handler.removeCallbacks(watcher.fragment.updateRunnable);
                watcher.fragment.handler.removeCallbacks(watcher.fragment.hintRunnable);
                watcher.fragment.handler.postDelayed(watcher.fragment.updateRunnable, 300);
            }
            SmsChatFragment.updateRecipientHint(watcher.fragment);
        }
    }
}
