package us.zoom.sdk;

/** A join by a user who is not signed in to the SDK, with the access token of their account. */
public class JoinMeetingParam4WithoutLogin extends JoinMeetingParams {
    /**
     * Access token of the joining user's account; other join fields come from JoinMeetingParams.
     */
    public String zoomAccessToken;
}
