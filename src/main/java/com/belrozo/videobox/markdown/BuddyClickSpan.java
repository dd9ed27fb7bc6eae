/*
 * A tap on a person's name opens that person's details screen, built from the ZoomBuddy given to
 * the span when it is created. If that buddy yields no address-book item, the tap does nothing.
 */
package com.belrozo.videobox.markdown;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.AddrBookItemDetailsActivity;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.util.ActivityLauncher;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.mm.MessageClickSpan;

/**
 * Name of a person in a message ("&lt;#session|name&gt;"): a tap opens the person's details.
 */
public class BuddyClickSpan extends MessageClickSpan {
    @Nullable
    private final ZoomBuddy buddy;

    public BuddyClickSpan(@Nullable ZoomBuddy buddy) {
        this.buddy = buddy;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // The buddy is converted only at tap time, so the details screen shows what fromZoomBuddy
        // returns at that moment.
        IMAddrBookItem item = IMAddrBookItem.fromZoomBuddy(buddy);
        if (item == null) {
            return;
        }
        // The intent uses the tapped view's context and carries the converted item as its contact
        // extra.
        Intent intent = new Intent(widget.getContext(), AddrBookItemDetailsActivity.class);
        intent.putExtra(AddrBookItemDetailsActivity.EXTRA_CONTACT, item);
        ActivityLauncher.startActivity(widget.getContext(), intent);
    }
}
