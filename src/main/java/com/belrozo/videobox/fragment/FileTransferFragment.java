/*
 * A screen hosted by SimpleActivity for one file of a chat message. show() packs the session,
 * message and file ids, the E2E flag and the bytes already transferred into the fragment's
 * arguments. onCreateView resolves the message through messenger, then session, then message, and
 * fills in the file name, size and a percentage bar. When no message is found it shows the failure
 * text and disables the button. A click calls MMFileDownloadHelper and reports either the returned
 * path or failure in the same views.
 */
package com.belrozo.videobox.fragment;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.mm.MMFileDownloadHelper;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * The download screen of a chat file: its name, size and how much has come over, and Download,
 * which saves it to the device and shows where. Opened from the download prompt.
 */
public class FileTransferFragment extends Fragment {
    /**
     * Keys of the arguments Bundle that show() fills and this fragment reads back.
     */
    static final String ARG_SESSION_ID = "sessionId";
    static final String ARG_MESSAGE_ID = "messageId";
    static final String ARG_FILE_ID = "fileId";
    static final String ARG_E2E = "isE2E";
    static final String ARG_TRANSFERRED = "transferredSize";

    /**
     * The status text and progress bar are kept as fields because download() updates them after a
     * click; they stay null until onCreateView runs.
     */
    @Nullable
    private TextView statusView;
    @Nullable
    private ProgressBar progressBar;

    public static void show(@NonNull ZMActivity activity, @Nullable String sessionId, @Nullable String messageId,
                            @Nullable String fileId, boolean isE2E, long transferredSize) {
        Bundle args = new Bundle();
        args.putString(ARG_SESSION_ID, sessionId);
        args.putString(ARG_MESSAGE_ID, messageId);
        args.putString(ARG_FILE_ID, fileId);
        args.putBoolean(ARG_E2E, isE2E);
        args.putLong(ARG_TRANSFERRED, transferredSize);
        SimpleActivity.show(activity, FileTransferFragment.class.getName(), args, 0);
    }

    /**
     * Returns null when the messenger, the session or the message is missing; the ids are passed
     * through unchecked, even when they are null.
     */
    @Nullable
    private ZoomMessage findMessage() {
        Bundle args = requireArguments();
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        ZoomChatSession session = messenger == null ? null : messenger.getSessionById(args.getString(ARG_SESSION_ID));
        return session == null ? null : session.getMessageById(args.getString(ARG_MESSAGE_ID));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_file_transfer_chatconv, container, false);
        TextView nameView = view.findViewById(R.id.txtFileName);
        TextView sizeView = view.findViewById(R.id.txtFileSize);
        statusView = view.findViewById(R.id.txtTransferStatus);
        progressBar = view.findViewById(R.id.transferProgress);
        Button btnDownload = view.findViewById(R.id.btnDownload);

        ZoomMessage message = findMessage();
        // A missing message counts as size 0, which also keeps the percentage below at 0.
        long total = message == null ? 0 : message.getFileSize();
        // Clamped so the bar never goes past 100: 1,500 bytes reported against a 1,000-byte file
        // become 1,000, which is 100%.
        long transferred = Math.min(requireArguments().getLong(ARG_TRANSFERRED), total);
        nameView.setText(message == null ? null : message.getFileName());
        sizeView.setText(Formatter.formatShortFileSize(inflater.getContext(), total));
        progressBar.setMax(100);
        // Uses long arithmetic before the int cast, so large files do not overflow: 250,000 of
        // 1,000,000 bytes gives 25. The zero check avoids dividing by zero.
        progressBar.setProgress(total == 0 ? 0 : (int) (transferred * 100 / total));
        if (message == null) {
            statusView.setText(R.string.zm_msg_download_file_failed_chatconv);
            btnDownload.setEnabled(false);
        }
        // The listener is attached even when the button was disabled above; a disabled button
        // delivers no clicks.
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });
        return view;
    }

    private void download() {
        Bundle args = requireArguments();
        String path = MMFileDownloadHelper.downloadMessageFile(requireContext(), args.getString(ARG_SESSION_ID),
                args.getString(ARG_MESSAGE_ID), args.getString(ARG_MESSAGE_ID), args.getString(ARG_FILE_ID));
        // The download has already run by this point; when the views are gone, only the UI update
        // is skipped.
        if (statusView == null || progressBar == null) {
            return;
        }
        // A null path is the helper's failure result.
        if (path == null) {
            statusView.setText(R.string.zm_msg_download_file_failed_chatconv);
        } else {
            // On success the bar is set full, whatever progress it showed before.
            progressBar.setProgress(100);
            statusView.setText(getString(R.string.zm_msg_file_downloaded_chatconv, path));
        }
    }
}
