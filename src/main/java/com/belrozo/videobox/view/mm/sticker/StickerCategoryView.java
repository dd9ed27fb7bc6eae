/*
 * Abstract base for one pager page of stickers. Subclasses supply the category code, the page
 * capacity and the page content. This base keeps the listener that is told when a sticker is
 * picked, and the page's index within its category.
 */
package com.belrozo.videobox.view.mm.sticker;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.List;

public abstract class StickerCategoryView extends LinearLayout {
    protected StickerEventListener eventListener;

    private int indexInCategory;

    public StickerCategoryView(Context context) {
        super(context);
    }

    public abstract int getCategory();

    public abstract int getMaxStickerSize();

    public void setOnStickerEventListener(StickerEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public abstract void setContent(List<StickerItem> items);

    public int getIndexInCategory() {
        return indexInCategory;
    }

    public void setIndexInCategory(int indexInCategory) {
        this.indexInCategory = indexInCategory;
    }

    /**
     * Does nothing here. StickerPagerAdapter passes each status change to every page through this
     * method, so only pages that override it react.
     */
    public void updateStickerStatus(String fileId, int status) {
    }

    public interface StickerEventListener {
        void onStickerSelected(StickerItem item);
    }
}
