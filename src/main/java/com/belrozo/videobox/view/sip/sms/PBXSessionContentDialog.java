/*
 * Lists the files or images shared in one PBX SMS session and opens an entry in the file viewer.
 * The session id and mode arrive as fragment arguments. The list view gets the session id when the
 * view is created and loads content on every resume, and a tap on the loading error text reloads
 * it. The fragment registers itself as the list's callback, and onMembersChanged decides whether
 * to open the viewer. In file mode it first finds the message that carried the file, then checks
 * whether that file type may be downloaded. Depending on the answer it refuses, asks for
 * confirmation or opens the viewer directly.
 */
package com.belrozo.videobox.view.sip.sms;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.fragment.MessageDialogFragment;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.sip.PhoneSearchHelper;
import com.belrozo.videobox.sip.server.IPBXFile;
import com.belrozo.videobox.sip.server.IPBXMessageDataAPI;
import com.belrozo.videobox.sip.server.IPBXMessageSession;
import com.belrozo.videobox.sip.server.SipMessageManager;
import com.belrozo.videobox.util.PtMeetingUtils;

import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmMimeTypeUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class PBXSessionContentDialog extends ZMDialogFragment implements View.OnClickListener, SessionCallback {
    private static final String ARG_FILE_MODE = "arg_file_mode";
    private static final String ARG_SESSION_ID = "arg_session_id";
    /**
     * Values for ARG_FILE_MODE. updateTitle loads and titles the list for these two and does
     * nothing for any other value.
     */
    public static final int FILE_MODE_FILES = 0;
    public static final int FILE_MODE_IMAGES = 1;
    /**
     * Length limit passed when the file name is shortened in the middle for the download prompt.
     */
    private static final int FILE_NAME_MAX_LENGTH = 36;
    private static final int PAGE_SIZE = 1000;
    private int fileMode;
    private PBXContentFilesListView filesListView;
    private TextView loadingErrorView;

    @Nullable
    private String sessionId;
    private TextView titleView;

    public static void show(Fragment parentFragment, String sessionId, int fileMode) {
        // A null or empty session id opens nothing.
        if (!ZmStringUtils.isEmptyOrNull(sessionId)) {
            Bundle args = new Bundle();
            args.putString(ARG_SESSION_ID, sessionId);
            args.putInt(ARG_FILE_MODE, fileMode);
            SimpleActivity.show(parentFragment, PBXSessionContentDialog.class.getName(), args, 0, true, 1);
        }
    }

    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_pbx_session_content, container, false);
        view.findViewById(R.id.btnBack).setOnClickListener(this);
        this.filesListView = (PBXContentFilesListView) view.findViewById(R.id.listViewFiles);
        this.titleView = (TextView) view.findViewById(R.id.txtTitle);
        this.filesListView.setupEmptyView(view.findViewById(R.id.panelEmptyView));
        this.loadingErrorView = (TextView) view.findViewById(R.id.txtLoadingError);
        this.loadingErrorView.setText(Html.fromHtml(getString(R.string.zm_lbl_content_load_error)));
        this.loadingErrorView.setOnClickListener(this);
        Bundle args = getArguments();
        if (args != null) {
            this.sessionId = args.getString(ARG_SESSION_ID);
            // Without arguments, sessionId stays null and fileMode stays 0, which is the files
            // mode.
            this.fileMode = args.getInt(ARG_FILE_MODE, 0);
        }
        // The list needs the session id before updateTitle calls loadFiles in onResume.
        this.filesListView.setSessionId(this.sessionId);
        this.filesListView.setOnPbxContentFileClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Content is reloaded on every resume, so coming back from the viewer refreshes the list.
        updateTitle();
    }

    private void updateTitle() {
        // Without a session id nothing loads, and the title keeps its layout text.
        if (!ZmStringUtils.isEmptyOrNull(this.sessionId)) {
            switch (this.fileMode) {
                case 0:
                    this.filesListView.loadFiles(0);
                    this.titleView.setText(R.string.zm_mm_lbl_group_files);
                    return;
                case 1:
                    this.filesListView.loadFiles(1);
                    this.titleView.setText(R.string.zm_mm_lbl_group_images);
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void dismiss() {
        // Closes the hosting screen through finishFragment, so both the back button and any
        // dismiss() call end the same way.
        finishFragment(true);
    }

    @Override
    public void onClick(@Nullable View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btnBack) {
            dismiss();
        } else if (id == R.id.txtLoadingError) {
            // The error text doubles as a retry button.
            refreshList();
        }
    }

    private void refreshList() {
        this.filesListView.reloadFiles();
    }

    @Override
    public final void onMembersChanged(String sessionId, List<String> list) {
        SmsMessageItem smsMessageItem = null;
        // A null or empty id or id list is ignored entirely.
        if (!ZmStringUtils.isEmptyOrNull(sessionId) && !ZmCollectionsUtils.isCollectionEmpty(list)) {
            // Only files (not images) go through the download permission check.
            if (this.fileMode == 0) {
                // The sessionId argument is used as the file id and looked up inside this
                // fragment's own session (this.sessionId).
                String fileId = sessionId;
                if (!ZmStringUtils.isEmptyOrNull(fileId)) {
                    // Each step stops at a missing API, session, file or message id and leaves
                    // smsMessageItem null. This is the same chain findSessionMessage walks.
                    IPBXMessageDataAPI messageDataApi = SipMessageManager.getInstance().getMessageDataApi();
                    if (messageDataApi != null) {
                        IPBXMessageSession sessionById = messageDataApi.getSessionById(this.sessionId);
                        if (sessionById != null) {
                            IPBXFile file = sessionById.getFileById(fileId);
                            if (file != null) {
                                String messageId = file.getMessageId();
                                if (!ZmStringUtils.isEmptyOrNull(messageId)) {
                                    smsMessageItem = SmsMessageItem.fromMessage(sessionById.getMessageById(messageId));
                                }
                            }
                        }
                    }
                }
                if (smsMessageItem == null) {
                    return;
                }
                // Only the first file attached to the message is checked.
                PbxFileModel fileModel = smsMessageItem.getFiles().get(0);
                if (fileModel == null) {
                    return;
                }
                // The permission check is skipped when resolveVendorFromUrl accepts the file type,
                // when the message came from this user, or when the file is already downloading or
                // downloaded.
                if (PtMeetingUtils.resolveVendorFromUrl(fileModel.getFileType()) || smsMessageItem.isFromMe()
                        || fileModel.isDownloading() || fileModel.isDownloaded()) {
                    downloadFile(sessionId, list);
                    return;
                }
                PTAppProtos.PBXMessageContact fromContact = smsMessageItem.getFromContact();
                if (!(fromContact == null || ZmStringUtils.isEmptyOrNull(fromContact.getPhoneNumber()))) {
                    PhoneSearchHelper.getZoomBuddyByNumber(fromContact.getPhoneNumber());
                }
                PTApp ptApp = PTApp.getInstance();
                String fileExt = fileModel.getFileExt();
                String buddyId = "";
                // The returned code picks the path: 0 shows a not-supported message and stops, 1
                // opens the viewer, 2 asks for confirmation first, and any other value opens the
                // viewer.
                switch (ptApp.isFileTypeAllowDownloadInPBX(fileExt, buddyId)) {
                    case 0:
                        MessageDialogFragment.newInstance(R.string.zm_msg_file_format_not_support_downloading_msg_151901, R.string.zm_msg_file_format_not_support_downloading_title_151901)
                        .show(getFragmentManager(), MessageDialogFragment.class.getName());
                        return;
                    case 1:
                        downloadFile(sessionId, list);
                        return;
                    case 2:
                        ZMActivity activity = (ZMActivity) getActivity();
                        // The confirmation needs a live activity. If the activity is gone or
                        // finishing, the tap does nothing.
                        if (!(activity == null || activity.isFinishing())) {
                            String ellipsizeFileNameAtMiddle = ZmMimeTypeUtils.getEllipsizeFileNameAtMiddle(fileModel.getName(), FILE_NAME_MAX_LENGTH);
                            new ZMAlertDialog.Builder(activity)
                                    .setMessage(getString(R.string.zm_alert_download_file_message_174389, smsMessageItem.getFromDisplayName(), ellipsizeFileNameAtMiddle)).setTitle((int) R.string.zm_alert_download_file_title_174389).setPositiveButton(R.string.zm_btn_download, new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    PBXSessionContentDialog.this.downloadFile(sessionId, list);
                                }
                            }).setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                }
                            }).create().show();
                        }
                        return;
                    default:
                        downloadFile(sessionId, list);
                        return;
                }
            }
            // Image mode skips every check and goes straight to the viewer.
            downloadFile(sessionId, list);
        }
    }

    /**
     * Maps a file id to the message that carried it within this fragment's session, and returns
     * null at the first missing link.
     */
    private SmsMessageItem findSessionMessage(@Nullable String fileId) {
        if (ZmStringUtils.isEmptyOrNull(fileId)) {
            return null;
        }
        IPBXMessageDataAPI dataApi = SipMessageManager.getInstance().getMessageDataApi();
        if (dataApi == null) {
            return null;
        }
        IPBXMessageSession session = dataApi.getSessionById(this.sessionId);
        if (session == null) {
            return null;
        }
        IPBXFile file = session.getFileById(fileId);
        if (file == null) {
            return null;
        }
        String msgId = file.getMessageId();
        if (ZmStringUtils.isEmptyOrNull(msgId)) {
            return null;
        }
        return SmsMessageItem.fromMessage(session.getMessageById(msgId));
    }

    @Override
    public final boolean isActive() {
        return false;
    }

    private void downloadFile(@NonNull String sessionId, @NonNull List<String> list) {
        // The viewer gets this fragment's session id, the id passed in and the id list.
        PbxFileViewerFragment.start(this, this.sessionId, sessionId, list);
    }
}
