/*
 * A vertical, centred layout that stacks a small progress spinner over an image and shows one of
 * three states: loading, play or pause. Each show method hides one child, shows the other and
 * updates the playing flag. The play and pause states also swap the icon and the accessibility
 * description, and reset the background. The constructors create the spinner themselves and then
 * run initView, which starts the control in the play state.
 */
package com.belrozo.videobox.view.sip;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import us.zoom.videomeetings.R;

/**
 * 语音播放/暂停按钮
 */
public class AudioPlayerControllerButton extends LinearLayout {

    /**
     * Created in every constructor before initView runs, because initView configures and adds it;
     * being final, it cannot be created inside initView.
     */
    @NonNull
    private final ProgressBar progressBar;
    private ImageView playIcon;
    /**
     * True only after showPauseButton; showLoading and showPlayButton both clear it, so isPlaying
     * reports false while loading.
     */
    private boolean playing = false;

    public AudioPlayerControllerButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        initView();
    }

    public AudioPlayerControllerButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AudioPlayerControllerButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        initView();
    }

    public AudioPlayerControllerButton(Context context) {
        super(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        initView();
    }

    private void initView() {
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);

        // The custom loading drawable replaces the platform spinner art.
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.zm_sip_player_loading));
        progressBar.setIndeterminate(false);
        // Added first, so in the vertical stack the spinner sits above the icon, though only one
        // of the two is visible at a time.
        addView(progressBar);

        playIcon = new ImageView(getContext());
        addView(playIcon);

        // Starts in the play state, which hides the spinner and sets the play icon and its
        // description.
        showPlayButton();
    }

    /**
     * Leaves the icon, background and content description as they were; only visibility and the
     * flag change.
     */
    public final void showLoading() {
        playIcon.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        playing = false;
    }

    public final void showPlayButton() {
        progressBar.setVisibility(View.GONE);
        playIcon.setVisibility(View.VISIBLE);
        playIcon.setImageResource(R.drawable.zm_sip_audio_play);
        setBackgroundResource(R.color.zm_transparent);
        setContentDescription(getResources().getString(R.string.zm_accessibility_sip_play_voicemail_button));
        playing = false;
    }

    public final void showPauseButton() {
        progressBar.setVisibility(View.GONE);
        playIcon.setVisibility(View.VISIBLE);
        playIcon.setImageResource(R.drawable.zm_sip_pause);
        setBackgroundResource(R.color.zm_transparent);
        setContentDescription(getResources().getString(R.string.zm_accessibility_sip_pause_voicemail_button));
        playing = true;
    }

    public final boolean isPlaying() {
        return playing;
    }

    /**
     * Loading is read from the spinner's visibility rather than from a flag, so it is true exactly
     * while showLoading is the latest state call.
     */
    private boolean isLoading() {
        return progressBar.getVisibility() == View.VISIBLE;
    }
}
