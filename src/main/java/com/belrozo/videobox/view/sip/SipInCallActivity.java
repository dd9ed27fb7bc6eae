/*
 * The screen for the current phone call. It registers a call-event listener in onCreate and
 * removes it in onDestroy. Every call event, panel action and call-row action ends in refresh(),
 * which rebuilds the view from CmmSIPCallManager's current call: peer name, status text, running
 * timer, panel state and the rows for the other calls. The screen finishes when a call ends and no
 * active call remains, and also when it resumes with none left. Call status 27 is what statusText
 * shows as on hold, and the hold, swap and row logic test it too.
 */
package com.belrozo.videobox.view.sip;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.view.SipCallListItem;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.sip.monitor.SipMonitorHelper;
import com.belrozo.videobox.sip.server.CmmSIPCallItem;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.SIPCallEventListenerUI;
import com.belrozo.videobox.view.CallActionListener;
import com.belrozo.videobox.view.CallListItem;
import com.belrozo.videobox.view.HoldCallItem;
import com.belrozo.videobox.view.HoldCallListAdapter;
import com.belrozo.videobox.view.HoldCallListItem;
import com.belrozo.videobox.view.MergeCallItem;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * The screen of a phone call in progress: the peer and the call's state and time, the status strip
 * (monitoring, quality), the other calls (held, merged, to merge), the button panel with its More
 * sheet, the keypad and End. It follows the engine's call events and closes when no call is left.
 */
public class SipInCallActivity extends ZMActivity implements SipInCallPanelView.SipInCallPanelListener,
        CallActionListener, DialKeyboardView.OnKeyDialListener, View.OnClickListener {

    private static final String TAG = "SipInCallActivity";
    /**
     * The call to open on; it may be null or name the call that is already current.
     */
    public static final String EXTRA_CALL_ID = "callId";

    private TextView peerNameView;
    private TextView statusView;
    private Chronometer timerView;
    private ListView holdCallList;
    private HoldCallListAdapter holdCallAdapter;
    private SipInCallPanelView panelView;
    private View keypadPanel;
    private TextView dtmfView;
    /**
     * A local flag that starts false each time the activity is created; the speaker button flips
     * it and pushes it to AudioManager and to the panel.
     */
    private boolean speakerOn;
    /** The call whose far-side meeting request has been put to the user. */
    @Nullable
    private String meetingRequestShown;

    @NonNull
    private final SIPCallEventListenerUI.CallEventListener callEventListener = new SIPCallEventListenerUI.SimpleCallEventListener() {
        @Override
        public void OnCallTerminate(String callId, int reason) {
            super.OnCallTerminate(callId, reason);
            if (!CmmSIPCallManager.hasActiveCall()) {
                finish();
            } else {
                refresh();
            }
        }

        @Override
        public void OnCallStatusUpdate(String callId, int status) {
            super.OnCallStatusUpdate(callId, status);
            // The far side asks to take this call into its meeting while a meeting is on: the
            // user first chooses how to leave that one (CallingActivity, mode 2 join).
            CmmSIPCallManager manager = CmmSIPCallManager.getInstance();
            // Only the last prompted call id is remembered. Repeated updates for call A do not
            // prompt again, but after call B prompts, a new request on A would prompt again.
            if (callId != null && !callId.equals(meetingRequestShown) && manager.hasMeetingRequest(callId)
                    && manager.isConfProcessRunning()) {
                meetingRequestShown = callId;
                com.belrozo.videobox.CallingActivity.show(SipInCallActivity.this, callId, 2);
            }
            refresh();
        }

        @Override
        public void OnNewCallGenerate(String callId, int status) {
            super.OnNewCallGenerate(callId, status);
            refresh();
        }

        @Override
        public void OnMergeCallResult(boolean success, String callId, String otherCallId) {
            super.OnMergeCallResult(success, callId, otherCallId);
            refresh();
        }

        @Override
        public void OnCallActionResult(String callId, int actionType, boolean success) {
            super.OnCallActionResult(callId, actionType, success);
            refresh();
        }
    };

    /** Opens the in-call screen on the given call (the current call when null). */
    public static void show(@NonNull Context context, @Nullable String callId) {
        Intent intent = new Intent(context, SipInCallActivity.class);
        intent.putExtra(EXTRA_CALL_ID, callId);
        // A context that is not an activity cannot start one without NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // With SINGLE_TOP, an instance already on top receives the intent instead of a second
        // screen being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zm_sip_in_call);
        peerNameView = findViewById(R.id.txtPeerName);
        statusView = findViewById(R.id.txtCallStatus);
        timerView = findViewById(R.id.txtTimer);
        holdCallList = findViewById(R.id.holdCallList);
        holdCallAdapter = new HoldCallListAdapter(this, this);
        holdCallList.setAdapter(holdCallAdapter);
        panelView = findViewById(R.id.panelInCall);
        panelView.setListener(this);
        keypadPanel = findViewById(R.id.panelKeypad);
        dtmfView = findViewById(R.id.txtDtmf);
        DialKeyboardView keyboardView = findViewById(R.id.keyboard);
        keyboardView.setOnKeyDialListener(this);
        findViewById(R.id.btnEndCall).setOnClickListener(this);
        peerNameView.setOnClickListener(this);
        findViewById(R.id.btnHideKeypad).setOnClickListener(this);
        // On recreation the fragment manager restores the status fragment itself, so adding it
        // again would show two; commitNow attaches it before onCreate continues.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.topStatusContainer, new SipInCallTopStatusFragment(), SipInCallTopStatusFragment.class.getName())
                    .commitNow();
        }
        // Paired with removeListener in onDestroy; events arriving after finish() are ignored by
        // the isFinishing check in refresh.
        CmmSIPCallManager.addListener(callEventListener);
        String callId = getIntent().getStringExtra(EXTRA_CALL_ID);
        CmmSIPCallManager manager = CmmSIPCallManager.getInstance();
        // Acts only when the requested call exists and is not already current.
        if (callId != null && manager.isCallExists(callId) && !callId.equals(manager.getCurrentCallId())) {
            ZMLog.i(TAG, "opened on call %s, current is %s", callId, manager.getCurrentCallId());
            // The null-state check keeps a recreated screen from swapping a second time.
            if (savedInstanceState == null && manager.getCallItemByCallID(callId).getCallStatus() == 27) {
                // Opened on a held call: it is swapped in once, as its row's swap does.
                onAction(callId, HoldCallListAdapter.ACTION_SWAP);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calls may have ended while the screen was in the background, so it closes instead of
        // showing a stale call.
        if (!CmmSIPCallManager.hasActiveCall()) {
            finish();
            return;
        }
        refresh();
    }

    @Override
    protected void onDestroy() {
        CmmSIPCallManager.removeListener(callEventListener);
        super.onDestroy();
    }

    @Nullable
    private String currentCallId() {
        return CmmSIPCallManager.getInstance().getCurrentCallId();
    }

    /** Shows the current call and the list of the others. */
    private void refresh() {
        if (isFinishing()) {
            return;
        }
        CmmSIPCallManager manager = CmmSIPCallManager.getInstance();
        String callId = currentCallId();
        CmmSIPCallItem item = manager.getCallItemByCallID(callId);
        // With no current call item, the views keep their previous content.
        if (item == null) {
            return;
        }
        peerNameView.setText(manager.getDisplayName(item));
        int status = item.getCallStatus();
        statusView.setText(statusText(status));
        if (item.isActive()) {
            // The base is set back by the call's age, so a call that is 75 seconds old shows 01:15
            // and keeps counting from there.
            timerView.setBase(SystemClock.elapsedRealtime() - manager.getCallElapsedSeconds(item) * 1000L);
            timerView.start();
            timerView.setVisibility(View.VISIBLE);
        } else {
            timerView.stop();
            timerView.setVisibility(View.GONE);
        }
        panelView.refresh(callId);

        List<CallListItem> rows = new ArrayList<>();
        // Merge rows are built only when the current call's conference role is 0.
        if (item.getConferenceRole() == 0) {
            rows.addAll(MergeCallItem.buildMergeItems(this, item));
        }
        // Each other call can add up to two rows: a held row when it has status 27 or a meeting
        // request, and a merge row when it and the current call are both active.
        for (String other : manager.getMergeCandidates(new String[] {callId})) {
            CmmSIPCallItem otherItem = manager.getCallItemByCallID(other);
            if (otherItem == null) {
                continue;
            }
            if (otherItem.getCallStatus() == 27 || manager.hasMeetingRequest(other)) {
                rows.add(new HoldCallListItem(other));
            }
            if (item.isActive() && otherItem.isActive()) {
                rows.add(new HoldCallItem(other));
            }
        }
        holdCallAdapter.setItems(rows);
        holdCallList.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @NonNull
    private String statusText(int status) {
        // Any unlisted status, including an unknown one, shows the connected text.
        switch (status) {
            case 21:
            case 22:
                return getString(R.string.zm_sip_calling_phone);
            case 23:
                return getString(R.string.zm_sip_ringing_phone);
            case 27:
                return getString(R.string.zm_sip_on_hold_61381);
            default:
                return getString(R.string.zm_sip_connected_phone);
        }
    }

    // ----- the panel and the More sheet -----

    @Override
    public void onActionClick(int action) {
        // Every action applies to whichever call is current at the moment of the click, and the
        // screen is refreshed afterwards, even for an unknown action.
        CmmSIPCallManager manager = CmmSIPCallManager.getInstance();
        String callId = currentCallId();
        switch (action) {
            case SipInCallPanelView.ACTION_MUTE:
                // Muting toggles the manager's own state rather than a flag kept here.
                manager.setMuted(!manager.isMuted());
                break;
            case SipInCallPanelView.ACTION_KEYPAD:
                showKeypad(keypadPanel.getVisibility() != View.VISIBLE);
                break;
            case SipInCallPanelView.ACTION_SPEAKER:
                speakerOn = !speakerOn;
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    audioManager.setSpeakerphoneOn(speakerOn);
                }
                panelView.setSpeakerOn(speakerOn);
                break;
            case SipInCallPanelView.ACTION_HOLD: {
                CmmSIPCallItem item = manager.getCallItemByCallID(callId);
                // Status 27 resumes the call, and any other status holds it; a missing item also
                // leads to holdCall.
                if (item != null && item.getCallStatus() == 27) {
                    manager.resumeCall(callId);
                } else {
                    manager.holdCall(callId);
                }
                break;
            }
            case SipInCallPanelView.ACTION_RECORD:
                // Recording toggles from the manager's current recording state for this call.
                manager.recordCall(callId, !manager.isRecording(callId));
                break;
            case SipInCallPanelView.ACTION_MEETING:
                upgradeToMeeting(callId);
                break;
            case SipInCallPanelView.ACTION_CARRIER:
                CarrierCallDialog.showCarrierDialog(this, callId);
                break;
            case SipInCallPanelView.ACTION_PARK:
                manager.parkCall(callId);
                break;
            case SipInCallPanelView.ACTION_MONITOR:
                SipMonitorHelper.getInstance().monitorCurrentCall(3);
                break;
            case SipInCallPanelView.ACTION_HANDOFF:
                handoff(callId);
                break;
            case SipInCallPanelView.ACTION_INVITE_TO_MEETING:
                InviteToMeetingFragment.show(this);
                break;
            default:
                break;
        }
        refresh();
    }

    /** Moves the call into a meeting; while a meeting is on, the user first chooses to leave or end it. */
    private void upgradeToMeeting(@Nullable String callId) {
        VideoBoxApplication app = VideoBoxApplication.getInstance();
        // With no application instance, the call is upgraded directly; a failed upgrade only shows
        // a toast.
        if (app != null && app.isConfProcessRunning()) {
            EndMeetingInPBXDialog.showMeetingDialog(this, callId, 1);
        } else if (!CmmSIPCallManager.upgradeToMeeting(callId)) {
            CmmSIPCallManager.getInstance().showToast(getString(R.string.zm_sip_upgrade_to_meeting_failed_53992));
        }
    }

    private void handoff(@Nullable String callId) {
        // Reads the room as name, target number and domain at indices 0 to 2; a missing room or
        // call id shows the no-room toast instead.
        String[] room = CmmSIPCallManager.getInstance().getNearbyRoom();
        if (room == null || callId == null) {
            CmmSIPCallManager.getInstance().showToast(getString(R.string.zm_sip_no_room_phone));
            return;
        }
        PBXHandoffRoomInfoFragment.RoomInfo info = new PBXHandoffRoomInfoFragment.RoomInfo();
        info.callId = callId;
        info.name = room[0];
        info.targetNumber = room[1];
        info.domain = room[2];
        PBXHandoffRoomInfoFragment.show(getSupportFragmentManager(), info, R.id.handoffContainer);
    }

    /** The call moved to the carrier number: its VoIP leg has ended. */
    public void onSwitchToCarrierSuccess() {
        // Closes only when the move left no active call; otherwise another call is still shown.
        if (!CmmSIPCallManager.hasActiveCall()) {
            finish();
        }
    }

    public void onHandoffRoomInfoDismissed() {
        // A refresh here redraws the screen once the handoff room info panel is gone.
        refresh();
    }

    // ----- the list of other calls -----

    @Override
    public void onAction(@Nullable String callId, int action) {
        CmmSIPCallManager manager = CmmSIPCallManager.getInstance();
        String current = currentCallId();
        // The current call is read before the switch, so swap holds that call and then resumes the
        // chosen one; onCreate uses the same swap when it is opened on a held call.
        switch (action) {
            case HoldCallListAdapter.ACTION_MERGE:
                manager.mergeCall(current, callId);
                break;
            case HoldCallListAdapter.ACTION_HANGUP:
                manager.hangupCall(callId, 0);
                break;
            case HoldCallListAdapter.ACTION_SWAP:
                manager.holdCall(current);
                manager.resumeCall(callId);
                break;
            case HoldCallListAdapter.ACTION_JOIN:
                VideoBoxApplication app = VideoBoxApplication.getInstance();
                if (app != null && app.isConfProcessRunning()) {
                    // Mirrors upgradeToMeeting: while a meeting runs, the same dialog is shown but
                    // with 2 instead of 1.
                    EndMeetingInPBXDialog.showMeetingDialog(this, callId, 2);
                } else {
                    manager.joinMeeting(callId);
                }
                break;
            default:
                break;
        }
        refresh();
    }

    // ----- keypad and end -----

    private void showKeypad(boolean show) {
        keypadPanel.setVisibility(show ? View.VISIBLE : View.GONE);
        // The panel is told as well, so its keypad button matches the keypad's visibility.
        panelView.setKeypadShown(show);
    }

    @Override
    public void onKeyDial(String key) {
        // Null or empty keys are ignored; each key is appended to the digits line on screen.
        if (!TextUtils.isEmpty(key)) {
            dtmfView.append(key);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnEndCall) {
            // Ending the last call lets OnCallTerminate finish the screen.
            CmmSIPCallManager.getInstance().hangupCall(currentCallId(), 0);
        } else if (id == R.id.btnHideKeypad) {
            showKeypad(false);
        } else if (id == R.id.txtPeerName) {
            showCallDetails();
        }
    }

    /** The people on the current call: the peer, an emergency caller, a barging supervisor, remote members. */
    private void showCallDetails() {
        // The item may be null; the helper below returns without a dialog when no rows are built.
        CmmSIPCallItem item = CmmSIPCallManager.getInstance().getCallItemByCallID(currentCallId());
        showCallDetails(this, SipCallListItem.buildCallItems(this, item));
    }

    /** A list of the people on a call, one row each. */
    static void showCallDetails(@NonNull Context context, @Nullable List<SipCallListItem> rows) {
        // Static and package-visible, so other screens in this package can show the same dialog.
        if (rows == null) {
            return;
        }
        List<String> lines = new ArrayList<>();
        for (SipCallListItem row : rows) {
            // Each row shows its label, with the sub label on a second line when there is one:
            // "Front desk" with "Ext 200" becomes "Front desk\nExt 200"; String.valueOf turns a
            // null label into "null".
            lines.add(row.getSubLabel() == null ? String.valueOf(row.getLabel()) : row.getLabel() + "\n" + row.getSubLabel());
        }
        // The list has no click listener, so the rows are for reading only, and OK closes the
        // dialog.
        new ZMAlertDialog.Builder(context)
                .setTitle(R.string.zm_sip_call_details_phonefix)
                .setAdapter(new android.widget.ArrayAdapter<>(context, android.R.layout.simple_list_item_1, lines), null)
                .setPositiveButton(R.string.zm_btn_ok, null)
                .show();
    }
}
