/*
 * Wraps an MMZoomGroup in a ListItemBase list entry, holding one group reference that callers can
 * read or replace after the item is built.
 */
package com.belrozo.videobox.view;

import android.content.Context;

import com.belrozo.videobox.view.mm.MMZoomGroup;

public class GroupItem extends ListItemBase {
    private MMZoomGroup group;

    public GroupItem(Context context, MMZoomGroup group) {
        super(context);
        this.group = group;
    }

    public final MMZoomGroup getGroup(){
        return group;
    }

    public final void setGroup(MMZoomGroup group){
        this.group = group;
    }
}
