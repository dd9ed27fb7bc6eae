/*
 * Gives indexed, read-only access to a list of user info objects, treating a null list as empty.
 */
package us.zoom.sdk;

import java.util.ArrayList;

final class InMeetingUserListImpl implements InMeetingUserList {
    /**
     * May be null, which both getters treat as zero users.
     */
    ArrayList<InMeetingUserInfo> users;

    @Override // us.zoom.sdk.InMeetingUserList
    public final int getUserCount() {
        ArrayList<InMeetingUserInfo> arrayList = this.users;
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override // us.zoom.sdk.InMeetingUserList
    public final InMeetingUserInfo getUserInfoByIndex(int i) {
        ArrayList<InMeetingUserInfo> arrayList = this.users;
        // Only indexes from 0 to size minus 1 are valid; with 3 users, 0 to 2 return entries and
        // anything else returns null.
        return (arrayList == null || i < 0 || i > arrayList.size() + (-1)) ? null : this.users.get(i);
    }

    private InMeetingUserListImpl(ArrayList<InMeetingUserInfo> arrayList) {
        this.users = new ArrayList<>();
        this.users = arrayList;
    }
}
