package us.zoom.sdk;

/** The host's own content for the "meeting in progress" notification. */
public class CustomizedNotificationData {
}
