/*
 * Declares share-state callbacks for local and other users' sharing, share editing and remote
 * control enabling.
 */
package com.belrozo.videobox.confapp.component.sink.share;

public interface IShareStatusSink {

    void onBeforeMyStartShare();

    void onMyShareStatueChanged(boolean bShareStarted);

    void onOtherShareStatueChanged(boolean bSharing, long userId);

    void onShareEdit(boolean bReady);

    void onBeforeRemoteControlEnabled(boolean enabled);
}
