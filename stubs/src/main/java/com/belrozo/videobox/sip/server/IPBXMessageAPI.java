// Stand-in for the native phone engine's SMS command API: send and delete messages and download
// files that standin.PhoneServer holds. A download copies the file's content to the app's cache
// and reports through IPBXMessageEventSinkUI (via CmmSIPCallManager) on the main thread.
package com.belrozo.videobox.sip.server;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.ptapp.PhoneProtos;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import standin.PhoneServer;

public class IPBXMessageAPI {

    @NonNull
    static PhoneProtos.WebFileIndex indexOf(@NonNull PhoneServer.SmsFile file) {
        return PhoneProtos.WebFileIndex.newBuilder()
                .setSessionId(file.sessionId)
                .setMsgId(file.messageId)
                .setWebFileid(file.webFileId)
                .setFileId(file.id)
                .build();
    }

    /** Starts the download: 0 when started, 1 for an unknown file, 2 when one is already running. */
    public int downloadFile(@Nullable String sessionId, @Nullable String fileId) {
        final PhoneServer.SmsFile file = PhoneServer.get().file(fileId);
        if (file == null || !file.sessionId.equals(sessionId)) {
            return 1;
        }
        if (file.downloading) {
            return 2;
        }
        CmmSIPCallManager.getInstance();
        file.downloading = true;
        new Handler(Looper.getMainLooper()).post(() -> PhoneServer.get().finishDownload(file, save(file)));
        return 0;
    }

    @Nullable
    private static String save(@NonNull PhoneServer.SmsFile file) {
        Context context = VideoBoxApplication.getInstance();
        if (context == null || !file.available) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "pbx/" + file.id);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File out = new File(dir, file.name);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            stream.write(file.content);
        } catch (IOException e) {
            return null;
        }
        return out.getAbsolutePath();
    }

    /** Sends a text to these numbers (in their session, made when missing); the new message's id. */
    @Nullable
    public String sendMessage(@NonNull List<String> toNumbers, @Nullable String text) {
        if (toNumbers.isEmpty()) {
            return null;
        }
        PhoneServer server = PhoneServer.get();
        PhoneServer.SmsMessage m = server.sendSms(server.sessionWith(toNumbers).id, text == null ? "" : text);
        return m == null ? null : m.id;
    }

    /** The user has read the session: its unread count drops to 0. */
    public void markSessionAsRead(@Nullable String sessionId) {
        PhoneServer.SmsSession s = PhoneServer.get().session(sessionId);
        if (s != null) {
            s.unread = 0;
        }
    }

    public void deleteMessage(@Nullable String sessionId, @Nullable String messageId) {
        PhoneServer.get().deleteMessage(sessionId, messageId);
    }
}
