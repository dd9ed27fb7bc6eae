/*
 * Outcomes of starting a live stream: started, failed or ended, or timed out.
 */
package us.zoom.sdk;

public enum MobileRTCLiveStreamStatus {
    MobileRTCLiveStreamStatus_StartSuccessed,
    MobileRTCLiveStreamStatus_StartFailedOrEnded,
    MobileRTCLiveStreamStatus_StartTimeout
}
