/*
 * Turns a tap on an address-book row into a message recipient, choosing the number without asking
 * whenever exactly one choice is found. A non-empty string tag on the row view comes first, then a
 * single external cloud number, then a single phone number for entries that come from phone
 * contacts. In each of these cases the number and the entry go to addRecipient and the handler
 * stops. Otherwise ContactSelectDialog opens with request code 1001 so the user can choose the
 * number.
 */
package com.belrozo.videobox.view.sip.sms;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.mm.ContactSelectDialog;

import java.util.List;

import us.zoom.androidlib.utils.ZmCollectionsUtils;

final class SmsChatFragment$6 implements AdapterView.OnItemClickListener {
    final SmsChatFragment fragment;

    SmsChatFragment$6(SmsChatFragment smsChatFragment) {
        fragment = smsChatFragment;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Object itemAtPosition = fragment.addressBookList.getItemAtPosition(position);
        if (itemAtPosition instanceof IMAddrBookItem) {
            IMAddrBookItem addrBookItem = (IMAddrBookItem) itemAtPosition;
            if (view.getTag() instanceof String) {
                String tag = (String) view.getTag();
                if (!TextUtils.isEmpty(tag)) {
                    SmsChatFragment.addRecipient(fragment, new PBXMessageContact(tag, addrBookItem), true);
                    return;
                }
            }
            List extensionNumberList = addrBookItem.getExternalCloudNumbers();
            // When there are two or more cloud numbers this step is skipped, and the tap ends at
            // the selection dialog unless a single phone number follows.
            if (!ZmCollectionsUtils.isListEmpty(extensionNumberList) && extensionNumberList.size() == 1) {
                SmsChatFragment.addRecipient(fragment, new PBXMessageContact((String) extensionNumberList.get(0), addrBookItem), true);
                return;
            }
            if (addrBookItem.isFromPhoneContacts() && addrBookItem.getContact() != null) {
                extensionNumberList = addrBookItem.getContact().getPhoneNumberList();
                if (extensionNumberList != null && extensionNumberList.size() == 1) {
                    SmsChatFragment.addRecipient(fragment, new PBXMessageContact((String) extensionNumberList.get(0), addrBookItem), true);
                    return;
                }
            }
            ContactSelectDialog.show(fragment.getChildFragmentManager(), addrBookItem, 1001);
        }
    }
}
