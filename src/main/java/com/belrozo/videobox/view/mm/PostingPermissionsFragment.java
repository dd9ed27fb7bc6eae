/*
 * Lets a user choose who may post in a group: announce type 0 (the everyone panel), 1 (the admin
 * panel) or 2 (the admin-plus panel with specific people). The view loads the group's announce
 * type and announcer JIDs from the messenger, then shows one check mark. Choosing an option sends
 * a group-property change and shows a waiting dialog. A later group action for the same group,
 * queued on the event task manager, dismisses the dialog and then either reloads and redraws
 * (action type 0) or shows an error toast. selectedJids is shared by the loading step, the contact
 * picker and the save step.
 */
package com.belrozo.videobox.view.mm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.MMSelectContactsActivity;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.feature.chat.ChatActionHelper;
import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.ptapp.mm.GroupAction;
import com.belrozo.videobox.ptapp.mm.ZMBuddySyncInstance;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.IMAddrBookItem;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.EventAction;
import us.zoom.androidlib.util.EventTaskManager;
import us.zoom.androidlib.util.IUIElement;
import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.WaitingDialog;
import us.zoom.videomeetings.R;

public class PostingPermissionsFragment extends ZMDialogFragment implements View.OnClickListener {

	private static final String TAG = PostingPermissionsFragment.class.getSimpleName();

	public static final String ARG_GROUP_ID = "group_id";

	/**
	 * Request code that onActivityResult matches to recognise the contact picker's result.
	 */
	private static final int REQUEST_SELECT_CONTACTS = 100;

	private ImageView imgEveryone;

	private ImageView imgAdmin;

	private ImageView imgAdminPlus;

	private TextView txtSpecificNames;

	private View panelSpecificPeople;

	@Nullable
	ZMDialogFragment waitingDialog;

	// 群组id
	private String groupId;

	/**
	 * Current announce type. Values 0, 1 and 2 drive updateViewsByAnnounceType, and any other
	 * value leaves the views as they are. It stays 0 until a group property is read.
	 */
	private int announceType;

	/**
	 * JIDs of the specific people allowed to post. They are filled from the group, replaced by the
	 * picker result, and passed to the picker as its pre-selection.
	 */
	private List<String> selectedJids = new ArrayList<>();

	private void closeFragment() {
		finishFragment(true);
	}

	public static void showAsActivity(@Nullable Fragment fragment, String groupId) {
		Bundle args = new Bundle();
		args.putString(ARG_GROUP_ID, groupId);
		SimpleActivity.show(fragment,
				PostingPermissionsFragment.class.getName(), args, 0, 3, false, 0);
	}

	@Override
	public void onClick(@Nullable View v) {
		if (v == null) {
			return;
		}

		int id = v.getId();
		if (id == R.id.btnBack) {
			closeFragment();
		} else if (id == R.id.panelEveryOne) {
			// Tapping the option that is already active sends nothing.
			if (this.announceType != 0) {
				modifyGroupPermission(0, null);
			}
		} else if (id == R.id.panelAdmin) {
			if (this.announceType != 1) {
				modifyGroupPermission(1, null);
			}
		} else if (id == R.id.panelAdminPlus) {
			if (this.announceType != 2) {
				modifyGroupPermission(2, null);
			}
			// The specific-people panel is shown at once, before any server reply, so people can
			// be picked even when the type is already 2.
			panelSpecificPeople.setVisibility(View.VISIBLE);
		} else if (id == R.id.panelSpecificPeople) {
			// Opens the contact picker with the current JIDs pre-selected, and the user may
			// deselect them.
			MMSelectContactsActivity.SelectContactsParamter parmater = new MMSelectContactsActivity.SelectContactsParamter();
			parmater.preSelectedItems = new ArrayList<>(this.selectedJids);
			parmater.btnOkText = getString(R.string.zm_btn_save);
			parmater.mFilterZoomRooms = true;
			parmater.mableToDeselectPreSelected = true;
			parmater.isContainsAllInGroup = false;// 不包括AllInGroup
			parmater.groupId = groupId;
			MMSelectContactsActivity.show(this, parmater, REQUEST_SELECT_CONTACTS, null);
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zm_posting_permissions, null);

		Bundle args = getArguments();
		if (args != null) {
			groupId = args.getString(ARG_GROUP_ID);
		}

		view.findViewById(R.id.btnBack).setOnClickListener(this);
		view.findViewById(R.id.panelEveryOne).setOnClickListener(this);
		view.findViewById(R.id.panelAdmin).setOnClickListener(this);
		view.findViewById(R.id.panelAdminPlus).setOnClickListener(this);


		imgEveryone = (ImageView) view.findViewById(R.id.imgEveryone);
		imgAdmin = (ImageView) view.findViewById(R.id.imgAdmin);
		imgAdminPlus = (ImageView) view.findViewById(R.id.imgAdminPlus);
		txtSpecificNames = (TextView) view.findViewById(R.id.txtSpecificNames);
		panelSpecificPeople = view.findViewById(R.id.panelSpecificPeople);
		panelSpecificPeople.setOnClickListener(this);

		// Registered here and removed in onDestroyView, so group actions reach this fragment only
		// while its view exists.
		ZoomMessengerUI.getInstance().addListener(zoomMessengerUIListener);

		// Loading must come first so that announceType and selectedJids reflect the group before
		// the views are set.
		loadGroupProperties();
		updateViewsByAnnounceType();

		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		switch (requestCode) {
		case REQUEST_SELECT_CONTACTS:
			if (resultCode == Activity.RESULT_OK) {
				// Null data or an empty list clears the selection. Type 2 is still saved, with an
				// empty list.
				List<IMAddrBookItem> selectedItems = data == null ? null
						: (List<IMAddrBookItem>) data.getSerializableExtra("selectedItems");
				// The list is cleared first so that people the user deselected are dropped, not
				// kept.
				this.selectedJids.clear();
				if (!ZmCollectionsUtils.isListEmpty(selectedItems)) {
					for (IMAddrBookItem item : selectedItems) {
						selectedJids.add(item.getJid());
					}
				}

				modifyGroupPermission(2, selectedJids);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		ZoomMessengerUI.getInstance().removeListener(zoomMessengerUIListener);
	}

	@NonNull
	private ZoomMessengerUI.IZoomMessengerUIListener zoomMessengerUIListener = new ZoomMessengerUI.SimpleZoomMessengerUIListener() {
		@Override
		public void onGroupAction(int actionType, @NonNull GroupAction groupAction, String message) {
			onGroupActionReceived(actionType, groupAction);
		}

	};

	private void onGroupActionReceived(final int actionType, final GroupAction groupAction) {
		// Actions for other groups are ignored.
		if (!ZmStringUtils.isSameString(groupAction.getGroupId(), groupId)) {
			return;
		}

		ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
		if (zoomMessenger == null) {
			return;
		}

		if (zoomMessenger.getMyself() == null) {
			return;
		}

		// The result is handled later through pushLater. The queued action receives this fragment
		// as its listener and casts it back.
		EventTaskManager eventTaskManager = getEventTaskManager();
		if (eventTaskManager != null) {
			eventTaskManager.pushLater(new EventAction("GroupAction.GROUP_DESC") {
				@Override
				public void run(IUIElement listener) {
					PostingPermissionsFragment fragment = (PostingPermissionsFragment) listener;
					if (fragment != null) {
						fragment.handleModifyResult(actionType);
					}
				}
			});
		}

	}

	/**
	 * Dismisses the waiting dialog found by its tag, or otherwise the held reference. Then action
	 * type 0 is treated as success and any other value as an error.
	 */
	private void handleModifyResult(int actionType) {

		FragmentManager fm = getFragmentManager();
		if (fm != null) {
			ZMDialogFragment fragment = (ZMDialogFragment) fm.findFragmentByTag("WaitingDialog");
			if (fragment != null) {
				fragment.dismissAllowingStateLoss();
			} else if (waitingDialog != null) {
				try {
					waitingDialog.dismissAllowingStateLoss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			waitingDialog = null;
		}

		if (actionType == 0) {
			// On success the values are re-read from the group instead of trusting the locally
			// chosen value.
			loadGroupProperties();
			updateViewsByAnnounceType();
		} else {
			showErrorToast(actionType);
		}

	}

	void showErrorToast(final int actionType) {
		Context activity = getActivity();
		if (activity == null) {
			return;
		}

		// Action type 10 shows the disconnected message; any other value shows the generic
		// save-failure message.
		if (actionType == 10) {
			showDisconnectedToast();
		} else {
			String msg = activity.getString(R.string.zm_mm_description_save_failure_msg_108993);
			Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
		}
	}

	private void showDisconnectedToast() {
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}
		Toast.makeText(activity, R.string.zm_msg_disconnected_try_again, Toast.LENGTH_LONG).show();
	}

	final void loadGroupProperties() {
		// Returns early and leaves the fields unchanged when there is no group id, no messenger or
		// no group.
		if (ZmStringUtils.isEmptyOrNull(groupId)) {
			return;
		}

		ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
		if (zoomMessenger == null) {
			return;
		}

		ZoomGroup group = zoomMessenger.getGroupById(groupId);
		if (group == null) {
			return;
		}

		IMProtos.zGroupProperty groupProperty = group.getGroupProperty();
		if (groupProperty != null) {
			announceType = (int)groupProperty.getAnnounceType();
		}

		List<String> buddyList = ChatActionHelper.getSpecificAnnouncerJids(groupId);

		// The selection is replaced by the group's announcer list, and is left empty when that
		// list is null.
		selectedJids.clear();
		if (buddyList != null) {
			selectedJids.addAll(buddyList);
		}
	}

	final void updateViewsByAnnounceType() {
		// Each case shows exactly one check mark. The specific-people panel is shown only for type
		// 2.
		switch (announceType) {
		case 0:
			panelSpecificPeople.setVisibility(View.GONE);
			imgAdmin.setVisibility(View.GONE);
			imgAdminPlus.setVisibility(View.GONE);
			imgEveryone.setVisibility(View.VISIBLE);
			break;

		case 1:
			panelSpecificPeople.setVisibility(View.GONE);
			imgEveryone.setVisibility(View.GONE);
			imgAdmin.setVisibility(View.VISIBLE);
			imgAdminPlus.setVisibility(View.GONE);
			break;

		case 2:
			panelSpecificPeople.setVisibility(View.VISIBLE);
			imgEveryone.setVisibility(View.GONE);
			imgAdmin.setVisibility(View.GONE);
			imgAdminPlus.setVisibility(View.VISIBLE);
			updateSpecificNamesText();
			break;

		default:
			break;
		}
	}

	/**
	 * JIDs with no buddy entry are skipped, so with [a, b] where b is unknown the text is just a's
	 * screen name. An empty selection shows the not-set hint.
	 */
	private void updateSpecificNamesText() {
		if (!ZmCollectionsUtils.isListEmpty(selectedJids)) {
			List<String> names = new ArrayList<>();
			for (String jid : selectedJids) {
				IMAddrBookItem item = ZMBuddySyncInstance.getInsatance().getBuddyByJid(jid);
				if (item != null) {
					names.add(item.getScreenName());
				}
			}
			txtSpecificNames.setText(ZmStringUtils.parseListAsStringWithSeperator(names, ","));
		} else {
			txtSpecificNames.setText(getString(R.string.zm_hintl_not_set));
		}

	}

	/**
	 * Name, description and every other property are copied from the group as it is, so only the
	 * announce type and the people change. specificNames is null for types 0 and 1.
	 */
	private void modifyGroupPermission(final int announceType, final List<String> specificNames) {
		if (ZmStringUtils.isEmptyOrNull(groupId)) {
			return;
		}

		ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
		if (zoomMessenger == null) {
			return;
		}

		ZoomGroup group = zoomMessenger.getGroupById(groupId);
		if (group == null) {
			return;
		}

		IMProtos.zGroupProperty groupProperty = group.getGroupProperty();

		if (groupProperty != null && zoomMessenger.modifyGroupProperty(groupId, group.getGroupName(), group.getGroupDesc(),
				groupProperty.getIsPublic(), groupProperty.getIsRestrictSameOrg(),
				groupProperty.getIsNewMemberCanSeeMessageHistory(),
				groupProperty.getIsMuc(), groupProperty.getIsExternalUsersCanAddExternalUsers(),
				announceType, specificNames)) {
			showWaitingDialog();
		} else {
			// Action type 1 is not 10, so a missing property or a rejected change shows the
			// generic save-failure toast.
			showErrorToast(1);
		}
	}

	private void showWaitingDialog() {
		FragmentManager fm = getFragmentManager();
		if (fm == null) {
			return;
		}

		// Shown under the tag "WaitingDialog", the same tag handleModifyResult looks up. Because
		// it is cancelable, the user can close it with back.
		waitingDialog = WaitingDialog.newInstance(R.string.zm_msg_waiting);
		waitingDialog.setCancelable(true);
		waitingDialog.show(fm, "WaitingDialog");
	}

	private void dismissWaitingDialog() {
		FragmentManager fm = getFragmentManager();
		if (fm == null) {
			return;
		}

		ZMDialogFragment fragment = (ZMDialogFragment) fm.findFragmentByTag("WaitingDialog");
		if (fragment != null) {
			fragment.dismissAllowingStateLoss();
		} else if (waitingDialog != null) {
			try {
				waitingDialog.dismissAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		waitingDialog = null;
	}
}
