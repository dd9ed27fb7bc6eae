/*
 * A list row view that holds a replaceable reference to an InviteBuddyItem, set at construction
 * and later read or swapped without redrawing anything.
 */
package com.belrozo.videobox.view;

import android.content.Context;

public class InviteBuddyItemView extends ListItemBase {
    private InviteBuddyItem inviteBuddyItem;

    public InviteBuddyItemView(Context context, InviteBuddyItem item) {
        super(context);
        inviteBuddyItem = item;
    }

    public final InviteBuddyItem getInviteBuddyItem() {
        return inviteBuddyItem;
    }

    public final void setInviteBuddyItem(InviteBuddyItem item) {
        inviteBuddyItem = item;
    }

}
