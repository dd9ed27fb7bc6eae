// Stand-in for the native chat engine's file record, as standin.ChatServer holds it.
package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import standin.ChatServer;

public class ZoomFile {
    @NonNull
    private final ChatServer.FileRecord file;

    ZoomFile(@NonNull ChatServer.FileRecord file) {
        this.file = file;
    }

    @NonNull
    public String getFileName() {
        return file.name;
    }

    @Nullable
    public String getLocalPath() {
        return file.localPath;
    }

    /** The preview of a picture is the picture itself here. */
    @Nullable
    public String getPicturePreviewPath() {
        return file.localPath;
    }

    public long getTimeStamp() {
        return file.time;
    }
}
