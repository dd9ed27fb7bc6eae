package com.belrozo.videobox.fragment;

import androidx.annotation.NonNull;

import us.zoom.androidlib.util.EventAction;
import us.zoom.androidlib.util.IUIElement;

/**
 * Replaces a dialog with a fresh one so its view matches the current download state.
 */
final class ReshowDialogAction extends EventAction {
  final VersionUpdateDialog dialog;

  ReshowDialogAction(VersionUpdateDialog dialog) {
    this.dialog = dialog;
  }

  public final void run(@NonNull IUIElement receiver) {
    // Cleared so that this dismissal does not finish a force-update host activity.
    VersionUpdateDialog.shouldFinishActivity = false;
    ((VersionUpdateDialog) receiver).dismiss();
    VersionUpdateDialog dialog = new VersionUpdateDialog();
    // Uses the old dialog's fragment manager, read after dismiss() is called on it.
    dialog.show(this.dialog.getFragmentManager(), VersionUpdateDialog.class.getName());
  }
}
