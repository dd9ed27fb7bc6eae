package com.belrozo.videobox.view.video;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ConfActivity;

/**
 * What a video scene needs of the screen that shows it: the screen and its renderer.
 */
public interface VideoRenderInfo {
    @Nullable
    ConfActivity getConfActivity();

    @Nullable
    VideoRenderer getVideoRenderer();

    /** Tips over the video are hidden (the video is too small or covered). */
    boolean shouldHideTips();
}
