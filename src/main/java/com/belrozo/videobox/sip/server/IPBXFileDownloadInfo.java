package com.belrozo.videobox.sip.server;

/**
 * Java view over native download info for one file, addressed by a handle usually obtained from
 * IPBXFile.getDownloadInfo.
 */
public class IPBXFileDownloadInfo {

    private long handle;

    /**
     * Public, so a caller can pass 0; every getter guards against that.
     */
    public IPBXFileDownloadInfo(long handle) {
        this.handle = handle;
    }

    /**
     * get local path
     *
     * @return local path of downloaded file
     */
    public final String getLocalPath() {
        // Every string getter in this class returns "" for a 0 handle and never null, which
        // differs from the nullable getters in IPBXFile.
        if (handle == 0) {
            return "";
        }
        return getLocalPathForFileImpl(handle);
    }

    /**
     * get preview image path
     *
     * @return preview image path
     */
    public final String getPreviewPath() {
        if (handle == 0) {
            return "";
        }
        return getPreviewPathForFileImpl(handle);
    }

    /**
     * whether downloading
     *
     * @return Whether downloading
     */
    public final boolean isFileDownloading() {
        // For a 0 handle both this and isFileDownloaded return false, so "no info" reads the same
        // as "not started".
        if (handle == 0) {
            return false;
        }
        return isFileDownloadingImpl(handle);
    }

    /**
     * whether downloaded
     *
     * @return Whether downloaded
     */
    public final boolean isFileDownloaded() {
        if (handle == 0) {
            return false;
        }
        return isFileDownloadedImpl(handle);
    }

    /**
     * get file transfer state
     *
     * @return transfer state
     */
    public final int getFileTransferState() {
        // A transfer state of 0 is also what a 0 handle yields, so the two cases cannot be told
        // apart from the value alone.
        if (handle == 0) {
            return 0;
        }
        return getFileTransferStateImpl(handle);
    }


    /**
     * get transferred size
     *
     * @return transferred size
     */
    public final int getTransferredSize() {
        // Returned as int, so any transferred size above Integer.MAX_VALUE cannot be represented
        // here.
        if (handle == 0) {
            return 0;
        }
        return getTransferredSizeImpl(handle);
    }

    /**
     * get file id corresponding to the web file
     *
     * @return file id corresponding to the web file
     */
    public final String getWebFileId() {
        if (handle == 0) {
            return "";
        }
        return getWebFileIDImpl(handle);
    }

    /**
     * whether the preview image is downloading
     *
     * @return Whether the preview image is downloading
     */
    public final boolean isPreviewDownloading() {
        if (handle == 0) {
            return false;
        }
        return isPreviewDownloadingImpl(handle);
    }

    /**
     * whether the preview image has downloaded
     *
     * @return Whether the preview image has downloaded
     */
    public final boolean isPreviewDownloaded() {
        if (handle == 0) {
            return false;
        }
        return isPreviewDownloadedImpl(handle);
    }


    private native String getLocalPathForFileImpl(long handle);

    private native String getPreviewPathForFileImpl(long handle);

    private native boolean isFileDownloadingImpl(long handle);

    private native boolean isFileDownloadedImpl(long handle);

    private native int getFileTransferStateImpl(long handle);

    private native int getTransferredSizeImpl(long handle);

    private native String getWebFileIDImpl(long handle);

    private native boolean isPreviewDownloadingImpl(long handle);

    private native boolean isPreviewDownloadedImpl(long handle);
}
