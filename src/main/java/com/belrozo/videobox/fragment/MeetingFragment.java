package com.belrozo.videobox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.view.MeetingToolbar;
import com.belrozo.videobox.view.ScheduledMeetingsView;

import us.zoom.androidlib.app.ZMFragment;
import us.zoom.videomeetings.R;

/**
 * The home screen's meeting tab: the meeting toolbar (new meeting, join, schedule, share screen,
 * call a room) over the account's upcoming meetings.
 */
public class MeetingFragment extends ZMFragment {
    /** BaseMeetingToolbar's request code for the schedule screen. */
    public static final int REQUEST_SCHEDULE = 1002;

    @Nullable
    private ScheduledMeetingsView scheduledMeetingsView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_meeting_fragment, container, false);
        MeetingToolbar toolbar = view.findViewById(R.id.meetingToolbar);
        toolbar.setParentFragment(this);
        scheduledMeetingsView = view.findViewById(R.id.scheduledMeetingsView);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (scheduledMeetingsView != null) {
            // The list follows the fragment's visible lifetime: it starts after super.onStart and
            // stops before super.onStop.
            scheduledMeetingsView.onStart();
        }
    }

    @Override
    public void onStop() {
        if (scheduledMeetingsView != null) {
            scheduledMeetingsView.onStop();
        }
        super.onStop();
    }

    /** A meeting was scheduled: the list is read again. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for REQUEST_SCHEDULE reloads the list; the code must match the
        // one the toolbar starts the schedule screen with.
        if (requestCode == REQUEST_SCHEDULE && resultCode == android.app.Activity.RESULT_OK && scheduledMeetingsView != null) {
            scheduledMeetingsView.pullMeetings();
        }
    }
}
