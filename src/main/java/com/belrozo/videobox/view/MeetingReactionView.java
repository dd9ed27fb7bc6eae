/*
 * Builds a horizontal strip of six equal-width image buttons, one per reaction type, and forwards
 * each tap to the optional listener with that type and the fixed skin tone. The listener is read
 * at tap time, so it can be set or replaced after the view is built.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.belrozo.videobox.view.video.ReactionDrawables;

/**
 * The row of reactions in the meeting's More sheet: one button per reaction type (1 thumbs up to
 * 6 party, as ReactionDrawables draws them), in the default skin tone.
 */
public class MeetingReactionView extends LinearLayout {
    public interface ReactionListener {
        void onReactionSelected(int reactionType, int skinTone);

        void onUnicodeReactionSelected(String unicodeCodePoint);
    }

    private static final int DEFAULT_SKIN_TONE = 1;

    @Nullable
    private ReactionListener listener;

    public MeetingReactionView(Context context) {
        this(context, null);
    }

    public MeetingReactionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int type = 1; type <= 6; type++) {
            // A final copy per pass gives each click lambda its own type; the loop variable itself
            // can't be captured.
            final int reactionType = type;
            ImageView button = new ImageView(context);
            button.setImageDrawable(ReactionDrawables.getReactionDrawable(reactionType, DEFAULT_SKIN_TONE));
            button.setContentDescription("reaction " + reactionType);
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onReactionSelected(reactionType, DEFAULT_SKIN_TONE);
                }
            });
            // Width 0 with weight 1 splits the row evenly among the six buttons.
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setListener(@Nullable ReactionListener listener) {
        this.listener = listener;
    }
}
