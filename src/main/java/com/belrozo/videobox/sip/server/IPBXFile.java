package com.belrozo.videobox.sip.server;

import androidx.annotation.Nullable;

/**
 * Thin Java view over a native file object addressed by an opaque handle. A handle of 0 means no
 * native object, and every getter then returns a fixed default instead of calling into native
 * code.
 */
public class IPBXFile {
    /**
     * Set once by the constructor and never changed here, so a wrapper built with 0 stays empty
     * for its whole life.
     */
    private long handle;

    public IPBXFile(long handle) {
        this.handle = handle;
    }

    /**
     * Get the file id.
     *
     * @return the id of file
     */
    @Nullable
    public final String getId() {
        // Every getter checks 0 first so the native side is never handed a null handle.
        if (this.handle == 0) {
            return null;
        }
        return getIDImpl(this.handle);
    }

    /**
     * file type.
     *
     * @return the type of file.
     */
    public final int getFileType() {
        // The 0 returned here cannot be told apart from a real native result of 0.
        if (this.handle == 0) {
            return 0;
        }
        return getFileTypeImpl(this.handle);
    }

    /**
     * Get the local file path.
     *
     * @return the local file path of file
     */
    @Nullable
    public final String getLocalPath() {
        if (this.handle == 0) {
            return null;
        }
        return getLocalPathImpl(this.handle);
    }

    /**
     * Get the file name.
     *
     * @return the file name of file
     */
    @Nullable
    public final String getFileName() {
        if (this.handle == 0) {
            return null;
        }
        return getFileNameImpl(this.handle);
    }

    /**
     * Whether the file is being downloaded.
     *
     * @return Whether the file is being downloaded.
     */
    public final boolean isFileDownloading() {
        if (this.handle == 0) {
            return false;
        }
        return isFileDownloadingImpl(this.handle);
    }

    /**
     * Whether the file has been downloaded.
     *
     * @return Whether the file has been downloaded.
     */
    public final boolean isFileDownloaded() {
        if (this.handle == 0) {
            return false;
        }
        return isFileDownloadedImpl(this.handle);
    }

    /**
     * Get the session id of file.
     *
     * @return the session id of file.
     */
    @Nullable
    public final String getSessionId() {
        if (this.handle == 0) {
            return null;
        }
        return getSessionIDImpl(this.handle);
    }

    /**
     * Get the size of File.
     *
     * @return the size of file.
     */
    public final int getFileSize() {
        // Sizes come back as int, so values above Integer.MAX_VALUE cannot be carried through this
        // method.
        if (this.handle == 0) {
            return 0;
        }
        return getFileSizeImpl(this.handle);
    }

    /**
     * Get file transfer state.
     *
     * @return the state of file transfer.
     */
    public final int getFileTransferState() {
        if (this.handle == 0) {
            return 0;
        }
        return getFileTransferStateImpl(this.handle);
    }

    /**
     * Transferred size in file transmission.
     *
     * @return the size of transferred.
     */
    public final int getTransferredSize() {
        if (this.handle == 0) {
            return 0;
        }
        return getTransferredSizeImpl(this.handle);
    }

    /**
     * File time stamp.
     *
     * @return the time stamp of file.
     */
    public final long getTimeStamp() {
        if (this.handle == 0) {
            return 0;
        }
        return getTimeStampImpl(this.handle);
    }

    /**
     * Message ID the file belongs to.
     *
     * @return the message ID of file.
     */
    public final String getMessageId() {
        // Unlike getId, getLocalPath, getFileName and getSessionId, which return null, the string
        // getters from here on return an empty string when the handle is 0.
        if (this.handle == 0) {
            return "";
        }
        return getMessageIDImpl(this.handle);
    }

    /**
     * File's id which is corresponding to the web file.
     *
     * @return the id which is corresponding to the web file of file.
     */
    public final String getWebFileId() {
        if (this.handle == 0) {
            return "";
        }
        return getWebFileIDImpl(this.handle);
    }

    /**
     * The file type extension.
     *
     * @return the type extension of file.
     */
    public final String getFileExt() {
        if (this.handle == 0) {
            return "";
        }
        return getFileExtImpl(this.handle);
    }

    /**
     * The path of preview picture.
     */
    public final String getPicturePreviewPath() {
        if (this.handle == 0) {
            return "";
        }
        return getPicturePreviewPathImpl(this.handle);
    }

    /**
     * Download info of the file, or null if there is none.
     */
    @Nullable
    public final IPBXFileDownloadInfo getDownloadInfo() {
        // Returns null rather than an empty wrapper in both cases, so callers need only one null
        // check and never hold a wrapper whose handle is 0.
        if (this.handle == 0) {
            return null;
        }
        long downloadInfoHandle = getDownloadInfoImpl(this.handle);
        // A 0 from native means the file has no download info.
        if (downloadInfoHandle == 0) {
            return null;
        }
        // Each call builds a new wrapper around whatever handle native returns; no wrapper is
        // cached here.
        return new IPBXFileDownloadInfo(downloadInfoHandle);
    }

    /**
     * whether the preview picture is being downloaded.
     *
     * @return Whether the preview picture is being downloaded.
     */
    public final boolean isPicturePreviewDownloading() {
        if (this.handle == 0) {
            return false;
        }
        return isPicturePreviewDownloadingImpl(this.handle);
    }

    /**
     * whether the preview picture has been downloaded.
     *
     * @return Whether the preview picture has been downloaded.
     */
    public final boolean isPicturePreviewDownloaded() {
        if (this.handle == 0) {
            return false;
        }
        return isPicturePreviewDownloadedImpl(this.handle);
    }

    private native String getIDImpl(long handle);

    private native int getFileTypeImpl(long handle);

    private native String getLocalPathImpl(long handle);

    private native String getFileNameImpl(long handle);

    private native boolean isFileDownloadingImpl(long handle);

    private native boolean isFileDownloadedImpl(long handle);

    private native String getSessionIDImpl(long handle);

    private native int getFileSizeImpl(long handle);

    private native int getFileTransferStateImpl(long handle);

    private native int getTransferredSizeImpl(long handle);

    private native long getTimeStampImpl(long handle);

    private native String getMessageIDImpl(long handle);

    private native String getWebFileIDImpl(long handle);

    private native String getFileExtImpl(long handle);

    private native String getPicturePreviewPathImpl(long handle);

    private native long getDownloadInfoImpl(long handle);

    private native boolean isPicturePreviewDownloadingImpl(long handle);

    private native boolean isPicturePreviewDownloadedImpl(long handle);
}
