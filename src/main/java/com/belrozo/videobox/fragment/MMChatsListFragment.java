/*
 * Shows the chats tab and keeps it current. onCreateView binds the list, empty text and alert
 * views, and wires the search button and row taps. onResume registers the messenger listener and
 * refreshes, and onPause removes the listener, so engine events reach refresh only while the
 * fragment is resumed. Each refresh sets the network alert, reloads the list and shows the empty
 * text when the list has no rows. A tapped row opens the group chat or the one-to-one chat screen.
 */
package com.belrozo.videobox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.MMChatActivity;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.view.mm.MMAlertView;
import com.belrozo.videobox.view.mm.MMChatsListView;
import com.belrozo.videobox.view.mm.RecentSessionItem;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.ZmNetworkUtils;
import us.zoom.videomeetings.R;

/**
 * The chats tab of the home screen: the search, and the conversations list kept current by the
 * engine's events, under a banner while there is no network.
 */
public class MMChatsListFragment extends Fragment implements MMChatsListView.OnSessionClickListener {
    @Nullable
    private MMChatsListView chatsListView;
    @Nullable
    private TextView emptyView;
    @Nullable
    private MMAlertView alertView;

    /**
     * One listener instance is kept so onPause removes the same object that onResume added. Each
     * of the three events triggers a full refresh.
     */
    private final ZoomMessengerUI.IZoomMessengerUIListener messengerListener = new ZoomMessengerUI.SimpleZoomMessengerUIListener() {
        @Override
        public void onNotify_ChatSessionListUpdate() {
            refresh();
        }

        @Override
        public void onIndicateBuddyListUpdated() {
            refresh();
        }

        @Override
        public void onNotify_MUCGroupInfoUpdatedImpl(String groupId) {
            refresh();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_mm_chats_list, container, false);
        chatsListView = view.findViewById(R.id.chatsListView);
        emptyView = view.findViewById(R.id.txtEmptyView);
        alertView = view.findViewById(R.id.alertView);
        // Row taps come back to onSessionClick.
        chatsListView.setOnSessionClickListener(this);
        view.findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMSearchTabFragment.show(MMChatsListFragment.this);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ZoomMessengerUI.getInstance().addListener(messengerListener);
        refresh();
    }

    @Override
    public void onPause() {
        ZoomMessengerUI.getInstance().removeListener(messengerListener);
        super.onPause();
    }

    private void refresh() {
        // If any of the three views is not bound, the refresh does nothing.
        if (chatsListView == null || emptyView == null || alertView == null) {
            return;
        }
        // A null message is passed when a data network exists, and the disconnected text
        // otherwise.
        alertView.setAlertMessage(ZmNetworkUtils.hasDataNetwork(getContext()) ? null : getString(R.string.zm_alert_network_disconnected));
        chatsListView.reloadAllItems();
        // The count is read after the reload, so it reflects the new rows: 0 rows shows the empty
        // text, and 3 rows hides it.
        emptyView.setVisibility(chatsListView.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSessionClick(@NonNull RecentSessionItem item) {
        // The chat screens take a ZMActivity, so a tap inside a host of any other type is ignored.
        if (!(getActivity() instanceof ZMActivity)) {
            return;
        }
        if (item.isGroup()) {
            MMChatActivity.showAsGroupChat((ZMActivity) getActivity(), item.getSessionId());
        } else {
            MMChatActivity.showAsOneToOneChat((ZMActivity) getActivity(), item.getSessionId());
        }
    }
}
