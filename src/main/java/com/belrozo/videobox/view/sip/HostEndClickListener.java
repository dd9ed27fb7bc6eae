/*
 * Click handler for the end button of the three-button dialog. It asks CmmSIPCallManager to end
 * the meeting, opens a waiting dialog with the fragment's call id and action type, then dismisses
 * the original fragment.
 */
package com.belrozo.videobox.view.sip;

import android.view.View;

import com.belrozo.videobox.sip.server.CmmSIPCallManager;

import us.zoom.androidlib.util.ZMLog;

final class HostEndClickListener implements View.OnClickListener {
  final EndMeetingInPBXDialog fragment;

  HostEndClickListener(EndMeetingInPBXDialog fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view) {
    ZMLog.i(EndMeetingInPBXDialog.TAG, "Host, end meeting", new Object[0]);
    CmmSIPCallManager.getInstance().endMeeting();
    // This must run before dismiss, because showWaitingDialogInActivity needs the fragment
    // attached to its activity.
    fragment.showWaitingDialogInActivity(fragment.callId, fragment.actionType);
    if (fragment.listener != null) {
      EndMeetingInPBXDialog.EndMeetingListener listener = fragment.listener;
    }
    fragment.dismiss();
  }
}
