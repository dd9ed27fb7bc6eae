/*
 * Declares video view callbacks: only onVideoViewTouchEvent returns a value, a boolean; the tap,
 * mute, enable, camera and own-video notices return nothing.
 */
package com.belrozo.videobox.confapp.component.sink.video;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

public interface IVideoStatusSink {

    boolean onVideoViewTouchEvent(@NonNull MotionEvent event);

    void onVideoViewSingleTapConfirmed(MotionEvent e);

    void onVideoMute();

    void onVideoEnableOrDisable();

    void onCameraStatusEvent();

    void onMyVideoStatusChanged();
}
