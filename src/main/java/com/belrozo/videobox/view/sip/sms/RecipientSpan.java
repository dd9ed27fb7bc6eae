package com.belrozo.videobox.view.sip.sms;

import android.text.style.BackgroundColorSpan;

import androidx.annotation.NonNull;

/** Marks a recipient's text in the "To" field as a chip and carries the recipient. */
public final class RecipientSpan extends BackgroundColorSpan {
    @NonNull
    private final PBXMessageContact contact;

    /**
     * The span is the chip's colour and also its data. The fragment reads recipients back from the
     * spans, so deleting a chip's text also drops that recipient.
     */
    public RecipientSpan(@NonNull PBXMessageContact contact, int color) {
        super(color);
        this.contact = contact;
    }

    @NonNull
    public PBXMessageContact getContact() {
        return contact;
    }
}
