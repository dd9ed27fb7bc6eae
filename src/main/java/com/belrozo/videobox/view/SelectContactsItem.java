/*
 * Wraps an MMSelectContactsListItem in a ListItemBase list entry so a contact-selection list can
 * hold it, with a getter and setter to swap it later.
 */
package com.belrozo.videobox.view;

import android.content.Context;

import com.belrozo.videobox.view.mm.MMSelectContactsListItem;

public class SelectContactsItem extends ListItemBase {

    private MMSelectContactsListItem item;

    public SelectContactsItem(Context context, MMSelectContactsListItem item) {
        super(context);
        this.item = item;
    }

    public final MMSelectContactsListItem getItem() {
        return item;
    }

    public final void setItem(MMSelectContactsListItem item) {
        this.item = item;
    }
}
