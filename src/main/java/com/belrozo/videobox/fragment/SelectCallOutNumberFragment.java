/*
 * Lets the user choose a calling country and a phone number, stores both in preferences and hands
 * them back to the host activity as a RESULT_OK intent. On first creation the country comes from a
 * saved preference or from the region ZmCountryRegionUtils reports. It is then checked against the
 * current user profile's call-in country list, and the first entry of that list replaces it if it
 * is absent. The country button builds the same list into items and opens
 * SelectCountryCodeFragment, whose answer returns through onActivityResult. Save filters the typed
 * number, writes both values and closes the screen.
 */
package com.belrozo.videobox.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.fragment.SelectCountryCodeFragment.CountryCodeItem;
import com.belrozo.videobox.theme.AppThemeUtil;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.ptapp.PTAppProtos.CountryCodePT;
import com.belrozo.videobox.ptapp.PTAppProtos.CountryCodelistProto;
import com.belrozo.videobox.ptapp.PTUserProfile;
import com.belrozo.videobox.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmCountryRegionUtils;
import us.zoom.androidlib.utils.ZmKeyboardUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

/**
 * lets the user pick a country code and a phone number for call me
 */
public class SelectCallOutNumberFragment extends ZMDialogFragment implements View.OnClickListener {

    /**
     * Passed to SelectCountryCodeFragment.show and matched again in onActivityResult, so both uses
     * must stay the same value.
     */
    private static final int REQUEST_CODE_SELECT_COUNTRY = 100;

    private Button saveButton = null;
    private EditText phoneNumberEditText = null;
    private View countryCodeButton = null;
    private TextView countryCodeTextView;
    /**
     * Stays null until loaded or picked; while null the country label is left as the layout set
     * it. It survives recreation under the "mSelectedCountryCode" bundle key.
     */
    @Nullable
    private CountryCodeItem selectedCountryCode;

    public static void show(@NonNull ZMActivity activity) {
        Bundle args = new Bundle();
        // Hosts this fragment inside SimpleActivity with an empty argument bundle.
        SimpleActivity.show(activity, SelectCallOutNumberFragment.class.getName(), args, 1019, true, 1);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_fragment_select_call_out_number, container, false);
        saveButton = (Button) view.findViewById(R.id.btnSave);
        phoneNumberEditText = (EditText) view.findViewById(R.id.edtNumber);
        countryCodeButton = view.findViewById(R.id.btnSelectCountryCode);
        countryCodeTextView = view.findViewById(R.id.txtCountryCode);

        saveButton.setOnClickListener(this);
        countryCodeButton.setOnClickListener(this);
        view.findViewById(R.id.btnBack).setOnClickListener(this);

        // Only a fresh creation runs the preference and profile lookup; after recreation the
        // restored value keeps a pick the user made but has not saved yet.
        if (savedInstanceState == null) {
            loadSelectedCountryCode();
        } else {
            selectedCountryCode = (CountryCodeItem) savedInstanceState.get("mSelectedCountryCode");
        }

        // The number is prefilled on every creation, saved state or not, and the cursor is put
        // after the last character.
        String phoneNumber = PreferenceUtil.readStringValue("callme.phone_number", "");
        if (!ZmStringUtils.isEmptyOrNull(phoneNumber)) {
            phoneNumberEditText.setText(phoneNumber);
            phoneNumberEditText.setSelection(phoneNumberEditText.getText().length());
        }

        updateCountryCodeText();
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mSelectedCountryCode", selectedCountryCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed again on resume as well as at creation, so the label matches
        // selectedCountryCode whenever the screen returns to the front.
        updateCountryCodeText();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled results, missing extras and a null "countryCode" extra
        // all keep the current selection unchanged.
        if (requestCode == REQUEST_CODE_SELECT_COUNTRY) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    CountryCodeItem country = (CountryCodeItem) data.getSerializableExtra("countryCode");
                    if (country != null) {
                        selectedCountryCode = country;
                        updateCountryCodeText();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        int id = v.getId();
        if (id == R.id.btnSave) {
            saveAndReturnResult();
        } else if (id == R.id.btnBack) {
            closeFragment();
        } else if (id == R.id.btnSelectCountryCode) {
            showCountryCodeList();
        }
    }

    private void updateCountryCodeText() {
        if (selectedCountryCode == null) {
            return;
        }

        // Shows the name from AppThemeUtil followed by the stored code, so a code "33" makes the
        // label end in "(+33)"; codes are kept without a plus because the plus is added here.
        countryCodeTextView.setText(AppThemeUtil.getCountryName(selectedCountryCode.isoCountryCode) + "(+" + selectedCountryCode.countryCode + ")");
    }

    /**
     * init the selected country code from preference, or from the phone's current network,
     * then check it against the web settings list
     */
    private void loadSelectedCountryCode() {
        FragmentActivity ctx = getActivity();
        if (ctx == null) {
            return;
        }

        // first, fetch from preference
        selectedCountryCode = CountryCodeItem.readFromPreference("callme.select_country");
        // A stored item with a blank ISO code counts as missing and falls back to the region
        // lookup.
        if (selectedCountryCode == null || ZmStringUtils.isEmptyOrNull(selectedCountryCode.isoCountryCode)) {
            String isoCountryCode = ZmCountryRegionUtils.getIsoCountryCode(ctx);
            if (isoCountryCode == null) {
                // With no region found the method stops before the profile check, so the selection
                // can stay null.
                return;
            }

            String countryCode = ZmCountryRegionUtils.isoCountryCode2PhoneCountryCode(isoCountryCode);
            // A Locale built from only a lowercase region gives the country's name in the device's
            // default language.
            String displayName = new Locale("", isoCountryCode.toLowerCase(Locale.US)).getDisplayCountry();
            selectedCountryCode = new CountryCodeItem(countryCode, isoCountryCode, displayName);
        }

        // check the country code against the web settings
        PTUserProfile userProfile = PTApp.getInstance().getCurrentUserProfile();
        if (userProfile == null) {
            return;
        }
        CountryCodelistProto countryCodeList = userProfile.getCallinCountryCodes();
        if (countryCodeList == null) {
            return;
        }

        List<PTAppProtos.CountryCodePT> list = countryCodeList.getCallinCountryCodesList();
        if (ZmCollectionsUtils.isListEmpty(list)) {
            return;
        }

        boolean exists = false;
        for (CountryCodePT item : list) {
            // The ISO code is matched against each entry's id without regard to case, so "us" and
            // "US" count as equal.
            if (selectedCountryCode.isoCountryCode.equalsIgnoreCase(item.getId())) {
                exists = true;
                break;
            }
        }

        // the selected country code is not in the web settings list, so use the first item of that list
        if (!exists) {
            // The fallback is the first entry of the profile list. A code such as "+44" is cut to
            // "44" so it has the same plus-free form that updateCountryCodeText expects.
            CountryCodePT item = list.get(0);
            String countryCode = item.getCode();
            if (countryCode != null && countryCode.startsWith("+")) {
                countryCode = countryCode.substring(1);
            }
            selectedCountryCode = new CountryCodeItem(countryCode, item.getId(), item.getName(),
                    item.getNumber(), item.getDisplaynumber(), item.getCalltype());
        }
    }

    /**
     * get the country list, and start up the country select page
     */
    private void showCountryCodeList() {
        PTUserProfile userProfile = PTApp.getInstance().getCurrentUserProfile();
        if (userProfile == null) {
            return;
        }
        CountryCodelistProto countryCodeList = userProfile.getCallinCountryCodes();
        if (countryCodeList == null) {
            return;
        }

        List<PTAppProtos.CountryCodePT> list = countryCodeList.getCallinCountryCodesList();
        if (ZmCollectionsUtils.isListEmpty(list)) {
            return;
        }

        // Builds the items exactly as the fallback in loadSelectedCountryCode does, stripping any
        // leading plus from each code.
        ArrayList<CountryCodeItem> countryCodeItemList = new ArrayList<>();
        for (CountryCodePT item : list) {
            String countryCode = item.getCode();
            if (countryCode.startsWith("+")) {
                countryCode = countryCode.substring(1);
            }
            countryCodeItemList.add(new CountryCodeItem(countryCode, item.getId(), item.getName(),
                    item.getNumber(), item.getDisplaynumber(), item.getCalltype()));
        }

        // The picked item comes back as the "countryCode" extra in onActivityResult under
        // REQUEST_CODE_SELECT_COUNTRY.
        SelectCountryCodeFragment.show(this, countryCodeItemList, false, REQUEST_CODE_SELECT_COUNTRY);
    }

    private void saveAndReturnResult() {
        Activity ctx = getActivity();
        if (ctx != null) {
            ZmKeyboardUtils.closeSoftKeyboard(getActivity(), getView());
        }

        if (selectedCountryCode != null) {
            // The country is saved only when one is selected; a null selection leaves the old
            // preference as it was.
            selectedCountryCode.savePreference("callme.select_country");
        }

        // keep only the digits and a leading + of the phone number
        String phoneNumber = phoneNumberEditText.getText().toString();
        // Digits are kept, a plus is kept only while nothing has been kept yet, other characters
        // are dropped, and a comma or semicolon ends the scan. For example "+1 (555) 123-4567,89"
        // becomes "+15551234567", and "12+3" becomes "123".
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < phoneNumber.length(); ++i) {
            char c = phoneNumber.charAt(i);
            if (c >= '0' && c <= '9') {
                s.append(c);
            } else if (c == '+' && s.length() == 0) {
                // allow to keep the + only at the beginning
                s.append(c);
            } else if (c == ',' || c == ';') {
                // stop at the comma or the semicolon
                break;
            }
        }

        phoneNumber = s.toString();
        // The number is saved even when the fragment has no activity; only the result intent needs
        // one.
        PreferenceUtil.saveStringValue("callme.phone_number", phoneNumber);

        if (ctx == null) {
            return;
        }

        Intent intent = new Intent();
        // The result extras reuse the preference key names, and the country extra may be null.
        intent.putExtra("callme.select_country", selectedCountryCode);
        intent.putExtra("callme.phone_number", phoneNumber);
        ctx.setResult(Activity.RESULT_OK, intent);
        dismiss();
    }

    /**
     * Returns the plus-free code of the current selection, or null while nothing is selected.
     */
    @Nullable
    private String getCountryCode() {
        if (selectedCountryCode == null) {
            return null;
        }
        return selectedCountryCode.countryCode;
    }

    /**
     * Applies the same filter as saveAndReturnResult to the field text, but saves nothing.
     */
    private String getPhoneNumber() {
        String phoneNumber = phoneNumberEditText.getText().toString();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < phoneNumber.length(); ++i) {
            char c = phoneNumber.charAt(i);
            if (c >= '0' && c <= '9') {
                s.append(c);
            } else if (c == '+' && s.length() == 0) {
                // allow to keep the + only at the beginning
                s.append(c);
            } else if (c == ',' || c == ';') {
                // stop at the comma or the semicolon
                break;
            }
        }

        return s.toString();
    }

    private void closeFragment() {
        dismiss();
    }

    @Override
    public void dismiss() {
        // Back and save both end here, so the soft keyboard is hidden before the screen is
        // finished with finishFragment(false).
        ZmKeyboardUtils.closeSoftKeyboard(getActivity(), getView());
        finishFragment(false);
    }
}
