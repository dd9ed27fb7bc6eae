/*
 * Collects the string constants that go into and come out of intents for the meeting screen: the
 * action names that choose how it opens, and the extra keys for join details.
 */
package com.belrozo.videobox.confapp.param;

/**
 * Intent actions and extras of the in-meeting screen.
 */
public final class ZMConfIntentParam {
    public static final String ACTION_JOIN_BY_ID = "us.zoom.videomeetings.action.JOIN_BY_ID";
    public static final String ACTION_START_CONFERENCE = "us.zoom.videomeetings.action.START_CONFERENCE";
    public static final String ACTION_RETURN_TO_CONF = "us.zoom.videomeetings.action.RETURN_TO_CONF";
    public static final String ACTION_RETURN_TO_PLIST = "us.zoom.videomeetings.action.RETURN_TO_PLIST";
    public static final String ACTION_RETURN_TO_CONF_SHARE = "us.zoom.videomeetings.action.RETURN_TO_CONF_SHARE";

    /**
     * The sender and the receiving screen must use the same key constant, because a lookup with
     * any other key finds no value.
     */
    public static final String ARG_CONF_NUMBER = "confno";
    public static final String ARG_SCREEN_NAME = "screenName";
    public static final String ARG_PASSWORD = "password";
    public static final String ARG_VANITY_ID = "vanityId";
    public static final String ARG_NO_AUDIO = "noAudio";
    public static final String ARG_NO_VIDEO = "noVideo";
    public static final String ARG_CONF_PARAMS = "confParams";

    /**
     * Private, so no instance of this constants holder can be made.
     */
    private ZMConfIntentParam() {
    }
}
