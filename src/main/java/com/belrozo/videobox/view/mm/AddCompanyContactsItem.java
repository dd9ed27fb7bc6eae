package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.view.IMAddrBookItem;

/** A person of the user's company that may be added to the contacts. */
public class AddCompanyContactsItem {
    @NonNull
    private final IMAddrBookItem addrBookItem;

    public AddCompanyContactsItem(@NonNull IMAddrBookItem addrBookItem) {
        this.addrBookItem = addrBookItem;
    }

    @Nullable
    public String getJid() {
        return addrBookItem.getJid();
    }

    @Nullable
    public String getScreenName() {
        return addrBookItem.getScreenName();
    }

    /** The contact row, reusing convertView when it is one. */
    @NonNull
    public View getView(@Nullable Context context, @Nullable View convertView) {
        // Delegates to the contact's own row view. The two flags are passed through as false.
        return addrBookItem.getView(context, convertView, false, false);
    }
}
