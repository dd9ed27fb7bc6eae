/*
 * Click handler for the continue button of the two-button dialog. It asks CmmSIPCallManager to
 * leave the meeting, then opens a waiting dialog carrying the fragment's call id and action type.
 * Unlike the three-button handlers, it does not call dismiss.
 */
package com.belrozo.videobox.view.sip;

import android.content.DialogInterface;

import com.belrozo.videobox.sip.server.CmmSIPCallManager;

import us.zoom.androidlib.util.ZMLog;

final class ParticipantLeaveClickListener implements DialogInterface.OnClickListener {
  final EndMeetingInPBXDialog fragment;

  ParticipantLeaveClickListener(EndMeetingInPBXDialog fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    ZMLog.i(EndMeetingInPBXDialog.TAG, "Participant, leave meeting", new Object[0]);
    CmmSIPCallManager.getInstance().leaveMeeting();
    // The waiting instance opened here later schedules the pending action once no conference
    // process is running.
    fragment.showWaitingDialogInActivity(fragment.callId, fragment.actionType);
    if (fragment.listener != null) {
      EndMeetingInPBXDialog.EndMeetingListener listener = fragment.listener;
    }
  }
}
