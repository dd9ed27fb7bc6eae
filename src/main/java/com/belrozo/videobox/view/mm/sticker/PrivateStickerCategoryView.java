/*
 * Lays out a page of stickers as horizontal rows of four image cells under this vertical layout,
 * rebuilt from scratch on each setContent call. items keeps the stickers and cells keeps their
 * image views in the same order, so updateStickerStatus can find and redraw the cells of one file.
 * Each cell's tag is its StickerItem: a tap passes it to the base class's event listener, and a
 * long press opens the preview popup for its sticker id.
 */
package com.belrozo.videobox.view.mm.sticker;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;
import com.belrozo.videobox.ptapp.mm.ZoomFile;
import com.belrozo.videobox.util.FileThumbnailDrawable;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;

/**
 * One page of the user's own stickers, in rows of four: a tap picks the sticker, a long press
 * shows it enlarged (downloading it first when it is not on the device).
 */
public class PrivateStickerCategoryView extends StickerCategoryView implements View.OnClickListener,
        View.OnLongClickListener {
    /**
     * Cells per row; setContent uses it both to start a new row and to count the filler views for
     * the last row.
     */
    private static final int COLUMNS = 4;

    @NonNull
    private final List<StickerItem> items = new ArrayList<>();
    /**
     * Every cell built by the last setContent, which updateStickerStatus walks to find the cells
     * of one file.
     */
    @NonNull
    private final List<ImageView> cells = new ArrayList<>();
    @NonNull
    private final StickerPreviewPopup previewPopup;

    public PrivateStickerCategoryView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        previewPopup = new StickerPreviewPopup(context);
    }

    @Override
    public int getCategory() {
        return StickerManager.CATEGORY_PRIVATE;
    }

    @Override
    public int getMaxStickerSize() {
        return StickerManager.MAX_STICKERS_PER_PAGE;
    }

    @Override
    public void setContent(List<StickerItem> stickers) {
        // The views and both lists are cleared first, so calling this again never stacks old rows;
        // a null list leaves the page empty.
        removeAllViews();
        items.clear();
        cells.clear();
        if (stickers == null) {
            return;
        }
        items.addAll(stickers);
        int size = ZmUIUtils.dip2px(getContext(), StickerManager.PREVIEW_SIZE);
        int padding = ZmUIUtils.dip2px(getContext(), 6);
        LinearLayout row = null;
        for (StickerItem item : items) {
            // A new row starts for the first sticker and whenever the current row already holds
            // four cells, so 6 stickers give a full row of 4 and a second row of 2.
            if (row == null || row.getChildCount() == COLUMNS) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, size));
            }
            ImageView cell = new ImageView(getContext());
            cell.setPadding(padding, padding, padding, padding);
            cell.setScaleType(ImageView.ScaleType.FIT_CENTER);
            cell.setBackgroundColor(Color.TRANSPARENT);
            cell.setTag(item);
            cell.setOnClickListener(this);
            cell.setOnLongClickListener(this);
            bindCell(cell, item);
            cells.add(cell);
            // Width 0 with weight 1 makes every child of the row take an equal share of its width.
            row.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // The last row keeps its cells at a quarter of the width.
        if (row != null) {
            // In the 6-sticker case the second row gets 2 empty views, so its 2 stickers stay a
            // quarter wide instead of stretching to half each.
            while (row.getChildCount() < COLUMNS) {
                row.addView(new View(getContext()), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            }
        }
    }

    /**
     * An empty or missing path clears the image instead of leaving the cell's earlier picture in
     * place.
     */
    private static void bindCell(@NonNull ImageView cell, @NonNull StickerItem item) {
        String path = previewPathOf(item);
        if (ZmStringUtils.isEmptyOrNull(path)) {
            cell.setImageDrawable(null);
        } else {
            cell.setImageDrawable(new FileThumbnailDrawable(path));
        }
    }

    /** The picture of a sticker: its file on the device, or the one still uploading. */
    @Nullable
    private static String previewPathOf(@NonNull StickerItem item) {
        // The uploading path is used when there is no file manager, no sticker id, or no file for
        // that id.
        MMFileContentMgr fileMgr = PTApp.getInstance().getZoomFileContentMgr();
        ZoomFile file = fileMgr == null || item.getStickerId() == null ? null : fileMgr.getFileWithWebFileID(item.getStickerId());
        if (file == null) {
            return item.getUploadingPath();
        }
        String path = file.getPicturePreviewPath();
        // The path is copied out before the file object is released; only this branch releases
        // one, because the fallback branch never obtained a file.
        fileMgr.destroyFileObject(file);
        return path;
    }

    @Override
    public void updateStickerStatus(String fileId, int status) {
        for (ImageView cell : cells) {
            StickerItem item = (StickerItem) cell.getTag();
            // Several cells can share one id, so the loop does not stop at the first match; each
            // match takes the new status and is redrawn from its current preview path.
            if (item != null && ZmStringUtils.isSameString(fileId, item.getStickerId())) {
                item.setStatus(status);
                bindCell(cell, item);
            }
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        if (eventListener != null && v.getTag() instanceof StickerItem) {
            eventListener.onStickerSelected((StickerItem) v.getTag());
        }
    }

    @Override
    public boolean onLongClick(@NonNull View v) {
        if (!(v.getTag() instanceof StickerItem)) {
            return false;
        }
        // Returning true consumes the long press, so the same touch does not also select the
        // sticker.
        previewPopup.showPreview(v, ((StickerItem) v.getTag()).getStickerId());
        return true;
    }
}
