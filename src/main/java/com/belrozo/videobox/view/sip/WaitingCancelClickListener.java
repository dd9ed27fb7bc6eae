/*
 * Holds the fragment for the waiting dialog's only button. Its onClick performs no action of its
 * own.
 */
package com.belrozo.videobox.view.sip;

import android.content.DialogInterface;

final class WaitingCancelClickListener implements DialogInterface.OnClickListener {
  final EndMeetingInPBXDialog fragment;

  WaitingCancelClickListener(EndMeetingInPBXDialog fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {

  }
}
