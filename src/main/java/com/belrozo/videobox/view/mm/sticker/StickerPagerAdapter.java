/*
 * ViewPager adapter whose pages are the sticker category views themselves. Each view is both the
 * page object and the view added to the container. The adapter sets itself as every page's
 * listener and forwards sticker selections to the input view. Status updates are passed to every
 * page.
 */
package com.belrozo.videobox.view.mm.sticker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.utils.ZmCollectionsUtils;

public final class StickerPagerAdapter extends PagerAdapter implements StickerCategoryView.StickerEventListener {

    private Context context;
    private List<StickerCategoryView> categories;
    private StickerInputView inputView;

    /**
     * The given list is kept by reference, not copied, and each page gets this adapter as its
     * listener.
     */
    public StickerPagerAdapter(Context context, List<StickerCategoryView> categories, StickerInputView inputView) {
        this.context = context;
        this.categories = categories;
        this.inputView = inputView;

        // categories 每个单元格都要设置监听
        bindListeners();
    }

    /**
     * A null list is ignored. Otherwise the held list is cleared and refilled in place, so the
     * list object given to the constructor is emptied and refilled rather than replaced. Callers
     * must then notify the adapter themselves.
     */
    public void setCategories(@Nullable List<StickerCategoryView> categories) {
        if (categories == null) {
            return;
        }

        if (this.categories == null) {
            this.categories = new ArrayList<>();
        } else {
            this.categories.clear();
        }
        this.categories.addAll(categories);

        // New pages must also be bound, or their selections would never reach the input view.
        bindListeners();
    }

    private void bindListeners() {
        if (ZmCollectionsUtils.isListEmpty(categories)) {
            return;
        }

        for (StickerCategoryView categoryView : categories) {
            categoryView.setOnStickerEventListener(this);
        }
    }

    public void updateStickerStatus(String stickerId, int status) {
        if (categories == null) {
            return;
        }

        for (StickerCategoryView category : categories) {
            category.updateStickerStatus(stickerId, status);
        }
    }

    @Nullable
    public StickerCategoryView getCategoryAt(int position) {
        if (ZmCollectionsUtils.isListEmpty(categories)) {
            return null;
        }

        if (position < 0 || position >= categories.size()) {
            return null;
        }

        return categories.get(position);
    }

    @Override
    public int getCount() {
        if (ZmCollectionsUtils.isListEmpty(categories)) {
            return 0;
        }

        return categories.size();
    }

    /**
     * Returning POSITION_NONE for views no longer in the list makes the pager remove them after
     * notifyDataSetChanged; the rest keep their place.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        if (categories != null && !categories.contains(object)) {
            return POSITION_NONE;
        } else {
            return POSITION_UNCHANGED;
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the page object itself, since the list may have changed before the pager destroys
        // old pages.
        container.removeView((View) object);
    }

    /**
     * Adds the category view itself to the container and returns it as the key, so
     * isViewFromObject can compare by identity. A position past the end throws.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (categories == null || categories.size() <= position) {
            throw new NullPointerException();
        }
        View item = categories.get(position);
        // A null entry is replaced by a blank view so the pager still gets a page.
        if (item == null) {
            item = new View(context);
        }
        container.addView(item);
        return item;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Selections from any page end here; they are dropped when no input view was given.
     */
    @Override
    public void onStickerSelected(StickerItem item) {
        if (inputView == null) {
            return;
        }
        inputView.onStickerSelected(item);
    }
}
