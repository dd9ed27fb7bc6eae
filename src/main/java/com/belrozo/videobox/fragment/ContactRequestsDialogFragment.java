/*
 * Shows the messenger's pending contact requests in a recycler list and keeps the list current
 * from two sources: EventBus events delivered on the main thread, and a messenger UI listener that
 * is attached only while the fragment is resumed. EventBus registration follows the view
 * lifecycle, while the messenger listener follows resume and pause. The Clear button gathers the
 * indices of all non-null requests, deletes them, and then refreshes the adapter. Resuming also
 * clears the contact-requests session notification when unread requests exist.
 */
package com.belrozo.videobox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.event.ContactRequestEvent;
import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.ptapp.mm.ZoomSubscribeRequest;
import com.belrozo.videobox.util.NotificationMgr;
import com.belrozo.videobox.view.mm.MMSystemNotificationRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * Fragment to show contact requests.
 */
public class ContactRequestsDialogFragment extends ZMDialogFragment
		implements View.OnClickListener {

	/**
	 * Assigned in onCreateView; every handler below dereferences it, so they all assume the view
	 * has been created.
	 */
	private MMSystemNotificationRecyclerView requestListView;
	
	/**
	 * Built lazily on the first onResume and reused afterwards, so the instance removed in onPause
	 * is the same one that was added.
	 */
	@Nullable
	private ZoomMessengerUI.IZoomMessengerUIListener messengerUIListener;

	/**
	 * launch this fragment
	 */
	public static void launch(@NonNull ZMActivity activity) {
		// The bundle stays empty; nothing in this fragment reads arguments.
		Bundle args = new Bundle();
		SimpleActivity.show(activity,
				ContactRequestsDialogFragment.class.getName(), args, 0, 3,
				false, 1);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.zm_contact_requests, container, false);

		view.findViewById(R.id.btnCancel).setOnClickListener(this);
		view.findViewById(R.id.btnClear).setOnClickListener(this);

		requestListView = (MMSystemNotificationRecyclerView)view.findViewById(R.id.systemNotificationListView);
		requestListView.setEmptyView(view.findViewById(R.id.panelNoItemMsg));
		requestListView.setParentFragment(this);
		
		// Paired with unregister in onDestroyView, so a recreated view registers again without a
		// duplicate subscription, which EventBus rejects.
		EventBus.getDefault().register(this);
		
		return view;
	}
	
	/**
	 * process {@link ContactRequestEvent}
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRequestUpdated(ContactRequestEvent event) {
		if (event == null) {
			return;
		}
		
		// The list view applies the single changed request from the event instead of reloading the
		// whole adapter.
		requestListView.updateRequestItem(event);
	}

	@Override
	public void onClick(@NonNull View v) {
		if (v.getId() == R.id.btnCancel) {
			dismiss();
		} else if (v.getId() == R.id.btnClear) {
			clearRequests();
		}
	}

	/**
	 * clear pending contact requests
	 */
	private void clearRequests() {
		ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
		if (zoomMessenger == null) {
			return;
		}
		// All indices are collected before any deletion, so the loop over getSubscribeRequestCount
		// and getSubscribeRequestAt never runs while requests are being removed.
		List<Integer> indexList = new ArrayList<>();
		for (int i = 0; i < zoomMessenger.getSubscribeRequestCount(); i++) {
			ZoomSubscribeRequest request = zoomMessenger.getSubscribeRequestAt(i);
			if (request == null) {
				continue;
			}
			// Stores the request's own index, not the loop position i, because
			// deleteSubscribeRequest is called with this value.
			indexList.add(request.getRequestIndex());
		}
		for (Integer index : indexList) {
			zoomMessenger.deleteSubscribeRequest(index);
		}
		requestListView.refreshAdapter();
	}
	
	@Override
	public void dismiss() {
		// Closes through finishFragment rather than through dialog dismissal, which suits the
		// SimpleActivity host that launch uses.
		finishFragment(true);
	}
	
	@Override
	public void onPause() {
		super.onPause();

		// Callbacks stop while the fragment is paused, and onResume refreshes the list to catch up
		// on anything missed.
		ZoomMessengerUI.getInstance().removeListener(messengerUIListener);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The listener methods differ only in which private helper they call; each boolean
		// callback refreshes, may clear notifications, and returns true.
		if (messengerUIListener == null) {
			messengerUIListener = new ZoomMessengerUI.SimpleZoomMessengerUIListener() {
				@Override
				public void onIndicateInfoUpdatedWithJID(String jid) {
					reloadList();
				}
				
				@Override
				public void onIndicateBuddyListUpdated() {
					updateList();
				}
				
				@Override
				public void onNotifySubscribeRequestUpdated(
						String requestJID) {
					redrawList();
				}
				
				@Override
				public boolean onNotifySubscribeRequest(String requestJID,
														String requestText) {
					refreshAndClearNotification();
					return true;
				}
				
				@Override
				public boolean onNotifySubscriptionAccepted(
						String subscribedJID) {
					refreshAndClearNotification();
					return true;
				}
				
				@Override
				public boolean onNotifySubscriptionDenied(
						String deniedJID) {
					refreshAndClearNotification();
					return true;
				}
				
				@Override
				public void Notify_SubscribeRequestUpdatedByEmail(
						IMProtos.SubscriptionReceivedParam param) {
					refreshView();
				}

				@Override
				public boolean Notify_SubscriptionAcceptedByEmail(
						IMProtos.SubscriptionReceivedParam param) {
					refreshAndClearNotification();
					return true;
				}

				@Override
				public boolean Notify_SubscriptionDeniedByEmail(
						IMProtos.SubscriptionReceivedParam param) {
					refreshAndClearNotification();
					return true;
				}
			};
		}
		ZoomMessengerUI.getInstance().addListener(messengerUIListener);
		
		ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
		if (zoomMessenger == null) {
			return;
		}

		// The session notification is cleared only when unread requests exist, because viewing
		// this list covers them.
		if (zoomMessenger.getUnreadRequestCount() > 0) {
			// have unread requests, clear the notification
			NotificationMgr.clearSessionNotification(getActivity(), zoomMessenger.getContactRequestsSessionID());
		}
		// Refreshes unconditionally after the listener is attached, so changes made while paused
		// appear, unless the messenger is null, which returns early.
		requestListView.refreshAdapter();
	}
	
	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		
		super.onDestroyView();
	}
	
	/**
	 * reloadList, updateList, refreshView and redrawList all perform the same adapter refresh.
	 */
	private void reloadList() {
		requestListView.refreshAdapter();
	}
	
	private void updateList() {
		requestListView.refreshAdapter();
	}
	
	private void refreshAndClearNotification() {
		requestListView.refreshAdapter();
		// Notifications are cleared only while the list's parent fragment is resumed, that is,
		// while the user can see the list.
		if (requestListView.isParentFragmentResumed()) {
			NotificationMgr.clearNotification(requestListView.getContext());
		}
	}

	private void refreshView() {
		requestListView.refreshAdapter();
	}

	private void redrawList() {
		requestListView.refreshAdapter();
	}
}
