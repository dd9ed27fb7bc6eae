/*
 * Offers a list of CountryCodeItem rows passed in the arguments and returns the tapped one to the
 * host activity as a Serializable extra. show packs the list into a bundle and starts
 * SimpleActivity with this class's name and the given request code. CountryCodeItem can also save
 * and restore its code, ISO code and name under a preference key.
 */
package com.belrozo.videobox.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.util.PreferenceUtil;

import java.io.Serializable;
import java.util.ArrayList;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * Picks a country (calling code) from the list it is given; the choice goes back as the
 * "countryCode" extra.
 */
public class SelectCountryCodeFragment extends ZMDialogFragment {
    public static final String ARG_COUNTRY_LIST = "countryList";
    public static final String RESULT_COUNTRY_CODE = "countryCode";

    /** A country with its calling code and, for call-in lists, its number. */
    public static class CountryCodeItem implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * The fields are public and mutable; the three-argument constructor leaves number,
         * displayNumber and callType as null, null and 0.
         */
        public String countryCode;
        public String isoCountryCode;
        public String countryName;
        public String number;
        public String displayNumber;
        public int callType;

        public CountryCodeItem(String countryCode, String isoCountryCode, String countryName) {
            this(countryCode, isoCountryCode, countryName, null, null, 0);
        }

        public CountryCodeItem(String countryCode, String isoCountryCode, String countryName, String number,
                String displayNumber, int callType) {
            this.countryCode = countryCode;
            this.isoCountryCode = isoCountryCode;
            this.countryName = countryName;
            this.number = number;
            this.displayNumber = displayNumber;
            this.callType = callType;
        }

        /** The item saved under {@code key} (code, ISO code and name), or null. */
        @Nullable
        public static CountryCodeItem readFromPreference(@NonNull String key) {
            // Three preference entries share the key as a prefix: key "last" is stored as
            // "last.code", "last.iso" and "last.name".
            String code = PreferenceUtil.readStringValue(key + ".code", null);
            String iso = PreferenceUtil.readStringValue(key + ".iso", null);
            // Code and ISO code are both required; a missing name only becomes the empty string.
            if (code == null || iso == null) {
                return null;
            }
            return new CountryCodeItem(code, iso, PreferenceUtil.readStringValue(key + ".name", ""));
        }

        public void savePreference(@NonNull String key) {
            // Only the three fields that readFromPreference reads are saved; number, displayNumber
            // and callType are not.
            PreferenceUtil.saveStringValue(key + ".code", countryCode);
            PreferenceUtil.saveStringValue(key + ".iso", isoCountryCode);
            PreferenceUtil.saveStringValue(key + ".name", countryName);
        }

        @NonNull
        @Override
        public String toString() {
            // This is the row text, and the plus sign is added here: code 1 with name Canada gives
            // "Canada (+1)".
            return countryName + " (+" + countryCode + ")";
        }
    }

    public static void show(@NonNull Fragment fragment, @NonNull ArrayList<CountryCodeItem> items, boolean fullScreen,
            int requestCode) {
        Bundle args = new Bundle();
        // ARG_COUNTRY_LIST is the key under which onCreateView reads the list back.
        args.putSerializable(ARG_COUNTRY_LIST, items);
        SimpleActivity.show(fragment, SelectCountryCodeFragment.class.getName(), args, requestCode);
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        list.setId(R.id.listView);
        Bundle args = getArguments();
        // The cast is unchecked; missing arguments or a missing list both give an empty list
        // instead of a crash.
        ArrayList<CountryCodeItem> items = args == null ? null : (ArrayList<CountryCodeItem>) args.getSerializable(ARG_COUNTRY_LIST);
        if (items == null) {
            items = new ArrayList<>();
        }
        // This effectively-final copy lets the click lambda capture the list, and tap positions
        // index into it.
        final ArrayList<CountryCodeItem> choices = items;
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, choices));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Activity activity = getActivity();
            if (activity != null) {
                Intent data = new Intent();
                data.putExtra(RESULT_COUNTRY_CODE, choices.get(position));
                // A detached fragment ignores the tap; otherwise the host gets RESULT_OK and
                // finishes.
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        });
        return list;
    }
}
