/*
 * Builds, once at construction, a seven-column grid of text cells inside this scroll view, one
 * cell per emoji that StickerUtils.getEmojis returns. Each cell carries its EmojiItem as its tag
 * and this view as its click listener. onClick reads the tag back and hands it to whatever
 * listener was set, and taps made before a listener is set are dropped.
 */
package com.belrozo.videobox.view.mm.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.util.StickerUtils;

import us.zoom.androidlib.utils.ZmUIUtils;

/**
 * The full emoji panel of the reaction pickers: every emoji the chat offers, in a scrolling grid;
 * a tap reports the emoji to the listener.
 */
public class CommonEmojiPanelView extends ScrollView implements View.OnClickListener {

    public interface OnCommonEmojiClickListener {
        void onCommonEmojiClick(EmojiItem item);
    }

    /**
     * Number of columns in the grid; because the cells share the grid's width by weight, each cell
     * gets a seventh of it.
     */
    private static final int COLUMNS = 7;

    @Nullable
    private OnCommonEmojiClickListener listener;

    public CommonEmojiPanelView(Context context) {
        super(context);
        init();
    }

    public CommonEmojiPanelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors run this, so the grid is filled once; the emoji list read here is not read
     * again later.
     */
    private void init() {
        GridLayout grid = new GridLayout(getContext());
        grid.setColumnCount(COLUMNS);
        int size = ZmUIUtils.dip2px(getContext(), 44);
        for (StickerUtils.EventCallback emoji : StickerUtils.getEmojis()) {
            EmojiItem item = new EmojiItem(emoji);
            TextView cell = new TextView(getContext());
            cell.setText(item.getOutput());
            cell.setTextSize(24);
            cell.setGravity(Gravity.CENTER);
            cell.setContentDescription(item.getOutput());
            cell.setTag(item);
            cell.setOnClickListener(this);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            // Width 0 with a column weight of 1 splits the grid's width evenly across the seven
            // columns, while the height is a fixed 44 dp converted to pixels.
            lp.width = 0;
            lp.height = size;
            lp.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            grid.addView(cell, lp);
        }
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnCommonEmojiClickListener(@Nullable OnCommonEmojiClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(@NonNull View v) {
        // The tag check skips views that carry no EmojiItem, and a missing listener turns the tap
        // into a no-op.
        if (listener != null && v.getTag() instanceof EmojiItem) {
            listener.onCommonEmojiClick((EmojiItem) v.getTag());
        }
    }
}
