/*
 * Shows a confirmation dialog before a chat file is downloaded. The static show method packs the
 * session, message and file ids, the file name, the sender name and a transfer flag into the
 * fragment arguments. onCreateDialog reads them back into fields and shortens the two names for
 * display. Pressing Download either opens the file-transfer screen or hands the ids to
 * MMFileDownloadHelper, depending on the transfer flag.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.fragment.FileTransferFragment;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.mm.MMFileDownloadHelper;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmMimeTypeUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class ChatFileDownloadDialog extends ZMDialogFragment {

    /**
     * Each field is filled from the arguments in onCreateDialog and read later by the Download
     * click handler and startFileDownload, so the fields are only valid after the dialog has been
     * created.
     */
    @Nullable
    private String sessionId;
    @Nullable
    private String messageId;
    @Nullable
    private String displayFileName;
    @Nullable
    private String displaySendName;
    @Nullable
    private String fileId;
    private boolean isTransfer;

    /**
     * Argument keys shared by show, which writes the bundle, and onCreateDialog, which reads it
     * back; both sides must use the same key.
     */
    private static final String sessionIdKey = "session_id";
    private static final String messageIdKey = "message_id";
    private static final String fileIdKey = "file_id";
    private static final String fileNameKey = "file_name";
    private static final String fileSendNameKey = "file_send_name";
    private static final String isTransferKey = "is_transfer";
    /**
     * Base count of trailing characters kept after the ellipsis in a shortened file name; the
     * extension length is added to it.
     */
    private static final int ellipsisPadding = 4;
    private static final int maxFileNameLength = 30;
    private static final int maxSendNameLength = 20;

    /**
     * Does nothing unless the context is a ZMActivity, because a fragment manager is needed to
     * show the dialog. Null ids and names are stored as they are and handled in onCreateDialog.
     */
    public static void show( @NonNull Context context, @Nullable final String sessionId,
                             @Nullable final String messageId, @Nullable final String fileId,
                             @Nullable final String fileName, @Nullable final String fileSendName,
                             boolean isTransfer) {

        FragmentManager fragmentManager = null;
        if (context instanceof ZMActivity) {
            fragmentManager = ((ZMActivity)context).getSupportFragmentManager();
        }

        if (fragmentManager == null) {
            return;
        }

        final ChatFileDownloadDialog dialog = new ChatFileDownloadDialog();
        final Bundle bundle = new Bundle();
        bundle.putString(sessionIdKey, sessionId);
        bundle.putString(messageIdKey, messageId);
        bundle.putString(fileIdKey, fileId);
        bundle.putString(fileNameKey, fileName);
        bundle.putString(fileSendNameKey, fileSendName);
        bundle.putBoolean(isTransferKey, isTransfer);
        dialog.setArguments(bundle);
        // The tag is the class name, which is the tag dismissDialog searches for.
        dialog.show(fragmentManager, ChatFileDownloadDialog.class.getName());
    }

    public ChatFileDownloadDialog() {
        setCancelable(true);
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Without arguments there is nothing to show, so an empty dialog is returned instead.
        Bundle args = getArguments();
        if (args == null) {
            return createEmptyDialog();
        }

        this.sessionId = args.getString(sessionIdKey);
        this.messageId = args.getString(messageIdKey);
        this.fileId = args.getString(fileIdKey);
        // getBoolean returns false when the key is absent, so a missing flag takes the
        // non-transfer download path.
        this.isTransfer = args.getBoolean(isTransferKey);

        // Empty defaults mean a null or empty name is shown as an empty string in the message.
        String fileName = "";
        String sendName = "";
        final String receivedFileName = args.getString(fileNameKey);
        if (!ZmStringUtils.isEmptyOrNull(receivedFileName)) {
            final int fileNameLen = receivedFileName.length();
            if (fileNameLen <= maxFileNameLength) {
                fileName = receivedFileName;
            } else {
                // The extension's length is added to the tail kept after the ellipsis. A name with
                // no extension keeps only the 4 base characters.
                final String extendName =
                        ZmMimeTypeUtils.getFileExtendName(receivedFileName) != null ? ZmMimeTypeUtils.getFileExtendName(receivedFileName) : "";
                int pad = ellipsisPadding;
                if (!ZmStringUtils.isEmptyOrNull(extendName)) {
                    pad += extendName.length();
                }
                // Example: a 40-character name whose extension has 3 characters gives pad 7, so
                // the first 23 characters, an ellipsis and the last 7 characters are kept, 31
                // characters in total.
                fileName = receivedFileName.substring(0, maxFileNameLength - pad)
                        + "\u2026" + receivedFileName.substring(fileNameLen - pad, fileNameLen);
            }
        }
        this.displayFileName = fileName;

        final String receivedSendName = args.getString(fileSendNameKey);
        if (!ZmStringUtils.isEmptyOrNull(receivedSendName)) {
            // Example: a 25-character sender name becomes its first 20 characters plus an
            // ellipsis; names of 20 characters or fewer are kept whole.
            if (receivedSendName.length() > maxSendNameLength) {
                sendName = receivedSendName.substring(0, maxSendNameLength) + "\u2026";
            } else {
                sendName = receivedSendName;
            }
        }
        this.displaySendName = sendName;

        // The builder needs a live activity, so a detached fragment gets an empty dialog instead.
        final ZMActivity activity = (ZMActivity)getActivity();
        if (activity == null) {
            return createEmptyDialog();
        }

        final Dialog dialog = new ZMAlertDialog.Builder(activity)
                .setTitle(getResources().getString(R.string.zm_alert_download_file_title_174389))
                .setMessage(getResources().getString(R.string.zm_alert_download_file_message_174389, displaySendName, displayFileName))
                .setPositiveButton(R.string.zm_btn_download,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A transfer opens the file-transfer screen, which needs the
                                // message to be found. Otherwise the download is started directly,
                                // tied to the message when a message id exists and by session and
                                // file id alone when it does not.
                                if (isTransfer) {
                                    startFileDownload(activity);
                                } else {
                                    if (!ZmStringUtils.isEmptyOrNull(messageId)) {
                                        MMFileDownloadHelper.downloadMessageFile(activity, sessionId, messageId, messageId, fileId);
                                    } else {
                                        MMFileDownloadHelper.downloadFile(activity, sessionId, fileId);
                                    }
                                }
                            }
                        }).setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();

        // Lets a tap outside the dialog dismiss it, as well as the back key allowed by
        // setCancelable in the constructor.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Looks up the message through PTApp's messenger and chat session and returns silently at the
     * first missing piece: activity, ids, messenger, session or message.
     */
    private void startFileDownload( @Nullable final ZMActivity activity) {
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(messageId)) {
            return;
        }

        final ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger == null) {
            return;
        }
        final ZoomChatSession chatSession = messenger.getSessionById(sessionId);
        if (chatSession == null) {
            return;
        }
        final ZoomMessage msg = chatSession.getMessageById(messageId);
        if (msg == null) {
            return;
        }
        // Stays 0 when the message has no transfer info. Otherwise it holds the size already
        // transferred, which is passed on to FileTransferFragment.
        long fileSize = 0;
        ZoomMessage.FileTransferInfo fileTransferInfo = msg.getFileTransferInfo();
        if (fileTransferInfo != null) {
            fileSize = fileTransferInfo.transferredSize;
        }

        FileTransferFragment.show(activity, this.sessionId, this.messageId, this.fileId,
                msg.isE2EMessage(), fileSize);
    }

    /**
     * Finds a shown instance by the class-name tag set in show and dismisses it; a null manager or
     * no match does nothing.
     */
    private static void dismissDialog(@Nullable FragmentManager manager) {
        if (manager == null) {
            return;
        }
        ChatFileDownloadDialog fragment = (ChatFileDownloadDialog)manager.findFragmentByTag(ChatFileDownloadDialog.class.getName());
        if (fragment != null) {
            fragment.dismiss();
        }
    }

    /**
     * Same shortening rule as the file-name block in onCreateDialog: names up to 30 characters are
     * returned as they are, longer ones keep a head and a tail sized by the extension.
     */
    @NonNull
    private static String truncateFileName(@Nullable final String receivedFileName) {
        if (ZmStringUtils.isEmptyOrNull(receivedFileName)) {
            return "";
        }

        final int fileNameLen = receivedFileName.length();
        if (fileNameLen <= maxFileNameLength) {
            return receivedFileName;
        } else {
            final String extendName =
                    ZmMimeTypeUtils.getFileExtendName(receivedFileName) != null ? ZmMimeTypeUtils.getFileExtendName(receivedFileName) : "";
            int pad = ellipsisPadding;
            if (!ZmStringUtils.isEmptyOrNull(extendName)) {
                pad += extendName.length();
            }
            return receivedFileName.substring(0, maxFileNameLength - pad) + "\u2026" +
                    receivedFileName.substring(fileNameLen - pad, fileNameLen);
        }
    }

    /**
     * Returns an empty string for null or empty input; otherwise follows the 20-character cut-off
     * used in onCreateDialog.
     */
    @NonNull
    private static String truncateSendName(@Nullable final String receivedSendName) {
        if (ZmStringUtils.isEmptyOrNull(receivedSendName)) {
            return "";
        }
        if (receivedSendName.length() > maxSendNameLength) {
            return receivedSendName.substring(0, maxSendNameLength) + "\u2026";
        } else {
            return receivedSendName;
        }
    }
}
