// Stand-in for the maker's UI library (us.zoom.androidlib): what a content URI tells about its file.
package us.zoom.androidlib.data;

import androidx.annotation.Nullable;

public class FileInfo {
    @Nullable
    private final String displayName;
    private final long size;
    @Nullable
    private final String ext;

    public FileInfo(@Nullable String displayName, long size, @Nullable String ext) {
        this.displayName = displayName;
        this.size = size;
        this.ext = ext;
    }

    /** The file's name as its provider shows it, or null when unknown. */
    @Nullable
    public String getDisplayName() {
        return displayName;
    }

    /** The size in bytes, or -1 when unknown. */
    public long getSize() {
        return size;
    }

    /** The extension without the dot, e.g. "jpg", or null when unknown. */
    @Nullable
    public String getExt() {
        return ext;
    }
}
