/*
 * Carries out a choice from the action menu that PBXMessageMembersDialog shows for a number-only
 * contact, acting on that contact's phone number. The tapped index is resolved through the adapter
 * that filled the menu, so the item's action code, not its position, decides the behavior.
 */
package com.belrozo.videobox.view.sip.sms;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.belrozo.videobox.view.PhoneNumberFormatter;
import com.belrozo.videobox.view.sip.PBXMenuItem;

import us.zoom.androidlib.utils.ZmMimeTypeUtils;
import us.zoom.androidlib.widget.ZMMenuAdapter;
import us.zoom.videomeetings.R;

final class PBXMessageMenuClickListener implements DialogInterface.OnClickListener {
    final ZMMenuAdapter adapter;
    final PBXMessageContact contact;
    final PBXMessageMembersDialog owner;

    PBXMessageMenuClickListener(PBXMessageMembersDialog owner, ZMMenuAdapter adapter,
                                PBXMessageContact contact) {
        this.owner = owner;
        this.adapter = adapter;
        this.contact = contact;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The fragment may be detached by the time the tap arrives, and none of the actions can
        // run without a context.
        Context context = this.owner.getContext();
        if (context == null) {
            return;
        }
        // The codes match those set in showContactMenu, and an unknown code does nothing.
        switch (((PBXMenuItem) this.adapter.getItem(which)).getAction()) {
            case 3:
                this.owner.blockContact(this.contact);
                return;
            case 5:
                Toast.makeText(context, context.getString(R.string.zm_sip_copy_number_toast_85339), 0).show();
                ZmMimeTypeUtils.copyText(context, this.contact.getPhoneNumber());
                return;
            case 8:
                // The boolean is false for the "create new contact" entry (code 8) and true for
                // "add to existing contact" (code 9).
                PhoneNumberFormatter.addToContacts(context, this.contact.getPhoneNumber(), false);
                return;
            case 9:
                PhoneNumberFormatter.addToContacts(context, this.contact.getPhoneNumber(), true);
                return;
            default:
                return;
        }
    }
}
