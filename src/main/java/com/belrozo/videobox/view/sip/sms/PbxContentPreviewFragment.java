/*
 * Previews one file of a PBX message session, found by the session and file ids in the fragment
 * arguments. Each refresh resolves the file through SipMessageManager into a PbxFileModel, and
 * updateViews picks the display: PDF view, GIF view, scalable bitmap or a generic file panel.
 * onViewCreated starts a download when no usable local copy exists; the event sink, registered in
 * onCreateView and removed in onDestroyView, routes this file's transfer events back into the
 * views. The more menu can save an image to the gallery on a worker thread, posting the result
 * back through the handler.
 */
package com.belrozo.videobox.view.sip.sms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.pdf.PDFView;
import com.belrozo.videobox.ptapp.PhoneProtos;
import com.belrozo.videobox.sip.server.IPBXFile;
import com.belrozo.videobox.sip.server.IPBXMessageAPI;
import com.belrozo.videobox.sip.server.IPBXMessageDataAPI;
import com.belrozo.videobox.sip.server.IPBXMessageEventSinkUI;
import com.belrozo.videobox.sip.server.IPBXMessageSession;
import com.belrozo.videobox.sip.server.SipMessageManager;
import com.belrozo.videobox.util.BitmapUtils;
import com.belrozo.videobox.util.PtMeetingUtils;
import com.belrozo.videobox.util.FileOpenHelper;
import com.belrozo.videobox.util.FileThumbnailDrawable;
import com.belrozo.videobox.view.ZMGifView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.EventAction;
import us.zoom.androidlib.util.EventTaskManager;
import us.zoom.androidlib.util.IUIElement;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmFileUtils;
import us.zoom.androidlib.utils.ZmLocaleUtils;
import us.zoom.androidlib.utils.ZmMimeTypeUtils;
import us.zoom.androidlib.utils.ZmNetworkUtils;
import us.zoom.androidlib.utils.ZmOsUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmTimeUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.androidlib.widget.ZMMenuAdapter;
import us.zoom.androidlib.widget.ZMSimpleMenuItem;
import us.zoom.videomeetings.R;

public final class PbxContentPreviewFragment extends ZMDialogFragment implements View.OnClickListener {

    /**
     * Log tag passed to every ZMLog.d call in this fragment.
     */
    private static final String TAG = "PBXContentPreviewFragment";

    /**
     * Request code for the write-storage permission request made from the menu; onPermissionResult
     * matches it to resume saving the image.
     */
    private static final int REQUEST_WRITE_STORAGE = 3101;
    /**
     * Limit passed to BitmapUtils.decodeFile in updateViews when decoding the local image for
     * imageView.
     */
    private static final int MAX_IMAGE_SIZE = 1000000;

    /**
     * Duration in milliseconds of the toolbar slide animations in toggleToolbars.
     */
    protected static final int ANIMATION_DURATION = 200;

    /**
     * Argument key for the message session id; both this and ARG_FILE_ID must be non-empty, or
     * updateViews, onViewCreated and saveImageToGallery return at once.
     */
    public static final String ARG_SESSION_ID = "arg_session_id";
    /**
     * Argument key for the id of the file to preview within that session.
     */
    public static final String ARG_FILE_ID = "arg_file_id";

    private View titleBar;
    private TextView fileNameTitle;
    private TextView fileDesc;

    private View bottomBar;
    private ImageButton closeButton;
    private ImageButton moreButton;

    private View contentPanel;
    private View placeHolder;
    private TextView messageView;

    private View normalFilePanel;
    private ImageView fileTypeIcon;
    private TextView translateSpeedView;
    private ProgressBar uploadProgressBar;
    private Button viewFileButton;

    private SubsamplingScaleImageView imageView;
    private ZMGifView gifView;
    private PDFView pdfView;

    /**
     * Total size copied from the model in updateViews and used as the total in the progress text;
     * it stays 0 until the first updateViews finds the file.
     */
    private int fileSize;

    /**
     * Both ids are read only in onCreateView from the arguments and stay null if no arguments were
     * supplied.
     */
    private String sessionId;
    private String fileId;

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs the fragment; the save thread posts its result through it.
     */
    private @NonNull
    Handler handler = new Handler();
    /**
     * Non-null only while a wait dialog is shown; its cancel and dismiss listeners reset it to
     * null.
     */
    private @Nullable
    ProgressDialog progressDialog;

    /**
     * Fragments must keep a public no-argument constructor so the framework can re-create them;
     * state comes from the arguments instead.
     */
    public PbxContentPreviewFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are read here, before onViewCreated and onResume, which both need sessionId
        // and fileId.
        View view = inflater.inflate(R.layout.zm_pbx_content_preview, container, false);
        Bundle args = getArguments();
        if (args != null) {
            fileId = args.getString(ARG_FILE_ID);
            sessionId = args.getString(ARG_SESSION_ID);
        }
        titleBar = view.findViewById(R.id.panelTitleBar);
        fileNameTitle = view.findViewById(R.id.txtFileNameTitle);
        fileDesc = view.findViewById(R.id.txtFileDes);

        bottomBar = view.findViewById(R.id.panelBottomBar);
        gifView = view.findViewById(R.id.imgGifView);
        imageView = view.findViewById(R.id.imageview);
        closeButton = view.findViewById(R.id.btnClose);
        moreButton = view.findViewById(R.id.btnMore);
        placeHolder = view.findViewById(R.id.viewPlaceHolder);
        messageView = view.findViewById(R.id.txtMessage);
        normalFilePanel = view.findViewById(R.id.panelNormalFile);
        fileTypeIcon = view.findViewById(R.id.imgFileType);
        translateSpeedView = view.findViewById(R.id.txtTranslateSpeed);
        uploadProgressBar = view.findViewById(R.id.uploadProgressBar);
        viewFileButton = view.findViewById(R.id.btnViewFile);
        pdfView = view.findViewById(R.id.pdfView);
        contentPanel = view.findViewById(R.id.panelContent);
        // Taps on the PDF view reach toggleToolbars through this callback; onLoaded has no work.
        pdfView.setListener(new PDFView.Listener() {
            @Override
            public void onLoaded() {
            }

            @Override
            public void onTap() {
                PbxContentPreviewFragment.this.toggleToolbars();
            }
        });
        // All these views share this fragment's onClick, which tells them apart by identity.
        imageView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        titleBar.setOnClickListener(this);
        placeHolder.setOnClickListener(this);
        viewFileButton.setOnClickListener(this);
        contentPanel.setOnClickListener(this);

        // Registered here and removed in onDestroyView, so transfer events reach this fragment
        // only while its view exists.
        SipMessageManager messageManager = SipMessageManager.getInstance();
        messageManager.addListener4(eventSink);
        return view;
    }

    @Override
    public void onStop() {
        // Releases the PDF view's resources on every stop; onResume runs updateViews again, which
        // reloads a local PDF through loadFile.
        pdfView.release();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the same eventSink instance added in onCreateView.
        SipMessageManager messageManager = SipMessageManager.getInstance();
        messageManager.removeListener3(eventSink);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Without both ids there is nothing to look up, so no download is started.
        if (ZmStringUtils.isEmptyOrNull(sessionId) || ZmStringUtils.isEmptyOrNull(fileId)) {
            return;
        }

        SipMessageManager messageManager = SipMessageManager.getInstance();
        // The lookup goes data API, session by id, file by id, then model; any null step skips the
        // auto download.
        IPBXMessageDataAPI dataAPI = messageManager.getMessageDataApi();
        if (dataAPI != null) {
            IPBXMessageSession session = dataAPI.getSessionById(sessionId);
            if (session != null) {
                IPBXFile file = session.getFileById(fileId);
                if (file != null) {
                    PbxFileModel fileModel = PbxFileModel.fromFile(file);
                    if (fileModel != null) {
                        // Hides any failure overlay before a download is tried; updateViews later
                        // decides again whether to show it.
                        placeHolder.setVisibility(View.GONE);
                        // download unless it is already downloading or the local file exists
                        if (!fileModel.isDownloading()
                                && (!fileModel.isFileDownloaded() || !new File(fileModel.getLocalPath()).exists())) {
                            //auto download
                            IPBXMessageAPI messageAPI = messageManager.getMessageApi();
                            if (messageAPI != null) {
                                // downloadFile is called only when no download is running and
                                // either the model is not marked downloaded or its local file is
                                // missing; the local path is read only when the model says
                                // downloaded.
                                int result = messageAPI.downloadFile(sessionId, fileId);
                                // A result of 0 switches the panel to transfer mode; any other
                                // result leaves the views as they were and is only logged below.
                                if (result == 0) {
                                    translateSpeedView.setVisibility(View.VISIBLE);
                                    uploadProgressBar.setVisibility(View.VISIBLE);
                                    viewFileButton.setVisibility(View.GONE);
                                }
                                ZMLog.d(TAG, "autoDownloadIfNeeded, [fileID : %s][sessionID : %s][result code : %d]", fileId, sessionId, result);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 40 dp of space below the PDF seek bar, converted to pixels for the current screen, e.g.
        // about 80 px at density 2.0.
        pdfView.setSeekBarBottomPadding(ZmUIUtils.dip2px(getActivity(), 40));
        // Every resume refreshes the whole UI from the current file state.
        updateViews();
    }

    @Override
    public void dismiss() {
        // Dismissal is routed through the base class's finishFragment(true) instead of the
        // dialog's own dismiss.
        finishFragment(true);
    }

    /**
     * Rebuilds every view from a freshly resolved PbxFileModel and keeps no cached model, so it
     * can be called repeatedly, as the transfer callbacks do. Steps run in a set order: transfer
     * controls, menu button, title and description, icon, content view, then the failure overlay,
     * which runs last so it can override visibility set earlier.
     */
    private void updateViews() {
        // Any missing id, API, session, file or model ends the refresh silently, leaving the views
        // as they were.
        if (ZmStringUtils.isEmptyOrNull(sessionId) || ZmStringUtils.isEmptyOrNull(fileId)) {
            return;
        }

        SipMessageManager messageManager = SipMessageManager.getInstance();
        IPBXMessageDataAPI dataAPI = messageManager.getMessageDataApi();
        if (dataAPI == null) {
            return;
        }

        IPBXMessageSession session = dataAPI.getSessionById(sessionId);
        if (session == null) {
            return;
        }

        IPBXFile file = session.getFileById(fileId);
        if (file == null) {
            return;
        }

        PbxFileModel fileModel = PbxFileModel.fromFile(file);
        if (fileModel == null) {
            return;
        }

        //show file transfer
        if (fileModel.isDownloading()) {
            //show translate panel
            translateSpeedView.setVisibility(View.VISIBLE);
            uploadProgressBar.setVisibility(View.VISIBLE);
            viewFileButton.setVisibility(View.GONE);
        } else if (!ZmStringUtils.isEmptyOrNull(fileModel.getLocalPath())
                && fileModel.isFileDownloaded()) {
            //show view btn
            viewFileButton.setVisibility(View.VISIBLE);
        } else {
            // A file that is neither downloading nor downloaded with a local path offers no view
            // button.
            viewFileButton.setVisibility(View.GONE);
        }

        // A finished download hides the progress views even if the branch above showed them.
        if (fileModel.isFileDownloaded()) {
            translateSpeedView.setVisibility(View.GONE);
            uploadProgressBar.setVisibility(View.GONE);
        }

        // The more button is shown only when buildMenuItems yields at least one action for the
        // current state.
        if (ZmCollectionsUtils.isListEmpty(buildMenuItems(fileModel))) {
            moreButton.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
        }
        //update file name and description
        fileNameTitle.setText(fileModel.getFileName());

        // The description reads as the size string from ZmFileUtils, a comma with no space, then
        // formatTime's output.
        String time = formatTime(fileModel.getTimestamp());
        fileDesc.setText(ZmFileUtils.toFileSizeString(getActivity(), fileModel.getFileSize()) + "," + time);

        //Show file icon
        if (ZmStringUtils.isEmptyOrNull(fileModel.getThumbnailPath())
                || !new File(fileModel.getThumbnailPath()).exists()) {
            // A missing or non-existent thumbnail falls back to the icon chosen from the file
            // name; otherwise the thumbnail file is drawn.
            fileTypeIcon.setImageResource(ZmMimeTypeUtils.getIconForFile(fileModel.getFileName()));
        } else {
            fileTypeIcon.setImageDrawable(new FileThumbnailDrawable(fileModel.getThumbnailPath()));
        }

        // Stored for onFileTransferProgress, which shows it as the total size.
        fileSize = fileModel.getFileSize();

        int fileType = fileModel.getFileType();
        // Non-image files hide both image views; a downloaded PDF with a local path is loaded into
        // pdfView, other files get the generic panel.
        if (!PtMeetingUtils.isImageFile(fileType)) {
            imageView.setVisibility(View.GONE);
            gifView.setVisibility(View.GONE);
            if (fileModel.isFileDownloaded() && isPdfFile(fileModel.getFileName())
                    && !ZmStringUtils.isEmptyOrNull(fileModel.getLocalPath())) {
                //this is local pdf file
                pdfView.loadFile(fileModel.getLocalPath(), null);
                pdfView.setVisibility(View.VISIBLE);
                normalFilePanel.setVisibility(View.GONE);
                // With the PDF shown, the content panel stops handling clicks; toolbar toggling
                // then comes from pdfView's onTap callback.
                contentPanel.setOnClickListener(null);
            } else {
                normalFilePanel.setVisibility(View.VISIBLE);
            }
        } else if (fileType != 4 && fileType != 1 && fileType != 1) {
            // Image types other than 4 and 1 are shown through gifView; types 4 and 1 go to the
            // scalable bitmap view below. The chosen view is visible only when the local file
            // exists, else the generic panel shows.
            imageView.setVisibility(View.GONE);
            if (!ZmStringUtils.isEmptyOrNull(fileModel.getLocalPath())
                    && new File(fileModel.getLocalPath()).exists()) {
                gifView.setVisibility(View.VISIBLE);
                normalFilePanel.setVisibility(View.GONE);
            } else {
                gifView.setVisibility(View.GONE);
                normalFilePanel.setVisibility(View.VISIBLE);
            }
            gifView.setGifResourse(fileModel.getLocalPath());
        } else {
            gifView.setVisibility(View.GONE);
            if (!ZmStringUtils.isEmptyOrNull(fileModel.getLocalPath())
                    && new File(fileModel.getLocalPath()).exists()) {
                imageView.setVisibility(View.VISIBLE);
                normalFilePanel.setVisibility(View.GONE);
            } else {
                // With no local image the view button is hidden too, so the image cannot be opened
                // from this panel before it is downloaded.
                imageView.setVisibility(View.GONE);
                normalFilePanel.setVisibility(View.VISIBLE);
                viewFileButton.setVisibility(View.GONE);
            }

            // Decoding runs on every updateViews call, including each progress event, as long as a
            // local path is set; when decoding yields null, setImage is skipped.
            if (!ZmStringUtils.isEmptyOrNull(fileModel.getLocalPath())) {
                // scale to a max size
                @Nullable
                Bitmap bitmap = BitmapUtils.decodeFile(fileModel.getLocalPath(), MAX_IMAGE_SIZE, false, false);
                if (bitmap != null) {
                    imageView.setImage(ImageSource.bitmap(bitmap));
                    // Orientation is only changed after a bitmap was actually set.
                    lockOrientation();
                }
            }
        }

        // Failure overlay rule: status 11 always shows it; otherwise it shows only when there is
        // no data network and status is not 13. E.g. offline with status 13 hides it, online with
        // status 5 hides it, offline with status 5 shows it.
        int status = fileModel.getFileStatus();
        boolean showFailureMessage = status == 11;
        if (!showFailureMessage && !ZmNetworkUtils.hasDataNetwork(getActivity())) {
            showFailureMessage = status != 13;
        }
        if (showFailureMessage) {
            placeHolder.setVisibility(View.VISIBLE);
            messageView.setText(PtMeetingUtils.isImageFile(fileModel.getFileType()) ? R.string.zm_mm_msg_download_image_failed : R.string.zm_mm_msg_download_other_failed);
            translateSpeedView.setVisibility(View.INVISIBLE);
            uploadProgressBar.setVisibility(View.INVISIBLE);
            // The failure overlay hides the transfer views and view button, overriding anything
            // set earlier in this method.
            viewFileButton.setVisibility(View.GONE);
        } else {
            placeHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the host activity's requested orientation to sensor-driven; does nothing when the
     * fragment is detached from its activity.
     */
    private void lockOrientation() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * Starts a download for this file when one is not running and no downloaded local copy exists,
     * following the same steps as onViewCreated; on result 0 the transfer views are shown.
     */
    private void autoDownloadIfNeeded() {
        if (ZmStringUtils.isEmptyOrNull(sessionId) || ZmStringUtils.isEmptyOrNull(fileId)) {
            return;
        }

        SipMessageManager messageManager = SipMessageManager.getInstance();
        IPBXMessageDataAPI dataAPI = messageManager.getMessageDataApi();
        if (dataAPI == null) {
            return;
        }

        IPBXMessageSession session = dataAPI.getSessionById(sessionId);
        if (session == null) {
            return;
        }

        IPBXFile file = session.getFileById(fileId);
        if (file == null) {
            return;
        }

        PbxFileModel fileModel = PbxFileModel.fromFile(file);
        if (fileModel == null) {
            return;
        }

        // The failure overlay is hidden before the checks below, so it is cleared even when no
        // download is started.
        placeHolder.setVisibility(View.GONE);
        // nothing to do while the file is downloading
        if (fileModel.isDownloading()) {
            return;
        }

        // nothing to do when the downloaded file exists locally
        if (fileModel.isFileDownloaded() && new File(fileModel.getLocalPath()).exists()) {
            return;
        }

        //auto download
        IPBXMessageAPI messageAPI = messageManager.getMessageApi();
        if (messageAPI == null) {
            return;
        }
        int result = messageAPI.downloadFile(sessionId, fileId);
        if (result == 0) {
            translateSpeedView.setVisibility(View.VISIBLE);
            uploadProgressBar.setVisibility(View.VISIBLE);
            viewFileButton.setVisibility(View.GONE);
        }
        ZMLog.d(TAG, "autoDownloadIfNeeded, [fileID : %s][sessionID : %s][result code : %d]", fileId, sessionId, result);
    }

    /**
     * Shows the failure overlay with an image-specific or generic message, chosen by
     * PtMeetingUtils.isImageFile on the file type; nothing happens if the session or file cannot
     * be found.
     */
    private void showDownloadError() {
        SipMessageManager messageManager = SipMessageManager.getInstance();
        IPBXMessageDataAPI dataAPI = messageManager.getMessageDataApi();
        if (dataAPI == null) {
            return;
        }
        IPBXMessageSession session = dataAPI.getSessionById(sessionId);
        if (session == null) {
            return;
        }

        IPBXFile file = session.getFileById(fileId);
        if (file == null) {
            return;
        }

        placeHolder.setVisibility(View.VISIBLE);
        messageView.setText(PtMeetingUtils.isImageFile(file.getFileType()) ? R.string.zm_mm_msg_download_image_failed : R.string.zm_mm_msg_download_other_failed);
        translateSpeedView.setVisibility(View.INVISIBLE);
        uploadProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Receives progress for any transfer but acts only when the event's file id equals this
     * fragment's fileId. The text shows sent bytes, total and speed as size strings; e.g. byteSent
     * 512000, fileSize 2048000 and percent 25 put the bar at 25.
     */
    public void onFileTransferProgress(
            @NonNull PhoneProtos.WebFileIndex indexProto,
            int percent,
            int byteSent,
            int bytesPerSecond) {
        if (indexProto != null && ZmStringUtils.isSameString(indexProto.getFileId(), fileId)) {
            ZMLog.d(TAG, "OnFileTransferProgress,[sessionID:%s][messageID:%s][webFileID:%s][fileID:%s][ratio:%d][completeSize:%d][bitPerSecond:%d]",
                    indexProto.getSessionId(), indexProto.getMsgId(), indexProto.getWebFileid(), indexProto.getFileId(), percent, byteSent, bytesPerSecond);
            String currentTransfer = ZmFileUtils.toFileSizeString(getActivity(), byteSent);
            String totally = ZmFileUtils.toFileSizeString(getActivity(), fileSize);
            String speed = ZmFileUtils.toFileSizeString(getActivity(), bytesPerSecond);
            translateSpeedView.setText(getString(R.string.zm_lbl_translate_speed, currentTransfer, totally, speed));
            translateSpeedView.setVisibility(View.VISIBLE);
            uploadProgressBar.setProgress(percent);
            uploadProgressBar.setVisibility(View.VISIBLE);
            viewFileButton.setVisibility(View.GONE);
            // Called after the progress views are set, so a downloaded or failed state found by
            // updateViews wins over them.
            updateViews();
        }
    }

    /**
     * Upload completion for this file id logs the result and refreshes the views.
     */
    public void onFileTransferUploaded(
            @NonNull PhoneProtos.WebFileIndex indexProto,
            int result) {
        if (indexProto != null && ZmStringUtils.isSameString(indexProto.getFileId(), fileId)) {
            ZMLog.d(TAG, "OnFileTransferUploaded,[sessionID:%s][messageID:%s][webFileID:%s][result:%d]",
                    indexProto.getSessionId(), indexProto.getMsgId(), indexProto.getWebFileid(), result);
            updateViews();
        }
    }

    /**
     * An upload timeout for this file id logs and refreshes the views, which decide from status
     * and network whether the failure overlay shows.
     */
    public void onFileTransferUploadTimeout(
            @NonNull PhoneProtos.WebFileIndex indexProto) {
        if (indexProto != null && ZmStringUtils.isSameString(indexProto.getFileId(), fileId)) {
            ZMLog.d(TAG, "OnFileTransferUploadTimeout,[sessionID:%s][messageID:%s][webFileID:%s]",
                    indexProto.getSessionId(), indexProto.getMsgId(), indexProto.getWebFileid());
            updateViews();
        }
    }

    /**
     * A finished download for this file id refreshes the views, which switch to the content view
     * when the local file now exists.
     */
    private void onFileTransferDownloaded(
            PhoneProtos.WebFileIndex indexProto,
            int result) {
        if (indexProto != null && ZmStringUtils.isSameString(indexProto.getFileId(), fileId)) {
            ZMLog.d(TAG, "OnFileTransferDownloaded,[sessionID:%s][messageID:%s][webFileID:%s][result:%d]",
                    indexProto.getSessionId(), indexProto.getMsgId(), indexProto.getWebFileid(), result);
            updateViews();
        }
    }

    /**
     * A transfer timeout for this file id shows the failure overlay directly instead of calling
     * updateViews; the next updateViews, e.g. on resume, recomputes the overlay from status and
     * network and may hide it.
     */
    private void onFileTransferTimeout(PhoneProtos.WebFileIndex indexProto) {
        if (indexProto != null && ZmStringUtils.isSameString(indexProto.getFileId(), fileId)) {
            ZMLog.d(TAG, "OnFileTransferUploadTimeout,[sessionID:%s][messageID:%s][webFileID:%s]",
                    indexProto.getSessionId(), indexProto.getMsgId(), indexProto.getWebFileid());
            SipMessageManager messageManager = SipMessageManager.getInstance();
            IPBXMessageDataAPI dataAPI = messageManager.getMessageDataApi();
            if (dataAPI != null) {
                IPBXMessageSession session = dataAPI.getSessionById(sessionId);
                if (session != null) {
                    IPBXFile file = session.getFileById(fileId);
                    if (file != null) {
                        placeHolder.setVisibility(View.VISIBLE);
                        messageView.setText(PtMeetingUtils.isImageFile(file.getFileType()) ? R.string.zm_mm_msg_download_image_failed : R.string.zm_mm_msg_download_other_failed);
                        translateSpeedView.setVisibility(View.INVISIBLE);
                        uploadProgressBar.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    //Click listener
    @Override
    public void onClick(View view) {
        // Clicks are told apart by comparing the view with the stored references; the title bar
        // and placeholder are registered but match no branch, so clicks on them have no effect
        // here.
        if (view == closeButton) {
            close();
        } else if (view == imageView) {
            onContentClicked();
        } else if (view == contentPanel) {
            onContentClicked();
        } else if (view == viewFileButton) {
            // The view button opens the local copy with an external app; the model is resolved
            // again so the path reflects the current state.
            if (getActivity() == null) {
                return;
            }
            SipMessageManager messageManager = SipMessageManager.getInstance();
            IPBXMessageDataAPI dataAPI = messageManager.getMessageDataApi();
            if (dataAPI == null) {
                return;
            }
            IPBXMessageSession session = dataAPI.getSessionById(sessionId);
            if (session == null) {
                return;
            }

            IPBXFile file = session.getFileById(fileId);
            if (file == null) {
                return;
            }

            PbxFileModel fileModel = PbxFileModel.fromFile(file);
            if (fileModel == null) {
                return;
            }
            boolean isOpened = false;
            // Mime type fileType 7 uses the three-argument openFile with true; other types use the
            // two-argument form. An unknown mime type leaves isOpened false, so the not-supported
            // alert appears.
            ZmMimeTypeUtils.MimeType mimeType = ZmMimeTypeUtils.getMimeTypeOfFile(fileModel.getFileName());
            if (mimeType != null) {
                if (mimeType.fileType == 7) {
                    isOpened = ZmMimeTypeUtils.openFile(getActivity(), new File(fileModel.getLocalPath()), true);
                } else {
                    isOpened = ZmMimeTypeUtils.openFile(getActivity(), new File(fileModel.getLocalPath()));
                }
            }
            if (!isOpened) {
                new ZMAlertDialog.Builder(getActivity())
                        .setMessage(R.string.zm_lbl_system_not_support_preview)
                        .setPositiveButton(R.string.zm_btn_ok, null)
                        .show();
            }
        } else if (view == moreButton) {
            // Builds a list dialog from buildMenuItems for the current file state;
            // MenuItemClickListener maps the tapped row back to onMenuItemSelected.
            if (getActivity() == null) {
                return;
            }
            if (ZmStringUtils.isEmptyOrNull(sessionId) || ZmStringUtils.isEmptyOrNull(fileId)) {
                return;
            }

            SipMessageManager messageManager = SipMessageManager.getInstance();
            IPBXMessageDataAPI dataAPI = messageManager.getMessageDataApi();
            if (dataAPI == null) {
                return;
            }

            IPBXMessageSession session = dataAPI.getSessionById(sessionId);
            if (session == null) {
                return;
            }

            IPBXFile file = session.getFileById(fileId);
            if (file == null) {
                return;
            }

            PbxFileModel fileModel = PbxFileModel.fromFile(file);
            if (fileModel == null) {
                return;
            }

            ZMMenuAdapter adapter = new ZMMenuAdapter(getActivity(), false);
            adapter.addAll(buildMenuItems(fileModel));

            ZMAlertDialog dialog = new ZMAlertDialog.Builder(getActivity())
                    .setAdapter(adapter, new MenuItemClickListener(this, adapter))
                    .create();
            // Tapping outside the menu cancels it with no action.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * Same as dismiss, so it also goes through finishFragment(true).
     */
    private void close() {
        dismiss();
    }

    private void onContentClicked() {
        toggleToolbars();
    }

    /**
     * toggle toolbars visibility when user clicks image
     */
    private void toggleToolbars() {
        TranslateAnimation titleBarAnimation;
        TranslateAnimation bottomBarAnimation;

        // The title bar's visibility decides the direction, and the bottom bar follows it, since
        // this method always changes both together.
        boolean shouldShowToolbars = titleBar.getVisibility() != View.VISIBLE;
        if (shouldShowToolbars) {
            // show toolbars
            titleBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);

            // Showing makes the bars visible first so the slide is seen, then moves each in from
            // its own height off-screen: e.g. a 120 px title bar starts at y -120 and ends at 0, a
            // 100 px bottom bar starts at +100.
            titleBarAnimation = new TranslateAnimation(0, 0, -titleBar.getHeight(), 0);
            bottomBarAnimation = new TranslateAnimation(0, 0, bottomBar.getHeight(), 0);

        } else {
            // hide toolbars
            titleBarAnimation = new TranslateAnimation(0, 0, 0, -titleBar.getHeight());
            bottomBarAnimation = new TranslateAnimation(0, 0, 0, bottomBar.getHeight());

            // Hiding slides the bars out by their heights and sets them INVISIBLE only when an
            // animation ends, so they stay drawn during the slide. INVISIBLE, not GONE, keeps
            // their laid-out height for the next show animation.
            Animation.AnimationListener animationListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    titleBar.setVisibility(View.INVISIBLE);
                    bottomBar.setVisibility(View.INVISIBLE);
                }
            };

            // Both animations share one listener, so onAnimationEnd runs twice; setting INVISIBLE
            // twice has the same effect.
            titleBarAnimation.setAnimationListener(animationListener);
            bottomBarAnimation.setAnimationListener(animationListener);
        }


        // Decelerate interpolation over ANIMATION_DURATION makes each bar start fast and slow down
        // as it arrives.
        titleBarAnimation.setInterpolator(new DecelerateInterpolator());
        titleBarAnimation.setDuration(ANIMATION_DURATION);
        titleBar.startAnimation(titleBarAnimation);

        bottomBarAnimation.setInterpolator(new DecelerateInterpolator());
        bottomBarAnimation.setDuration(ANIMATION_DURATION);
        bottomBar.startAnimation(bottomBarAnimation);

    }

    /**
     * Opens the local file with an external app using the same steps as the view-button branch of
     * onClick, and shows an alert when no app opened it.
     */
    private void openFileExternally() {
        if (getActivity() == null) {
            return;
        }
        SipMessageManager messageManager = SipMessageManager.getInstance();
        IPBXMessageDataAPI dataAPI = messageManager.getMessageDataApi();
        if (dataAPI == null) {
            return;
        }
        IPBXMessageSession session = dataAPI.getSessionById(sessionId);
        if (session == null) {
            return;
        }

        IPBXFile file = session.getFileById(fileId);
        if (file == null) {
            return;
        }

        PbxFileModel fileModel = PbxFileModel.fromFile(file);
        if (fileModel == null) {
            return;
        }
        boolean isOpened = false;
        ZmMimeTypeUtils.MimeType mimeType = ZmMimeTypeUtils.getMimeTypeOfFile(fileModel.getFileName());
        if (mimeType != null) {
            if (mimeType.fileType == 7) {
                isOpened = ZmMimeTypeUtils.openFile(getActivity(), new File(fileModel.getLocalPath()), true);
            } else {
                isOpened = ZmMimeTypeUtils.openFile(getActivity(), new File(fileModel.getLocalPath()));
            }
        }
        if (!isOpened) {
            new ZMAlertDialog.Builder(getActivity())
                    .setMessage(R.string.zm_lbl_system_not_support_preview)
                    .setPositiveButton(R.string.zm_btn_ok, null)
                    .show();
        }
    }

    /**
     * Formats the time of day with pattern h:mm a in the default locale. When ZmTimeUtils.dateDiff
     * returns 1, the today format string wraps the time; any other value adds the abbreviated
     * month and day number from pattern MMM d before the time.
     */
    private String formatTime(long timeMillis) {
        int diffDays = ZmTimeUtils.dateDiff(timeMillis, System.currentTimeMillis());
        final String timeFormat = "h:mm a";

        SimpleDateFormat sdf = new SimpleDateFormat(timeFormat, ZmLocaleUtils.getLocalDefault());
        Date date = new Date(timeMillis);
        String time = sdf.format(date);
        if (diffDays == 1) {
            return getString(R.string.zm_lbl_content_time_today_format, time);
        }

        SimpleDateFormat sdf2 = new SimpleDateFormat("MMM d", ZmLocaleUtils.getLocalDefault());
        String date2 = sdf2.format(date);
        return getString(R.string.zm_lbl_content_time_other_day_format, date2, time);
    }

    /**
     * Checks the ending case-insensitively after lowercasing in the default locale, so REPORT.PDF
     * and a.pdf both match; null or empty names return false.
     */
    private static boolean isPdfFile(String fileName) {
        if (!ZmStringUtils.isEmptyOrNull(fileName)) {
            return fileName.toLowerCase(ZmLocaleUtils.getLocalDefault()).endsWith(".pdf");
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The result is not handled at once; an EventAction is queued on the fragment's
        // EventTaskManager, and when it runs the receiving UI element is cast back to this
        // fragment to call onPermissionResult. With no manager the result is dropped.
        EventTaskManager manager = getEventTaskManager();
        if (manager != null) {
            EventAction permResult = new EventAction("MMContentFileViewerFragmentPermissionResult") {
                @Override
                public void run(@NonNull IUIElement callingAdapter) {
                    PbxContentPreviewFragment fragment = (PbxContentPreviewFragment) callingAdapter;
                    fragment.onPermissionResult(requestCode);
                }
            };
            manager.pushLater(permResult);
        }
    }

    /**
     * Only REQUEST_WRITE_STORAGE is acted on, by resuming the image save.
     */
    public void onPermissionResult(int requestCode) {
        if (requestCode == REQUEST_WRITE_STORAGE) {
            saveImageToGallery();
        }
    }

    /**
     * Replaces any open wait dialog so at most one is tracked. It can be cancelled with back but
     * not by touching outside, and both cancel and dismiss clear progressDialog.
     */
    private void showProgressDialog() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(activity);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage(activity.getString(R.string.zm_msg_waiting));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                progressDialog = null;
            }
        });
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                progressDialog = null;
            }
        });
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        // Nothing to dismiss when no dialog is tracked; a successful dismiss clears the field
        // through the dismiss listener.
        if (progressDialog == null) {
            return;
        }
        // Any exception thrown by dismiss is ignored.
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the handler's thread after a save attempt: dismisses the wait dialog, ignoring any
     * exception, then shows a short toast for success or failure if an activity is still attached.
     */
    private void showSaveResult(boolean result) {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        Toast.makeText(activity,
                result ? R.string.zm_mm_msg_saved_to_album : R.string.zm_mm_msg_saved_to_album_failed_102727,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Copies the downloaded image into the device gallery. All lookups and checks happen on the
     * calling thread; the copy runs on a worker thread and reports back through handler to
     * showSaveResult.
     */
    final void saveImageToGallery() {
        if (ZmStringUtils.isEmptyOrNull(sessionId) || ZmStringUtils.isEmptyOrNull(fileId)) {
            return;
        }
        SipMessageManager messageManager = SipMessageManager.getInstance();
        IPBXMessageDataAPI dataAPI = messageManager.getMessageDataApi();
        if (dataAPI == null) {
            return;
        }
        IPBXMessageSession session = dataAPI.getSessionById(sessionId);
        if (session == null) {
            return;
        }

        IPBXFile file = session.getFileById(fileId);
        if (file == null) {
            return;
        }

        PbxFileModel fileModel = PbxFileModel.fromFile(file);
        if (fileModel == null) {
            return;
        }
        final String filePath = fileModel.getLocalPath();
        // No save is attempted without an existing local file that FileOpenHelper accepts for the
        // gallery.
        if (ZmStringUtils.isEmptyOrNull(filePath) || !new File(filePath).exists()) {
            return;
        }

        if (!FileOpenHelper.canSaveToGallery(filePath)) {
            return;
        }

        Thread thread = new Thread("SaveImage") {
            @Override
            public void run() {
                // The file is checked again on the worker thread since it may have been removed
                // after the checks above.
                if (ZmStringUtils.isEmptyOrNull(filePath)) {
                    return;
                }
                File imageFile = new File(filePath);
                if (!imageFile.exists()) {
                    return;
                }
                // Below Android Q the file is copied by path into the gallery directory; from Q on
                // it goes through the MediaStore.
                if (!ZmOsUtils.isAtLeastQ()) {
                    // <Q
                    File targetDir = FileOpenHelper.getGalleryDir();
                    if (targetDir == null) {
                        return;
                    }
                    // The destination keeps the source file name; an existing non-empty file with
                    // that name counts as success without copying, e.g. when the same image is
                    // saved twice.
                    final String destPath = targetDir.getPath() + File.separator + imageFile.getName();
                    File destFile = new File(destPath);
                    if (destFile.exists() && destFile.length() > 0) {
                        postSaveResult(true);
                        return;
                    }
                    try {
                        try (
                                FileInputStream is = new FileInputStream(imageFile);
                                FileChannel src = is.getChannel();
                                FileOutputStream fos = new FileOutputStream(destFile);
                                FileChannel dest = fos.getChannel()
                        ) {
                            // A channel copy of the whole source; a copy of 0 bytes, such as from
                            // an empty source, falls through to the failure result.
                            long count = dest.transferFrom(src, 0, src.size());
                            if (count > 0) {
                                final Context context = getActivity();
                                if (context == null) {
                                    return;
                                }
                                String contentType = FileOpenHelper.getMimeType(destPath);
                                // After a successful copy, the new file is registered with the
                                // gallery using the MIME type found for its path.
                                ZmMimeTypeUtils.addImageToGallery(context, destFile, contentType);
                                postSaveResult(true);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while opening or copying is logged and ends in the failure
                        // result below.
                        ZMLog.d(TAG, "saveToGallery, copyFileToUri failure");
                    }
                } else {
                    // >=Q
                    Context context = VideoBoxApplication.getGlobalContext();
                    if (context == null) {
                        return;
                    }
                    // A MediaStore entry is created first, then the file bytes are copied into its
                    // Uri; a null Uri or failed copy ends in the failure result.
                    final Uri newUri = ZmFileUtils.insertFileIntoMediaStore(context, imageFile);
                    if (newUri != null) {
                        if (ZmFileUtils.copyFileToUri(context, imageFile, newUri)) {
                            postSaveResult(true);
                            return;
                        } else {
                            ZMLog.d(TAG, "saveToGallery, copyFileToUri failure");
                        }
                    }
                }
                // Reached by every path that neither succeeded nor returned early.
                postSaveResult(false);
            }

            // Hands the outcome to showSaveResult on the handler's thread, so the dialog and toast
            // are touched there rather than on this worker.
            private void postSaveResult(final boolean isSuccess) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showSaveResult(isSuccess);
                    }
                });
            }
        };
        // The wait dialog is shown before the thread starts, so it exists when the posted result
        // arrives to dismiss it.
        showProgressDialog();
        thread.start();
    }

    /**
     * Returns the actions valid for the current file: save image for an image whose local file
     * exists and can go to the gallery, and open with for a downloaded PDF that some installed app
     * can open. E.g. a downloaded PDF with a viewer app yields one item; an image not yet
     * downloaded yields none, and updateViews then hides the more button.
     */
    private List<MenuAction> buildMenuItems(@NonNull PbxFileModel file) {
        List<MenuAction> ret = new ArrayList<>();
        final String filePath = file.getLocalPath();
        if (PtMeetingUtils.isImageFile(file.getFileType())) {
            if (!ZmStringUtils.isEmptyOrNull(filePath)
                    && new File(filePath).exists()
                    && FileOpenHelper.canSaveToGallery(filePath)) {
                ret.add(new MenuAction(getString(R.string.zm_mm_btn_save_image), MenuAction.ACTION_SAVE_IMAGE));
            }
        }

        if (isPdfFile(file.getFileName()) && file.isFileDownloaded()
                && ZmMimeTypeUtils.hasActivityToOpenFile(getActivity(), new File(filePath))) {
            ret.add(new MenuAction(getString(R.string.zm_btn_open_with_app_14906), MenuAction.ACTION_OPEN_WITH));
        }
        return ret;
    }

    /**
     * Called by MenuItemClickListener with the tapped MenuAction. Saving needs write-storage
     * permission: before API level M it is granted at install, otherwise the runtime grant is
     * checked and, if missing, requested with REQUEST_WRITE_STORAGE so onPermissionResult can
     * resume the save.
     */
    void onMenuItemSelected(@NonNull MenuAction item) {
        if (item.getAction() == MenuAction.ACTION_SAVE_IMAGE) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                saveImageToGallery();
            } else {
                zm_requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, REQUEST_WRITE_STORAGE);
            }
        }
    }

    /**
     * Performs the same permission check and save or request as onMenuItemSelected does for the
     * save action.
     */
    private void checkPermissionAndSave() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            saveImageToGallery();
        } else {
            zm_requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, REQUEST_WRITE_STORAGE);
        }
    }

    /**
     * Builds and shows the same menu dialog as the more-button branch of onClick.
     */
    private void showMoreMenu() {
        if (getActivity() == null) {
            return;
        }
        if (ZmStringUtils.isEmptyOrNull(sessionId) || ZmStringUtils.isEmptyOrNull(fileId)) {
            return;
        }

        SipMessageManager messageManager = SipMessageManager.getInstance();
        IPBXMessageDataAPI dataAPI = messageManager.getMessageDataApi();
        if (dataAPI == null) {
            return;
        }

        IPBXMessageSession session = dataAPI.getSessionById(sessionId);
        if (session == null) {
            return;
        }

        IPBXFile file = session.getFileById(fileId);
        if (file == null) {
            return;
        }

        PbxFileModel fileModel = PbxFileModel.fromFile(file);
        if (fileModel == null) {
            return;
        }

        ZMMenuAdapter adapter = new ZMMenuAdapter(getActivity(), false);
        adapter.addAll(buildMenuItems(fileModel));

        ZMAlertDialog dialog = new ZMAlertDialog.Builder(getActivity())
                .setAdapter(adapter, new MenuItemClickListener(this, adapter))
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Initialised with the fragment, so it already exists when onCreateView registers it; each
     * callback forwards to the fragment's method of the same name, and those check the file id
     * before acting.
     */
    private IPBXMessageEventSinkUI.IPBXMessageEventSinkUIListener eventSink = new IPBXMessageEventSinkUI.SimpleIPBXMessageEventSinkUIListener() {

        @Override
        public void onFileTransferProgress(PhoneProtos.WebFileIndex indexProto, int percent, int byteSent,
                      int bytesPerSecond) {
            PbxContentPreviewFragment.this.onFileTransferProgress(indexProto, percent, byteSent, bytesPerSecond);
        }

        @Override
        public void onFileTransferDownloaded(PhoneProtos.WebFileIndex indexProto, int result) {
            PbxContentPreviewFragment.this.onFileTransferDownloaded(indexProto, result);
        }

        @Override
        public void onFileTransferUploaded(PhoneProtos.WebFileIndex indexProto, int result) {
            PbxContentPreviewFragment.this.onFileTransferUploaded(indexProto, result);
        }

        @Override
        public void onFileTransferTimeout(PhoneProtos.WebFileIndex indexProto) {
            PbxContentPreviewFragment.this.onFileTransferTimeout(indexProto);
        }

        @Override
        public void onFileTransferUploadTimeout(PhoneProtos.WebFileIndex indexProto) {
            PbxContentPreviewFragment.this.onFileTransferUploadTimeout(indexProto);
        }
    };

    /**
     * A menu entry whose action id is passed first to ZMSimpleMenuItem; onMenuItemSelected
     * compares getAction() with these constants.
     */
    public static final class MenuAction extends ZMSimpleMenuItem {
        public static final int ACTION_SAVE_IMAGE = 1;
        public static final int ACTION_OPEN_WITH = 2;

        public MenuAction(String label, int action) {
            super(action, label);
        }
    }
}
