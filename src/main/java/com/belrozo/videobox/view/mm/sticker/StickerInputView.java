/*
 * Creates a StickerManager, passes its categories to a pager adapter that is also handed this
 * view, and sizes the pager to the manager's panel height. onStickerSelected is the hook through
 * which a chosen sticker reaches the listener set on this view.
 */
package com.belrozo.videobox.view.mm.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * The sticker keyboard of the composer: the pages StickerManager builds, in a pager; a picked
 * sticker goes to the listener (the composer, which sends it).
 */
public class StickerInputView extends LinearLayout {

    public interface OnStickerSelectedListener {
        void onStickerSelected(@NonNull StickerItem item);
    }

    @Nullable
    private OnStickerSelectedListener listener;

    public StickerInputView(Context context) {
        this(context, null);
    }

    public StickerInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        StickerManager stickerManager = new StickerManager(context);
        ViewPager pager = new ViewPager(context);
        StickerPagerAdapter adapter = new StickerPagerAdapter(context, stickerManager.getCategories(), this);
        pager.setAdapter(adapter);
        // The pager's height is fixed by the manager instead of wrapping its content.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, stickerManager.getPanelHeight()));
    }

    public void setOnStickerSelectedListener(@Nullable OnStickerSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * A null sticker, or no listener set yet, ends the call without effect.
     */
    public void onStickerSelected(@Nullable StickerItem item) {
        if (item != null && listener != null) {
            listener.onStickerSelected(item);
        }
    }
}
