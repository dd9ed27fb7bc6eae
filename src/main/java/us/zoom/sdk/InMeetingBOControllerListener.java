/*
 * Told as breakout-room rights arrive or go. Each has-rights callback hands over the matching
 * helper, and each lost-rights callback takes no argument. It also delivers broadcast messages as
 * strings.
 */
package us.zoom.sdk;

import us.zoom.androidlib.util.IListener;

public interface InMeetingBOControllerListener extends IListener {
    void onHasCreatorRightsNotification(IBOCreator iboCreator);
    void onHasAdminRightsNotification(IBOAdmin iboAdmin);
    void onHasAssistantRightsNotification(IBOAssistant iboAssistant);
    void onHasAttendeeRightsNotification(IBOAttendee iboAttendee);
    void onHasDataHelperRightsNotification(IBOData iboData);
    void onLostCreatorRightsNotification();
    void onLostAdminRightsNotification();
    void onLostAssistantRightsNotification();
    void onLostAttendeeRightsNotification();
    void onLostDataHelperRightsNotification();
    void onNewBroadcastMessageReceived(String message);
}
