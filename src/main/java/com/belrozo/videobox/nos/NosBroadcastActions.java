/*
 * Holds two public string constants that name broadcast intent actions, with no other state or
 * behaviour.
 */
package com.belrozo.videobox.nos;

public final class NosBroadcastActions {
    public final static String SENT_TOKEN_TO_SERVER_ACTION = "sentTokenToServer";
    public final static String REGISTRATION_COMPLETE_ACTION = "registrationComplete";
}
