/*
 * Declares share-session callbacks; most take the active sharing user's id, while the annotation
 * and whiteboard ones carry on/off, session and page data.
 */
package com.belrozo.videobox.confapp.component.sink.share;

public interface IShareSink {
    void sinkShareActiveUser(long activeUserId);

    void sinkShareUserReceivingStatus(long activeUserId);

    void sinkShareUserSendingStatus(long activeUserId);

    void sinkShareDataSizeChanged(long activeUserId);

    void onUserGetRemoteControlPrivilege(long activeUserId);

    void remoteControlStarted(long activeUserId);

    /**
     * sessionId is a long here but an int in onWBPageChanged.
     */
    void onAnnotateStartedUp(boolean isAnnoOn, long sessionId);

    //批注关闭通知
    void onAnnotateShutDown();

    //白板页码变化通知
    void onWBPageChanged(int sessionId, int recvIndex, int sendIndex, int pageCount);

    //批注视图大小发生变化
    void onAnnotateViewSizeChanged();

}
