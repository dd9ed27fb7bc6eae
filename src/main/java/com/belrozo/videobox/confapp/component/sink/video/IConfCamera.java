package com.belrozo.videobox.confapp.component.sink.video;

/**
 * Camera side of the in-meeting video controls (the base of IVideoUIInteractionSink).
 */
public interface IConfCamera {
}
