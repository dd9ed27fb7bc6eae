/*
 * Bottom toolbar for the meeting screen, whose buttons open the join, start, schedule,
 * share-screen and call-room flows. Subclasses create and lay out the buttons in initViews,
 * usually styling them with setupButton, and onClick routes each tap by the clicked view's id.
 * Join and call-room use a dialog on large screens and a full activity otherwise, and the hosting
 * context must be a ZMActivity. Call setParentFragment before the schedule button is tapped, since
 * that flow starts from the fragment.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.CallRoomActivity;
import com.belrozo.videobox.JoinConfActivity;
import com.belrozo.videobox.ScheduleActivity;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.fragment.CallRoomDialog;
import com.belrozo.videobox.fragment.JoinConfDialog;
import com.belrozo.videobox.fragment.MeetingFragment;
import com.belrozo.videobox.dialog.meeting.StartMeetingDialog;
import com.belrozo.videobox.dataregion.MeetingUtils;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ShareScreenDialogHelper;
import com.belrozo.videobox.util.DeviceUtil;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.widget.ZMToast;
import us.zoom.videomeetings.R;

public abstract class BaseMeetingToolbar extends LinearLayout implements View.OnClickListener {
    protected ToolbarButton callRoomButton;
    protected ToolbarButton joinButton;
    /**
     * Stays null until setParentFragment is called, and is then the fragment the schedule screen
     * is started from.
     */
    private MeetingFragment parentFragment;
    protected ToolbarButton scheduleButton;
    protected ToolbarButton shareScreenButton;
    protected ToolbarButton startButton;

    public BaseMeetingToolbar(Context context) {
        this(context, null);
    }

    /**
     * initViews runs inside this super constructor, before a subclass's own field initializers and
     * constructor body, so a subclass field with an initializer would overwrite whatever initViews
     * assigned to it.
     */
    public BaseMeetingToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        setFocusable(false);
    }

    protected abstract void initViews(Context context);

    /**
     * The flag is cleared before the toast is shown, so repeated calls show the hint only once per
     * time the flag is set; 17 is Gravity.CENTER.
     */
    public void showShareStoppedHint() {
        if (PTApp.getInstance().isShowPresentToRoomCancelStatus()) {
            PTApp.getInstance().setShowPresentToRoomCancelStatus(false);
            ZMToast.show(getContext(), getResources().getString(R.string.zm_hint_share_screen_stopped_52777), 1, 17, 1500);
        }
    }

    public void setParentFragment(MeetingFragment fragment) {
        this.parentFragment = fragment;
    }

    @Override
    public void onClick(@NonNull View v) {
        long id = (long) v.getId();
        FragmentManager fm;
        ZMActivity activity;
        // A join dialog or activity opens when there is no active call or when the conference
        // process is not running.
        if (id == R.id.btnJoin) {
            // While a meeting is already running, go back to it instead of joining another one
            if (!PTApp.getInstance().hasActiveCall() || !VideoBoxApplication.getInstance().isConfProcessRunning()) {
                // getContext() must be a ZMActivity or this cast throws; the null check guards
                // only a missing context.
                activity = (ZMActivity) getContext();
                if (activity != null) {
                    // Large screens show a dialog over the current activity, and nothing opens if
                    // the fragment manager is null.
                    if (DeviceUtil.isLargeScreen(activity)) {
                        fm = activity.getSupportFragmentManager();
                        if (fm != null) {
                            JoinConfDialog.show(fm);
                        }
                    } else {
                        JoinConfActivity.show(activity);
                    }
                }
            } else if (!PTApp.getInstance().hasActiveCall()) {
                showShareStoppedHint();
            } else {
                MeetingUtils.returnToConf(getContext());
            }
        } else if (id == R.id.btnStart) {
            activity = (ZMActivity) getContext();
            if (activity != null) {
                StartMeetingDialog.show(activity);
            }
        } else if (id == R.id.btnSchedule) {
            // The schedule screen is started from parentFragment with request code 1002, so its
            // result comes back to that fragment.
            ScheduleActivity.show(this.parentFragment, 1002);
        } else if (id == R.id.btnShareScreen) {
            ShareScreenDialogHelper.getInstance().showShareScreen((ZMActivity) getContext(), false);
        } else if (id == R.id.btnCallRoom) {
            activity = (ZMActivity) getContext();
            if (activity != null) {
                if (DeviceUtil.isLargeScreen(activity)) {
                    fm = activity.getSupportFragmentManager();
                    if (fm != null) {
                        CallRoomDialog.show(fm);
                    }
                } else {
                    CallRoomActivity.show(activity);
                }
            }
        }
    }

    private void startShareScreen() {
        ShareScreenDialogHelper.getInstance().showShareScreen((ZMActivity) getContext(), false);
    }

    /**
     * The icon becomes an imgSize by imgSize square, and ScaleType.CENTER draws the image unscaled
     * in its middle.
     */
    protected static void setupButton(@NonNull ToolbarButton button, int imgSize, int backgroundResId) {
        button.setTextStyle(1);
        button.setIconBackgroundResource(backgroundResId);
        button.setIconScaleType(ImageView.ScaleType.CENTER);
        button.setIconSize(imgSize, imgSize);
    }

    /**
     * Takes the same path as the join branch of onClick, returning early once the large-screen
     * dialog path is handled.
     */
    private void joinMeeting() {
        ZMActivity activity = (ZMActivity) getContext();
        if (activity != null) {
            if (DeviceUtil.isLargeScreen(activity)) {
                FragmentManager fm = activity.getSupportFragmentManager();
                if (fm != null) {
                    JoinConfDialog.show(fm);
                    return;
                }
                return;
            }
            JoinConfActivity.show(activity);
        }
    }

    /**
     * With no active call this shows the share-stopped hint, and otherwise it brings the user back
     * to the running conference.
     */
    private void resumeCall() {
        if (!PTApp.getInstance().hasActiveCall()) {
            showShareStoppedHint();
        } else {
            MeetingUtils.returnToConf(getContext());
        }
    }

    private void startMeeting() {
        ZMActivity activity = (ZMActivity) getContext();
        if (activity != null) {
            StartMeetingDialog.show(activity);
        }
    }

    /**
     * Uses the same large-screen rule as joinMeeting, with CallRoomDialog or CallRoomActivity in
     * place of the join screens.
     */
    private void openCallRoom() {
        ZMActivity activity = (ZMActivity) getContext();
        if (activity != null) {
            if (DeviceUtil.isLargeScreen(activity)) {
                FragmentManager fm = activity.getSupportFragmentManager();
                if (fm != null) {
                    CallRoomDialog.show(fm);
                    return;
                }
                return;
            }
            CallRoomActivity.show(activity);
        }
    }

    /**
     * Relies on setParentFragment having been called, as in the schedule branch of onClick.
     */
    private void openSchedule() {
        ScheduleActivity.show(this.parentFragment, 1002);
    }
}
