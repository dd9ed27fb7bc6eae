// Stand-in for the native meeting engine's Java face: PollingDoc, one poll of the meeting.
package com.belrozo.videobox.poll;

public class PollingDoc {
    private int mPollingState;

    /** 0 not started, 1 running, 2 ended, 3 results shared. */
    public int getPollingState() {
        return mPollingState;
    }
}
