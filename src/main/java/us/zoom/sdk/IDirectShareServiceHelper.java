/*
 * Controls direct share: it sets an event listener, checks whether a share can start or is
 * running, and starts or stops one.
 */
package us.zoom.sdk;

public interface IDirectShareServiceHelper {
    void setEvent(IDirectShareServiceHelperEvent iDirectShareServiceHelperEvent);
    boolean canStartDirectShare();
    boolean isDirectShareInProgress();
    MobileRTCSDKError startDirectShare();
    MobileRTCSDKError stopDirectShare();
}
