package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.util.StickerUtils;

import java.util.List;

import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

/**
 * The quick-reaction row of the long-press pickers: the first few emoji, one tap each, and a
 * "more" button that opens the full emoji panel for the message.
 */
public class ReactionEmojiSampleView extends LinearLayout implements View.OnClickListener {

    /**
     * What the row reports. The reaction dialog takes the onSample* calls; the context menu takes
     * them as the AbsMessageView.MessageReactionListener calls they stand for.
     */
    public interface OnReactionEmojiSampleListener extends AbsMessageView.MessageReactionListener {
        /**
         * These defaults send the sample calls to the MessageReactionListener methods. A listener
         * that overrides only those still gets taps; one that overrides these gets them here
         * instead.
         */
        default void onSampleText(@Nullable CharSequence text) {
            onReactionEmojiClick(text);
        }

        default void onSampleClicked(@Nullable MMMessageItem item) {
            onMoreEmojiClick(item);
        }

        default void onStickerEvent(@Nullable StickerUtils.EventCallback eventCallback) {
            onEventCallback(eventCallback);
        }
    }

    /**
     * At most six emoji cells, or fewer when StickerUtils has fewer.
     */
    private static final int SAMPLE_COUNT = 6;

    @Nullable
    private OnReactionEmojiSampleListener listener;
    @Nullable
    private MMMessageItem messageItem;
    /** Where the dialog placed the row's window, from the top of the screen. */
    private int windowOffset;

    public ReactionEmojiSampleView(Context context) {
        super(context);
        init();
    }

    public ReactionEmojiSampleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = ZmUIUtils.dip2px(getContext(), 48);
        List<StickerUtils.EventCallback> emojis = StickerUtils.getEmojis();
        for (int i = 0; i < SAMPLE_COUNT && i < emojis.size(); i++) {
            StickerUtils.EventCallback emoji = emojis.get(i);
            TextView cell = new TextView(getContext());
            cell.setText(emoji.getText());
            cell.setTextSize(24);
            cell.setGravity(Gravity.CENTER);
            cell.setContentDescription(emoji.getText());
            // The tag carries the emoji, so onClick tells a cell apart by its tag rather than by
            // an id.
            cell.setTag(emoji);
            cell.setOnClickListener(this);
            // Zero width with weight 1 shares the row equally. Six emoji plus "more" make seven
            // equal cells, each 48dp high.
            addView(cell, new LayoutParams(0, size, 1f));
        }
        ImageView more = new ImageView(getContext());
        // onClick knows the "more" button only by this id.
        more.setId(R.id.reaction_emoji_sample_more);
        more.setImageResource(R.drawable.zm_ic_add_reaction);
        more.setScaleType(ImageView.ScaleType.CENTER);
        more.setContentDescription(getContext().getString(R.string.zm_accessibility_more_emoji_chatconv));
        more.setOnClickListener(this);
        addView(more, new LayoutParams(0, size, 1f));
    }

    public void setOnReactionEmojiSampleListener(@Nullable OnReactionEmojiSampleListener listener) {
        this.listener = listener;
    }

    public void setMessageItem(@Nullable MMMessageItem messageItem) {
        this.messageItem = messageItem;
    }

    /** The dialog's data: a message gives the row its message, anything else none. */
    public void setData(@Nullable Object data) {
        setMessageItem(data instanceof MMMessageItem ? (MMMessageItem) data : null);
    }

    public void setWindowOffset(int windowOffset) {
        this.windowOffset = windowOffset;
    }

    @Override
    public void onClick(@NonNull View v) {
        // Taps are ignored until a listener is set.
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.reaction_emoji_sample_more) {
            // The message may be null when setData was given something that is not a message.
            listener.onSampleClicked(messageItem);
        } else if (v.getTag() instanceof StickerUtils.EventCallback) {
            listener.onSampleText(((StickerUtils.EventCallback) v.getTag()).getText());
        }
    }
}
