// Stand-in for the native engine's parsed link record: what PTApp.parseAppProtocol found in a
// meeting link.
package com.belrozo.videobox.ptapp;

public class UrlActionInfo {
    private boolean cnMeeting;
    private boolean currHostCnMeeting;

    void set(boolean cnMeeting, boolean currHostCnMeeting) {
        this.cnMeeting = cnMeeting;
        this.currHostCnMeeting = currHostCnMeeting;
    }

    /** The link is a meeting of the China cloud. */
    public boolean isCnMeeting() {
        return cnMeeting;
    }

    /** The app currently signs in against the China cloud. */
    public boolean isCurrHostCnMeeting() {
        return currHostCnMeeting;
    }
}
