package com.belrozo.videobox.sip;

/** A request from the far side of a phone call to carry the call into a meeting. */
public class PBXJoinMeetingRequest {
}
