/*
 * Animator update listener that plays a looping text animation. Each tick sets the fragment's
 * animationTextView to the captured prefix followed by the frame string chosen by the animated
 * integer.
 */
package com.belrozo.videobox.fragment;

import android.animation.ValueAnimator;

final class MMChatInputFragmentTextAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    final ChatInputFragment fragment;
    final String val$prefix;

    MMChatInputFragmentTextAnimationListener(ChatInputFragment fragment, String str) {
        this.fragment = fragment;
        this.val$prefix = str;
    }

    public final void onAnimationUpdate(ValueAnimator animation) {
        int intValue = ((Integer) animation.getAnimatedValue()).intValue();
        if (this.fragment.animationTextView != null) {
            // The modulo wraps the value into the frame array: with 3 frames, value 4 shows frame
            // 1. A null view skips the tick.
            this.fragment.animationTextView.setText(this.val$prefix + this.fragment.animationFrames[intValue % this.fragment.animationFrames.length]);
        }
    }
}
