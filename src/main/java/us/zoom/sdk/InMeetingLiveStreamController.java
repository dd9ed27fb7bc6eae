/*
 * Lists live-stream channels and starts a stream from an RTMP URL, a stream ID and a key, or stops
 * it. Status changes reach the registered listeners.
 */
package us.zoom.sdk;

import java.util.List;

public interface InMeetingLiveStreamController {
    void addListener(InMeetingLiveStreamListener listener);
    void removeListener(InMeetingLiveStreamListener listener);
    List<LiveStreamChannel> getLiveStreamChannels();
    MobileRTCSDKError startLiveStreamWithStreamingURL(String rtmpURL, String streamID, String liveStreamKey);
    MobileRTCSDKError stopLiveStream();
}
