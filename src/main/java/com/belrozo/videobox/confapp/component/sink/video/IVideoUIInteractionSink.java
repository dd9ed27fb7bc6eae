/*
 * Extends IConfCamera with video UI calls for orientation, resume, stop, mute, button click, a
 * user id approval, refresh and aspect ratio.
 */
package com.belrozo.videobox.confapp.component.sink.video;

public interface IVideoUIInteractionSink extends IConfCamera {
    void sinkInOrientationChanged();

    void sinkInResumeVideo();
    void sinkInStopVideo();

    void sinkInMuteVideo(boolean mute);

    void sinkInClickBtnVideo();

    void sinkInFeccUserApproved(long userId);

    void sinkInRefreshFeccUI();

    void sinkInVideoAspectRatioChanged();

}
