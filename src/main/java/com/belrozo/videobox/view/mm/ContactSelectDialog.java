/*
 * Shows a list dialog of one contact's phone numbers and reports the chosen number to the parent
 * fragment. show() packs the contact and a request code into the arguments bundle. onCreateDialog
 * reads the contact back and builds the rows with numbersOf. A tap wraps the picked number and the
 * contact in a PBXMessageContact and hands it to the parent, but only when the parent implements
 * ContactListener.
 */
package com.belrozo.videobox.view.mm;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.ptapp.ABContactsCache;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.sip.sms.ContactListener;
import com.belrozo.videobox.view.sip.sms.PBXMessageContact;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;

/**
 * Lets the user pick one of a contact's phone numbers; the fragment that showed it (a
 * ContactListener) is told the pick.
 */
public class ContactSelectDialog extends ZMDialogFragment {
    private static final String ARG_ITEM = "arg_item";
    private static final String ARG_REQUEST_CODE = "arg_request_code";

    /**
     * The contact travels as a Serializable in the arguments, so a recreated dialog still finds
     * it. The class name serves as the fragment tag.
     */
    public static void show(@NonNull FragmentManager fragmentManager, @NonNull IMAddrBookItem item, int requestCode) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_ITEM, item);
        args.putInt(ARG_REQUEST_CODE, requestCode);
        ContactSelectDialog dialog = new ContactSelectDialog();
        dialog.setArguments(args);
        dialog.show(fragmentManager, ContactSelectDialog.class.getName());
    }

    /** Every number of the contact: cloud numbers, extension, address-book numbers. */
    @NonNull
    static List<String> numbersOf(@NonNull IMAddrBookItem item) {
        // Numbers are gathered in a fixed order: cloud numbers first, then the SIP extension, then
        // address-book numbers. contains() drops repeats from the later sources. For example,
        // cloud [A, B], extension B and contact [C, A] give [A, B, C].
        List<String> numbers = new ArrayList<>(item.getExternalCloudNumbers());
        // A null or empty extension is skipped, so no blank row appears.
        if (item.getSipPhoneNumber() != null && !item.getSipPhoneNumber().isEmpty() && !numbers.contains(item.getSipPhoneNumber())) {
            numbers.add(item.getSipPhoneNumber());
        }
        ABContactsCache.Contact contact = item.getContact();
        if (contact != null) {
            for (String number : contact.getPhoneNumberList()) {
                if (!numbers.contains(number)) {
                    numbers.add(number);
                }
            }
        }
        return numbers;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Missing arguments or a missing item give an empty dialog instead of a crash on a null
        // contact.
        final IMAddrBookItem item = args == null ? null : (IMAddrBookItem) args.getSerializable(ARG_ITEM);
        if (item == null) {
            return createEmptyDialog();
        }
        final List<String> numbers = numbersOf(item);
        return new ZMAlertDialog.Builder(requireContext())
                .setTitle(item.getScreenName())
                .setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, numbers), (dialog, which) -> {
                    Fragment parent = getParentFragment();
                    // A parent that does not implement ContactListener gets nothing, and an index
                    // outside the list is ignored.
                    if (parent instanceof ContactListener && which >= 0 && which < numbers.size()) {
                        ((ContactListener) parent).onContactSelected(new PBXMessageContact(numbers.get(which), item));
                    }
                })
                .create();
    }
}
