/*
 * Loads people once from ZoomMessenger into a full list, keeps a filtered copy for the list view,
 * and tracks choices as two jid sets: checked holds everything ticked, pre-selected people
 * included, and fixed holds the pre-selected people who may not be unticked. Typing in the search
 * box refills the filtered list, and tapping a row toggles its jid in checked within the optional
 * cap. OK builds the result from the full list, not the filtered one, so people hidden by the
 * filter are still returned, and any bundle the caller passed in is handed back unchanged.
 */
package com.belrozo.videobox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.IMAddrBookItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * Picks contacts: the account's contacts, or the members of a channel when a group id is given,
 * with a filter box. The result holds the checked people as "selectedItems" (IMAddrBookItem list)
 * and "selectedItemsIds" (jids), with "groupId" and "isallchecked". People picked before stay
 * checked; unless they may be unchecked they are shown fixed and are not returned again.
 */
public class MMSelectContactsActivity extends ZMActivity {
    public static final String ARG_PARAMETER = "parameter";
    public static final String ARG_RESULT_DATA = "resultData";
    public static final String RESULT_SELECTED_ITEMS = "selectedItems";
    public static final String RESULT_SELECTED_IDS = "selectedItemsIds";
    public static final String RESULT_GROUP_ID = "groupId";
    public static final String RESULT_ALL_CHECKED = "isallchecked";

    /** What the picker shows and allows. */
    public static class SelectContactsParamter implements Serializable {
        private static final long serialVersionUID = 1L;
        @Nullable
        public String title;
        @Nullable
        public String btnOkText;
        public boolean isAnimBottomTop;
        public boolean isOnlySameOrganization;
        public boolean isContainsAllInGroup = true;
        public boolean includeRobot = true;
        public boolean mFilterZoomRooms;
        /** 0: no cap. */
        public int maxSelectCount;
        @Nullable
        public List<String> preSelectedItems;
        public boolean mableToDeselectPreSelected;
        @Nullable
        public String groupId;
        public boolean inviteChannel;
        public boolean addChannel;
    }

    /** Opens the picker; the fragment's onActivityResult gets the choice. */
    @SuppressWarnings("deprecation")
    public static void show(@NonNull Fragment fragment, @NonNull SelectContactsParamter param, int requestCode,
                            @Nullable Bundle resultData) {
        // A fragment no longer attached to an activity opens nothing.
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, MMSelectContactsActivity.class);
        intent.putExtra(ARG_PARAMETER, param);
        intent.putExtra(ARG_RESULT_DATA, resultData);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Replaced by the caller's parameters in onCreate; this default stays when the extra is
     * missing or of another type.
     */
    @NonNull
    private SelectContactsParamter param = new SelectContactsParamter();
    /**
     * Every person loaded by loadContacts, in load order; the search never changes it.
     */
    @NonNull
    private final List<IMAddrBookItem> all = new ArrayList<>();
    /**
     * The subset of all that matches the search text; the adapter is built on this list itself, so
     * applyFilter refills it in place and only has to notify.
     */
    @NonNull
    private final List<IMAddrBookItem> shown = new ArrayList<>();
    /**
     * Jids of ticked people, pre-selected ones included, so those count toward maxSelectCount.
     */
    @NonNull
    private final Set<String> checked = new HashSet<>();
    /**
     * Pre-selected jids that can't be unticked; their rows are disabled and toggle ignores them.
     */
    @NonNull
    private final Set<String> fixed = new HashSet<>();
    private ArrayAdapter<IMAddrBookItem> adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zm_mm_select_contacts);
        Serializable p = getIntent().getSerializableExtra(ARG_PARAMETER);
        if (p instanceof SelectContactsParamter) {
            param = (SelectContactsParamter) p;
        }
        TextView title = findViewById(R.id.txtTitle);
        if (param.title != null) {
            title.setText(param.title);
        }
        Button ok = findViewById(R.id.btnOK);
        if (param.btnOkText != null) {
            ok.setText(param.btnOkText);
        }
        ok.setOnClickListener(v -> onClickOK());
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());

        // Example: preSelectedItems [a, b] with mableToDeselectPreSelected false puts a and b in
        // both checked and fixed; with it true they go only into checked, so they can be unticked
        // and are returned on OK if still ticked.
        if (param.preSelectedItems != null) {
            checked.addAll(param.preSelectedItems);
            if (!param.mableToDeselectPreSelected) {
                fixed.addAll(param.preSelectedItems);
            }
        }
        loadContacts();

        ListView list = findViewById(R.id.listContacts);
        // The row layout must be a CheckedTextView, since the default row view is cast to one;
        // text and tick state are set from the item instead of its toString.
        adapter = new ArrayAdapter<IMAddrBookItem>(this, R.layout.zm_mm_select_contacts_item, shown) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                CheckedTextView row = (CheckedTextView) super.getView(position, convertView, parent);
                IMAddrBookItem item = shown.get(position);
                row.setText(item.getScreenName());
                row.setChecked(checked.contains(item.getJid()));
                row.setEnabled(!fixed.contains(item.getJid()));
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> toggle(shown.get(position)));

        EditText filter = findViewById(R.id.edtSearch);
        filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                applyFilter(s.toString());
            }
        });
        // Runs only after the adapter exists, since applyFilter calls notifyDataSetChanged on it;
        // the empty key fills shown with everyone.
        applyFilter("");
    }

    private void loadContacts() {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger == null) {
            return;
        }
        List<ZoomBuddy> buddies = new ArrayList<>();
        // A group id that doesn't resolve to a channel falls back to the full contact list.
        ZoomGroup group = param.groupId == null ? null : messenger.getGroupById(param.groupId);
        if (group != null) {
            for (int i = 0; i < group.getBuddyCount(); i++) {
                ZoomBuddy b = group.getBuddyAt(i);
                if (b != null) {
                    buddies.add(b);
                }
            }
        } else {
            buddies.addAll(messenger.getContacts());
        }
        String myJid = messenger.getMyJid();
        // Skips oneself, rooms and room devices when mFilterZoomRooms is set, and robots when
        // includeRobot is false; buddies that IMAddrBookItem can't convert are dropped.
        for (ZoomBuddy b : buddies) {
            if (b.getJid().equals(myJid)) {
                continue;
            }
            if (param.mFilterZoomRooms && (b.isZoomRoom() || b.getIsRoomDevice())) {
                continue;
            }
            if (!param.includeRobot && b.isRobot()) {
                continue;
            }
            IMAddrBookItem item = IMAddrBookItem.fromZoomBuddy(b);
            if (item != null) {
                all.add(item);
            }
        }
    }

    private void applyFilter(@NonNull String text) {
        // Case-insensitive substring match on screen name or e-mail; a missing name or e-mail
        // matches only the empty key. Example: "  AN " becomes "an" and matches the screen name
        // "Dana".
        String key = text.trim().toLowerCase(Locale.getDefault());
        shown.clear();
        for (IMAddrBookItem item : all) {
            String name = item.getScreenName() == null ? "" : item.getScreenName().toLowerCase(Locale.getDefault());
            String email = item.getEmail() == null ? "" : item.getEmail().toLowerCase(Locale.getDefault());
            if (key.isEmpty() || name.contains(key) || email.contains(key)) {
                shown.add(item);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void toggle(@NonNull IMAddrBookItem item) {
        String jid = item.getJid();
        // People without a jid and fixed people can't be toggled.
        if (jid == null || fixed.contains(jid)) {
            return;
        }
        if (checked.contains(jid)) {
            checked.remove(jid);
        } else {
            // The cap counts pre-selected people too: with maxSelectCount 3 and 2 fixed people,
            // one more can be ticked, and the next tap shows the limit message and changes
            // nothing.
            if (param.maxSelectCount > 0 && checked.size() >= param.maxSelectCount) {
                Toast.makeText(this, getString(R.string.zm_msg_select_contacts_max_chat2, param.maxSelectCount),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            checked.add(jid);
        }
        adapter.notifyDataSetChanged();
    }

    private void onClickOK() {
        ArrayList<IMAddrBookItem> items = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();
        // Counts ticked people found in the full list, fixed ones included, for the all-checked
        // flag.
        int listedChecked = 0;
        for (IMAddrBookItem item : all) {
            String jid = item.getJid();
            if (jid != null && checked.contains(jid)) {
                listedChecked++;
            }
            // Fixed people are left out of the result, since they came in as preSelectedItems.
            if (jid != null && checked.contains(jid) && !fixed.contains(jid)) {
                items.add(item);
                ids.add(jid);
            }
        }
        Intent data = new Intent();
        data.putExtra(RESULT_SELECTED_ITEMS, items);
        data.putStringArrayListExtra(RESULT_SELECTED_IDS, ids);
        data.putExtra(RESULT_GROUP_ID, param.groupId);
        // True only when the list is non-empty and every listed person is ticked. Example: 5
        // listed, 2 fixed and 3 newly ticked gives 3 returned items and true; a ticked jid that
        // isn't in the list doesn't count toward the 5.
        data.putExtra(RESULT_ALL_CHECKED, !all.isEmpty() && listedChecked >= all.size());
        Bundle resultData = getIntent().getBundleExtra(ARG_RESULT_DATA);
        if (resultData != null) {
            data.putExtra(ARG_RESULT_DATA, resultData);
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
