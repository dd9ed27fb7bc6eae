/*
 * Replaces the dialog that receives this event with a fresh VersionUpdateDialog on the first
 * dialog's fragment manager. It clears the shared finish flag first, so dismissing the old dialog
 * does not close the force-update activity.
 */
package com.belrozo.videobox.fragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.util.EventAction;
import us.zoom.androidlib.util.IUIElement;

final class ReshowDialogAction extends EventAction {
  final VersionUpdateDialog dialog;

  ReshowDialogAction(VersionUpdateDialog dialog) {
    this.dialog = dialog;
  }

  public final void run(@NonNull IUIElement receiver) {
    FragmentManager fm = this.dialog.getFragmentManager();
    VersionUpdateDialog.shouldFinishActivity = false;
    ((VersionUpdateDialog) receiver).dismiss();
    // Runs the old dialog's removal now, so its onDestroy sees the cleared flag.
    fm.executePendingTransactions();
    // Built with the no-argument constructor, so it has no version, note or callback.
    VersionUpdateDialog dialog = new VersionUpdateDialog();
    dialog.show(fm, VersionUpdateDialog.class.getName());
  }
}
