/*
 * Wires the inflated layout's dial keyboard and its delete, call and pick-contact buttons to a
 * single number field. Keys append to the field and delete trims its last character. Pick-contact
 * launches SipPhonePickerFragment, and onActivityResult writes the chosen number back. Call hands
 * the trimmed text to CmmSIPCallManager.callPeer. numberView stays null until onViewCreated, so
 * each handler checks it first.
 */
package com.belrozo.videobox.view.sip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.sip.server.CmmSIPCallManager;

import us.zoom.videomeetings.R;

/**
 * The Contacts tab of the phone part: the number field with the dial pad and Call, and Contacts to
 * pick a colleague's number. A placed call opens the in-call screen.
 */
public class PhonePBXContactsFragment extends Fragment implements DialKeyboardView.OnKeyDialListener, View.OnClickListener {

    /**
     * Request code that ties the picker's result to this fragment in onActivityResult.
     */
    private static final int REQUEST_PICK_NUMBER = 1001;

    @Nullable
    private EditText numberView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zm_phone_pbx_contacts, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        numberView = view.findViewById(R.id.edtNumber);
        DialKeyboardView keyboard = view.findViewById(R.id.keyboard);
        keyboard.setOnKeyDialListener(this);
        view.findViewById(R.id.btnCall).setOnClickListener(this);
        view.findViewById(R.id.btnDelete).setOnClickListener(this);
        view.findViewById(R.id.btnPickContact).setOnClickListener(this);
    }

    /** A number picked from the contacts goes into the number field. */
    @Override
    @SuppressWarnings("deprecation")
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other requests, cancelled picks and empty numbers leave the field untouched;
        // a picked number replaces what was typed rather than being appended to it.
        if (requestCode == REQUEST_PICK_NUMBER && resultCode == Activity.RESULT_OK && data != null && numberView != null) {
            String number = data.getStringExtra(SipPhonePickerFragment.EXTRA_NUMBER);
            if (!TextUtils.isEmpty(number)) {
                numberView.setText(number);
            }
        }
    }

    @Override
    public void onKeyDial(String key) {
        if (numberView != null) {
            numberView.append(key);
        }
    }

    @Override
    public void onClick(View v) {
        if (numberView == null) {
            return;
        }
        if (v.getId() == R.id.btnPickContact) {
            SipPhonePickerFragment.showForResult(this, REQUEST_PICK_NUMBER);
        } else if (v.getId() == R.id.btnDelete) {
            CharSequence text = numberView.getText();
            if (text.length() > 0) {
                // Delete on an empty field does nothing; otherwise "123" becomes "12".
                numberView.setText(text.subSequence(0, text.length() - 1));
            }
        } else if (v.getId() == R.id.btnCall) {
            String number = numberView.getText().toString().trim();
            // A field holding only spaces trims to empty, so no call is placed.
            if (TextUtils.isEmpty(number)) {
                return;
            }
            String callId = CmmSIPCallManager.getInstance().callPeer(number, null);
            // A null call id means the call was not placed: a toast reports it, and the typed
            // number stays in the field for a retry.
            if (callId == null) {
                CmmSIPCallManager.getInstance().showToast(getString(R.string.zm_sip_callout_failed_27110));
                return;
            }
            // The field is cleared only after a call id comes back, and then the in-call screen
            // opens with that id.
            numberView.setText("");
            SipInCallActivity.show(requireActivity(), callId);
        }
    }
}
