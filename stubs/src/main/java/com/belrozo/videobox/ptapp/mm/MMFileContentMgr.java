// Stand-in for the native chat engine's file store: the files standin.ChatServer holds, by id.
package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.Nullable;

import standin.ChatServer;

public class MMFileContentMgr {

    /** File content management is available (1). */
    public int getFileContentMgmtOption() {
        return 1;
    }

    @Nullable
    public ZoomFile getFileWithWebFileID(@Nullable String fileId) {
        ChatServer.FileRecord f = ChatServer.getInstance().getFile(fileId);
        return f == null ? null : new ZoomFile(f);
    }

    /** Lets go of a file object; nothing is held behind it here. */
    public void destroyFileObject(@Nullable ZoomFile file) {
    }
}
