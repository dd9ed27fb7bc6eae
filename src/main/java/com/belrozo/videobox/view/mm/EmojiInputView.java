/*
 * A vertical panel for entering emojis into an EditText: a pager fills the space above a 10 dp row
 * of page dots, and each pager page is a grid of up to 20 emoji cells plus a delete cell. Taps on
 * emoji cells reach insertEmoji, which replaces the target's selection with the emoji text
 * carrying an image span. Taps on the delete cell reach deleteChar, which sends a backspace key
 * press to the target. Nothing is inserted or deleted until setEmojiInputEditText has been called.
 * The panel's height follows the last keyboard height, which is kept in preferences so later
 * instances start with it.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.belrozo.videobox.util.PreferenceUtil;
import com.belrozo.videobox.util.StickerUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.androidlib.widget.ZMViewPager;
import us.zoom.videomeetings.R;

public class EmojiInputView extends LinearLayout {
    private ZMViewPager viewPager;

    private LinearLayout indicatorLayout;

    /**
     * Last known keyboard height in pixels, loaded from preferences in initView (0 if never
     * saved); onMeasure uses it as a minimum panel height in portrait.
     */
    private int keyboardHeight;

    private static final int ROW_HEIGHT_DP = 50;

    private EditText inputEditText;

    public EmojiInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private EmojiInputView(Context context) {
        super(context);
        initView();
    }

    /**
     * Writes to preferences only when the value changes, so repeated calls with the same height
     * cause no storage write; the field is set in both cases.
     */
    public void setKeyboardHeight(int keyboardHeight) {
        if (keyboardHeight != this.keyboardHeight) {
            PreferenceUtil.saveInt("keyboard_height", keyboardHeight);
        }
        this.keyboardHeight = keyboardHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Base height is 150 dp, plus the dot row when it is visible. In portrait the result is
        // raised to keyboardHeight if that is larger: with 150 dp at 300 px, a 20 px dot row and a
        // 600 px keyboard, height becomes 600, while in landscape it stays 320. The spec is forced
        // to EXACTLY, so the parent's height request is ignored.
        int height = ZmUIUtils.dip2px(getContext(), 150);
        // isShown is false once updateIndicator hides the dot row for a single page, so that row
        // then adds nothing.
        if (indicatorLayout.isShown()) {
            height += indicatorLayout.getLayoutParams().height;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //在横屏的时候不需要,截取
            if (height <= keyboardHeight) {
                height = keyboardHeight;
            }
        }

        super.onMeasure(widthMeasureSpec,
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }

    public void setEmojiInputEditText(EditText editText) {
        this.inputEditText = editText;
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        viewPager = new ZMViewPager(getContext());
        // Zero height with weight 1 makes the pager take all the height left after the fixed 10 dp
        // dot row.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        lp.weight = 1;
        addView(viewPager, lp);
        // The adapter keeps this view as its owner so that cell taps can call insertEmoji and
        // deleteChar.
        viewPager.setAdapter(new EmojiPagerAdapter(getContext(), StickerUtils.getEmojis(), this));
        indicatorLayout = new LinearLayout(getContext());
        indicatorLayout.setGravity(Gravity.CENTER);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, ZmUIUtils.dip2px(getContext(), 10));
        addView(indicatorLayout, lp);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Called directly because onPageSelected does not fire for the initial page, so the dots
        // would otherwise stay empty until the first swipe.
        updateIndicator();
        keyboardHeight = PreferenceUtil.getInt("keyboard_height", 0);
    }

    public final void deleteChar() {
        if (inputEditText == null) {
            return;
        }
        // Only a key-down is sent; the EditText's key handling treats KEYCODE_DEL as a backspace.
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        inputEditText.dispatchKeyEvent(event);
    }

    public final void insertEmoji(@Nullable StickerUtils.EventCallback item) {
        if (inputEditText == null || item == null) {
            return;
        }
        // With no selection, start equals end and replace inserts at the cursor; with a selection,
        // the selected text is replaced.
        int start = inputEditText.getSelectionStart();
        int end = inputEditText.getSelectionEnd();
        Editable editable = inputEditText.getText();
        SpannableString ss = new SpannableString(item.getText());
        Drawable drawable = getResources().getDrawable(item.getResId());
        // An ImageSpan draws its drawable within these bounds, so without them it would have zero
        // size; here it takes the drawable's own intrinsic size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(drawable);
        // The span covers the whole emoji text, so the field shows the image while its Editable
        // still holds item.getText() as plain characters.
        ss.setSpan(span, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editable.replace(start, end, ss);
    }

    final void updateIndicator() {
        int currentPage = viewPager.getCurrentItem();
        PagerAdapter adapter = viewPager.getAdapter();
        // Also exits when there are no pages: a count of 0 makes currentPage 0 fail the check, and
        // any old dots stay in place.
        if (adapter == null || currentPage >= adapter.getCount()) {
            return;
        }
        int count = adapter.getCount();
        // Dots are rebuilt from scratch on each call, and this runs on every page change.
        indicatorLayout.removeAllViews();
        // A single page needs no dots; hiding the row also drops its height from onMeasure's
        // total.
        if (count == 1) {
            indicatorLayout.setVisibility(GONE);
            return;
        }
        indicatorLayout.setVisibility(VISIBLE);
        for (int i = 0; i < count; i++) {
            ImageView bg = new ImageView(getContext());
            int resID;
            // The current page gets a different drawable from all the others, so exactly one dot
            // differs.
            if (i == currentPage) {
                resID = R.drawable.zm_btn_switch_scene_unselected_normal;
            } else {
                resID = R.drawable.zm_btn_switch_scene_selected_normal;
            }
            bg.setImageResource(resID);
            int padding = ZmUIUtils.dip2px(getContext(), 3);
            bg.setPadding(padding, 0, padding, 0);
            indicatorLayout.addView(bg);
        }
    }

    /**
     * Page n holds emojis n*20 up to n*20+19, laid out 7 per row, with a delete cell added to the
     * last row; the adapter is also the click listener for every filled emoji cell.
     */
    private static final class EmojiPagerAdapter extends PagerAdapter implements OnClickListener {
        private Context context;

        /**
         * Cache of built pages keyed by position; entries are never removed, so each page is built
         * at most once and reused after destroyItem.
         */
        @NonNull
        private Map<Integer, View> views = new HashMap<>();
        private List<StickerUtils.EventCallback> emojis;

        private EmojiInputView owner;

        public EmojiPagerAdapter(Context context, List<StickerUtils.EventCallback> emojis, EmojiInputView owner) {
            this.context = context;
            this.emojis = emojis;
            this.owner = owner;
        }

        @Override
        public int getCount() {
            if (emojis == null || 0 == emojis.size()) {
                return 0;
            }

            // 20 emojis per page
            return (emojis.size() - 1) / 20 + 1;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Only detaches the view; it stays in the cache for the next instantiateItem at this
            // position.
            View currentView = views.get(position);
            container.removeView(currentView);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View emojisPanel = views.get(position);
            if (emojisPanel == null) {
                emojisPanel = new LinearLayout(context);
                ((LinearLayout) emojisPanel).setGravity(Gravity.CENTER);
                ((LinearLayout) emojisPanel).setOrientation(LinearLayout.VERTICAL);
                LinearLayout row = null;
                // Always 20 cells, split 7, 7 and 6 by the row check; the delete cell then brings
                // the last row to 7.
                for (int index = position * 20; index < position * 20 + 20; index++) {
                    if (row == null || row.getChildCount() == 7) {
                        row = new LinearLayout(context);
                        row.setOrientation(LinearLayout.HORIZONTAL);
                        row.setGravity(Gravity.CENTER_VERTICAL);
                        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ZmUIUtils.dip2px(context, ROW_HEIGHT_DP));
                        ((LinearLayout) emojisPanel).addView(row, p);
                    }

                    ImageView item = new ImageView(context);
                    int padding = ZmUIUtils.dip2px(context, 8);
                    item.setPadding(padding, padding, padding, padding);
                    item.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    item.setBackgroundColor(Color.TRANSPARENT);
                    // Cells past the end of the list stay blank, with no tag or listener, so the
                    // last page keeps the same grid: with 45 emojis, page 2 shows indices 40 to 44
                    // followed by 15 blanks.
                    if (index < emojis.size()) {
                        StickerUtils.EventCallback emoji = emojis.get(index);
                        item.setImageResource(emoji.getResId());
                        item.setTag(emoji);
                        item.setOnClickListener(this);
                    }

                    // Zero width with weight 1 gives every cell in a row an equal share of its
                    // width.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
                    lp.weight = 1;
                    row.addView(item, lp);
                }

                // row is the last row the loop created; it cannot be null because the loop always
                // runs 20 times.
                ImageView item = new ImageView(context);
                int padding = ZmUIUtils.dip2px(context, 8);
                item.setPadding(padding, padding, padding, padding);
                item.setScaleType(ImageView.ScaleType.FIT_CENTER);
                item.setBackgroundColor(Color.TRANSPARENT);
                item.setImageResource(R.drawable.zm_mm_delete_btn);
                // The delete cell has its own listener and no tag, so the adapter's onClick never
                // handles it.
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (EmojiPagerAdapter.this.owner != null) {
                            EmojiPagerAdapter.this.owner.deleteChar();
                        }
                    }
                });
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
                lp.weight = 1;
                row.addView(item, lp);
                views.put(position, emojisPanel);
            }

            container.addView(emojisPanel);
            return emojisPanel;
        }

        @Override
        public void onClick(@NonNull View v) {
            Object obj = v.getTag();
            // Skips any view without an emoji tag before the cast.
            if (!(obj instanceof StickerUtils.EventCallback)) {
                return;
            }
            StickerUtils.EventCallback emoji = (StickerUtils.EventCallback) obj;
            if (this.owner != null) {
                this.owner.insertEmoji(emoji);
            }
        }
    }
}
