/*
 * Shows a RecyclerView fed by SharedLineAdapter and keeps it current through reload, which makes
 * the adapter re-read its data on every call, line and monitor event and on each resume. The three
 * listeners are added in onViewCreated and removed in onDestroyView. Clicks come back through
 * onItemClick with the tapped child view and its position. Call rows are accepted, picked up, hung
 * up or opened through CmmSIPCallManager, monitor rows go through SipMonitorHelper, and the list
 * is reloaded after each tap.
 */
package com.belrozo.videobox.view.sip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PhoneProtos;
import com.belrozo.videobox.sip.monitor.ISIPMonitorMgrEventSinkUI;
import com.belrozo.videobox.sip.monitor.MonitorCallItem;
import com.belrozo.videobox.sip.monitor.SipMonitorHelper;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.ISIPCallAPI;
import com.belrozo.videobox.sip.server.ISIPLineMgrEventSinkUI;
import com.belrozo.videobox.sip.server.SIPCallEventListenerUI;
import com.belrozo.videobox.sip.server.SipLineCallInfo;
import com.belrozo.videobox.sip.server.SipLineInfo;
import com.belrozo.videobox.view.HoldCallListAdapter;
import com.belrozo.videobox.view.SipCallListItem;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * The Lines tab: the user's and colleagues' shared lines with their calls, parked calls and, for a
 * supervisor, the agents with the calls that may be monitored. Accept, hang up and pick up act on
 * the user's own calls and on colleagues'; Listen, Whisper and the more button's barge and take
 * over start monitoring an agent's call.
 */
public class PhonePBXLinesFragment extends Fragment implements AbstractSharedLineItem.OnItemClickListener {

    @Nullable
    private SharedLineAdapter adapter;

    /**
     * New, changed and ended calls all reload the whole list rather than updating a single row.
     */
    @NonNull
    private final SIPCallEventListenerUI.CallEventListener callListener = new SIPCallEventListenerUI.SimpleCallEventListener() {
        @Override
        public void OnNewCallGenerate(String callId, int status) {
            super.OnNewCallGenerate(callId, status);
            reload();
        }

        @Override
        public void OnCallStatusUpdate(String callId, int status) {
            super.OnCallStatusUpdate(callId, status);
            reload();
        }

        @Override
        public void OnCallTerminate(String callId, int reason) {
            super.OnCallTerminate(callId, reason);
            reload();
        }
    };

    /**
     * Any line event reloads the list; the line id and info passed in are not used.
     */
    @NonNull
    private final ISIPLineMgrEventSinkUI.LineMgrEventListener lineListener = new ISIPLineMgrEventSinkUI.LineMgrEventListener() {
        @Override
        public void onLineEvent(String lineId, SipLineInfo info) {
            reload();
        }
    };

    /**
     * An agent added or removed, or a monitorable call created, updated or ended, each reloads the
     * list.
     */
    @NonNull
    private final ISIPMonitorMgrEventSinkUI.DefaultListener monitorListener = new ISIPMonitorMgrEventSinkUI.DefaultListener() {
        @Override
        public void onUserCreated(List<String> users) {
            super.onUserCreated(users);
            reload();
        }

        @Override
        public void onUserDeleted(List<String> users) {
            super.onUserDeleted(users);
            reload();
        }

        @Override
        public void onMonitorCallItemCreated(PhoneProtos.CmmSIPAgentStatusItemProto item) {
            super.onMonitorCallItemCreated(item);
            reload();
        }

        @Override
        public void onMonitorCallItemTerminated(PhoneProtos.CmmSIPAgentStatusItemProto item) {
            super.onMonitorCallItemTerminated(item);
            reload();
        }

        @Override
        public void onMonitorCallItemUpdated(PhoneProtos.CmmSIPAgentStatusItemProto item) {
            super.onMonitorCallItemUpdated(item);
            reload();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zm_phone_pbx_lines, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The monitor helper registration and the event sink are set up before the list and the
        // listeners; when there is no phone API, only the sink step is skipped.
        SipMonitorHelper.getInstance().registerListener();
        ISIPCallAPI api = PTApp.getInstance().getSipCallAPI();
        if (api != null) {
            api.getMonitorMgrAPI().setMonitorEventSink(ISIPMonitorMgrEventSinkUI.getInstance());
        }
        RecyclerView list = view.findViewById(R.id.sharedLineList);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SharedLineAdapter(requireContext(), this);
        list.setAdapter(adapter);
        CmmSIPCallManager.addListener(callListener);
        ISIPLineMgrEventSinkUI.getInstance().addListener(lineListener);
        SipMonitorHelper.addListener(monitorListener);
    }

    @Override
    public void onDestroyView() {
        // Each listener added in onViewCreated is removed here; one left registered would keep
        // calling reload on this fragment after its view is destroyed.
        CmmSIPCallManager.removeListener(callListener);
        ISIPLineMgrEventSinkUI.getInstance().removeListener(lineListener);
        SipMonitorHelper.removeListener(monitorListener);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the tab resumes, on top of the reloads driven by events.
        reload();
    }

    private void reload() {
        // Before onViewCreated the adapter is null, so events and resumes do nothing.
        if (adapter != null) {
            adapter.reloadData();
            adapter.notifyDataSetChanged();
        }
    }

    @Nullable
    public SharedLineAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onItemClick(View view, int adapterPosition) {
        if (adapter == null) {
            return;
        }
        AbstractSharedLineItem item = adapter.getItem(adapterPosition);
        CmmSIPCallManager manager = CmmSIPCallManager.getInstance();
        int id = view.getId();
        if (item instanceof SharedLineCallItem) {
            String lineCallId = ((SharedLineCallItem) item).getCallId();
            SipLineCallInfo info = ((SharedLineCallItem) item).getCallInfo();
            String localCallId = info == null ? null : info.getRelatedLocalCallId();
            // A call of the user's own, or one on a colleague's line that the user picks up.
            boolean mine = manager.isCallExists(localCallId);
            // The status icon on a colleague's call acts like accept and picks the call up; on the
            // user's own call it falls through to the branch below and only opens the call.
            if (id == R.id.btn_accept || (id == R.id.iv_call_status && !mine)) {
                // When the call is not mine, the line call is picked up and the returned id is
                // used. When it is mine, the local call is accepted, and its id is used only if
                // acceptCall returns true; otherwise the id is null and nothing opens.
                String callId = !mine ? manager.pickUpLineCall(lineCallId) : manager.acceptCall(localCallId) ? localCallId : null;
                if (callId != null) {
                    SipInCallActivity.show(requireActivity(), callId);
                }
            } else if (id == R.id.btn_hang_up) {
                if (mine) {
                    // The user's own call is hung up by its local id; a colleague's call is hung
                    // up through the line-call id.
                    manager.hangupCall(localCallId, 0);
                } else {
                    manager.hangupLineCall(lineCallId);
                }
            } else if (id == R.id.iv_call_status) {
                SipInCallActivity.show(requireActivity(), localCallId);
            } else if (id == R.id.iv_more_options) {
                SipInCallActivity.showCallDetails(requireContext(), SipCallListItem.buildServerItems(requireContext(), info));
            }
        } else if (item instanceof SharedLineMonitorCallItem) {
            MonitorCallItem monitorCall = ((SharedLineMonitorCallItem) item).getMonitorCall();
            // Listen gives type 1, whisper gives 2, and any other view gives 0, which falls
            // through to the more-options check.
            int type = id == R.id.iv_listen ? 1 : id == R.id.iv_whisper ? 2 : 0;
            if (monitorCall != null && type != 0) {
                monitor(monitorCall.getMonitorId(), type);
            } else if (monitorCall != null && id == R.id.iv_more_options) {
                showMonitorActions(monitorCall);
            }
        }
        // The list is reloaded after every tap, whether or not an action ran.
        reload();
    }

    /** Starts monitoring (1 listen, 2 whisper, 3 barge, 4 take over) and opens the call. */
    private void monitor(@Nullable String monitorId, int type) {
        // The in-call screen opens with the current call id only when the monitor request
        // succeeds.
        if (SipMonitorHelper.requestMonitor(monitorId, type)) {
            SipInCallActivity.show(requireActivity(), CmmSIPCallManager.getInstance().getCurrentCallId());
        }
    }

    /** The actions of a monitored call beyond Listen and Whisper: barge (5) and take over (6), as allowed; none, no list. */
    private void showMonitorActions(@NonNull MonitorCallItem monitorCall) {
        // Barge is built with 3 and take over with 4, each only when the call grants that
        // permission.
        List<MonitorCallerActionItem> actions = new ArrayList<>();
        if (monitorCall.hasBargePermission()) {
            actions.add(new MonitorCallerActionItem(monitorCall, 3, true));
        }
        if (monitorCall.hasTakeOverPermission()) {
            actions.add(new MonitorCallerActionItem(monitorCall, 4, true));
        }
        if (actions.isEmpty()) {
            return;
        }
        // A one-element array lets the click callback, which is created before the dialog, reach
        // the dialog built afterwards and dismiss it.
        ZMAlertDialog[] dialog = new ZMAlertDialog[1];
        HoldCallListAdapter list = new HoldCallListAdapter(requireContext(), (monitorId, code) -> {
            dialog[0].dismiss();
            // The list's code maps to a monitor type: 5 becomes 3, and any other code becomes 4.
            monitor(monitorId, code == 5 ? 3 : 4);
        });
        list.setItems(actions);
        dialog[0] = new ZMAlertDialog.Builder(requireContext()).setAdapter(list, null)
                .setNegativeButton(R.string.zm_btn_cancel, null).show();
    }
}
