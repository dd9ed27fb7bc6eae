/*
 * Click handler for the cancel button of the two-button dialog. It neither calls leaveMeeting nor
 * opens a waiting dialog, and it never calls dismiss itself.
 */
package com.belrozo.videobox.view.sip;

import android.content.DialogInterface;

final class ParticipantCancelClickListener implements DialogInterface.OnClickListener {
  final EndMeetingInPBXDialog fragment;

  ParticipantCancelClickListener(EndMeetingInPBXDialog fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    if (fragment.listener != null) {
      EndMeetingInPBXDialog.EndMeetingListener listener = fragment.listener;
    }
  }
}
