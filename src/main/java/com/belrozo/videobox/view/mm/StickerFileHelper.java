package com.belrozo.videobox.view.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;

import java.io.File;

/** Where downloaded stickers are kept: one folder per sticker file id in the app's files. */
public final class StickerFileHelper {

    private StickerFileHelper() {
    }

    /** The path a sticker is downloaded to (its folder is made when missing). */
    @NonNull
    public static String getFilePath(@Nullable String fileId, @Nullable String fileName) {
        File root = new File(VideoBoxApplication.getNonNullInstance().getFilesDir(), "stickers");
        // Only the last path segment of the id is used as the folder name. A null or empty id
        // falls back to the shared "unknown" folder.
        File dir = new File(root, fileId == null || fileId.isEmpty() ? "unknown" : new File(fileId).getName());
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        // Only the last path segment of the name is kept. A null or empty name becomes "sticker".
        String name = fileName == null || fileName.isEmpty() ? "sticker" : new File(fileName).getName();
        return new File(dir, name).getAbsolutePath();
    }
}
