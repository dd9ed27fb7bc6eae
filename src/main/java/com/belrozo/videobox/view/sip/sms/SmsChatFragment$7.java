/*
 * Watches the recipient field and handles edits in posted runnables, so the text is final by the
 * time they run.
 */
package com.belrozo.videobox.view.sip.sms;

import android.text.Editable;
import android.text.TextWatcher;

final class SmsChatFragment$7 implements TextWatcher {
    final SmsChatFragment fragment;

    SmsChatFragment$7(SmsChatFragment smsChatFragment) {
        fragment = smsChatFragment;
    }

    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        Editable text = this.fragment.recipientInput.getText();
        // Acts only when the text shrinks, and the removed range runs from start+after to
        // start+count; replacing 5 characters at offset 10 with 2 checks 12 to 15 for chips.
        if (after < count) {
            RecipientSpan[] spans = (RecipientSpan[]) text.getSpans(start + after, start + count, RecipientSpan.class);
            if (spans.length <= 0) {
                return;
            }
            this.fragment.handler.post(new SmsChatFragment$7$1(this, spans));
        }
    }

    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    public final void afterTextChanged(Editable editable) {
        this.fragment.handler.post(new SmsChatFragment$7$2(this));
    }

}
