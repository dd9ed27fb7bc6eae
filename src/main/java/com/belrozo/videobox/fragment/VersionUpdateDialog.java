/*
 * Shows the app-update dialog, whose content follows the DownloadManager state: state 1 shows the
 * release note with an Update button, and any other state shows download progress, or a failed
 * title with a redownload button in state 3. In download mode the dialog registers as a download
 * listener. Events are posted to a handler and then rebuild the dialog, advance its progress bar
 * or dismiss it. Static fields are shared with ReshowDialogAction: the showing instance, the
 * latest constructed instance, and a flag that decides whether onDestroy finishes
 * MinVersionForceUpdateActivity. The callback is kept in a retained headless fragment so it
 * survives recreation.
 */
package com.belrozo.videobox.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.MinVersionForceUpdateActivity;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.download.DownloadManager;
import com.belrozo.videobox.util.UpdateDownloader;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.app.ZMFragment;
import us.zoom.androidlib.util.EventAction;
import us.zoom.androidlib.util.IUIElement;
import us.zoom.androidlib.utils.ZmNetworkUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class VersionUpdateDialog extends ZMDialogFragment implements DownloadManager.DownloadListener {

  public static final int UPDATE_REQUEST_CODE = 106;
  private static final String VERSION_KEY = "version";
  private static final String NOTE_KEY = "note";
  @Nullable
  private static VersionUpdateDialog sShowingInstance = null;
  /**
   * Static, so one value is shared by every instance. show() sets it to true, and the reshow paths
   * set it to false just before dismissing, so onDestroy leaves the activity open.
   */
  static boolean shouldFinishActivity = true;
  @Nullable
  private static VersionUpdateDialog sInstance = null;

  @Nullable
  private View noteView = null;

  @Nullable
  private ProgressBar progressBar;
  @Nullable
  private UpdateCallback callback;

  @NonNull
  private Handler handler = new Handler();

  public static VersionUpdateDialog getCurrentInstance() {
    return sShowingInstance;
  }

  @NonNull
  public static VersionUpdateDialog newInstance(String version,
      String note, UpdateCallback callback) {
    if (sShowingInstance == null) {
      sShowingInstance = new VersionUpdateDialog();
    }
    sShowingInstance.callback = callback;
    Bundle args = new Bundle();
    args.putString(VERSION_KEY, version);
    args.putString(NOTE_KEY, note);
    sShowingInstance.setArguments(args);
    return sShowingInstance;
  }

  /**
   * Acts only in states 2 and 3 and passes an empty version, an empty note and no callback. After
   * the old dialog is destroyed its onDestroy has nulled sShowingInstance, so newInstance builds a
   * new dialog.
   */
  public static void showUpdateDialog(@Nullable ZMActivity activity) {
    if (activity == null) {
      return;
    }
    if (DownloadManager.getInstance(activity).getState() == 2
        || DownloadManager.getInstance(activity).getState() == 3) {
      FragmentManager fm = activity.getSupportFragmentManager();
      if (fm == null) {
        return;
      }
      if (sShowingInstance != null) {
        shouldFinishActivity = false;
        sShowingInstance.dismiss();
        // Runs the old dialog's removal now, so its onDestroy sees the cleared flag and releases it.
        fm.executePendingTransactions();
      }

      VersionUpdateDialog dialog = VersionUpdateDialog.newInstance("", "", null);
      dialog.show(fm, VersionUpdateDialog.class.getName());
    }
  }


  @Nullable
  public static VersionUpdateDialog getLatestInstance() {
    return sInstance;
  }

  private static void setInstance(VersionUpdateDialog instance) {
    sInstance = instance;
  }


  public VersionUpdateDialog() {
    // Every new dialog becomes the one returned by getLatestInstance.
    setCancelable(true);
    setInstance(this);
  }

  @Override
  public void show(FragmentManager manager, String tag) {
    // Re-arms the flag so a later ordinary dismissal finishes the force-update activity again.
    shouldFinishActivity = true;
    super.show(manager, tag);
  }

  public void updateNote(String version, String note) {
    // Writes into the existing arguments, if there are any, so a rebuilt dialog shows the new
    // note. It also updates the live view in note mode and hides it when the note is empty or
    // null.
    Bundle args = getArguments();
    if (args != null) {
      args.putString(VERSION_KEY, version);
      args.putString(NOTE_KEY, note);
    }

    if (noteView != null) {
      TextView txtNote = noteView.findViewById(R.id.txtNote);
      if (txtNote != null) {
        txtNote.setText(note);
      }

      noteView.setVisibility(ZmStringUtils.isEmptyOrNull(note) ? View.GONE
          : View.VISIBLE);
    }

  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    // The callback field is not saved with the fragment, so after recreation it is null until a
    // non-null callback is adopted from the retained fragment. Otherwise a retained fragment
    // holding the current callback is created and committed. The host must be a ZMActivity for the
    // cast to hold.
    super.onCreate(savedInstanceState);
    RetainedCallbackFragment fragment = getRetainFragment();
    if (fragment == null) {
      fragment = new RetainedCallbackFragment();
      fragment.setCallback(callback);
      ((ZMActivity) getContext()).getSupportFragmentManager().beginTransaction()
          .add(fragment, RetainedCallbackFragment.class.getName())
          .commit();
    } else {
      UpdateCallback retainedCallback = fragment.getCallback();
      if (retainedCallback != null) {
        callback = retainedCallback;
      }
    }
    // Cached because commit is asynchronous, so a tag lookup right after it would not find the new
    // fragment yet.
    retainFragment = fragment;
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Stops queued download events from running against a destroyed fragment.
    handler.removeCallbacksAndMessages(null);
    sShowingInstance = null;
    setInstance(null);

    // Falls back to the application context when detached, so the listener is still removed.
    Context context = getActivity();
    if (context == null) {
      context = VideoBoxApplication.getInstance();
    }
    DownloadManager.getInstance(context).removeListener(this);
    Activity activity = getActivity();
    if (activity instanceof MinVersionForceUpdateActivity && shouldFinishActivity) {
      activity.finish();
    }

  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    FragmentActivity activity = getActivity();
    if (activity == null) {
      return createEmptyDialog();
    }
    Dialog dialog = null;
    // State 1 shows the release note; every other state goes to the download layout.
    if (DownloadManager.getInstance(activity).getState() == 1) {
      View view = LayoutInflater.from(getActivity())
          .inflate(R.layout.zm_new_version, null, false);
      TextView txtNote = view.findViewById(R.id.txtNote);

      String note = "";
      Bundle args = getArguments();
      if (args != null) {
        // getString returns null when the key is absent, which the next check turns into an empty
        // note.
        note = args.getString(NOTE_KEY);
      }
      if (note == null) {
        note = "";
      }
      txtNote.setText(note);

      ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(activity)
          .setTitle(R.string.zm_title_new_version_ready)
          .setView(view)
          // Add action buttons
          .setNegativeButton(R.string.zm_btn_cancel,
              (dialogInterface, i) -> {

              })
          .setPositiveButton(R.string.zm_btn_update,
              (dialog1, id) -> {
                ZMActivity zmActivity = (ZMActivity) getActivity();
                if (zmActivity == null) {
                  return;
                }
                // Without a data network only a toast is shown. With storage permission the
                // download starts directly; otherwise the choice is left to the callback, and
                // nothing happens if there is none.
                if (!ZmNetworkUtils.hasDataNetwork(zmActivity)) {
                  showDisconnectedToast();
                  return;
                }

                if (hasStoragePermission()) {
                  UpdateDownloader.startDownload(zmActivity);
                } else {
                  if (callback != null) {
                    callback.onUpdate();
                  }
                }

              });
      if (ZmStringUtils.isEmptyOrNull(note)) {
        view.setVisibility(View.GONE);
      }

      noteView = view;

      dialog = builder.create();
    } else {
      View view = LayoutInflater.from(activity)
          .inflate(R.layout.zm_version_download, null, false);
      progressBar = view.findViewById(R.id.down_pre);

      long size = DownloadManager.getInstance(activity).getDownloadedSize();
      long total = DownloadManager.getInstance(activity).getTotalSize();

      int titleId = R.string.zm_downloading;

      if (DownloadManager.getInstance(activity).getState() == 2) {
        // The total > 0 guard avoids dividing by zero; for example, 30000 of 120000 bytes gives
        // 30000*100/120000 = 25 percent.
        if (total > 0) {
          progressBar.setProgress((int) (size * 100L / total));
        } else {
          progressBar.setProgress(0);
        }
      } else {
        progressBar.setProgress(0);
      }
      ZMAlertDialog.Builder builder;
      // A failed download omits the progress view and offers a redownload button; otherwise the
      // view is shown with a 0–100 range.
      if (DownloadManager.getInstance(getActivity()).getState() == 3) {
        titleId = R.string.zm_download_failed_82691;
        builder = new ZMAlertDialog.Builder(getActivity())
            .setTitle(titleId)
            .setNegativeButton(R.string.zm_btn_cancel, cancelListener);
      } else {
        progressBar.setMax(100);
        builder = new ZMAlertDialog.Builder(getActivity())
            .setTitle(titleId)
            .setView(view)
            .setNegativeButton(R.string.zm_btn_cancel, cancelListener);
      }
      if (titleId == R.string.zm_downloading) {
        // The listener is empty, so the button only closes the dialog while the download goes on
        // and keeps reporting here.
        builder.setPositiveButton(R.string.zm_btn_download_in_background, emptyClickListener);
      } else if (titleId == R.string.zm_download_failed_82691) {
        builder
            .setPositiveButton(R.string.zm_btn_redownload, retryListener);
      }
      // Only the download layout listens for events; onDestroy removes the listener.
      DownloadManager.getInstance(getActivity()).addListener(this);
      dialog = builder.create();
    }

    if (dialog != null) {
      dialog.setCanceledOnTouchOutside(false);
    }
    return dialog == null ? createEmptyDialog() : dialog;
  }

  private boolean hasStoragePermission() {
    // Below API 23 the permission is granted at install, so this returns true there; from API 23
    // on it checks the runtime grant.
    return !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED);
  }

  private void showDisconnectedToast() {
    Activity activity = getActivity();
    if (activity == null) {
      return;
    }
    Toast.makeText(activity, R.string.zm_msg_disconnected_try_again,
        Toast.LENGTH_LONG).show();
  }

  @NonNull
  private DialogInterface.OnClickListener retryListener =
      (dialog, id) -> {
        ZMActivity activity = (ZMActivity) getActivity();
        if (activity == null) {
          return;
        }
        // Cancels the failed download first. The dialog is dismissed only if the restart happens;
        // without a network it stays open with a toast.
        DownloadManager.getInstance(activity).cancelDownload(activity);
        if (ZmNetworkUtils.hasDataNetwork(activity)) {
          UpdateDownloader.restartDownload(activity);
          dialog.dismiss();
        } else {
          showDisconnectedToast();
        }
      };
  @NonNull
  private DialogInterface.OnClickListener cancelListener =
      (dialog, id) -> {
        Activity activity = getActivity();
        if (activity == null) {
          return;
        }
        // Stops the download; the button click itself does the dismissing.
        DownloadManager.getInstance(activity).cancelDownload(activity);
      };
  @NonNull
  private DialogInterface.OnClickListener emptyClickListener =
      (dialog, id) -> {
      };

  private void postReshowAction() {
    // The action receives this dialog, dismisses it and shows a fresh one, so onCreateDialog picks
    // its layout again from the current state.
    getNonNullEventTaskManagerOrThrowException().push(new ReshowDialogAction(this));
  }

  @Override
  public final void onDownloadEvent(int event) {
    // Moves the UI work onto the handler's thread. Event 1 rebuilds the dialog, 4 updates
    // progress, 5 dismisses it, and other codes are ignored.
    handler.post(new Runnable() {
      @Override
      public final void run() {
        if (event == 1) {
          postReshowAction();
        } else if (event == 4) {
          // A dialog built in note mode has no bar to advance, so it is rebuilt in download mode
          // instead.
          if (progressBar == null) {
            postReshowAction();
          } else {
            Activity activity = getActivity();
            if (activity == null) {
              return;
            }
            long size = DownloadManager.getInstance(activity).getDownloadedSize();
            long total = DownloadManager.getInstance(activity).getTotalSize();
            // Keeps the bar unchanged until both sizes are known, which also avoids dividing by
            // zero.
            if (size > 0 && total > 0) {
              progressBar.setProgress((int) (size * 100L / total));
            }
          }

        } else if (event == 5) {
          getNonNullEventTaskManagerOrThrowException().push(new EventAction() {
            public final void run(@NonNull IUIElement receiver) {
              ((VersionUpdateDialog) receiver).dismiss();
            }
          });
        }
      }
    });

  }


  /**
   * Invoked when Update is pressed with a network but without storage permission.
   */
  public interface UpdateCallback {

    void onUpdate();
  }

  /**
   * setRetainInstance(true) keeps the same instance across configuration changes, so the callback
   * outlives the dialog being recreated.
   */
  public static class RetainedCallbackFragment extends ZMFragment {

    private UpdateCallback callback;

    public RetainedCallbackFragment() {
      setRetainInstance(true);
    }

    public void setCallback(@Nullable UpdateCallback callback) {
      this.callback = callback;
    }

    public UpdateCallback getCallback() {
      return callback;
    }
  }

  @Nullable
  private RetainedCallbackFragment retainFragment;

  private void setCallback(@Nullable UpdateCallback callback) {
    this.callback = callback;
  }

  private void ensureRetainFragment() {
    RetainedCallbackFragment fragment = getRetainFragment();
    if (fragment == null) {
      fragment = new RetainedCallbackFragment();
      fragment.setCallback(callback);
      ((ZMActivity) getContext()).getSupportFragmentManager().beginTransaction()
          .add(fragment, RetainedCallbackFragment.class.getName())
          .commit();
    } else {
      UpdateCallback retainedCallback = fragment.getCallback();
      if (retainedCallback != null) {
        callback = retainedCallback;
      }
    }
    retainFragment = fragment;
  }

  @Nullable
  private RetainedCallbackFragment getRetainFragment() {
    // Uses the cached fragment first, then a tag lookup in the host ZMActivity, and returns null
    // if neither finds one.
    return retainFragment != null ? retainFragment :
        (RetainedCallbackFragment) ((ZMActivity) getContext()).getSupportFragmentManager()
            .findFragmentByTag(RetainedCallbackFragment.class.getName());
  }

}
