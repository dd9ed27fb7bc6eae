/*
 * Leave menu for a regular meeting: initView inflates the layout, sets webinar-aware labels, wires
 * the leave, end and leave-with-call buttons to one click handler and applies updateButtons.
 * Visibility depends on whether the user is displayed as host, an SDK option and the user's audio
 * type, all read from ConfMgr and helpers on each call. Clicks map each button to a LeaveBtnAction
 * passed to ZmAssignHostMgr with the hosting ZMActivity.
 */
package com.belrozo.videobox.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ZmAssignHostMgr;
import com.belrozo.videobox.dataregion.MeetingUtils;
import com.belrozo.videobox.sdk.SdkOptions;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

public class ZmLeavePanel extends ZmLeaveBasePanel implements View.OnClickListener {

    /**
     * Kept as fields so updateButtons can change them later; any can be null if the layout lacks
     * its id, and every use checks for that.
     */
    @Nullable
    private Button btnLeaveMeeting;

    @Nullable
    private Button btnEndMeeting;

    @Nullable
    private Button btnLeaveWithCall;

    public ZmLeavePanel(Context context) {
        this(context, null);
    }

    public ZmLeavePanel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ZmLeavePanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected final void initView(Context context) {
        View leaveView = inflate(context, R.layout.zm_fragment_leave_meeting, this);
        btnEndMeeting = leaveView.findViewById(R.id.btnEndMeeting);
        btnLeaveMeeting = leaveView.findViewById(R.id.btnLeaveMeeting);
        btnLeaveWithCall = leaveView.findViewById(R.id.btnLeaveWithCall);
        if (btnLeaveMeeting != null) {
            // Labels are chosen once here; updateButtons does not touch them.
            btnLeaveMeeting.setText(MeetingUtils.isWebinar() ? R.string.zm_btn_leave_webinar_150183
                    : R.string.zm_btn_leave_conference);
            btnLeaveMeeting.setOnClickListener(this);
        }
        if (btnEndMeeting != null) {
            btnEndMeeting.setText(MeetingUtils.isWebinar() ? R.string.zm_btn_end_webinar_150183
                    : R.string.zm_sip_meet_inmeeting_dialog_end_108086);
            btnEndMeeting.setOnClickListener(this);
        }
        if (btnLeaveWithCall != null) {
            btnLeaveWithCall.setOnClickListener(this);
        }
        updateButtons();
    }

    @Override
    public final void updateButtons() {
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmUser myself = confMgr.getMyself();

        // Reset to visible first, so a host-only hide from an earlier call does not persist once
        // the user is no longer displayed as host.
        if (btnLeaveMeeting != null) {
            btnLeaveMeeting.setVisibility(VISIBLE);
        }
        // Host view: end is shown and leave gets the black background, with leave hidden entirely
        // when the SDK option asks for no leave button; otherwise end is hidden and leave takes
        // the red background.
        if (MeetingUtils.isDisplayAsHostSelf()) {
            if (btnLeaveMeeting != null && SdkOptions.isNoLeaveButtonForHost()) {
                btnLeaveMeeting.setVisibility(GONE);
            }
            if (btnEndMeeting != null) {
                btnEndMeeting.setVisibility(VISIBLE);
            }
            if (btnLeaveMeeting != null) {
                btnLeaveMeeting.setBackgroundResource(R.drawable.zm_ui_black_btn_bg);
            }
        } else {
            if (btnEndMeeting != null) {
                btnEndMeeting.setVisibility(GONE);
            }
            if (btnLeaveMeeting != null) {
                btnLeaveMeeting.setBackgroundResource(R.drawable.zm_ui_red_btn_bg);
            }
        }
        ConfAppProtos.CmmAudioStatus audioStatusObj;
        // Stays 0 when myself or its audio status is null, which hides leave-with-call.
        long audioType = 0;
        if (myself != null && (audioStatusObj = myself.getAudioStatusObj()) != null) {
            audioType = audioStatusObj.getAudiotype();
        }
        // the "leave with call" button is only kept for audio type 1
        if (btnLeaveWithCall != null) {
            btnLeaveWithCall.setVisibility(audioType == 1L ? VISIBLE : GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnEndMeeting) {
            leaveMeeting(LeaveBtnAction.NORMAL_END_MEETING_BTN);
        } else if (id == R.id.btnLeaveMeeting) {
            leaveMeeting(LeaveBtnAction.NORMAL_LEAVE_MEETING_BTN);
        } else if (id == R.id.btnLeaveWithCall) {
            leaveMeeting(LeaveBtnAction.NORMAL_LEAVE_WITH_CALL_BTN);
        }
    }

    private void leaveMeeting(LeaveBtnAction action) {
        Context context = getContext();
        // Without a ZMActivity context the click is dropped silently.
        if (context instanceof ZMActivity) {
            ZmAssignHostMgr.getInstance().leaveMeetingWithBtnAction(((ZMActivity) context), action);
        }
    }
}
