/*
 * Called back with the activity once the meeting screen has been minimized.
 */
package us.zoom.sdk;

import android.app.Activity;

public interface ZoomUIDelegate {
    void afterMeetingMinimized(Activity activity);
}
