/*
 * A Runnable that waits for any active call to end and then starts the meeting. While PTApp
 * reports an active call, it reposts itself on the activity's decor view every 100 ms, with no
 * retry limit. Once no call is active it calls ConfActivity.startMeeting. On success, it records a
 * tracking event built from the meeting item that has the same number.
 */
package com.belrozo.videobox.dialog.meeting;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.dataregion.DataRegionManager;
import com.belrozo.videobox.monitor.eventtrack.EventTrackBuilder;
import com.belrozo.videobox.ptapp.MeetingHelper;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.ptapp.MonitorLogService;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.util.AudioOptionUtil;

import us.zoom.androidlib.app.ZMActivity;

final class StartMeetingTask implements Runnable {
    final StartMeetingDialog dialog;
    final ZMActivity activity;
    final long meetingNumber;
    final String meetingId;

    StartMeetingTask(StartMeetingDialog dialog, ZMActivity activity, long meetingNumber,
            String meetingId) {
        this.dialog = dialog;
        this.activity = activity;
        this.meetingNumber = meetingNumber;
        this.meetingId = meetingId;
    }

    @Override
    public final void run() {
        if (PTApp.getInstance().hasActiveCall()) {
            // Reposting this same instance keeps polling on the UI thread until hasActiveCall
            // returns false.
            activity.getWindow().getDecorView().postDelayed(this, 100);
        } else {
            // The event is recorded only when startMeeting reports success and a meeting helper
            // and a matching meeting item both exist.
            if (ConfActivity.startMeeting(activity, meetingNumber, meetingId)) {
                MeetingHelper meetingHelper = PTApp.getInstance().getMeetingHelper();
                if (meetingHelper != null) {
                    MeetingInfoProtos.MeetingInfoProto meetingItem = meetingHelper.getMeetingItemByNumber(meetingNumber);
                    if (meetingItem != null) {
                        // The event carries whether the meeting recurs, the host and attendee
                        // video defaults, join-before-host, PMI use, the join option type derived
                        // from those two flags, the last audio type, and the start time, duration
                        // and time zone.
                        MonitorLogService.eventTrack(new EventTrackBuilder()
                                .setEvent(0, 0, 3)
                                .put(12, false)
                                .put(18, meetingItem.getType() == MeetingInfoProtos.MeetingInfoProto.MeetingType.REPEAT)
                                .put(19, !meetingItem.getHostVideoOff())
                                .put(20, !meetingItem.getAttendeeVideoOff())
                                .put(25, meetingItem.getCanJoinBeforeHost())
                                .put(27, meetingItem.getUsePmiAsMeetingID())
                                .put(22, DataRegionManager.getJoinOptionType(meetingItem.getCanJoinBeforeHost(), meetingItem.getUsePmiAsMeetingID()))
                                .setAudioType(AudioOptionUtil.getLastAudioType(PTApp.getInstance().getCurrentUserProfile(), meetingItem))
                                .put(15, meetingItem.getStartTime())
                                .put(16, meetingItem.getDuration())
                                .put(1, meetingItem.getTimeZoneId())
                                .build());
                    }
                }
            }
        }
    }
}
