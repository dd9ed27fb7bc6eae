/*
 * Sends a meeting status as an integer extra on a fixed broadcast action, for any receiver
 * registered for that action.
 */
package com.belrozo.videobox.sdk;

import android.content.Context;
import android.content.Intent;

public final class MeetingStatusBroadcaster {

    private static final String ACTION_MEETING_STATUS = "us.zoom.videomeetings.intent.action.MEETING_STATUS";
    private static final String EXTRA_STATUS = "status";

    /**
     * Broadcasts the given meeting status.
     *
     */
    public static void sendMeetingStatus(Context context, int status) {        
        Intent intent = new Intent();
        intent.setAction(ACTION_MEETING_STATUS);
        // Because this category is added, a receiver's intent filter must list it too or the
        // broadcast will not match.
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status);
        context.sendBroadcast(intent);
    }
}
