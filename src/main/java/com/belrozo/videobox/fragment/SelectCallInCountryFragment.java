/*
 * Shows the call-in countries that a subclass supplies as a plain list and, on a tap, returns the
 * chosen item to the host activity and finishes it. onCreateView creates an ordered map and lets
 * loadCallInNumbers fill it. The map's values become the list rows, and the click handler puts the
 * tapped item in the result Intent.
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * Lists the countries one can dial in from (subclasses load them); the chosen one goes back as the
 * "callInCountry" extra.
 */
public abstract class SelectCallInCountryFragment extends ZMDialogFragment {
    public static final String RESULT_CALL_IN_COUNTRY = "callInCountry";

    /** A call-in country: its name, calling code and ISO id. */
    public static class CallInNumberItem implements Serializable {
        private static final long serialVersionUID = 1L;

        public final String countryName;
        public final String countryCode;
        public final String countryId;

        public CallInNumberItem(String countryName, String countryCode, String countryId) {
            this.countryName = countryName;
            this.countryCode = countryCode;
            this.countryId = countryId;
        }

        @NonNull
        @Override
        public String toString() {
            // This is the row text, since ArrayAdapter shows toString; e.g. name Canada with code
            // 1 gives "Canada (1)".
            return countryName + " (" + countryCode + ")";
        }
    }

    /** Adds the countries this list offers to {@code numberList}, keyed by ISO id. */
    public abstract void loadCallInNumbers(@Nullable Map<String, CallInNumberItem> numberList);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        list.setId(R.id.listView);
        // LinkedHashMap keeps the order in which the subclass added the countries. Adding the same
        // ISO id twice keeps the first position but holds the later item, so adding US, CA, US
        // gives two rows with the second US item first.
        Map<String, CallInNumberItem> numbers = new LinkedHashMap<>();
        loadCallInNumbers(numbers);
        // The snapshot is taken once, and the click handler indexes into this same list, so tap
        // positions match the rows.
        final ArrayList<CallInNumberItem> items = new ArrayList<>(numbers.values());
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Activity activity = getActivity();
            if (activity != null) {
                Intent data = new Intent();
                data.putExtra(RESULT_CALL_IN_COUNTRY, items.get(position));
                // The item travels as a Serializable extra and the activity ends with RESULT_OK;
                // if the fragment is detached, the tap does nothing.
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        });
        return list;
    }
}
