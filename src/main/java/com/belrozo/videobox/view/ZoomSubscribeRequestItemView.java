/*
 * Row view for one contact subscription request, showing who sent it and the actions its type and
 * status allow. initViews inflates the layout, looks up child views that may be absent (each use
 * checks for null), wires the click handlers, and reads once whether chat is turned off.
 * setSubscribeRequestItem stores the item and sets visibility and text from it. The click and
 * long-press handlers then act on that stored item through the messenger and announce changes by
 * posting a ContactRequestEvent on the default EventBus.
 */
package com.belrozo.videobox.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.MMChatActivity;
import com.belrozo.videobox.dialog.SubscribeRequestDialog;
import com.belrozo.videobox.event.ContactRequestEvent;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmNetworkUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.androidlib.widget.ZMMenuAdapter;
import us.zoom.androidlib.widget.ZMSimpleMenuItem;
import us.zoom.videomeetings.R;

public class ZoomSubscribeRequestItemView extends LinearLayout implements View.OnClickListener,
		View.OnLongClickListener {
	private final static String TAG = "ZoomSubscribeRequestItemView";
	
	/**
	 * Stays null until setSubscribeRequestItem is called, and every handler checks it before
	 * acting.
	 */
	protected ZoomSubscribeRequestItem subscribeRequestItem;
	
	protected AvatarView avatarView;
	protected TextView screenNameText;
	protected TextView externalUserText;
	protected TextView descriptionText;
	protected TextView acceptText;
	protected TextView emailText;
	protected View acceptButton;
	protected View declineButton;
	protected View declinedText;
	protected View chatButton;
	protected View pendingText;

	/**
	 * Computed once during construction, so later changes to the chat option are not seen by this
	 * view.
	 */
	private boolean chatDisabled = false;
	
	public ZoomSubscribeRequestItemView(Context context) {
		super(context);
		initViews();
	}
	
	public ZoomSubscribeRequestItemView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	public ZoomSubscribeRequestItemView(Context context, @Nullable AttributeSet attrs,
										int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}
	
	private ZoomSubscribeRequestItemView(Context context, AttributeSet attrs, int defStyleAttr,
										 int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews();
	}

	/**
	 * Runs from every constructor; the layout is inflated into this view, so each lookup searches
	 * its own children.
	 */
	private void initViews() {
		inflateLayout();
		avatarView = findViewById(R.id.avatarView);
		screenNameText = findViewById(R.id.txtScreenName);
		externalUserText = findViewById(R.id.txtExternalUser);
		descriptionText = findViewById(R.id.txtDescription);
		emailText = findViewById(R.id.txtEmail);
		acceptButton = findViewById(R.id.btnAccept);
		declineButton = findViewById(R.id.btnDecline);
		declinedText = findViewById(R.id.txtDeclined);
		chatButton = findViewById(R.id.txtChat);
		pendingText = findViewById(R.id.txtpending);
		acceptText = findViewById(R.id.txtAccept);

		if (acceptButton != null) {
			acceptButton.setOnClickListener(this);
		}
		if (declineButton != null) {
			declineButton.setOnClickListener(this);
		}
		if (chatButton != null) {
			chatButton.setOnClickListener(this);
		}

		ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
		if (zoomMessenger != null) {
			// Chat counts as disabled when the option equals 2 or when no messenger is available.
			int op = zoomMessenger.imChatGetOption();
			if (op == 2) {
				chatDisabled = true;
			}
		} else {
			chatDisabled = true;
		}


		// A click on the row itself falls into the last branch of onClick, which tries to open
		// chat.
		setOnClickListener(this);
		setOnLongClickListener(this);
	}
	
	public void setSubscribeRequestItem(@Nullable ZoomSubscribeRequestItem item) {
		subscribeRequestItem = item;
		// A null item is stored but leaves the current visibility and text untouched.
		if (subscribeRequestItem == null) {
			return;
		}
		// Status 0 shows accept and decline for request type 0, or the pending label for other
		// types; status 1 shows either the chat button or the accept text depending on
		// chatDisabled; status 2 shows the declined label.
		int requestStatus = item.getRequestStatus();

		if (declinedText != null) {
			declinedText.setVisibility(requestStatus == 2 ? VISIBLE : GONE);
		}
		if (chatButton != null) {
			chatButton.setVisibility((!chatDisabled && requestStatus == 1) ? VISIBLE : GONE);
			// Even when visible, the chat button is enabled only when the requester is already a
			// buddy.
			chatButton.setEnabled(item.isMyBuddy());
		}
		if (acceptText != null) {
			acceptText.setVisibility((chatDisabled && requestStatus == 1) ? VISIBLE : GONE);
		}
		if (item.getRequestType() == 0) {
			if (acceptButton != null) {
				acceptButton.setVisibility(requestStatus == 0 ? VISIBLE : GONE);
			}
			if (declineButton != null) {
				declineButton.setVisibility(requestStatus == 0 ? VISIBLE : GONE);
			}
			if (pendingText != null) {
				pendingText.setVisibility(GONE);
			}
		} else {
			if (pendingText != null) {
				pendingText.setVisibility(requestStatus == 0 ? VISIBLE : GONE);
			}
			if (acceptButton != null) {
				acceptButton.setVisibility(GONE);
			}
			if (declineButton != null) {
				declineButton.setVisibility(GONE);
			}
		}

		IMAddrBookItem buddy = item.getIMAddrBookItem();
		if (buddy == null) {
			return;
		}

		updateAvatar(buddy, avatarView);

		String screenName;
		// A pending buddy on a request of non-zero type is shown by account email, falling back to
		// the screen name when that email is empty.
		if (buddy.isPending() && item.getRequestType() != 0)
			screenName = buddy.getAccountEmail();
		else
			screenName = buddy.getScreenName();
		
		if (ZmStringUtils.isEmptyOrNull(screenName)) {
			screenName = buddy.getScreenName();
		}
		if (screenNameText != null) {
			screenNameText.setText(screenName);
		}
		if (externalUserText != null) {
			externalUserText.setVisibility(buddy.isExternalUser() ? VISIBLE : GONE);
		}

		if (emailText != null) {
			// Prefers the address-book email and falls back to the request's own email; the field
			// is hidden when both are empty.
			String email = buddy.getAccountEmail();
			if(ZmStringUtils.isEmptyOrNull(email))
				email = item.getEmail();
			emailText.setVisibility(ZmStringUtils.isEmptyOrNull(email) ? GONE : VISIBLE);
			emailText.setText(email);
		}



	}
	
	private static void updateAvatar(@NonNull IMAddrBookItem addrBookItem, @Nullable AvatarView avatarView) {
		// Skipped when the view is drawn in edit mode, as in the layout preview.
		if (avatarView == null || avatarView.isInEditMode()) {
			return;
		}
		
		avatarView.setAvatar(addrBookItem.getAvatarParamsBuilder());
	}
	
	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}

		// Dispatches by view id: accept opens SubscribeRequestDialog, decline rejects the request,
		// and any other view, including the row itself, tries to open chat.
		int id = v.getId();
		if (id == R.id.btnAccept) {
			if (subscribeRequestItem != null) {
				SubscribeRequestDialog.show(getContext(), subscribeRequestItem);
			}
		} else if (id == R.id.btnDecline) {
			if (subscribeRequestItem == null) {
				return;
			}

			ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
			if (zoomMessenger == null) {
				return;
			}

			// Declining needs both a good messenger connection and a data network; otherwise a
			// toast asks the user to retry and nothing is sent.
			if (!zoomMessenger.isConnectionGood() || !ZmNetworkUtils.hasDataNetwork(getContext())) {
				showDisconnectedToast(getContext());
				return;
			}

			// The event is posted only when ackBuddySubscribe returns true.
			if (zoomMessenger.ackBuddySubscribe(subscribeRequestItem.getJid(), false)) {
				EventBus.getDefault().post(new ContactRequestEvent(subscribeRequestItem, (byte) 0));
			}
		} else {
			if (chatDisabled) {
				return ;
			}
			// Chat opens only for a request with status 1 whose requester is a buddy.
			if (subscribeRequestItem != null && subscribeRequestItem.isMyBuddy()) {
				if(subscribeRequestItem.getRequestStatus() == 1) {
					this.openChat(subscribeRequestItem);
				}

			}
		}

	}
	
	/**
	 * Needs an activity context to start the chat screen and a buddy record for the request's jid;
	 * if any is missing, it returns without doing anything.
	 */
	private void openChat(@Nullable ZoomSubscribeRequestItem requestItem) {
		if (requestItem == null) {
			return;
		}
		
		Context context = getContext();
		if (!(context instanceof ZMActivity)) {
			return;
		}
		
		ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
		if (zoomMessenger == null) {
			return;
		}
		
		ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(requestItem.getJid());
		if (buddy == null) {
			return;
		}
		
		MMChatActivity.showChat((ZMActivity)context, buddy);
	}
	
	/**
	 * Runs the same steps as the decline branch of onClick.
	 */
	private void declineRequest() {
		if (subscribeRequestItem == null) {
			return;
		}

		ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
		if (zoomMessenger == null) {
			return;
		}

		if (!zoomMessenger.isConnectionGood() || !ZmNetworkUtils.hasDataNetwork(getContext())) {
			showDisconnectedToast(getContext());
			return;
		}

		if (zoomMessenger.ackBuddySubscribe(subscribeRequestItem.getJid(), false)) {
			EventBus.getDefault().post(new ContactRequestEvent(subscribeRequestItem, (byte) 0));
		}
	}
	
	private static void showDisconnectedToast(@Nullable Context context) {
		// The toast is shown only when the context is an Activity.
		if (!(context instanceof Activity)) {
			return;
		}
		Toast.makeText(context, R.string.zm_msg_disconnected_try_again, Toast.LENGTH_LONG).show();
	}
	
	private void inflateLayout() {
		inflate(getContext(), R.layout.zm_system_notification_item, this);
	}

	@Override
	public boolean onLongClick(View view) {
		if(this.subscribeRequestItem == null) {
			return false;
		}

		ZMActivity activity = (ZMActivity) getContext();
		if (activity == null) {
			ZMLog.e(TAG, "onItemLongClick, activity is null");
			return false;
		}

		IMAddrBookItem addrBookItem = subscribeRequestItem.getIMAddrBookItem();
		if (addrBookItem == null) {
			ZMLog.e(TAG, "onItemLongClick, can not find request's buddy");
			return false;
		}

		ZMMenuAdapter adapter = new ZMMenuAdapter(activity, false);
		List<ZMSimpleMenuItem> listMenu = new ArrayList<>();
		String title = addrBookItem.getScreenName();

		listMenu.add(new DeleteRequestMenuItem(activity.getString(R.string.zm_system_notification_delete_reqeust)));
		adapter.addAll(listMenu);

		ZMAlertDialog dlg = new ZMAlertDialog.Builder(activity)
				.setTitle(title)
				.setAdapter(adapter, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The menu has a single entry, so any value of which means delete.
						deleteRequest(subscribeRequestItem);
					}
				})
				.create();

		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
		return true;
	}

	/**
	 * Deletes the request by its index in the messenger, then posts a ContactRequestEvent built
	 * with the one-argument constructor, unlike the decline path.
	 */
	private void deleteRequest(@Nullable ZoomSubscribeRequestItem requestItem) {
		if (requestItem == null) {
			return;
		}

		ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
		if (zoomMessenger == null) {
			return;
		}

		zoomMessenger.deleteSubscribeRequest(requestItem.getRequestIndex());
		EventBus.getDefault().post(new ContactRequestEvent(subscribeRequestItem));
	}

	/**
	 * Menu entry type with the fixed id 0; the caller supplies the label.
	 */
	static final class DeleteRequestMenuItem extends ZMSimpleMenuItem {
		public static final int MENU_ID = 0;

		public DeleteRequestMenuItem(String label) {
			super(MENU_ID, label);
		}
	}
}
