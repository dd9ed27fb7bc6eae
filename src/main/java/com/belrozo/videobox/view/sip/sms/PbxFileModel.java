/*
 * Builds a UI-side model of a PBX file, from an IPBXFile or from the first file of an IPBXMessage,
 * copying each value once so file rows read plain fields instead of calling the server object. The
 * nested download info is converted through PbxFileDownloadModel.fromDownloadInfo. Besides the
 * copied data, the model carries position, scroll offset and selected index, and derives a status
 * code, a byte-progress pair and alias getters for the rows.
 */
package com.belrozo.videobox.view.sip.sms;

import androidx.annotation.Nullable;

import com.belrozo.videobox.sip.server.IPBXFile;
import com.belrozo.videobox.sip.server.IPBXMessage;

import java.util.List;

public final class PbxFileModel {
    private String id;
    private int fileType;
    private String localPath;
    private String fileName;
    private boolean fileDownloading;
    private boolean fileDownloaded;
    private String sessionId;
    private int fileSize;
    private int fileTransferState;
    private int transferredSize;
    private long timeStamp;
    private String messageId;
    private String webFileId;
    private String fileExt;
    private String picturePreviewPath;
    private PbxFileDownloadModel downloadInfo;
    private boolean picturePreviewDownloading;
    private boolean picturePreviewDownloaded;
    /**
     * Position, scroll offset and selected index are never copied from the file. They start at 0
     * and change only through their setters, so a freshly built model reports 0 for each.
     */
    private int position;
    private int scrollOffset;
    private int selectedIndex;

    /**
     * Null in, null out. For a non-null file each getter is called once, and the nested download
     * info may itself come back null.
     */
    @Nullable
    public static PbxFileModel fromFile(@Nullable IPBXFile file) {
        if (file == null) {
            return null;
        }
        PbxFileModel model = new PbxFileModel();
        model.id = file.getId();
        model.fileType = file.getFileType();
        model.localPath = file.getLocalPath();
        model.fileName = file.getFileName();
        model.fileDownloading = file.isFileDownloading();
        model.fileDownloaded = file.isFileDownloaded();
        model.sessionId = file.getSessionId();
        model.fileSize = file.getFileSize();
        model.fileTransferState = file.getFileTransferState();
        model.transferredSize = file.getTransferredSize();
        model.timeStamp = file.getTimeStamp();
        model.messageId = file.getMessageId();
        model.webFileId = file.getWebFileId();
        model.fileExt = file.getFileExt();
        model.picturePreviewPath = file.getPicturePreviewPath();
        model.downloadInfo = PbxFileDownloadModel.fromDownloadInfo(file.getDownloadInfo());
        model.picturePreviewDownloading = file.isPicturePreviewDownloading();
        model.picturePreviewDownloaded = file.isPicturePreviewDownloaded();
        return model;
    }

    /**
     * The model of a message's first file; null when the message is null or carries no file.
     */
    @Nullable
    public static PbxFileModel fromFile(@Nullable IPBXMessage message) {
        if (message == null) {
            return null;
        }
        // Only the first file of the message is modelled and any further files are ignored. An
        // empty list gives null, just as a null message does.
        List<IPBXFile> files = message.getAllFiles();
        return files.isEmpty() ? null : fromFile(files.get(0));
    }

    public final String getId() {
        return id;
    }

    public final int getFileType() {
        return fileType;
    }

    public final String getLocalPath() {
        return localPath;
    }

    public final String getFileName() {
        return fileName;
    }

    public final boolean isFileDownloading() {
        return fileDownloading;
    }

    public final boolean isFileDownloaded() {
        return fileDownloaded;
    }

    public final String getSessionId() {
        return sessionId;
    }

    public final int getFileSize() {
        return fileSize;
    }

    public final int getFileTransferState() {
        return fileTransferState;
    }

    public final int getTransferredSize() {
        return transferredSize;
    }

    public final long getTimeStamp() {
        return timeStamp;
    }

    public final String getMessageId() {
        return messageId;
    }

    public final String getWebFileId() {
        return webFileId;
    }

    public final String getFileExt() {
        return fileExt;
    }

    public final String getPicturePreviewPath() {
        return picturePreviewPath;
    }

    private PbxFileDownloadModel getDownloadInfo() {
        return downloadInfo;
    }

    private boolean isPicturePreviewDownloading() {
        return picturePreviewDownloading;
    }

    private boolean isPicturePreviewDownloaded() {
        return picturePreviewDownloaded;
    }

    public final int getPosition() {
        return position;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    private int getScrollOffset() {
        return scrollOffset;
    }

    public final void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    private int getSelectedIndex() {
        return selectedIndex;
    }

    public final void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /** The file id (the list rows' key). */
    public final String getFileId() {
        return id;
    }

    /**
     * getFileId, getName, getTimestamp, isDownloading and isDownloaded return the same fields as
     * getId, getFileName, getTimeStamp, isFileDownloading and isFileDownloaded.
     */
    public final String getName() {
        return fileName;
    }

    public final long getTimestamp() {
        return timeStamp;
    }

    public final boolean isDownloading() {
        return fileDownloading;
    }

    public final boolean isDownloaded() {
        return fileDownloaded;
    }

    /**
     * The transfer status as the file rows read it: 10 downloading, 11 download failed, 13
     * downloaded, 0 not transferred.
     */
    public final int getFileStatus() {
        // The checks run in this order, so downloading wins over downloaded: with both flags true
        // the result is 10. The transfer state counts only when neither flag is set, and only the
        // value 1 maps to 11. For example, state 1 gives 11, while state 0 or 2 gives 0.
        if (fileDownloading) {
            return 10;
        }
        if (fileDownloaded) {
            return 13;
        }
        return fileTransferState == 1 ? 11 : 0;
    }

    /** Bytes transferred so far. */
    public final long getBytesTransferred() {
        // Once downloaded, the full size is reported instead of the transferred count. A finished
        // 2048-byte file reads 2048 of 2048 even if transferredSize was last 1500. Both int values
        // widen to long.
        return fileDownloaded ? fileSize : transferredSize;
    }

    /** The whole size in bytes. */
    public final long getTotalBytes() {
        return fileSize;
    }

    public final String getThumbnailPath() {
        return picturePreviewPath;
    }
}
