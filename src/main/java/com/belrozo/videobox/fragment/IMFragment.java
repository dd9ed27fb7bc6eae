package com.belrozo.videobox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.ptapp.mm.GroupAction;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.mm.MMContactsGroupListView;
import com.belrozo.videobox.view.mm.MMContactsRoomsListView;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMFragment;
import us.zoom.videomeetings.R;

/**
 * The contacts tab of the home screen: the user's channels and the room devices, with the way to
 * the contact requests and to the chat settings.
 */
public class IMFragment extends ZMFragment implements View.OnClickListener {

    private MMContactsGroupListView groupListView;
    private MMContactsRoomsListView roomsListView;
    private TextView requestsButton;

    @NonNull
    private final ZoomMessengerUI.IZoomMessengerUIListener messengerListener = new ZoomMessengerUI.SimpleZoomMessengerUIListener() {
        @Override
        public void onIndicateBuddyListUpdated() {
            roomsListView.loadRooms();
            updateRequestCount();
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
        groupListView.setParentFragment(this);
        roomsListView.setParentFragment(this);
        roomsListView.setEmptyView(view.findViewById(R.id.txtNoRooms));
        requestsButton.setOnClickListener(this);
        view.findViewById(R.id.btnChatSettings).setOnClickListener(this);
        view.findViewById(R.id.btnNotifyContacts).setOnClickListener(this);
        view.findViewById(R.id.btnKeywords).setOnClickListener(this);
        view.findViewById(R.id.tabChannels).setOnClickListener(this);
        view.findViewById(R.id.tabRooms).setOnClickListener(this);
        showChannels(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ZoomMessengerUI.getInstance().addListener(messengerListener);
        groupListView.refreshGroups();
        groupListView.checkPendingRefresh();
        roomsListView.loadRooms();
        updateRequestCount();
    }

    @Override
    public void onPause() {
        ZoomMessengerUI.getInstance().removeListener(messengerListener);
        super.onPause();
    }

    private void showChannels(boolean channels) {
        groupListView.setVisibility(channels ? View.VISIBLE : View.GONE);
        roomsListView.setVisibility(channels ? View.GONE : View.VISIBLE);
    }

    private void updateRequestCount() {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        int unread = messenger == null ? 0 : messenger.getUnreadRequestCount();
        requestsButton.setText(unread > 0 ? getString(R.string.zm_btn_contact_requests_count_chat2, unread)
                : getString(R.string.zm_btn_contact_requests_chat2));
    }

    @Override
    public void onClick(@NonNull View v) {
        int id = v.getId();
        if (id == R.id.btnContactRequests) {
            if (getActivity() instanceof ZMActivity) {
                ContactRequestsDialogFragment.launch((ZMActivity) getActivity());
            }
        } else if (id == R.id.btnChatSettings) {
            SimpleActivity.show(this, MessengerSettingFragment.class.getName(), new Bundle(), 0);
        } else if (id == R.id.btnNotifyContacts) {
            NotificationContactsFragment.showNotificationContacts(this);
        } else if (id == R.id.btnKeywords) {
            NotificationKeywordsFragment.showNotificationKeywords(this);
        } else if (id == R.id.tabChannels) {
            showChannels(true);
        } else if (id == R.id.tabRooms) {
            showChannels(false);
        }
    }
}
