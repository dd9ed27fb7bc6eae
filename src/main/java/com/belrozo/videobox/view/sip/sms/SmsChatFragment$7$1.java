/*
 * Posted by the recipient text watcher with the chips that an edit is about to delete; when it
 * runs, and only if the fragment is still resumed, it passes each chip's contact to addRecipient
 * with false.
 */
package com.belrozo.videobox.view.sip.sms;

final class SmsChatFragment$7$1 implements Runnable {
    final RecipientSpan[] spans;
    final SmsChatFragment$7 watcher;

    SmsChatFragment$7$1(SmsChatFragment$7 textWatcher, RecipientSpan[] recipientSpans) {
        watcher = textWatcher;
        spans = recipientSpans;
    }

    @Override
    public final void run() {
        if (watcher.fragment.isResumed()) {
            for (RecipientSpan span : this.spans) {
                SmsChatFragment.addRecipient(watcher.fragment, span.getContact(), false);
            }
        }
    }
}
