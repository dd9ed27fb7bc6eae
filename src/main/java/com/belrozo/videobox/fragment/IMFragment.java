/*
 * Contacts tab with four panes sharing one screen area, channels, rooms, personal contact groups
 * and favourites, only one visible at a time through show. Tab taps in onClick switch the pane;
 * the other buttons open contact requests, chat settings, the notification screens or the
 * add-favourite flow. The messenger listener is registered only between onResume and onPause, and
 * onResume reloads every pane so changes missed while paused are picked up. Contact groups are
 * held in contactGroups in the same order as the rows of their list, which the row-click handler
 * depends on.
 */
package com.belrozo.videobox.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.ptapp.mm.GroupAction;
import com.belrozo.videobox.ptapp.mm.MMZoomBuddyGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.FavoriteListView;
import com.belrozo.videobox.view.mm.MMContactsGroupListView;
import com.belrozo.videobox.view.mm.MMContactsRoomsListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.androidlib.widget.ZMMenuAdapter;
import us.zoom.androidlib.widget.ZMSimpleMenuItem;
import us.zoom.videomeetings.R;

/**
 * The contacts tab of the home screen: the user's channels, the room devices, the contact groups
 * and the favourites, with the way to the contact requests and to the chat settings.
 */
public class IMFragment extends ZMFragment implements View.OnClickListener {

    private MMContactsGroupListView groupListView;
    private MMContactsRoomsListView roomsListView;
    private TextView requestsButton;
    private ListView contactGroupsView;
    private View favoritesPanel;
    private FavoriteListView favoritesView;
    /**
     * Filled by loadContactGroups; entry i here is row i of contactGroupsView.
     */
    @NonNull
    private final List<MMZoomBuddyGroup> contactGroups = new ArrayList<>();

    /**
     * Each callback touches views assigned in onCreateView; it only runs while registered in
     * onResume, which is after the view exists.
     */
    @NonNull
    private final ZoomMessengerUI.IZoomMessengerUIListener messengerListener = new ZoomMessengerUI.SimpleZoomMessengerUIListener() {
        @Override
        public void onIndicateBuddyListUpdated() {
            // A buddy-list change may affect rooms, the request count, contact groups and
            // favourites, so all four reload.
            roomsListView.loadRooms();
            updateRequestCount();
            loadContactGroups();
            favoritesView.reload();
        }

        @Override
        public void onGroupAction(int result, GroupAction action, String extra) {
            groupListView.refreshGroups();
        }

        @Override
        public void onNotify_MUCGroupInfoUpdatedImpl(String groupId) {
            groupListView.updateGroup(groupId, true);
        }

        @Override
        public boolean onNotifySubscribeRequest(String requestJid, String requestText) {
            updateRequestCount();
            return true;
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_im_contacts_fragment, container, false);
        groupListView = view.findViewById(R.id.groupListView);
        roomsListView = view.findViewById(R.id.roomsListView);
        requestsButton = view.findViewById(R.id.btnContactRequests);
        contactGroupsView = view.findViewById(R.id.contactGroupsListView);
        favoritesPanel = view.findViewById(R.id.panelFavorites);
        favoritesView = view.findViewById(R.id.favoritesListView);
        contactGroupsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // The row's position indexes contactGroups directly, valid because the adapter was
                // built from the same list in the same order.
                showContactGroupMenu(contactGroups.get(position));
            }
        });
        groupListView.setParentFragment(this);
        roomsListView.setParentFragment(this);
        roomsListView.setEmptyView(view.findViewById(R.id.txtNoRooms));
        requestsButton.setOnClickListener(this);
        view.findViewById(R.id.btnChatSettings).setOnClickListener(this);
        view.findViewById(R.id.btnNotifyContacts).setOnClickListener(this);
        view.findViewById(R.id.btnKeywords).setOnClickListener(this);
        view.findViewById(R.id.tabChannels).setOnClickListener(this);
        view.findViewById(R.id.tabRooms).setOnClickListener(this);
        view.findViewById(R.id.tabContactGroups).setOnClickListener(this);
        view.findViewById(R.id.tabFavorites).setOnClickListener(this);
        view.findViewById(R.id.btnAddFavorite).setOnClickListener(this);
        // The channels pane is the one shown when the view is first built.
        show(groupListView);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removed again in onPause, so the listener is never left registered on the shared
        // ZoomMessengerUI while the tab is paused.
        ZoomMessengerUI.getInstance().addListener(messengerListener);
        groupListView.refreshGroups();
        groupListView.checkPendingRefresh();
        roomsListView.loadRooms();
        updateRequestCount();
        loadContactGroups();
        favoritesView.reload();
    }

    @Override
    public void onPause() {
        ZoomMessengerUI.getInstance().removeListener(messengerListener);
        super.onPause();
    }

    private void show(@NonNull View shown) {
        // Exactly the passed view becomes visible and the other three are set GONE, so calling it
        // with any of the four switches panes.
        for (View list : new View[] {groupListView, roomsListView, contactGroupsView, favoritesPanel}) {
            list.setVisibility(list == shown ? View.VISIBLE : View.GONE);
        }
    }

    private void loadContactGroups() {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        // Cleared first so a reload replaces the groups instead of appending duplicates.
        contactGroups.clear();
        List<String> names = new ArrayList<>();
        // A null messenger ends the loop at once and leaves an empty list; each group and its name
        // are added together so positions stay aligned.
        for (int i = 0; messenger != null && i < messenger.getPersonalBuddyGroupCount(); i++) {
            contactGroups.add(messenger.getPersonalBuddyGroupAt(i));
            names.add(contactGroups.get(i).getName());
        }
        // A new adapter over the names replaces the old one on every load.
        contactGroupsView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
    }

    /** A contact group's menu: deleting it, after asking when it still has contacts. */
    private void showContactGroupMenu(@NonNull final MMZoomBuddyGroup group) {
        // The menu has a single item, so the click handler ignores which.
        final ZMMenuAdapter<ZMSimpleMenuItem> menu = new ZMMenuAdapter<>(requireContext(), false);
        menu.addAll(Collections.singletonList(new ZMSimpleMenuItem(0, getString(R.string.zm_mm_lbl_delete_group_68451))));
        new ZMAlertDialog.Builder(requireContext())
                .setTitle(group.getName())
                .setAdapter(menu, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A returned dialog means the user is asked first; when newInstance gives
                        // none, the group is deleted at once, provided a messenger exists.
                        GroupNotEmptyDialog ask = GroupNotEmptyDialog.newInstance(group);
                        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
                        if (ask != null) {
                            ask.show(getParentFragmentManager(), GroupNotEmptyDialog.class.getName());
                        } else if (messenger != null) {
                            messenger.deletePersonalBuddyGroup(group.getXmppGroupID());
                        }
                    }
                })
                .create().show();
    }

    private void updateRequestCount() {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        int unread = messenger == null ? 0 : messenger.getUnreadRequestCount();
        // With 3 unread requests the button reads the count string filled with 3; with 0, or with
        // no messenger, it shows the plain label.
        requestsButton.setText(unread > 0 ? getString(R.string.zm_btn_contact_requests_count_chat2, unread)
                : getString(R.string.zm_btn_contact_requests_chat2));
    }

    @Override
    public void onClick(@NonNull View v) {
        int id = v.getId();
        if (id == R.id.btnContactRequests) {
            // Requests open only when the host activity is a ZMActivity; otherwise the tap does
            // nothing.
            if (getActivity() instanceof ZMActivity) {
                ContactRequestsDialogFragment.launch((ZMActivity) getActivity());
            }
        } else if (id == R.id.btnChatSettings) {
            // Chat settings open as a fragment inside SimpleActivity with an empty argument
            // bundle.
            SimpleActivity.show(this, MessengerSettingFragment.class.getName(), new Bundle(), 0);
        } else if (id == R.id.btnNotifyContacts) {
            NotificationContactsFragment.showNotificationContacts(this);
        } else if (id == R.id.btnKeywords) {
            NotificationKeywordsFragment.showNotificationKeywords(this);
        } else if (id == R.id.tabChannels) {
            show(groupListView);
        } else if (id == R.id.tabRooms) {
            show(roomsListView);
        } else if (id == R.id.tabContactGroups) {
            show(contactGroupsView);
        } else if (id == R.id.tabFavorites) {
            show(favoritesPanel);
        } else if (id == R.id.btnAddFavorite) {
            favoritesView.showAddFavorites();
        }
    }
}
