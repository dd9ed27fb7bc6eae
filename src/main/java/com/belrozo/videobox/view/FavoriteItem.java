package com.belrozo.videobox.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** A favourite contact: the address-book entry of a person the user starred. */
public class FavoriteItem {
    @NonNull
    protected final IMAddrBookItem addrBookItem;

    public FavoriteItem(@NonNull IMAddrBookItem addrBookItem) {
        this.addrBookItem = addrBookItem;
    }

    @Nullable
    public String getUserID() {
        // The contact's jid serves as its user id; it is what a tap passes to open the one-to-one
        // chat.
        return addrBookItem.getJid();
    }

    @Nullable
    public String getSortKey() {
        return addrBookItem.getSortKey();
    }

    @Nullable
    public String getEmail() {
        return addrBookItem.getEmail();
    }

    /** The contact row, reusing convertView when it is one. */
    @NonNull
    public View getView(@Nullable Context context, @Nullable View convertView) {
        // Never in sync mode; the room-device flag comes from the entry.
        return addrBookItem.getView(context, convertView, false, addrBookItem.getIsRoomDevice());
    }
}
