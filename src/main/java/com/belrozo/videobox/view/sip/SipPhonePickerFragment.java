/*
 * Lets the user pick a phone number from the SIP contacts and hands it back to the calling
 * fragment as an activity result. The list view does the loading and the text filtering, and it
 * reports a tapped contact through onContactSelected. That method gathers the contact's numbers
 * and either returns the only one or asks the user to choose. finishWith sets the result and
 * closes the host activity.
 */
package com.belrozo.videobox.view.sip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.view.IMAddrBookItem;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Picks a contact's phone number to call: the SIP contacts, narrowed as the user types; a contact
 * with more than one number then asks which. The number goes back as EXTRA_NUMBER.
 */
public class SipPhonePickerFragment extends ZMDialogFragment implements SipContactSelectListener {

    public static final String EXTRA_NUMBER = "number";

    @Nullable
    private ZoomSipPhoneListView listView;

    /**
     * Opens the picker in its own SimpleActivity; the caller gets the number in onActivityResult
     * under this requestCode, read with EXTRA_NUMBER.
     */
    public static void showForResult(@NonNull Fragment from, int requestCode) {
        SimpleActivity.show(from, SipPhonePickerFragment.class.getName(), null, requestCode);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_sip_phone_picker, container, false);
        listView = view.findViewById(R.id.listSipContacts);
        listView.setSelectListener(this);
        EditText search = view.findViewById(R.id.edtSearch);
        // Only afterTextChanged does any work; it refilters the list on each edit with the full
        // current text.
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listView != null) {
                    listView.filterByText(s.toString());
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listView != null) {
            // Runs on every resume, so contacts changed while the screen was away show up again.
            listView.reloadBuddies();
        }
    }

    @Override
    public void onContactSelected(@NonNull IMAddrBookItem item) {
        // The SIP number always comes first, and external cloud numbers follow in their own order,
        // with nulls and repeats skipped. For example, "100" with externals ["100", "555"] gives
        // ["100", "555"], which opens the chooser; "100" with no externals is returned at once.
        final List<String> numbers = new ArrayList<>();
        numbers.add(item.getSipPhoneNumber());
        List<String> external = item.getExternalCloudNumbers();
        if (external != null) {
            for (String number : external) {
                if (number != null && !numbers.contains(number)) {
                    numbers.add(number);
                }
            }
        }
        if (numbers.size() == 1) {
            finishWith(numbers.get(0));
            return;
        }
        // The tapped row's index picks from the same list the adapter shows. Cancel closes only
        // the dialog, so the picker stays open.
        new ZMAlertDialog.Builder(requireActivity())
                .setTitle(R.string.zm_sip_choose_number_phonefix)
                .setAdapter(new ContactPBXNumberAdapter(requireContext(), numbers),
                        (dialog, which) -> finishWith(numbers.get(which)))
                .setNegativeButton(R.string.zm_btn_cancel, null)
                .show();
    }

    private void finishWith(@NonNull String number) {
        FragmentActivity activity = getActivity();
        // No activity means no result can be set, and the pick is dropped.
        if (activity == null) {
            return;
        }
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_NUMBER, number));
        activity.finish();
    }
}
