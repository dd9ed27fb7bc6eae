package com.belrozo.videobox.common.conf;

/** What the meeting's bandwidth limit takes from this user: sending and/or receiving video. */
public class MyBandwidthLimitInfo {
    /**
     * Both flags are fixed at construction. Both false means the limit leaves this user's video
     * untouched.
     */
    private final boolean disableSendVideo;
    private final boolean disableReceiveVideo;

    public MyBandwidthLimitInfo(boolean disableSendVideo, boolean disableReceiveVideo) {
        this.disableSendVideo = disableSendVideo;
        this.disableReceiveVideo = disableReceiveVideo;
    }

    public boolean isDisableSendVideo() {
        return disableSendVideo;
    }

    public boolean isDisableReceiveVideo() {
        return disableReceiveVideo;
    }
}
