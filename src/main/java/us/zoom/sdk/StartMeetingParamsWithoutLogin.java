package us.zoom.sdk;

/** A start by a user who is not signed in to the SDK: their id, type, access token and name. */
public class StartMeetingParamsWithoutLogin extends StartMeetingParams {
    public String userId;
    /**
     * userType defaults to 0; the strings default to null.
     */
    public int userType;
    public String zoomAccessToken;
    public String displayName;
}
