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

import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.util.PreferenceUtil;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * "Call me": the meeting calls the user's phone. The number (with its country code) is kept in
 * the callme.* preferences for the next time.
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
        SelectCountryCodeFragment.CountryCodeItem country = SelectCountryCodeFragment.CountryCodeItem.readFromPreference(PREF_COUNTRY);
        txtCountryCode.setText(country == null ? "" : "+" + country.countryCode);
        edtNumber.setText(PreferenceUtil.readStringValue(PREF_PHONE_NUMBER, ""));
        return new ZMAlertDialog.Builder(requireActivity())
                .setTitle(R.string.zm_title_call_my_phone)
                .setView(content)
                .setNegativeButton(R.string.zm_btn_cancel, null)
                .setPositiveButton(R.string.zm_btn_call_me, (dialog, which) ->
                        callMe(txtCountryCode.getText().toString(), edtNumber.getText().toString()))
                .create();
    }

    private void callMe(@NonNull String countryCode, @NonNull String number) {
        String digits = number.replaceAll("[^0-9]", "");
        if (ZmStringUtils.isEmptyOrNull(digits)) {
            return;
        }
        PreferenceUtil.saveStringValue(PREF_PHONE_NUMBER, digits);
        CmmConfStatus status = ConfMgr.getInstance().getConfStatusObj();
        if (status != null) {
            status.startCallOut(countryCode.replace("+", "") + digits);
        }
    }
}
