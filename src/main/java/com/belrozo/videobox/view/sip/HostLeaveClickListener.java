/*
 * Click handler for the leave button of the three-button dialog. It asks CmmSIPCallManager to
 * leave the meeting, opens a waiting dialog with the fragment's call id and action type, then
 * dismisses the original fragment.
 */
package com.belrozo.videobox.view.sip;

import android.view.View;

import com.belrozo.videobox.sip.server.CmmSIPCallManager;

import us.zoom.androidlib.util.ZMLog;

final class HostLeaveClickListener implements View.OnClickListener {
  final EndMeetingInPBXDialog fragment;

  HostLeaveClickListener(EndMeetingInPBXDialog fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view) {
    ZMLog.i(EndMeetingInPBXDialog.TAG, "Host, leave meeting", new Object[0]);
    CmmSIPCallManager.getInstance().leaveMeeting();
    // This runs before dismiss, since showWaitingDialogInActivity calls requireActivity on the
    // fragment.
    fragment.showWaitingDialogInActivity(fragment.callId, fragment.actionType);
    if (fragment.listener != null) {
      EndMeetingInPBXDialog.EndMeetingListener listener = fragment.listener;
    }
    fragment.dismiss();
  }
}
