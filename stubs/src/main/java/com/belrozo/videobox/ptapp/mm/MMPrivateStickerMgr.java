// Stand-in for the native chat engine's own-sticker store: the signed-in user's stickers as
// standin.ChatServer holds them.
package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.PTApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import standin.ChatServer;

public class MMPrivateStickerMgr {
    /** Sticker states: 1 on the device, 2 not yet. */
    public static final int STATUS_DOWNLOADED = 1;
    public static final int STATUS_NOT_DOWNLOADED = 2;

    @NonNull
    public IMProtos.StickerInfoList getStickers() {
        IMProtos.StickerInfoList.Builder b = IMProtos.StickerInfoList.newBuilder();
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        ChatServer.User me = messenger == null ? null : ChatServer.getInstance().getUser(messenger.getMyJid());
        if (me == null) {
            return b.build();
        }
        for (String id : me.stickerFileIds) {
            ChatServer.FileRecord f = ChatServer.getInstance().getFile(id);
            if (f != null) {
                boolean local = f.localPath != null && new File(f.localPath).exists();
                b.addStickers(IMProtos.StickerInfo.newBuilder().setFileId(id)
                        .setStatus(local ? STATUS_DOWNLOADED : STATUS_NOT_DOWNLOADED));
            }
        }
        return b.build();
    }

    /** Copies the sticker's picture to path; returns the request id (the file id), or null. */
    @Nullable
    public String downloadSticker(@Nullable String fileId, @Nullable String path) {
        ChatServer.FileRecord f = ChatServer.getInstance().getFile(fileId);
        if (f == null || f.localPath == null || path == null) {
            return null;
        }
        if (!path.equals(f.localPath)) {
            try (InputStream in = new FileInputStream(f.localPath); OutputStream out = new FileOutputStream(path)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } catch (IOException e) {
                return null;
            }
        }
        return f.id;
    }
}
