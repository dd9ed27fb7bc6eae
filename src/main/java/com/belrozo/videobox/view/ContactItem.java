/*
 * Wraps a TextValue contact in a ListItemBase list entry so a list can carry it, with a getter and
 * setter to swap the wrapped contact after construction.
 */
package com.belrozo.videobox.view;

import android.content.Context;

import com.belrozo.videobox.message.TextValue;

public class ContactItem extends ListItemBase {

    TextValue contact;

    public ContactItem(Context context, TextValue contact) {
        super(context);
        this.contact = contact;
    }

    public final TextValue getContact(){
        return contact;
    }

    public final void setContact(TextValue contact){
        this.contact = contact;
    }
}
