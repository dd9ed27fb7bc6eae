/*
 * Shows one incoming call's caller name and number and closes its host activity once the call is
 * accepted, declined or ended. The call id from the fragment arguments ties it all together: it
 * picks the call item to show, it goes to CmmSIPCallManager on accept and hang-up, and the
 * terminate listener reacts only to that id. The listener is added when the view is built and
 * removed when it is destroyed. A "sip_action" argument of "ACCEPT" accepts the call at once,
 * without a tap.
 */
package com.belrozo.videobox.view.sip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.sip.server.CmmSIPCallItem;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.SIPCallEventListenerUI;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * An incoming call ringing: who calls, Accept and Decline. Accepting opens the in-call screen;
 * the screen closes when the call ends or is declined.
 */
public class SipIncomeFragment extends ZMDialogFragment implements View.OnClickListener,
        SipIncomeActivity.SipIncomeListener {

    /**
     * Set from the arguments in onViewCreated; it is null when there are none, and then no
     * terminate event can match it.
     */
    @Nullable
    private String callId;

    @NonNull
    private final SIPCallEventListenerUI.CallEventListener callEventListener = new SIPCallEventListenerUI.SimpleCallEventListener() {
        @Override
        public void OnCallTerminate(String id, int reason) {
            super.OnCallTerminate(id, reason);
            // The listener hears every terminated call, so only the end of this fragment's own
            // call closes the screen.
            if (id != null && id.equals(callId)) {
                finishHost();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zm_sip_income, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        callId = getArguments() == null ? null : getArguments().getString(SipIncomeActivity.EXTRA_CALL_ID);
        CmmSIPCallManager manager = CmmSIPCallManager.getInstance();
        CmmSIPCallItem item = manager.getCallItemByCallID(callId);
        ((TextView) view.findViewById(R.id.txtBuddyName)).setText(manager.getDisplayName(item));
        ((TextView) view.findViewById(R.id.txtPeerNumber)).setText(item == null ? null : item.getPeerDisplayNumber());
        view.findViewById(R.id.btnAccept).setOnClickListener(this);
        view.findViewById(R.id.btnDecline).setOnClickListener(this);
        // Paired with removeListener in onDestroyView, so the listener is held only while this
        // view exists.
        CmmSIPCallManager.addListener(callEventListener);
        // A caller can have the screen accept directly; onCallAccepted then finishes the host, so
        // the buttons are never used.
        if ("ACCEPT".equals(getArguments() == null ? null : getArguments().getString("sip_action"))) {
            onCallAccepted(callId);
        }
    }

    @Override
    public void onDestroyView() {
        CmmSIPCallManager.removeListener(callEventListener);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAccept) {
            onCallAccepted(callId);
        } else if (v.getId() == R.id.btnDecline) {
            // Hangs up before closing, so declining ends the call and not just the screen.
            CmmSIPCallManager.getInstance().hangupCall(callId, 6);
            finishHost();
        }
    }

    private void finishHost() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onRetryMonitor() {
    }

    @Override
    public void onCancel() {
        finishHost();
    }

    @Override
    public void onCallAccepted(String acceptedCallId) {
        // Without an activity there is nothing to open or finish, so the call is neither accepted
        // nor closed here.
        if (getActivity() == null) {
            return;
        }
        // The in-call screen opens only when acceptCall returns true; the ringing screen is
        // finished either way.
        if (CmmSIPCallManager.getInstance().acceptCall(acceptedCallId)) {
            SipInCallActivity.show(getActivity(), acceptedCallId);
        }
        finishHost();
    }

    @Override
    public boolean isEmergency() {
        return false;
    }
}
