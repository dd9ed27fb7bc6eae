/*
 * Tagged value for one sticker cell. Each constructor fixes the type code and fills only the field
 * that matches it, leaving the others at their defaults. The uploading path and the status are set
 * afterwards, for example from the private sticker info list.
 */
package com.belrozo.videobox.view.mm.sticker;

import com.belrozo.videobox.util.StickerUtils;

public final class StickerItem {

    /**
     * Type codes returned by getType; no constructor here assigns TYPE_NONE.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_LOCAL_FILE = 1;
    public static final int TYPE_EMPTY = 2;
    public static final int TYPE_STICKER_ID = 3;
    public static final int TYPE_SOURCE = 4;

    private int type;

    private String stickerId;

    private StickerUtils.EventCallback file;

    private String uploadingPath;

    /**
     * Status code copied from the sticker info; it stays 0 if never set.
     */
    private int status;

    private EmojiItem source;

    public StickerItem(StickerUtils.EventCallback file) {
        type = TYPE_LOCAL_FILE;
        this.file = file;
    }

    public StickerItem(String stickerId) {
        this.type = TYPE_STICKER_ID;
        this.stickerId = stickerId;
    }

    /**
     * Private, so a TYPE_SOURCE item can be created only from inside this class.
     */
    private StickerItem(EmojiItem item) {
        type = TYPE_SOURCE;
        source = item;
    }

    public StickerItem() {
        type = TYPE_EMPTY;
    }

    public int getType() {
        return type;
    }

    public String getStickerId() {
        return stickerId;
    }

    public StickerUtils.EventCallback getFile() {
        return file;
    }

    public String getUploadingPath() {
        return uploadingPath;
    }

    public void setUploadingPath(String uploadingPath) {
        this.uploadingPath = uploadingPath;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public EmojiItem getSource() {
        return source;
    }
}
