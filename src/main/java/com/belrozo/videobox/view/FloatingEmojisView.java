/*
 * Adds one ImageView per emoji at the bottom-left corner. A posted task then moves it to a random
 * x and animates it up by the view's height while fading it out; the view is removed when the
 * animation ends. emojiViews holds views not yet removed and animators holds running animations,
 * and the end listener takes entries out of both. cancelAnimation freezes the views,
 * removeEmojiViews drops them, and stop runs every animation to its end.
 */
package com.belrozo.videobox.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Lets emoji pictures float up from the bottom edge and fade out, one view each, spread across the
 * width. Each emoji starts as soon as the view has a size.
 */
public class FloatingEmojisView extends FrameLayout {

    private static final long FLOAT_DURATION_MS = 2500;
    private static final int EMOJI_SIZE_DP = 36;

    @NonNull
    private final List<ImageView> emojiViews = new ArrayList<>();
    @NonNull
    private final List<Animator> animators = new ArrayList<>();
    @NonNull
    private final Random random = new Random();

    public FloatingEmojisView(@NonNull Context context) {
        super(context);
    }

    public void addEmoji(@Nullable Drawable emoji) {
        if (emoji == null) {
            return;
        }
        // Density converts dp to pixels: at density 2 the square is 72 px.
        int size = (int) (EMOJI_SIZE_DP * getResources().getDisplayMetrics().density);
        final ImageView view = new ImageView(getContext());
        view.setImageDrawable(emoji);
        LayoutParams params = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.START);
        addView(view, params);
        emojiViews.add(view);
        post(new Runnable() {
            @Override
            public void run() {
                startFloating(view);
            }
        });
    }

    private void startFloating(@NonNull final ImageView view) {
        // The view may have been removed by removeEmojiViews before this posted task runs.
        if (view.getParent() != this) {
            return;
        }
        // Width 500 and size 72 give room 428, so x falls in 0..427; nextInt needs a positive
        // bound, hence the separate 0 case.
        int room = Math.max(0, getWidth() - view.getLayoutParams().width);
        view.setTranslationX(room == 0 ? 0 : random.nextInt(room));
        AnimatorSet set = new AnimatorSet();
        // Travel is at least 1 px even when the height is still 0.
        set.playTogether(ObjectAnimator.ofFloat(view, "translationY", 0f, -Math.max(getHeight(), 1)),
                ObjectAnimator.ofFloat(view, "alpha", 1f, 0f));
        set.setDuration(FLOAT_DURATION_MS);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animators.remove(animation);
                removeView(view);
                emojiViews.remove(view);
            }
        });
        animators.add(set);
        set.start();
    }

    /** Stops the floating at once; the emojis stay where they are. */
    public void cancelAnimation() {
        for (Animator animator : new ArrayList<>(animators)) {
            // Listeners go first because cancel also reports the end, which would otherwise remove
            // the views.
            animator.removeAllListeners();
            animator.cancel();
        }
        animators.clear();
    }

    public void removeEmojiViews() {
        for (ImageView view : emojiViews) {
            removeView(view);
        }
        emojiViews.clear();
    }

    /** Lets the emojis on their way finish at once and go. */
    public void stop() {
        // end fires the end listener, which removes the animator from animators, so the loop walks
        // a copy.
        for (Animator animator : new ArrayList<>(animators)) {
            animator.end();
        }
    }
}
