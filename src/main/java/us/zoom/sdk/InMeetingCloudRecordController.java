/*
 * Starts, stops, pauses and resumes cloud recording. It reports whether recording is enabled,
 * running or paused, and whether the meeting is being recorded.
 */
package us.zoom.sdk;

public interface InMeetingCloudRecordController {
    boolean isCloudRecordEnabled();
    MobileRTCSDKError startCloudRecord();
    MobileRTCSDKError stopCloudRecord();
    MobileRTCSDKError pauseCloudRecord();
    MobileRTCSDKError resumeCloudRecord();
    boolean isCloudRecordInProgress();
    boolean isCloudRecordPaused();
    boolean isMeetingBeingRecording();
    boolean isRecordingMeetingOnCloud();
}
