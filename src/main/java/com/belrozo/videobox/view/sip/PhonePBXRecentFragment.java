/*
 * Shows the phone call history as one text row per call, narrowed by one of three radio-button
 * filters. onViewCreated builds the three CallHistoryFilter objects and their buttons, with type 1
 * selected first. It also registers a call listener on CmmSIPCallManager, which onDestroyView
 * removes again. Each filter change and each ended call goes through refreshHistory. That method
 * reads the selected filter from the shared filters list, rebuilds the rows from the manager's
 * call history and shows or hides the empty-state text.
 */
package com.belrozo.videobox.view.sip;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.sip.server.CallHistoryFilter;
import com.belrozo.videobox.sip.server.CmmSIPCallHistoryItem;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.SIPCallEventListenerUI;

import java.util.ArrayList;
import java.util.List;

import us.zoom.videomeetings.R;

/**
 * The Recent tab: the call-history filters (all, missed, recordings) over the history list, which
 * grows as calls end.
 */
public class PhonePBXRecentFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * Holds filter types 1 to 3 in order, and at most one of them is selected at a time, because
     * onCheckedChanged reassigns every flag.
     */
    @NonNull
    private final List<CallHistoryFilter> filters = new ArrayList<>();
    @Nullable
    private ArrayAdapter<String> historyAdapter;
    @Nullable
    private View emptyView;

    /**
     * Kept as a field so the same instance is added in onViewCreated and removed in onDestroyView;
     * on each terminated call it rebuilds the list so the call that just ended shows up.
     */
    @NonNull
    private final SIPCallEventListenerUI.CallEventListener callListener = new SIPCallEventListenerUI.SimpleCallEventListener() {
        @Override
        public void OnCallTerminate(String callId, int reason) {
            super.OnCallTerminate(callId, reason);
            refreshHistory();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zm_phone_pbx_recent, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RadioGroup group = view.findViewById(R.id.filterGroup);
        // Emptied first because the fragment instance outlives its view, and a rebuilt view would
        // otherwise add types 1 to 3 a second time.
        filters.clear();
        // Types 1, 2 and 3 act in refreshHistory as all, missed and recorded, and only type 1
        // starts selected.
        for (int type = 1; type <= 3; type++) {
            CallHistoryFilter filter = new CallHistoryFilter();
            filter.setFilterType(type);
            filter.setSelected(type == 1);
            filters.add(filter);
            RadioButton button = new RadioButton(requireContext());
            // The generated id lets onCheckedChanged find this button from the id the RadioGroup
            // reports, and the tag links the button back to its filter object.
            button.setId(View.generateViewId());
            button.setTag(filter);
            button.setText(filter.getFilterLabel(requireContext()));
            group.addView(button);
            // This check happens before the change listener is attached below, so setting up the
            // initial selection does not trigger a refresh.
            button.setChecked(filter.isSelected());
        }
        group.setOnCheckedChangeListener(this);
        emptyView = view.findViewById(R.id.txtEmptyHistory);
        // Starts empty and is filled by the refresh at the end of setup; the listener is
        // registered just before that refresh.
        historyAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        ((ListView) view.findViewById(R.id.listHistory)).setAdapter(historyAdapter);
        CmmSIPCallManager.addListener(callListener);
        refreshHistory();
    }

    @Override
    public void onDestroyView() {
        CmmSIPCallManager.removeListener(callListener);
        super.onDestroyView();
    }

    /** The filter now in force. */
    @Nullable
    public CallHistoryFilter getSelectedFilter() {
        // Returns the first selected filter in list order, or null when none is selected.
        for (CallHistoryFilter filter : filters) {
            if (filter.isSelected()) {
                return filter;
            }
        }
        return null;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // When the group reports an id with no matching child, checked is null, every filter
        // becomes unselected, and refreshHistory then falls back to type 1.
        View checked = group.findViewById(checkedId);
        for (CallHistoryFilter filter : filters) {
            // Compared by reference, because the tag holds the very filter object created in
            // onViewCreated.
            filter.setSelected(checked != null && checked.getTag() == filter);
        }
        refreshHistory();
    }

    /** Lists the calls that pass the selected filter: 2 keeps missed calls, 3 recorded ones. */
    private void refreshHistory() {
        // Returns early before the view exists or once the fragment is detached, since getString
        // below needs a context.
        if (historyAdapter == null || getContext() == null) {
            return;
        }
        CallHistoryFilter filter = getSelectedFilter();
        // No selected filter falls back to type 1, which keeps every call.
        int type = filter == null ? 1 : filter.getFilterType();
        List<String> rows = new ArrayList<>();
        for (CmmSIPCallHistoryItem item : CmmSIPCallManager.getInstance().getCallHistory()) {
            // For example, with type 2 a call that was not missed is skipped; with type 1 neither
            // test applies, so every item is listed.
            if ((type == 2 && !item.isMissed()) || (type == 3 && !item.isRecorded())) {
                continue;
            }
            // Uses the number when the peer name is null or empty.
            String name = TextUtils.isEmpty(item.getPeerName()) ? item.getPeerNumber() : item.getPeerName();
            // Missed is tested before direction, so a missed inbound call gets the missed label
            // rather than the incoming one.
            int kind = item.isMissed() ? R.string.zm_sip_history_missed_phonefix
                    : item.isInbound() ? R.string.zm_sip_history_incoming_phonefix : R.string.zm_sip_history_outgoing_phonefix;
            rows.add(name + " · " + getString(kind));
        }
        // The rows are replaced as a whole on every refresh rather than updated one by one.
        historyAdapter.clear();
        historyAdapter.addAll(rows);
        if (emptyView != null) {
            emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
