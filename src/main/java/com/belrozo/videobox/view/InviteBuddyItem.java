/*
 * Holds one non-null address-book entry for an invitation, set once in the constructor and only
 * read afterwards.
 */
package com.belrozo.videobox.view;

import androidx.annotation.NonNull;

/** A contact that an invitation goes to. */
public class InviteBuddyItem {
    @NonNull
    private final IMAddrBookItem addrBookItem;

    public InviteBuddyItem(@NonNull IMAddrBookItem addrBookItem) {
        this.addrBookItem = addrBookItem;
    }

    @NonNull
    public IMAddrBookItem getAddrBookItem() {
        return addrBookItem;
    }
}
