package us.zoom.sdk;

/** A start by the user signed in to the SDK. */
public class StartMeetingParams4NormalUser extends StartMeetingParams {
}
