/*
 * Filters the messenger's contacts against a typed key and lists the matches, hiding the list when
 * nothing matches. Each filter call rebuilds the adapter from scratch, and the visibility it sets
 * is what isListShown reports.
 */
package com.belrozo.videobox.view.sip.sms;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.IMAddrBookItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import us.zoom.videomeetings.R;

/**
 * The contacts that match what is typed in the SMS "To" field: the user's contacts that have a
 * phone number, matched by name or number. Shown only while there is something to match.
 */
public class SmsContactsListView extends ListView {

    @NonNull
    private final ArrayAdapter<IMAddrBookItem> adapter;

    public SmsContactsListView(@NonNull Context context) {
        this(context, null);
    }

    public SmsContactsListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<IMAddrBookItem>(context, 0) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // A recycled row is reused. Its tag is reset so it carries none from an earlier
                // position.
                View row = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.zm_pbx_sms_contact_item, parent, false);
                IMAddrBookItem item = getItem(position);
                // A null item gives an empty row; otherwise the row shows every external cloud
                // number, joined with ", ".
                List<String> numbers = item == null ? new ArrayList<>() : item.getExternalCloudNumbers();
                ((TextView) row.findViewById(R.id.txtScreenName)).setText(item == null ? "" : item.getScreenName());
                ((TextView) row.findViewById(R.id.txtPhoneNumber)).setText(TextUtils.join(", ", numbers));
                row.setTag(null);
                return row;
            }
        };
        setAdapter(adapter);
    }

    /** Lists the contacts matching the key; an empty key hides the list. */
    public void filter(@Nullable String key) {
        adapter.clear();
        // The key is trimmed and lower-cased in the default locale. Names are lower-cased the same
        // way, while numbers are compared as stored. For example, " 55 " becomes "55" and matches
        // a contact numbered "+15551234", whatever the name.
        String k = key == null ? "" : key.trim().toLowerCase(Locale.getDefault());
        if (!k.isEmpty()) {
            ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
            if (messenger != null) {
                for (ZoomBuddy buddy : messenger.getContacts()) {
                    IMAddrBookItem item = IMAddrBookItem.fromZoomBuddy(buddy);
                    // Contacts without an external cloud number are never listed, whatever their
                    // name.
                    if (item == null || item.getExternalCloudNumbers().isEmpty()) {
                        continue;
                    }
                    String name = item.getScreenName() == null ? "" : item.getScreenName().toLowerCase(Locale.getDefault());
                    boolean matches = name.contains(k);
                    for (String number : item.getExternalCloudNumbers()) {
                        // Using |= keeps a match once found; the loop still checks every number.
                        matches |= number.contains(k);
                    }
                    if (matches) {
                        adapter.add(item);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
        // An empty key, or no messenger, leaves the adapter empty, so the list is hidden.
        setVisibility(adapter.isEmpty() ? GONE : VISIBLE);
    }

    /** Whether matches are listed now. */
    public boolean isListShown() {
        // Requires both visibility and at least one match, not just one of them.
        return getVisibility() == VISIBLE && !adapter.isEmpty();
    }
}
