/*
 * Fills the base toolbar with five equal-width buttons in a centred horizontal row and stores each
 * in the inherited button fields. Every button carries its own id and sends its clicks to the
 * toolbar itself.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.NonNull;

import us.zoom.videomeetings.R;

/** The home meeting tab's toolbar: New Meeting, Join, Schedule, Share Screen, Call Room. */
public class MeetingToolbar extends BaseMeetingToolbar {
    public MeetingToolbar(Context context) {
        super(context);
    }

    public MeetingToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // One icon size from resources is shared by all five buttons so they line up.
        int size = getResources().getDimensionPixelSize(R.dimen.zm_home_toolbar_icon_size);
        // Call order is left-to-right order; only New Meeting uses its own background.
        startButton = addButton(context, R.id.btnStart, R.string.zm_btn_new_meeting, R.drawable.zm_ic_home_start, size, R.drawable.zm_home_btn_start_bg);
        joinButton = addButton(context, R.id.btnJoin, R.string.zm_btn_join, R.drawable.zm_ic_home_join, size, R.drawable.zm_home_btn_bg);
        scheduleButton = addButton(context, R.id.btnSchedule, R.string.zm_btn_schedule, R.drawable.zm_ic_home_schedule, size, R.drawable.zm_home_btn_bg);
        shareScreenButton = addButton(context, R.id.btnShareScreen, R.string.zm_btn_share_screen, R.drawable.zm_ic_home_share, size, R.drawable.zm_home_btn_bg);
        callRoomButton = addButton(context, R.id.btnCallRoom, R.string.zm_btn_call_room, R.drawable.zm_ic_home_room, size, R.drawable.zm_home_btn_bg);
    }

    @NonNull
    private ToolbarButton addButton(@NonNull Context context, int id, int textRes, int iconRes, int size, int backgroundRes) {
        ToolbarButton button = new ToolbarButton(context);
        button.setId(id);
        button.setText(textRes);
        button.setImageResource(iconRes);
        setupButton(button, size, backgroundRes);
        button.setOnClickListener(this);
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }
}
