/*
 * Leave menu used during a breakout session: initView inflates the layout, wires four buttons to
 * one click handler and sets initial visibility through updateButtons. Clicks are routed by view
 * id. Leave-BO, leave-meeting and confirm-end each hand a LeaveBtnAction to ZmAssignHostMgr, while
 * end-meeting only swaps in a confirmation panel, so ending takes two taps. Button visibility is
 * read fresh from BOUtil on each updateButtons call.
 */
package com.belrozo.videobox.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.confapp.ZmAssignHostMgr;
import com.belrozo.videobox.confapp.bo.BOUtil;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

public class ZmLeaveBoPanel extends ZmLeaveBasePanel implements View.OnClickListener {

    /**
     * Kept as fields because updateButtons and showConfirmEndPanel change them after inflation;
     * each may be null if the layout lacks the id, and every use checks for that.
     */
    @Nullable
    private Button btnLeaveBO;

    @Nullable
    private Button btnEndMeeting;

    /**
     * Alternative rows: showConfirmEndPanel hides this one and shows the confirmation one.
     */
    @Nullable
    private View panelNormalEndBO;

    @Nullable
    private View panelConfirmEndMeeting;

    public ZmLeaveBoPanel(Context context) {
        this(context, null);
    }

    public ZmLeaveBoPanel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ZmLeaveBoPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected final void initView(Context context) {
        View leaveBOView = inflate(context, R.layout.zm_bo_leave_menu, this);
        this.btnLeaveBO = leaveBOView.findViewById(R.id.btnLeaveBO);
        // The leave-meeting and confirm-end buttons are only wired here, never toggled, so they
        // stay locals.
        Button btnLeaveMeeting = leaveBOView.findViewById(R.id.btnLeaveMeeting);
        btnEndMeeting = leaveBOView.findViewById(R.id.btnEndMeeting);
        panelNormalEndBO = leaveBOView.findViewById(R.id.panelNormalEndBO);
        panelConfirmEndMeeting = leaveBOView.findViewById(R.id.panelConfirmEndMeeting);
        Button btnConfirmEndMeeting = leaveBOView.findViewById(R.id.btnConfirmEndMeeting);
        if (btnLeaveBO != null) {
            btnLeaveBO.setOnClickListener(this);
        }
        if (btnConfirmEndMeeting != null) {
            btnConfirmEndMeeting.setOnClickListener(this);
        }
        if (btnLeaveMeeting != null) {
            btnLeaveMeeting.setOnClickListener(this);
        }
        if (btnEndMeeting != null) {
            btnEndMeeting.setOnClickListener(this);
        }
        updateButtons();
    }

    @Override
    public final void updateButtons() {
        // End meeting is offered only to the breakout controller.
        if (!BOUtil.isInBOController()) {
            if (btnEndMeeting != null) {
                btnEndMeeting.setVisibility(GONE);
            }
        } else {
            if (btnEndMeeting != null) {
                btnEndMeeting.setVisibility(VISIBLE);
            }
        }
        // Example: in a breakout, not controller, with back-to-main disabled, the condition is
        // false and leave-BO is hidden; outside a breakout it is hidden regardless.
        if (BOUtil.isInBOMeeting() && (BOUtil.isInBOController() || BOUtil.isBackToMainSessionEnabled())) {
            if (btnLeaveBO != null) {
                btnLeaveBO.setVisibility(VISIBLE);
            }
        } else {
            if (btnLeaveBO != null) {
                btnLeaveBO.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        int id = v.getId();
        // Clicks are ignored unless the panel sits in a ZMActivity, since leaveMeeting casts the
        // context to an activity.
        if (!(getContext() instanceof ZMActivity)) {
            return;
        }
        if (id == R.id.btnLeaveBO) {
            leaveMeeting(LeaveBtnAction.BO_LEAVE_BO_BTN);
        } else if (id == R.id.btnLeaveMeeting) {
            leaveMeeting(LeaveBtnAction.BO_LEAVE_MEETING_BTN);
        } else if (id == R.id.btnEndMeeting) {
            // Ending is two-step: this only reveals the confirmation row, whose button sends
            // BO_END_MEETING_BTN.
            showConfirmEndPanel();
        } else if (id == R.id.btnConfirmEndMeeting) {
            leaveMeeting(LeaveBtnAction.BO_END_MEETING_BTN);
        }
    }

    private void showConfirmEndPanel() {
        if (panelNormalEndBO == null || panelConfirmEndMeeting == null) {
            return;
        }
        panelNormalEndBO.setVisibility(GONE);
        panelConfirmEndMeeting.setVisibility(VISIBLE);
    }

    private void leaveMeeting(LeaveBtnAction action) {
        ConfActivity activity = (ConfActivity) getContext();
        if (activity != null) {
            ZmAssignHostMgr.getInstance().leaveMeetingWithBtnAction(activity, action);
        }
    }
}
