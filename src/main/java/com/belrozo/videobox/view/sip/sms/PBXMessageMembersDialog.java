/*
 * Shows the members of an SMS conversation as a full-screen list, built from a serialized contact
 * list whose first entry stays pinned on top while the rest are sorted. A tap on a sorted member
 * opens the address-book details for a matched contact. For a bare number it pops up an action
 * menu, whose choices PBXMessageMenuClickListener handles, and that listener may call back into
 * blockContact. Between onStart and onStop the fragment listens for PBX feature option changes and
 * closes itself when a given option bit is reported while alerting is off.
 */
package com.belrozo.videobox.view.sip.sms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.AddrBookItemDetailsActivity;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.view.PhoneNumberFormatter;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.sip.SipCallFeatureFlags;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.SIPCallEventListenerUI;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.sip.PBXBlockHelper;
import com.belrozo.videobox.view.sip.PBXBlockNumberBean;
import com.belrozo.videobox.view.sip.PBXMenuItem;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmLocaleUtils;
import us.zoom.androidlib.utils.ZmNetworkUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.androidlib.widget.ZMMenuAdapter;
import us.zoom.androidlib.widget.pinnedsectionrecyclerview.BaseRecyclerViewAdapter;
import us.zoom.videomeetings.R;

public class PBXMessageMembersDialog extends ZMDialogFragment implements View.OnClickListener {
    /**
     * Bundle key under which show stores the contact list and onCreateView reads it back.
     */
    private static final String ARG_LIST_KEY = "ARG_LIST";

    private Button backButton;

    private TextView titleView;

    private RecyclerView membersView;

    /**
     * Created in onCreateView only when the argument list is non-empty. The item click handler
     * reads it to map a tapped position back to its contact.
     */
    private ConversationMemberAdapter adapter;

    /**
     * The menu popup currently open for a number-only contact, kept so that a later tap can close
     * it before a new one is shown.
     */
    @Nullable
    private ZMAlertDialog dialog;

    /**
     * Added in onStart and removed in onStop, so it reacts to option changes only while the
     * fragment is started.
     */
    private SIPCallEventListenerUI.CallEventListener2 callListener = new SIPCallEventListenerUI.CallEventListener2() {
        @Override
        public final void OnPBXFeatureOptionsChanged(List<PTAppProtos.CmmPBXFeatureOptionBit> list) {
            super.OnPBXFeatureOptionsChanged(list);
            // A null or empty option list carries no bits to test, so the screen stays open.
            if (list == null || list.size() == 0) {
                return;
            }
            if (PhoneNumberFormatter.hasFeatureOptionBit(list, 1024L) && !SipCallFeatureFlags.isAlerting()) {
                PBXMessageMembersDialog.this.finishFragment(true);
            }
        }
    };

    public static void show(@Nullable Fragment parentFragment, @Nullable ArrayList<PBXMessageContact> contacts) {
        // A null or empty list opens nothing, so this path only launches the screen with at least
        // one contact.
        if (ZmCollectionsUtils.isListEmpty(contacts)) {
            return;
        }
        Bundle args = new Bundle();
        args.putSerializable(ARG_LIST_KEY, contacts);
        SimpleActivity.show(parentFragment, PBXMessageMembersDialog.class.getName(), args, 0, false, 1);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finishFragment(true);
        }
    }

    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_pbx_sms_conversation_members, container, false);
        backButton = view.findViewById(R.id.btnBack);
        titleView = view.findViewById(R.id.txtTitle);
        membersView = view.findViewById(R.id.rv_members);
        backButton.setOnClickListener(this);
        Bundle args = getArguments();
        if (args == null) {
            return view;
        }
        // The list is read back from the key written by show. A missing or empty list leaves the
        // RecyclerView without an adapter and the title unset.
        ArrayList<PBXMessageContact> contacts = (ArrayList) args.getSerializable(ARG_LIST_KEY);
        if (ZmCollectionsUtils.isListEmpty(contacts)) {
            return view;
        }
        membersView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The first entry stays on top; only the others are sorted.
        final PBXMessageContact myself = contacts.get(0);
        // The first entry is taken out before sorting and put back at index 0 afterwards. Sorting
        // the whole list would move it.
        contacts.remove(0);
        Collections.sort(contacts, new Comparator<PBXMessageContact>() {
            @Override
            public final int compare(@NonNull PBXMessageContact a, @NonNull PBXMessageContact b) {
                return compareContacts(a, b);
            }

            @NonNull
            private int compareContacts(@NonNull PBXMessageContact a, @NonNull PBXMessageContact b) {
                // Contacts with an address-book item sort before those without, whatever their
                // names. For example, a matched "Zed" comes before an unmatched "Amy".
                if (a.getItem() != null && b.getItem() == null) {
                    return -1;
                }
                if (a.getItem() == null && b.getItem() != null) {
                    return 1;
                }
                Collator collator = Collator.getInstance(ZmLocaleUtils.getLocalDefault());
                // Strength 0 is Collator.PRIMARY, which compares base letters only and ignores
                // case and accents. So "eve" and "Ève" tie and fall through to the number
                // comparison.
                collator.setStrength(0);
                int diff = collator.compare(a.getScreenName(), b.getScreenName());
                if (diff != 0) {
                    return diff;
                }
                // Ties on name are broken by plain character-by-character String ordering of the
                // displayed numbers.
                return a.getDisplayPhoneNumber().compareTo(b.getDisplayPhoneNumber());
            }
        });
        contacts.add(0, myself);
        this.adapter = new ConversationMemberAdapter(getContext(), contacts, new BaseRecyclerViewAdapter.OnRecyclerViewListener() {
            @Override
            public final void onItemClick(View view, int position) {
                // Position 0 is the pinned first entry, and taps on it are ignored.
                if (position == 0) {
                    return;
                }
                PBXMessageContact item = (PBXMessageContact) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                // Contacts matched to an address-book item open its details screen, while
                // number-only contacts get the action menu instead.
                if (item.getItem() != null) {
                    AddrBookItemDetailsActivity.show(PBXMessageMembersDialog.this, item.getItem());
                } else {
                    showContactMenu(item);
                }
            }

            @Override
            public final boolean onItemLongClick(View view, int position) {
                return false;
            }
        });
        membersView.setAdapter(this.adapter);
        // The count includes the pinned first entry, because it was added back before this line.
        titleView.setText(getString(R.string.zm_mm_lbl_group_members_count_108993, contacts.size()));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        CmmSIPCallManager.addListener(this.callListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        CmmSIPCallManager.getInstance();
        CmmSIPCallManager.removeListener(this.callListener);
    }

    private void dismissMenuDialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    private void showContactMenu(PBXMessageContact item) {
        // Any earlier menu is closed first, so at most one menu is open at a time.
        dismissMenuDialog();
        CmmSIPCallManager.getInstance();
        // No menu is shown while a call is in progress, and the tap is simply dropped.
        if (CmmSIPCallManager.isInCall()) {
            return;
        }
        boolean hasData = ZmNetworkUtils.hasDataNetwork(getContext());
        ZMMenuAdapter<PBXMenuItem> menuAdapter = new ZMMenuAdapter<>(getContext(), false);
        List<PBXMenuItem> menuItems = new ArrayList<>();
        // The integer on each item is the action code that PBXMessageMenuClickListener switches
        // on: 8 creates a contact, 9 adds to an existing one, 5 copies the number and 3 blocks it.
        menuItems.add(new PBXMenuItem(getContext().getString(R.string.zm_mi_create_new_contact), 8));
        menuItems.add(new PBXMenuItem(getContext().getString(R.string.zm_mi_add_to_existing_contact), 9));
        menuItems.add(new PBXMenuItem(getContext().getString(R.string.zm_sip_copy_number_85339), 5));
        // Blocking is only offered with a data connection.
        if (hasData) {
            menuItems.add(new PBXMenuItem(getContext().getString(R.string.zm_sip_block_caller_70435), 3));
        }
        menuAdapter.addAll(menuItems);
        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(getContext());
        builder.setTitle(item.getDisplayPhoneNumber());
        // The listener gets this same adapter so it can turn the tapped index back into a menu
        // item and its action code.
        builder.setAdapter(menuAdapter, new PBXMessageMenuClickListener(this, menuAdapter, item));
        this.dialog = builder.create();
        this.dialog.setCanceledOnTouchOutside(true);
        this.dialog.show();
    }

    /**
     * Package-private so that the menu listener can call it for the block action.
     */
    void blockContact(PBXMessageContact contact) {
        if (contact == null) {
            return;
        }
        // Blocking needs a ZMActivity host, so nothing happens once the fragment is detached.
        ZMActivity activity = (ZMActivity) getActivity();
        if (activity == null) {
            return;
        }
        IMAddrBookItem item = contact.getItem();
        // The name comes from the address-book item when there is one, and is null otherwise.
        PBXBlockNumberBean numberBean = new PBXBlockNumberBean(contact.getPhoneNumber(), item == null ? null : item.getScreenName(), 2);
        PBXBlockHelper.blockNumber(activity, numberBean);
    }
}
