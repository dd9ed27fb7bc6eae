/*
 * Drives the recording UI of a conference. It covers a short "starting record" banner, the
 * recording-button state broadcast through ZmFloatPanelLifeMgr, a recording reminder dialog and a
 * start-timeout alert. Events reach it through status listeners registered with
 * ZmFloatPanelLifeMgr at construction, and through a ConfUI listener that is added on resume and
 * removed on pause, stop and destroy. Most handlers queue their work on the activity's event task
 * manager before touching views. refreshPanelRecording then reads the current recording flags,
 * passes them on through ZmFloatPanelLifeMgr and hides this panel. startRecording shows the banner
 * at most once until the retained flag is reset, then hides it after a delay.
 */
package com.belrozo.videobox.confapp.meeting.confhelper;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.common.PerformanceConfig;
import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.confapp.RecordMgr;
import com.belrozo.videobox.confapp.component.sink.common.ZmFloatPanelLifeMgr;
import com.belrozo.videobox.dataregion.MeetingUtils;
import com.belrozo.videobox.dialog.RecordingReminderDialog;
import com.belrozo.videobox.view.MoreBottomSheetFragment;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.EventAction;
import us.zoom.androidlib.util.IUIElement;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class ZmStartRecordingPanel extends LinearLayout {

    private String TAG = "ZmStartRecordingPanel";

    /**
     * Non-null only between construction inside a ConfActivity and onDestroy; most entry points
     * return early when it is null.
     */
    @Nullable
    private ConfActivity mConfActivity;

    @Nullable
    private ZmFloatPanelLifeMgr.ZmConfFlexBoxStatusListener mConfFlexBoxStatusListener;
    @Nullable
    private ZmFloatPanelLifeMgr.ZmFloatPanelLifeCycle mFloatPanelLifeCycleListener;

    /**
     * Banner text, filled by startRecording with the starting-record message and the recorder's
     * screen name.
     */
    @Nullable
    private TextView mTvStartingRecord;

    /**
     * Looked up in the whole activity rather than in this panel. It is null if the activity has no
     * view with that id when this panel is constructed.
     */
    @Nullable
    private ZmRecordingBtn mZmRecordingBtn;

    /**
     * Created lazily on the first resume and reused after that. It is registered only between
     * resume and pause, stop or destroy, so conference events reach this panel only in that
     * window.
     */
    @Nullable
    private ConfUI.IConfUIListener mConfUIListener;
    /**
     * Created on the first reminder event and reused for later ones. It is dismissed when the view
     * switches to silent.
     */
    private RecordingReminderDialog mReminderRecordingTip;


    /**
     * Holds the delayed banner-hide runnable posted by startRecording; onDestroy removes every
     * pending callback on it.
     */
    @NonNull
    private Handler mHandler = new Handler();

    public ZmStartRecordingPanel(Context context) {
        super(context);

        initView();
    }

    public ZmStartRecordingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ZmStartRecordingPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView();
    }

    /**
     * Registers only with ZmFloatPanelLifeMgr here. ConfUI events start arriving after the first
     * onActivityResume callback reaches onResume.
     */
    private void initView() {
        Context context = getContext();
        ZMActivity activity = (ZMActivity) context;
        if (!(activity instanceof ConfActivity)) {
            return;
        }

        mConfActivity = (ConfActivity) activity;
        View.inflate(getContext(), R.layout.zm_panel_startingrecord, this);
        mTvStartingRecord = findViewById(R.id.txtStartingRecord);
        mZmRecordingBtn = mConfActivity.findViewById(R.id.panelRecordBtn);

        setVisibility(GONE);
        if (mConfFlexBoxStatusListener == null) {
            // A driving-mode switch, a video scene change and a dropped video scene all lead to
            // the same queued full refresh.
            mConfFlexBoxStatusListener = new ZmFloatPanelLifeMgr.ZmConfFlexBoxStatusListener() {
                @Override
                public void onSwitchToOrOutDriverMode(boolean bToDriverMode) {
                    sinkRefreshPanelRecording();
                }

                @Override
                public void onVideoSceneChanged(boolean bLargeVideoScene) {
                    sinkRefreshPanelRecording();
                }

                @Override
                public void onDropVideoScene(boolean paging) {
                    sinkRefreshPanelRecording();
                }

                @Override
                public void switchViewToSilentView() {
                    if (mReminderRecordingTip != null && mReminderRecordingTip.isDialogShowing()) {
                        mReminderRecordingTip.dismiss();
                    }
                }
            };
        }

        ZmFloatPanelLifeMgr.getmInstance().addConfViewStatusListener(mConfFlexBoxStatusListener);
        if (mFloatPanelLifeCycleListener == null) {
            mFloatPanelLifeCycleListener = new ZmFloatPanelLifeMgr.ZmFloatPanelLifeCycle() {
                @Override
                public void onActivityResume() {
                    onResume();
                }

                @Override
                public void onActivityStop() {
                    onStop();
                }

                @Override
                public void onActivityPause() {
                    onPause();
                }

                @Override
                public void onActivityDestroy() {
                    onDestroy();
                }
            };
        }

        ZmFloatPanelLifeMgr.getmInstance().addConfViewLifeListener(mFloatPanelLifeCycleListener);
    }

    /**
     * The queued refreshPanelRecording reads recording state when it runs, not when the event
     * arrived.
     */
    private void sinkRefreshPanelRecording() {
        if (mConfActivity == null) {
            return;
        }
        mConfActivity.getNonNullEventTaskManagerOrThrowException()
                .pushLater("sinkRefreshPanelRecording", new EventAction("sinkRefreshPanelRecording") {
                    @Override
                    public void run(@NonNull IUIElement receiver) {
                        refreshPanelRecording();
                    }
                });
    }

    /**
     * onResume adds the same listener instance again, so pausing and resuming does not create a
     * new one.
     */
    private void onPause() {
        ConfUI.getInstance().removeListener(mConfUIListener);
    }

    /**
     * Forces a refresh after registering, because events that arrived while the listener was
     * removed were never delivered here.
     */
    private void onResume() {
        if (mConfUIListener == null) {
            mConfUIListener = new ConfUI.SimpleConfUIListener() {
                @Override
                public boolean onConfStatusChanged2(int event, long l) {
                    // Routes event 79 to sinkConfRecordStatus, 45 to the timeout alert and 80 to
                    // the reminder. Any other event is ignored but still reported as handled by
                    // returning true.
                    switch (event) {
                        case 79:
                            sinkConfRecordStatus();
                            break;
                        case 45:
                            sinkCMRStartTimeOut();
                            break;
                        case 80:
                            sinkReminderRecording();
                            break;
                    }

                    return true;
                }

                @Override
                public boolean onUserStatusChanged(int status, long userId, int action) {
                    // Statuses 1, 44 and 51 trigger a full refresh. Statuses 28 and 29 refresh
                    // only when the affected user turns out to be the local user.
                    switch (status) {
                        case 1:
                        case 44:
                        case 51:
                            sinkRefreshPanelRecording();
                            break;
                        case 28:
                        case 29:
                            sinkViewOnlyTalkChange(userId);
                            break;
                    }
                    return true;
                }

            };
        }
        ConfUI.getInstance().addListener(mConfUIListener);
        sinkRefreshPanelRecording();
    }

    private void sinkCMRStartTimeOut() {
        if (mConfActivity == null) {
            return;
        }
        // Unlike the other sinks here, this one uses push instead of pushLater.
        mConfActivity.getNonNullEventTaskManagerOrThrowException()
                .push("handleCMRStartTimeOut", new EventAction("handleCMRStartTimeOut") {
                    @Override
                    public void run(@NonNull IUIElement receiver) {
                        showCMRTimeOutMessage();
                    }
                });
    }

    /**
     * Shows an alert with only an OK button; its click listener does nothing, so pressing OK just
     * closes the dialog.
     */
    private void showCMRTimeOutMessage() {
        if (mConfActivity == null) {
            return;
        }
        ZMAlertDialog dlg = new ZMAlertDialog.Builder(mConfActivity)
                .setTitle(R.string.zm_record_msg_start_cmr_timeout)
                .setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
        // The back key can cancel the alert, but a touch outside it cannot.
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

    /**
     * The queued task is skipped in silent mode or for a direct-share client.
     */
    private void sinkReminderRecording() {
        ZMLog.i(TAG, "sinkReminderRecording");
        if (mConfActivity == null) {
            return;
        }
        mConfActivity.getNonNullEventTaskManagerOrThrowException()
                .pushLater("reminderRecordingTip", new EventAction("reminderRecordingTip") {
                    @Override
                    public void run(IUIElement receiver) {
                        if (MeetingUtils.isInSilentMode() || MeetingUtils.isDirectShareClient()) {
                            return;
                        }
                        // Reuses one dialog instance and shows it only when it is not already
                        // showing, so repeated reminder events never stack two reminders.
                        if (mReminderRecordingTip == null) {
                            mReminderRecordingTip = RecordingReminderDialog.newInstance();
                            mReminderRecordingTip.show(mConfActivity.getSupportFragmentManager(),
                                    RecordingReminderDialog.class.getName());
                        } else {
                            if (!mReminderRecordingTip.isDialogShowing()) {
                                mReminderRecordingTip.show(mConfActivity.getSupportFragmentManager(),
                                        RecordingReminderDialog.class.getName());
                            }
                        }
                    }
                });

    }

    private void sinkViewOnlyTalkChange(long userId) {
        if (mConfActivity == null) {
            return;
        }
        mConfActivity.getNonNullEventTaskManagerOrThrowException()
                .pushLater("sinkViewOnlyTalkChange", new EventAction("sinkViewOnlyTalkChange") {
                    @Override
                    public void run(@NonNull IUIElement receiver) {
                        onViewOnlyTalkChange(userId);
                    }
                });
    }

    /**
     * Refreshes only when isSameUser matches the local node id; an event for another user leaves
     * the panel untouched.
     */
    private void onViewOnlyTalkChange(long userId) {
        CmmUser myself = ConfMgr.getInstance().getMyself();
        if (myself == null) {
            return;
        }
        CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
        if (confStatus != null && confStatus.isSameUser(myself.getNodeId(), userId)) {
            refreshPanelRecording();
        }
    }

    private void onStop() {
        ConfUI.getInstance().removeListener(mConfUIListener);
    }

    /**
     * Removes the pending banner-hide runnable and the ConfUI listener before clearing the
     * activity, so neither the delayed task nor a conference event runs against it afterwards.
     */
    private void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        ConfUI.getInstance().removeListener(mConfUIListener);
        mConfFlexBoxStatusListener = null;
        mFloatPanelLifeCycleListener = null;
        mConfActivity = null;
    }

    /**
     * Takes the screen name of the first user, in list order, whose isRecording is true. With no
     * user list or an empty name, it only refreshes.
     */
    private void startRecording() {
        if (mConfActivity == null) {
            return;
        }
        String username = null;
        CmmUserList userList = ConfMgr.getInstance().getUserList();
        if (userList == null) {
            sinkRefreshPanelRecording();
            return;
        }

        for (int i = 0; i < userList.getUserCount(); i++) {
            CmmUser user = userList.getUserAt(i);
            if (user == null) {
                continue;
            }
            if (user.isRecording()) {
                username = user.getScreenName();
                break;
            }
        }
        if (ZmStringUtils.isEmptyOrNull(username)) {
            sinkRefreshPanelRecording();
            return;
        }
        // For a view-only meeting where the local user cannot talk, the banner stays INVISIBLE.
        // Otherwise it shows the recorder's name.
        if (ConfMgr.getInstance().isViewOnlyMeeting() && !MeetingUtils.isMyselfViewOnlyCanTalk()) {
            // for view only talk permission
            setVisibility(INVISIBLE);
        } else {
            String tip = mConfActivity.getString(R.string.zm_lbl_starting_record, username);
            if (mTvStartingRecord != null) {
                mTvStartingRecord.setText(tip);
            }

            setVisibility(VISIBLE);
        }

        // The retained flag limits the banner to once per recording. If it is already set, this
        // refreshes at once, which hides the panel. If not, it sets the flag and schedules the
        // hide. refreshPanelRecording resets the flag once nothing is being recorded.
        ConfActivity.RetainedFragment retainedFragment = mConfActivity.getRetainedFragment();
        if (retainedFragment != null) {
            if (retainedFragment.isRecordingTipShown()) {
                sinkRefreshPanelRecording();
                return;
            }
            retainedFragment.setRecordingTipShown(true);
        }
        // After PerformanceConfig.delayThreeSecondsMs this hides the banner and queues a refresh,
        // unless the activity is gone or inactive by then.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mConfActivity == null || !mConfActivity.isActive()) {
                    return;
                }
                setVisibility(INVISIBLE);
                sinkRefreshPanelRecording();

                // The refresh above is only queued, so this check sees the recording button's
                // visibility from before that refresh. When the button is visible, the toolbar is
                // hidden with no further delay.
                if (mZmRecordingBtn != null && mZmRecordingBtn.getVisibility() == VISIBLE) {
                    mConfActivity.hideToolbarDelayed(0);
                }
            }
        }, PerformanceConfig.delayThreeSecondsMs);
    }

    /**
     * Runs its checks and startRecording at once, without queuing. It does nothing while the
     * activity is inactive, in driving mode, for a direct-share client, or without a record
     * manager. If nothing is being recorded, it only refreshes.
     */
    private void sinkConfRecordStatus() {
        if (mConfActivity == null) {
            return;
        }
        if (!mConfActivity.isActive()) {
            return;
        }

        if (mConfActivity.isInDriveMode()) {
            return;
        }

        if (MeetingUtils.isDirectShareClient()) {
            return;
        }
        RecordMgr recordMgr = ConfMgr.getInstance().getRecordMgr();
        if (recordMgr == null) {
            return;
        }

        if (!recordMgr.theMeetingisBeingRecording()) {
            sinkRefreshPanelRecording();
            return;
        }
        startRecording();
    }


    /**
     * Reads five flags and hands them to ZmFloatPanelLifeMgr.refreshPanelRecording; ZmRecordingBtn
     * implements a listener callback with the same parameters.
     */
    private void refreshPanelRecording() {
        if (mConfActivity == null) {
            return;
        }
        RecordMgr recordMgr = ConfMgr.getInstance().getRecordMgr();
        if (recordMgr == null) {
            return;
        }
        CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
        if (confStatus == null) {
            return;
        }
        boolean theMeetingisBeingRecording = recordMgr.theMeetingisBeingRecording();
        // isRecordingInProgress goes out as the current-user flag, and theMeetingisBeingRecording
        // as the others-recording flag.
        boolean isCurUserRecording = recordMgr.isRecordingInProgress();
        boolean isDrivingMode = mConfActivity.isInDriveMode();
        boolean isCMRInConnecting = confStatus.isCMRInConnecting();
        boolean isCMRPaused = recordMgr.isCMRPaused();

        ZmFloatPanelLifeMgr.getmInstance()
                .refreshPanelRecording(isCurUserRecording, theMeetingisBeingRecording, isDrivingMode,
                        isCMRInConnecting, isCMRPaused);

        if (!theMeetingisBeingRecording) {
            ConfActivity.RetainedFragment retainedFragment = mConfActivity.getRetainedFragment();
            if (retainedFragment != null) {
                retainedFragment.setRecordingTipShown(false);
            }
        }
        // Always ends with the panel hidden. Within this class, only startRecording ever makes the
        // banner VISIBLE, and every refresh hides it again.
        setVisibility(INVISIBLE);
        //  try to refresh current popup dialog.
        MoreBottomSheetFragment.updateRecordControls(mConfActivity.getSupportFragmentManager(),
                isCurUserRecording, isDrivingMode);

    }

}
