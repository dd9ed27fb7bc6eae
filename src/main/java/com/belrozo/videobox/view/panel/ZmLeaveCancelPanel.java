/*
 * Title bar with a cancel button that is shown together with a leave-meeting tip dialog and torn
 * down with it. show registers this panel as the current one in ZMConfComponentMgr, makes it
 * visible and, in a ZMActivity, opens the tip for the given LeaveMeetingInfo. hide, reached from
 * the cancel button, reverses each step.
 */
package com.belrozo.videobox.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.common.LeaveConfAction;
import com.belrozo.videobox.confapp.ZmAssignHostMgr;
import com.belrozo.videobox.confapp.component.ZMConfComponentMgr;
import com.belrozo.videobox.util.IpcHelper;
import com.belrozo.videobox.view.LeaveMeetingTipFragment;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

public class ZmLeaveCancelPanel extends RelativeLayout implements View.OnClickListener {

    public ZmLeaveCancelPanel(Context context) {
        this(context, null);
    }

    public ZmLeaveCancelPanel(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ZmLeaveCancelPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as root attaches the title layout directly under the panel.
        inflate(context, R.layout.zm_leave_meeting_title, this);
        findViewById(R.id.btnCancelLeaveMeeting).setOnClickListener(this);
    }

    private void initView(Context context) {
        inflate(context, R.layout.zm_leave_meeting_title, this);
        findViewById(R.id.btnCancelLeaveMeeting).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCancelLeaveMeeting) {
            hide();
        }
    }

    public final void show(@NonNull LeaveMeetingInfo info) {
        ZMConfComponentMgr.getInstance().setCurrentShowZmLeaveCancelPanel(this);
        setVisibility(VISIBLE);
        Context context = getContext();
        if (context instanceof ZMActivity) {
            LeaveMeetingTipFragment.showLeaveMeetingTip(((ZMActivity) context).getSupportFragmentManager(), info);
        }
    }

    public final void hide() {
        ZMConfComponentMgr.getInstance().setCurrentShowZmLeaveCancelPanel(null);
        setVisibility(GONE);
        Context context = getContext();
        if (context instanceof ZMActivity) {
            ZMActivity activity = (ZMActivity) context;
            FragmentManager fm = activity.getSupportFragmentManager();
            // The follow-up runs only if the tip is still showing, so a second hide, or one after
            // the tip closed some other way, neither reports nor declines again.
            if (LeaveMeetingTipFragment.isLeaveMeetingTipShowing(fm)) {
                LeaveMeetingTipFragment.dismissLeaveMeetingTip(fm);
                // Cancelling a visible tip reports a LOG_MEETING action by its ordinal, then
                // declines the new incoming call through ZmAssignHostMgr.
                IpcHelper.getInstance().notifyLeaveAndPerformAction4(LeaveConfAction.LOG_MEETING.ordinal(), 47);
                ZmAssignHostMgr.getInstance().declineNewIncomingCall(activity);
            }
        }
    }
}
