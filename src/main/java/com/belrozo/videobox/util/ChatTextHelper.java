/*
 * Turns web addresses, e-mail addresses and phone numbers in a TextView's text into link spans,
 * changing the view only when at least one link is found.
 */
package com.belrozo.videobox.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.widget.TextView;

import androidx.annotation.Nullable;

/** Prepares a chat message's text for showing: web links, e-mail addresses and phone numbers become links. */
public final class ChatTextHelper {

    private ChatTextHelper() {
    }

    public static void processText(@Nullable TextView textView) {
        if (textView == null) {
            return;
        }
        CharSequence text = textView.getText();
        if (text == null || text.length() == 0) {
            return;
        }
        // Text that is already spannable is used as it is, so the spans it already has are kept.
        Spannable spannable = text instanceof Spannable ? (Spannable) text : new SpannableString(text);
        // addLinks returns false when nothing matched, and then the view's text is left untouched.
        if (Linkify.addLinks(spannable, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS)) {
            textView.setText(spannable);
        }
    }
}
