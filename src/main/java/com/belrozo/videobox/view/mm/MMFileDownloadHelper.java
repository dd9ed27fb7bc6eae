/*
 * Saves the file attached to a chat message, or a file from the chat's file list, as a new copy in
 * a download folder and returns the saved path. downloadMessageFile looks the message up in its
 * session by message id, then by XMPP id. If neither finds it, the work passes to downloadFile,
 * which looks the file up by its web file id. Both routes end in save, which has copy write the
 * file and then shows a toast saying where it went or that it failed.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomFile;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import us.zoom.videomeetings.R;

/**
 * Saves a chat file to the device's download folder (the app's own, on external storage when
 * there is one), from the copy the chat engine holds, and says where it went.
 */
public final class MMFileDownloadHelper {

    /**
     * No instances; every entry point is static.
     */
    private MMFileDownloadHelper() {
    }

    /** The file of a message; returns where it was saved, null when it could not be. */
    @Nullable
    public static String downloadMessageFile(@NonNull Context context, @Nullable String sessionId,
                                             @Nullable String messageId, @Nullable String messageXmppId,
                                             @Nullable String fileId) {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        ZoomChatSession session = messenger == null ? null : messenger.getSessionById(sessionId);
        ZoomMessage message = null;
        if (session != null) {
            message = session.getMessageById(messageId);
            // Some messages are found only by their XMPP guid, so that id is tried when the
            // message id finds nothing.
            if (message == null) {
                message = session.getMessageByXMPPGuid(messageXmppId);
            }
        }
        // No messenger, no session or no message: fall back to the file list, so a message id that
        // is not in the loaded history can still resolve through fileId.
        if (message == null) {
            return downloadFile(context, sessionId, fileId);
        }
        return save(context, message.getLocalFilePath(), message.getFileName());
    }

    /** A file by its id (a file of the chat's file list). */
    @Nullable
    public static String downloadFile(@NonNull Context context, @Nullable String sessionId, @Nullable String fileId) {
        MMFileContentMgr fileMgr = PTApp.getInstance().getZoomFileContentMgr();
        ZoomFile file = fileMgr == null ? null : fileMgr.getFileWithWebFileID(fileId);
        if (file == null) {
            // An unknown file still goes through save, so the user sees the failure toast and the
            // caller gets null.
            return save(context, null, null);
        }
        String source = file.getLocalPath();
        String name = file.getFileName();
        // Path and name are read before the file object is handed back to the manager, and the
        // object is not used after this.
        fileMgr.destroyFileObject(file);
        return save(context, source, name);
    }

    @Nullable
    private static String save(@NonNull Context context, @Nullable String source, @Nullable String name) {
        File target = copy(context, source, name);
        if (target == null) {
            // copy returns null for every failure (no source, no folder, I/O error), so they all
            // share one message.
            Toast.makeText(context, R.string.zm_msg_download_file_failed_chatconv, Toast.LENGTH_SHORT).show();
            return null;
        }
        Toast.makeText(context, context.getString(R.string.zm_msg_file_downloaded_chatconv, target.getAbsolutePath()),
                Toast.LENGTH_SHORT).show();
        return target.getAbsolutePath();
    }

    /** Copies the file into the download folder, under a free name ("a (1).txt" after "a.txt"). */
    @Nullable
    private static File copy(@NonNull Context context, @Nullable String source, @Nullable String name) {
        // The source must exist as a regular file; a null path, a directory or a missing file ends
        // here with null.
        if (source == null || !new File(source).isFile()) {
            return null;
        }
        // getExternalFilesDir returns null when shared storage is unavailable; the fallback is a
        // Download folder under the app's internal files directory.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        // An existing folder is kept; otherwise mkdirs must succeed, or there is nowhere to write.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        // getName keeps only the last path segment of the given name, so a name like "x/y/a.txt"
        // is saved as "a.txt" inside dir.
        String fileName = name == null || name.isEmpty() ? new File(source).getName() : new File(name).getName();
        // dot > 0 keeps a leading dot as part of the base: ".profile" has no extension, and
        // "report.v2.pdf" splits into "report.v2" and ".pdf".
        int dot = fileName.lastIndexOf('.');
        String base = dot > 0 ? fileName.substring(0, dot) : fileName;
        String ext = dot > 0 ? fileName.substring(dot) : "";
        File target = new File(dir, fileName);
        // Counts up from 1 until a name is free: with "a.txt" and "a (1).txt" present, the copy
        // becomes "a (2).txt".
        for (int i = 1; target.exists(); i++) {
            target = new File(dir, base + " (" + i + ")" + ext);
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            // A failed copy removes its partial target, so no half-written file is left behind to
            // take a name.
            target.delete();
            return null;
        }
        return target;
    }
}
