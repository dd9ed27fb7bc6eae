/*
 * Click handler for the cancel button of the three-button dialog. Its only effect is dismissing
 * the fragment it was built with.
 */
package com.belrozo.videobox.view.sip;

import android.view.View;

final class HostCancelClickListener implements View.OnClickListener {
  final EndMeetingInPBXDialog fragment;

  HostCancelClickListener(EndMeetingInPBXDialog fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view) {
    if (fragment.listener != null) {
      EndMeetingInPBXDialog.EndMeetingListener listener = fragment.listener;
    }
    fragment.dismiss();
  }
}
