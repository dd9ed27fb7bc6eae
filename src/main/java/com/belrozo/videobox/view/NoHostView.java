/*
 * Shows the meeting number and topic under a title bar with a leave button, and opens a
 * leave-or-cancel panel when that button is tapped. Both constructors run initView, which inflates
 * the layout, looks up the views and registers this view as the button's click listener. initView
 * then fills the meeting info once, and updateMeetingInfo can be called again later to refresh it.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.dataregion.MeetingUtils;
import com.belrozo.videobox.view.panel.LeaveMeetingInfo;
import com.belrozo.videobox.view.panel.LeaveMeetingType;
import com.belrozo.videobox.view.panel.ZmLeaveCancelPanel;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

public class NoHostView extends LinearLayout implements View.OnClickListener {

    private View leaveButton = null;
    private TextView meetingNumberView = null;
    private TextView meetingTopicView = null;
    private View titleBarView = null;

    @Nullable
    private ZmLeaveCancelPanel leaveCancelPanel;

    public NoHostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NoHostView(Context context) {
        super(context);
        initView();
    }

    /**
     * init view when the view is created
     */
    private void initView() {
        inflate(getContext(), R.layout.zm_no_host_view, this);
        // The panel field is nullable and leaveMeeting checks it, so a layout without the panel
        // just ignores leave taps.
        leaveCancelPanel = findViewById(R.id.zmOnHoldLeaveCancelPanel);
        leaveButton = findViewById(R.id.btnLeave);
        meetingNumberView = (TextView) findViewById(R.id.txtMeetingNumber);
        meetingTopicView = (TextView) findViewById(R.id.txtMeetingTopic);
        titleBarView = findViewById(R.id.vTitleBar);
        // set the click listener for leave button
        leaveButton.setOnClickListener(this);
        updateMeetingInfo();
    }

    public final void setTitleBarPadding(final int left, final int top, final int right, final int bottom) {
        titleBarView.setPadding(left, top, right, bottom);
    }

    /**
     * update the meeting topic and meeting id info
     */
    public final void updateMeetingInfo() {
        // Skipped in the layout editor preview, so the views keep their layout text there.
        if (isInEditMode()) {
            return;
        }

        Context context = getContext();
        // The meeting id helper takes a ZMActivity. When the view is hosted by any other context,
        // the number is blanked rather than left showing old text.
        if (context instanceof ZMActivity) {
            MeetingUtils.updateMeetingIdTextView((ZMActivity) context, meetingNumberView, false);
        } else {
            meetingNumberView.setText("");
        }
        meetingTopicView.setText(MeetingUtils.getMeetingTopicOrDefault());
    }

    /*
     * Click Event of the Leave button Show the leave panel
     */
    @Override
    public void onClick(@NonNull View view) {
        if (view.getId() == R.id.btnLeave) {
            leaveMeeting();
        }
    }

    /**
     * leave meeting, show the leave panel
     */
    private void leaveMeeting() {
        if (leaveCancelPanel != null) {
            // Tapping leave only opens the panel with the ordinary-meeting leave type. This view
            // never leaves the meeting itself.
            leaveCancelPanel.show(new LeaveMeetingInfo(LeaveMeetingType.NORMAL_MEETING_LEAVE));
        }
    }
}
