/*
 * Shows a panel offering to hand an active SIP call off to a room, then switches to a handing-off
 * panel once the native call API accepts the request. Callers add it with show, which rejects
 * incomplete room data and a second copy and passes the room details as a serialized argument;
 * onActivityCreated reads them back and dismisses the fragment if they are absent. Static helpers
 * find the instance by its class-name tag so code elsewhere can end or dismiss it. Cancel clears
 * the call manager's handoff call, a started handoff records the call id there, and every dismiss
 * notifies an in-call host first.
 */
package com.belrozo.videobox.view.sip;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.ISIPCallAPI;

import java.io.Serializable;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

public class PBXHandoffRoomInfoFragment extends ZMDialogFragment
	implements View.OnClickListener, SimpleActivity.ActivityListener {
	private static final String TAG = "PhonePBXInviteToMeetingFragment";
	private static final String ARG_ROOM_INFO_KEY = "ARG_ROOM_INFO";
	private TextView roomNameText;
	private View cancelButton;
	private View roomInfoPanel;
	private View handingOffPanel;
	private View handOffCompletedPanel;
	private View detectButton;
	/**
	 * Becomes true only after handoffCallToRoom reports success, and isHandingOff reports it to
	 * the host.
	 */
	private boolean handoffStarted;
	/**
	 * Filled from the arguments in onActivityCreated and null before then.
	 */
	@Nullable
	private RoomInfo roomInfo;

	/**
	 * Used only for the delayed focus request, and onStop removes whatever is still pending.
	 */
	private Handler handler = new Handler();

	/**
	 * Serializable so it can travel in the argument Bundle. show requires the four string fields
	 * to be non-empty, but handoffId is passed through unchecked.
	 */
	public static class RoomInfo implements Serializable {
		public String callId;
		public String name;
		public String targetNumber;

		public String domain;
		public int handoffId;
	}

	@Nullable
	private static PBXHandoffRoomInfoFragment findFragment(FragmentManager fragmentManager) {
		if (fragmentManager == null) {
			return null;
		}
		// Matches the tag that show adds the fragment under, so it finds the instance that show
		// created.
		return (PBXHandoffRoomInfoFragment)fragmentManager.findFragmentByTag(PBXHandoffRoomInfoFragment.class.getName());
	}

	/**
	 * Returns true only when an instance was found. Like Cancel, it clears the manager's handoff
	 * call before dismissing.
	 */
	public static boolean endHandoffAndDismiss(FragmentManager fm) {
		if (fm == null) {
			return false;
		}

		PBXHandoffRoomInfoFragment fragment = findFragment(fm);
		if (fragment != null) {
			CmmSIPCallManager.getInstance().setHandoffCall(null, null);
			fragment.dismiss();
			return true;
		}

		return false;
	}

	public static void dismissForCallId(FragmentManager fm, String callId) {
		if (fm == null) {
			return;
		}

		PBXHandoffRoomInfoFragment fragment = findFragment(fm);
		if (fragment != null && fragment.roomInfo != null) {
			// Only the call this panel belongs to closes it, so events for other calls leave it
			// open.
			if (ZmStringUtils.isSameString(callId, fragment.roomInfo.callId)) {
				fragment.dismiss();
			}
		}
	}

	public static void show(@NonNull FragmentManager fragmentManager,
				@NonNull RoomInfo roomInfo,
				@IdRes int containerViewId) {
		// If any field is missing the request is dropped silently, with no fragment and no error.
		if (ZmStringUtils.isEmptyOrNull(roomInfo.callId)
				|| ZmStringUtils.isEmptyOrNull(roomInfo.name)
				|| ZmStringUtils.isEmptyOrNull(roomInfo.domain)
				|| ZmStringUtils.isEmptyOrNull(roomInfo.targetNumber)) {
			return;
		}

		PBXHandoffRoomInfoFragment fragment = findFragment(fragmentManager);
		// An instance is already shown, so it is kept instead of stacking a second one.
		if (fragment != null) {
			return;
		}

		fragment = new PBXHandoffRoomInfoFragment();
		Bundle data = new Bundle();
		data.putSerializable(ARG_ROOM_INFO_KEY, roomInfo);
		fragment.setArguments(data);

		// The fragment is placed in containerViewId as an embedded view. commit is asynchronous,
		// so findFragment may not see it until the transaction runs.
		fragmentManager.beginTransaction()
				.add(containerViewId, fragment, PBXHandoffRoomInfoFragment.class.getName())
			.commit();
	}

	private static void showInActivity(@NonNull ZMActivity activity,
			@NonNull RoomInfo roomInfo,
			int requestCode) {
		// Uses the same validation as show, but hosts the fragment through SimpleActivity with
		// requestCode.
		if (ZmStringUtils.isEmptyOrNull(roomInfo.callId)
				|| ZmStringUtils.isEmptyOrNull(roomInfo.name)
				|| ZmStringUtils.isEmptyOrNull(roomInfo.domain)
				|| ZmStringUtils.isEmptyOrNull(roomInfo.targetNumber)) {
			return;
		}

		Bundle data = new Bundle();
		data.putSerializable(ARG_ROOM_INFO_KEY, roomInfo);

		SimpleActivity.show(activity, PBXHandoffRoomInfoFragment.class.getName(), data,
				requestCode, 1, false,
				1);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
				 @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zm_pbx_handoff_room_info, container, false);
		roomNameText = (TextView)view.findViewById(R.id.txtRoomName);
		cancelButton = view.findViewById(R.id.btnCancel);
		roomInfoPanel = view.findViewById(R.id.panelRoomInfo);
		handingOffPanel = view.findViewById(R.id.panelHandingOff);
		handOffCompletedPanel = view.findViewById(R.id.panelHandOffCompleted);
		detectButton = view.findViewById(R.id.btnDetect);

		cancelButton.setOnClickListener(this);
		detectButton.setOnClickListener(this);

		// Consume touches so they do not reach the views underneath the panels
		View.OnTouchListener stopTouchListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		};
		roomInfoPanel.setOnTouchListener(stopTouchListener);
		handingOffPanel.setOnTouchListener(stopTouchListener);

		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Bundle data = getArguments();
		if (data != null) {
			roomInfo = (RoomInfo) data.getSerializable(ARG_ROOM_INFO_KEY);
		}

		// Without room info there is nothing to show or hand off.
		if (roomInfo == null) {
			dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		updateRoomName();
		// After each resume, moves input and accessibility focus to the Detect button 500 ms
		// later.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				detectButton.requestFocus();
				ZmAccessibilityUtils.sendAccessibilityFocusEvent(detectButton);
			}
		}, 500);
	}

	@Override
	public void onStop() {
		// Passing null removes every pending runnable and message on this handler.
		handler.removeCallbacksAndMessages(null);
		super.onStop();
	}

	private void updateRoomName() {
		if (roomInfo != null) {
			roomNameText.setText(roomInfo.name == null ? "" : roomInfo.name);
		}
	}

	@Override
	public final boolean isBackKeyDisabled() {
		return false;
	}

	@Override
	public final boolean isTouchOutsideDisabled() {
		return false;
	}

	@Override
	public void onKeyboardOpen() {
	}

	@Override
	public void onKeyboardClosed() {
	}

	@Override
	public final boolean isHandingOff() {
		return handoffStarted;
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}

		int id = v.getId();
		if (id == R.id.btnCancel) {
			// Clears both handoff call slots in the manager before closing.
			CmmSIPCallManager.getInstance().setHandoffCall(null, null);
			dismiss();
		} else if (id == R.id.btnDetect) {
			startHandoff();
		}
	}

	@Override
	public void dismiss() {
		// The host is told before super.dismiss, while getActivity still returns it.
		FragmentActivity activity = getActivity();
		if (activity instanceof SipInCallActivity) {
			((SipInCallActivity)activity).onHandoffRoomInfoDismissed();
		}
		super.dismiss();
	}

	/**
	 * Each failed precondition, and a refused request, dismisses the panel instead of leaving it
	 * open.
	 */
	private void startHandoff() {
		ISIPCallAPI sipCallAPI = PTApp.getInstance().getSipCallAPI();
		if (sipCallAPI == null) {
			dismiss();
			return;
		}

		if (roomInfo == null || ZmStringUtils.isEmptyOrNull(roomInfo.callId)) {
			dismiss();
			return;
		}

		// The call must still be known to the manager, because it may have ended while the panel
		// was open.
		if (CmmSIPCallManager.getInstance().getCallItemByCallId(roomInfo.callId) == null) {
			dismiss();
			return;
		}

		// On success the panels swap and callId is stored as the manager's second handoff
		// argument, with the first left null.
		if (sipCallAPI.handoffCallToRoom(roomInfo.callId, roomInfo.targetNumber, roomInfo.domain, roomInfo.handoffId)) {
			roomInfoPanel.setVisibility(View.GONE);
			handingOffPanel.setVisibility(View.VISIBLE);
			CmmSIPCallManager.getInstance().setHandoffCall(null, roomInfo.callId);
			handoffStarted = true;
		} else {
			dismiss();
		}
	}
}
