/*
 * Asks the meeting to call the user's phone. onCreateDialog fills the country label from country()
 * and the number field from the saved preference. Tapping the country code closes this dialog and
 * opens SelectCallOutNumberFragment instead. The Call button passes the country chosen when the
 * dialog was built, plus the typed text, to callMe. callMe keeps only the digits, saves the number
 * and country, formats the number, starts the call-out, and shows AutoCallingDialog only when the
 * start succeeds.
 */
package com.belrozo.videobox.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.dialog.AutoCallingDialog;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.util.PreferenceUtil;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmPhoneNumberUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * "Call me": the meeting calls the user's phone ("Calling N" until it answers). The number and its
 * country (the meeting's first call-out country until another is picked, by a tap on the code, in
 * SelectCallOutNumberFragment) are kept in the callme.* preferences for the next time.
 */
public class CallMyPhoneFragment extends ZMDialogFragment {
    public static final String PREF_PHONE_NUMBER = "callme.phone_number";
    public static final String PREF_COUNTRY = "callme.select_country";

    public static void show(@NonNull FragmentActivity activity) {
        String tag = CallMyPhoneFragment.class.getName();
        if (shouldShow(activity.getSupportFragmentManager(), tag, null)) {
            new CallMyPhoneFragment().show(activity.getSupportFragmentManager(), tag);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View content = LayoutInflater.from(requireActivity()).inflate(R.layout.zm_call_my_phone, null, false);
        final TextView txtCountryCode = content.findViewById(R.id.txtCountryCode);
        final EditText edtNumber = content.findViewById(R.id.edtNumber);
        // The country is resolved once, while the dialog is built, and captured by the Call
        // listener. A different choice only takes effect when the dialog is built again.
        final SelectCountryCodeFragment.CountryCodeItem country = country();
        // With no saved country and no meeting call-out country, the label stays empty and callMe
        // formats the number without a country code.
        txtCountryCode.setText(country == null ? "" : "+" + country.countryCode);
        txtCountryCode.setOnClickListener(v -> {
            // This dialog is dismissed before the country picker opens, so the two are never shown
            // together.
            dismiss();
            SelectCallOutNumberFragment.show((ZMActivity) requireActivity());
        });
        // The field is pre-filled with the digits saved by the last successful callMe, or left
        // empty.
        edtNumber.setText(PreferenceUtil.readStringValue(PREF_PHONE_NUMBER, ""));
        return new ZMAlertDialog.Builder(requireActivity())
                .setTitle(R.string.zm_title_call_my_phone)
                .setView(content)
                .setNegativeButton(R.string.zm_btn_cancel, null)
                .setPositiveButton(R.string.zm_btn_call_me, (dialog, which) -> callMe(country, edtNumber.getText().toString()))
                .create();
    }

    @Nullable
    private static SelectCountryCodeFragment.CountryCodeItem country() {
        // A saved country always wins. The meeting's first call-out country is used only when
        // nothing has been saved.
        SelectCountryCodeFragment.CountryCodeItem country = SelectCountryCodeFragment.CountryCodeItem.readFromPreference(PREF_COUNTRY);
        CmmConfContext context = ConfMgr.getInstance().getConfContext();
        MeetingInfoProtos.MeetingInfoProto item = context == null ? null : context.getMeetingItem();
        if (country == null && item != null && item.getCalloutCountryCodesCount() > 0) {
            MeetingInfoProtos.CountryCode code = item.getCalloutCountryCodes(0);
            // The plus sign is stripped so the label's added "+" is not doubled; for example,
            // "+44" is stored as "44" and shown as "+44".
            country = new SelectCountryCodeFragment.CountryCodeItem(code.getCode().replace("+", ""), code.getId(), code.getName());
        }
        return country;
    }

    private void callMe(@Nullable SelectCountryCodeFragment.CountryCodeItem country, @NonNull String number) {
        // Every non-digit is dropped, including a leading plus. For example, "(555) 123-4567"
        // becomes "5551234567".
        String digits = number.replaceAll("[^0-9]", "");
        // Text with no digits saves nothing and starts no call; the dialog has already closed
        // through its button.
        if (ZmStringUtils.isEmptyOrNull(digits)) {
            return;
        }
        PreferenceUtil.saveStringValue(PREF_PHONE_NUMBER, digits);
        if (country != null) {
            // Saving the fallback country here means the next dialog reads it from preferences
            // rather than from the meeting.
            country.savePreference(PREF_COUNTRY);
        }
        String phone = ZmPhoneNumberUtils.formatNumber(digits, country == null ? null : country.countryCode);
        CmmConfStatus status = ConfMgr.getInstance().getConfStatusObj();
        // The calling dialog appears only when startCallOut returns true and the host is a
        // ZMActivity. A failed start shows nothing further.
        if (status != null && status.startCallOut(phone) && getActivity() instanceof ZMActivity) {
            AutoCallingDialog.show((ZMActivity) getActivity(), phone);
        }
    }
}
