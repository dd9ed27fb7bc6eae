/*
 * Shows a top status bar for the current SIP call with two parts inflated lazily from stubs, a
 * call indicator and a monitor status view, and a divider between them. On each resume it inflates
 * whichever part is still missing once a current call exists, then sets the divider. Each inflated
 * view reports its visibility changes through statusListener, so the divider is recomputed. The
 * call event listener, registered from onViewCreated until onDestroyView, retries inflating the
 * monitor view after a successful monitor result for the current call or after any remote monitor
 * event.
 */
package com.belrozo.videobox.view.sip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PhoneProtos;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.SIPCallEventListenerUI;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public final class SipInCallTopStatusFragment extends ZMDialogFragment {
  private ViewStub monitorStatusStub;
  private View monitorDivider;
  private SipCallMonitorStatusView monitorStatusView;
  private ViewStub SipCallIndicatorStub;
  private SipCallIndicatorStatusView indicatorStatusView;

  /**
   * Recomputes the divider whenever either status view changes visibility.
   */
  private SipCallStatusListener statusListener = new SipCallStatusListener() {
    @Override
    public void onStatusChanged() {
      updateMonitorDivider();
    }
  };

  private SIPCallEventListenerUI.CallEventListener2 callEventListener = new SIPCallEventListenerUI.CallEventListener2() {
    @Override
    public void OnMonitorCallItemResult(String callId, int monitorType, int result) {
      super.OnMonitorCallItemResult(callId, monitorType, result);
      // Only a successful result, code 0, for the call that is currently active triggers a check.
      if (result !=0) {
        return;
      }
      if (callId == null || !callId.equals(CmmSIPCallManager.getInstance().getCurrentCallId())) {
        return;
      }
      checkMonitorStatus();
    }

    @Override
    public void OnCallRemoteMonitorEvent(PhoneProtos.CmmSIPCallRemoteMonitorInfoProto remoteMonitorInfo) {
      super.OnCallRemoteMonitorEvent(remoteMonitorInfo);
      checkMonitorStatus();
    }
  };

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_sip_incall_top_status_fragment, null);

        monitorStatusStub = view.findViewById(R.id.sipCallMonitorStatusStub);
        monitorDivider = view.findViewById(R.id.monitorStatusVDivider);
        SipCallIndicatorStub = view.findViewById(R.id.sipCallIndicatorStub);
        return view;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    CmmSIPCallManager.getInstance().addListener(callEventListener);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    CmmSIPCallManager.getInstance().removeListener(callEventListener);
  }

  @Override
  public void onResume() {
    super.onResume();
    checkIndicatorStatus();
    checkMonitorStatus();
    updateMonitorDivider();
  }

  /**
   * ViewStub.inflate may be called only once, so the non-null field check stops a second inflate.
   * With no current call, or before the stub is found, nothing happens and the next onResume tries
   * again.
   */
  private void checkIndicatorStatus() {
    if (indicatorStatusView != null) {
      return;
    }
    if (CmmSIPCallManager.getInstance().getCurrentCallItem() == null || SipCallIndicatorStub == null) {
      return;
    }
    indicatorStatusView = (SipCallIndicatorStatusView) SipCallIndicatorStub.inflate();
    indicatorStatusView.setVisibilityChangedListener(statusListener);
  }

  /**
   * Works like checkIndicatorStatus, but it is also driven by monitor events, so the monitor view
   * can appear while the fragment is already resumed.
   */
  private void checkMonitorStatus() {
    if (monitorStatusView != null) {
      return;
    }
    if (CmmSIPCallManager.getInstance().getCurrentCallItem() == null || monitorStatusStub == null) {
      return;
    }
    monitorStatusView = (SipCallMonitorStatusView) monitorStatusStub.inflate();
    monitorStatusView.setVisibilityChangedListener(statusListener);
  }

  private void updateMonitorDivider() {
    // The divider shows only when both views exist and are visible; a view that is not yet
    // inflated counts as hidden.
    if (indicatorStatusView != null && indicatorStatusView.getVisibility() == View.VISIBLE) {
      if (monitorStatusView != null && monitorStatusView.getVisibility() == View.VISIBLE) {
        monitorDivider.setVisibility(View.VISIBLE);
      } else {
        monitorDivider.setVisibility(View.GONE);
      }
    } else {
      monitorDivider.setVisibility(View.GONE);
    }
  }
}
