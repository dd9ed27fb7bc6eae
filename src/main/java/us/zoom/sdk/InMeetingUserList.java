/*
 * Indexed access to users: a count plus the user info at a given index.
 */
package us.zoom.sdk;

public interface InMeetingUserList {
    int getUserCount();
    InMeetingUserInfo getUserInfoByIndex(int i);
}
