/*
 * Overlays floating emoji animations on an activity. A Builder collects the activity and the
 * drawables, and build refuses to create a manager without an activity or with no drawables. show
 * finds or creates a wrapper FrameLayout with a fixed ID inside the activity's content view and
 * brings it to the front. It then adds a new full-size FloatingEmojisView and gives that view
 * every drawable. hide stops the animation, removes the emoji views, detaches the views and clears
 * both references.
 */
package com.belrozo.videobox.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import us.zoom.videomeetings.R;

public final class FloatingEmojisManager {

    private Builder builder;


    private FrameLayout wrapper;

    private FloatingEmojisView emojisView;


    public FloatingEmojisManager(Builder builder) {
        this.builder = builder;
    }


    public final FloatingEmojisView show() {
        ViewGroup contentView = (ViewGroup) builder.getActivity().findViewById(android.R.id.content);

        // 创建容器
        wrapper = (FrameLayout) builder.getActivity().findViewById(R.id.floatingEmojisViewWrapper);
        // The wrapper is looked up by ID first, so repeated shows share one wrapper. Each show
        // still adds a new FloatingEmojisView, and the manager keeps a reference only to the
        // latest.
        if (wrapper == null) {
            wrapper = new FrameLayout(builder.getActivity());

            wrapper.setId(R.id.floatingEmojisViewWrapper);

            contentView.addView(wrapper);
        }

        emojisView = new FloatingEmojisView(builder.getActivity());
        wrapper.bringToFront();

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        wrapper.addView(emojisView, layoutParams);

        // add emojis
        if (builder != null && builder.getEmojis() != null) {
            for (Drawable e : builder.getEmojis()) {
                emojisView.addEmoji(e);
            }
        }

        return emojisView;
    }


    public final void hide() {
        // Does nothing if show was never called or hide already ran, because the view reference is
        // cleared at the end.
        if (emojisView == null || builder == null) {
            return;
        }

        emojisView.cancelAnimation();

        emojisView.removeEmojiViews();

        ViewGroup contentView = (ViewGroup) builder.getActivity().findViewById(android.R.id.content);

        contentView.removeView(emojisView);

        contentView.removeView(wrapper);
        wrapper = null;
        emojisView = null;
    }

    /**
     * Needs a prior show with no hide since, because it uses the current emojis view directly.
     */
    public final void stop() {
        emojisView.stop();
    }


    public static final class Builder {
        private Activity activity;


        private List<Drawable> emojis = new ArrayList<>();

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public final Activity getActivity() {
            return activity;
        }

        public final List<Drawable> getEmojis() {
            return emojis;
        }


        public final Builder addEmojiRes(@DrawableRes int idRes) {
            Drawable d = ContextCompat.getDrawable(activity, idRes);
            emojis.add(d);

            return this;
        }

        private Builder addEmoji(Drawable rDrawable) {
            emojis.add(rDrawable);
            return this;
        }

        /**
         * Both checks throw RuntimeException, so at build time the manager has an activity and at
         * least one drawable.
         */
        public final FloatingEmojisManager build() {
            if (activity == null) {
                throw new RuntimeException("activity is null!");
            }

            if (emojis == null || emojis.isEmpty()) {
                throw new RuntimeException("no emojis!");
            }

            return new FloatingEmojisManager(this);
        }
    }
}
