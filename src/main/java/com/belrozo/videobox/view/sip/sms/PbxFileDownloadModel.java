/*
 * Snapshots a PBX file's download state (local and preview paths, download flags, transfer state
 * and size, web file id) from an IPBXFileDownloadInfo into plain fields. Only fromDownloadInfo
 * writes the fields, so a model holds the values the info object had at the moment of the call and
 * does not follow later changes to it.
 */
package com.belrozo.videobox.view.sip.sms;

import androidx.annotation.Nullable;

import com.belrozo.videobox.sip.server.IPBXFileDownloadInfo;

public final class PbxFileDownloadModel {
    private String localPath;
    private String previewPath;
    private boolean fileDownloading;
    private boolean fileDownloaded;
    private int fileTransferState;
    private int transferredSize;
    private String webFileId;
    private boolean previewDownloading;
    private boolean previewDownloaded;

    /**
     * Maps null to null, so PbxFileModel.fromFile can pass a file's download info straight through
     * without its own check. For a non-null info, each getter is read once.
     */
    @Nullable
    public static PbxFileDownloadModel fromDownloadInfo(@Nullable IPBXFileDownloadInfo info) {
        if (info == null) {
            return null;
        }
        PbxFileDownloadModel model = new PbxFileDownloadModel();
        model.localPath = info.getLocalPath();
        model.previewPath = info.getPreviewPath();
        model.fileDownloading = info.isFileDownloading();
        model.fileDownloaded = info.isFileDownloaded();
        model.fileTransferState = info.getFileTransferState();
        model.transferredSize = info.getTransferredSize();
        model.webFileId = info.getWebFileId();
        model.previewDownloading = info.isPreviewDownloading();
        model.previewDownloaded = info.isPreviewDownloaded();
        return model;
    }

    private String getLocalPath() {
        return localPath;
    }

    private String getPreviewPath() {
        return previewPath;
    }

    private boolean isFileDownloading() {
        return fileDownloading;
    }

    private boolean isFileDownloaded() {
        return fileDownloaded;
    }

    private int getFileTransferState() {
        return fileTransferState;
    }

    private int getTransferredSize() {
        return transferredSize;
    }

    private String getWebFileId() {
        return webFileId;
    }

    private boolean isPreviewDownloading() {
        return previewDownloading;
    }

    private boolean isPreviewDownloaded() {
        return previewDownloaded;
    }
}
