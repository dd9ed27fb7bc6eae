/*
 * Takes a file handed to the app by another app's send or view intent, checks it, and passes it to
 * the file-transfer share handler or the launcher as the intent's EXTRA_STREAM. Each pass through
 * onResume reads the activity's own intent, may rewrite its action and stream extra, and forwards
 * that same intent. On Android Q and later a content Uri is first copied into a temp file on an io
 * thread, and the copied path comes back on the main thread to sendFileFromPath. Every copy
 * subscription is held in one CompositeDisposable that onDestroy disposes. Most paths end with
 * finish(); the rejection paths that show a dialog leave the activity open until the dialog's OK
 * button is pressed.
 */
package com.belrozo.videobox;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.belrozo.cmmlib.AppUtil;
import com.belrozo.videobox.fragment.E2eSignInDialog;
import com.belrozo.videobox.fragment.FileTransferHelper;
import com.belrozo.videobox.fragment.MessageDialogFragment;
import com.belrozo.videobox.mainboard.Mainboard;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.util.FileOpenHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.data.FileInfo;
import us.zoom.androidlib.utils.ZmFileUtils;
import us.zoom.androidlib.utils.ZmMimeTypeUtils;
import us.zoom.androidlib.utils.ZmOsUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Sets no layout of its own; onResume does the work, so it runs again each time the activity
 * returns to the foreground.
 */
public class MMShareActivity extends ZMActivity {

  /**
   * Holds the copy subscriptions so onDestroy can cancel them and no main-thread callback touches
   * a destroyed activity.
   */
  private CompositeDisposable disposables = new CompositeDisposable();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onResume() {
    super.onResume();

    Intent intent = getIntent();
    if (intent == null) {
      finish();
      return;
    }

    // The application object is created here if absent, because the Mainboard lookup and the later
    // calls need it.
    VideoBoxApplication application = VideoBoxApplication.getInstance();
    if (application == null) {
      VideoBoxApplication.initialize(getApplicationContext(), 0);
    }

    Mainboard mainboard = Mainboard.getMainboard();
    if (mainboard == null) {
      finish();
      return;
    }

    Uri uri = null;
    // A view intent is turned into a send intent and its Uri is read from the data field, so the
    // share handler only ever sees ACTION_SEND. Other actions use EXTRA_STREAM, but only when it
    // really is a Uri.
    if (Intent.ACTION_VIEW.equals(intent.getAction())) {
      intent.setAction(Intent.ACTION_SEND);
      uri = intent.getData();
    } else {
      Parcelable streamExtra = intent.getParcelableExtra(Intent.EXTRA_STREAM);
      if (streamExtra instanceof Uri) {
        uri = (Uri) streamExtra;
      }
    }
    if (uri != null) {
      ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
      if (zoomMessenger != null) {
        //检查E2E,判断当前是否可以发送消息
        int canSend = zoomMessenger.e2eGetCanSendMessageCipher();
        // Zero means sending is allowed. The value 2 shows the sign-in dialog, and any other
        // non-zero value shows a plain message; both return without finishing the activity.
        if (canSend != 0) {
          if (canSend == 2) {
            E2eSignInDialog.newInstance(R.string.zm_msg_e2e_cannot_send_message_need_sso_sign_in_176236, true)
                .show(getSupportFragmentManager(), E2eSignInDialog.class.getName());
          } else {
            MessageDialogFragment.newInstance(R.string.zm_msg_e2e_cannot_send_message_129509, true)
                .show(getSupportFragmentManager(), MessageDialogFragment.class.getName());
          }
          return;
        }
      }


      boolean ret = true;
      // on Android Q and later a content Uri is copied to a temp file before sharing
      if (ZmOsUtils.isAtLeastQ() && "content".equals(uri.getScheme())) {
        String ext = "";
        // Metadata is read here on the main thread only for the size check and the extension. If
        // it is null, the size check is skipped and the extension comes from the MIME type.
        FileInfo imgMetaData = ZmFileUtils
            .dumpImageMetaData(VideoBoxApplication.getInstance(), uri);
        if (imgMetaData != null) {
          ret = isFileTooLarge(imgMetaData.getSize());
          if (ret) {
            return;
          }
          ext = imgMetaData.getExt();
        }
        if (ZmStringUtils.isEmptyOrNull(ext)) {
          ext = ZmMimeTypeUtils.getFileExtendNameFromMimType(
              VideoBoxApplication.getInstance().getContentResolver().getType(uri));
        }

        if (PTApp.getInstance().isFileTypeAllowSendInChat(ext)) {
          final Uri sourceUri = uri;
          // The copy runs on Schedulers.io(), and the metadata is queried again there to build the
          // temp file name. A failed copy emits "" rather than an error, so the success consumer
          // returns without sending or finishing.
          Disposable disposable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
              String fileName = "share";
              String ext = "";
              FileInfo imgMetaData = ZmFileUtils.dumpImageMetaData(VideoBoxApplication.getNonNullInstance(), sourceUri);
              if (imgMetaData != null) {
                fileName = getShareFileName(imgMetaData.getDisplayName(), fileName);
                ext = imgMetaData.getExt();
              }
              if (ZmStringUtils.isEmptyOrNull(ext)) {
                ext = ZmMimeTypeUtils.getFileExtendNameFromMimType(VideoBoxApplication.getNonNullInstance().getContentResolver().getType(sourceUri));
              }

              String outputFilePath = AppUtil.createTempFile(fileName, null, ext);

              // Any file already at the temp path is removed before copyFileFromUri writes to it.
              File file = new File(outputFilePath);
              if (file.exists()) {
                file.delete();
              }

              boolean success = ZmFileUtils.copyFileFromUri(VideoBoxApplication.getNonNullInstance(), sourceUri, outputFilePath);
              if (success) {
                emitter.onNext(outputFilePath);
                emitter.onComplete();
              } else {
                emitter.onNext("");
                emitter.onComplete();
              }
            }
          }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String path) throws Exception {
              if (ZmStringUtils.isEmptyOrNull(path) || isActivityDestroyed(MMShareActivity.this)) {
                return;
              }
              sendFileFromPath(path);
            }
          }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
              // A thrown error closes the activity unless it is already destroyed.
              if (isActivityDestroyed(MMShareActivity.this)) {
                return;
              }
              finish();
            }
          });
          // Returns at once; the send happens later in sendFileFromPath, once the copy finishes.
          disposables.add(disposable);
          return;
        } else {
          showUnsupportedFormatDialog();
          return;
        }
      } else {
        // Used before Android Q or for non-content schemes. An empty path, a path containing
        // "/data/data/", or one under this app's data directory opens the launcher instead of
        // sharing.
        String path = FileOpenHelper.getPathFromUri(VideoBoxApplication.getInstance(), uri);
        if (ZmStringUtils.isEmptyOrNull(path) || path.toLowerCase().contains("/data/data/") || isPrivateAppPath(path)) {
          LauncherActivity.showLauncher(this);
          finish();
          return;
        }

        // only files whose extension may be sent in chat are shared
        boolean bUriFromPath = (path != null && path.startsWith("/"));
        // Only absolute paths get the existence and extension checks; anything else keeps the Uri
        // as received.
        if (bUriFromPath) {
          File file = new File(path);
          String fileName = file.getName();
          if (ZmStringUtils.isEmptyOrNull(fileName)) {
            return;
          }
          // A missing path or a directory returns without finishing the activity.
          if (!file.exists() || !file.isFile()) {
            return;
          }

          String ext = "";
          // A file name with no extension leaves ext as "", which is then checked against the chat
          // allow-list like any other value.
          if (ZmMimeTypeUtils.getFileExtendName(fileName) != null) {
            ext = ZmMimeTypeUtils.getFileExtendName(fileName);
          }


          if (PTApp.getInstance().isFileTypeAllowSendInChat(ext)) {
            uri = Uri.parse("file://" + path);
          } else {
            showUnsupportedFormatDialog();
            return;
          }
        }
        // The intent carries the checked Uri onward, so FileTransferHelper and the launcher read
        // it from EXTRA_STREAM.
        intent.putExtra(Intent.EXTRA_STREAM, uri);
      }
    }

    // If the Mainboard is not ready, the launcher gets the rewritten intent. When file transfer is
    // disabled, the activity just finishes without sharing.
    if (!mainboard.isInitialized()) {
      finish();
      LauncherActivity.showLauncherWithIntent(this, intent);
    } else {
      if (!PTApp.getInstance().isFileTransferDisabled()) {
        FileTransferHelper.handleShareIntent(this, intent);
      }
      finish();
    }
  }


  /**
   * Runs on the main thread after the copy and repeats the tail of onResume for the temp file. The
   * Mainboard is looked up again because time has passed since the check in onResume.
   */
  private void sendFileFromPath(String path) {
    Mainboard mainboard = Mainboard.getMainboard();
    if (mainboard == null) {
      finish();
      return;
    }
    Intent intent = getIntent();
    if (intent != null) {
      intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
    }

    if (!mainboard.isInitialized()) {
      finish();
      LauncherActivity.showLauncherWithIntent(this, intent);
    } else {
      if (!PTApp.getInstance().isFileTransferDisabled()) {
        FileTransferHelper.handleShareIntent(this, intent);
      }
      finish();
    }
  }


  /**
   * Runs the same copy-then-share pipeline as the inline one in onResume, with the forwarding
   * steps written inline instead of calling sendFileFromPath.
   */
  private void shareFromUri(@NonNull Uri uri) {
    Disposable disposable = Observable.create(new ObservableOnSubscribe<String>() {
      @Override
      public void subscribe(ObservableEmitter<String> emitter) throws Exception {
        String fileName = "share";
        String ext = "";
        FileInfo imgMetaData = ZmFileUtils.dumpImageMetaData(VideoBoxApplication.getNonNullInstance(), uri);
        if (imgMetaData != null) {
          fileName = getShareFileName(imgMetaData.getDisplayName(), fileName);
          ext = imgMetaData.getExt();
        }
        if (ZmStringUtils.isEmptyOrNull(ext)) {
          ext = ZmMimeTypeUtils.getFileExtendNameFromMimType(VideoBoxApplication.getNonNullInstance().getContentResolver().getType(uri));
        }

        String outputFilePath = AppUtil.createTempFile(fileName, null, ext);

        File file = new File(outputFilePath);
        if (file.exists()) {
          file.delete();
        }

        boolean success = ZmFileUtils.copyFileFromUri(VideoBoxApplication.getNonNullInstance(), uri, outputFilePath);
        if (success) {
          emitter.onNext(outputFilePath);
          emitter.onComplete();
        } else {
          emitter.onNext("");
          emitter.onComplete();
        }
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
      @Override
      public void accept(String path) throws Exception {
        if (ZmStringUtils.isEmptyOrNull(path) || isActivityDestroyed(MMShareActivity.this)) {
          return;
        }

        Mainboard mainboard = Mainboard.getMainboard();
        if (mainboard == null) {
          finish();
          return;
        }
        Intent intent = getIntent();
        if (intent != null) {
          intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        }

        if (!mainboard.isInitialized()) {
          finish();
          LauncherActivity.showLauncherWithIntent(MMShareActivity.this, intent);
        } else {
          if (!PTApp.getInstance().isFileTransferDisabled()) {
            FileTransferHelper.handleShareIntent(MMShareActivity.this, intent);
          }
          finish();
        }
      }
    });

    disposables.add(disposable);
  }

  /**
   * Keeps only the last path part of the provider's display name. For example, "../x/photo.jpg"
   * gives "photo.jpg", while an empty name, "." or ".." falls back to defaultName ("share").
   */
  private static String getShareFileName(String displayName, String defaultName) {
    if (ZmStringUtils.isEmptyOrNull(displayName)) {
      return defaultName;
    }
    String name = new File(displayName).getName();
    if (ZmStringUtils.isEmptyOrNull(name) || ".".equals(name) || "..".equals(name)) {
      return defaultName;
    }
    return name;
  }

  /**
   * Both paths are canonicalised, so ".." parts and links are resolved before comparing. If the
   * data directory resolves to D, then D itself and D plus "/a.txt" count as private, but a
   * sibling such as "Dx" does not, because the separator is appended. A canonicalisation failure
   * is treated as private.
   */
  private boolean isPrivateAppPath(String path) {
    try {
      String canonical = new File(path).getCanonicalPath();
      String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
      return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator)
          || canonical.toLowerCase().contains("/data/data/");
    } catch (IOException e) {
      return true;
    }
  }

  private void disposeAll() {
    if (disposables != null) {
      disposables.dispose();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Called after super.onDestroy() and cancels every pending copy subscription.
    disposeAll();
  }
  /**
   * The limit is 512 × 1024 × 1024 = 536,870,912 bytes, which still fits in an int before being
   * widened for the comparison. The method returns true even when the activity is not active and
   * no dialog is shown.
   */
  private boolean isFileTooLarge(long fileSize) {
    // limit the max file size, 512M
    if (fileSize > 512 * 1024 * 1024) {
      if (isActive()) {
        // The dialog cannot be cancelled, so only OK closes it. OK finishes the activity with no
        // exit animation, unless it is already finishing.
        new ZMAlertDialog.Builder(this)
            .setMessage(R.string.zm_msg_file_too_large)
            .setCancelable(false)
            .setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {

              @Override
              public void onClick(@NonNull DialogInterface dialog, int which) {
                dialog.cancel();
                if (isFinishing()) {
                  return;
                }
                finish();
                overridePendingTransition(0, 0);
              }
            })
            .show();
      }
      return true;
    }
    return false;
  }

  /**
   * Shown when the extension is not on the chat allow-list. As with the size dialog, only OK
   * closes it, and OK finishes the activity without an animation.
   */
  private void showUnsupportedFormatDialog() {
    if (isActive()) {
      new ZMAlertDialog.Builder(this)
          .setTitle(R.string.zm_msg_file_format_not_support_sending_title_151901)
          .setMessage(R.string.zm_msg_file_format_not_support_sending_msg_151901)
          .setCancelable(false)
          .setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(@NonNull DialogInterface dialog, int which) {
              dialog.cancel();
              if (isFinishing()) {
                return;
              }
              finish();
              overridePendingTransition(0, 0);
            }
          })
          .show();
    }
  }

}
