/*
 * An image view that is visible while the conference status reports a bandwidth limit, and that
 * can alert the user once about disabled video. It registers with ZmFloatPanelLifeMgr for
 * conference-ready and driver-mode events, and for activity stop, pause, resume and destroy. A
 * ConfUI status listener is added on resume and removed on pause, stop and destroy, so status
 * event 152 re-checks the limit only while the activity is resumed. The alert is built in a task
 * on the activity's event task manager and kept in a field so it can be reused or dismissed when
 * driver mode switches.
 */
package com.belrozo.videobox.confapp.meeting.confhelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.common.conf.MyBandwidthLimitInfo;
import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.confapp.component.sink.common.ZmFloatPanelLifeMgr;
import com.belrozo.videobox.dataregion.MeetingUtils;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.EventAction;
import us.zoom.androidlib.util.IUIElement;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class ZmBandwidthLimitBtn extends AppCompatImageView {
    @Nullable
    private ConfUI.IConfUIListener mConfUIListener;
    /**
     * Log tag for the lifecycle debug messages.
     */
    private String TAG = "BandwidthLimit";
    @Nullable
    private ConfActivity mConfActivity;
    /**
     * Once created, this dialog is reused: a later request while the field is set reshows it with
     * its first title and message instead of building a new one.
     */
    @Nullable
    private ZMAlertDialog videoLimitDlg;
    @Nullable
    private ZmFloatPanelLifeMgr.ZmConfFlexBoxStatusListener mConfFlexBoxStatusListener;
    @Nullable
    private ZmFloatPanelLifeMgr.ZmFloatPanelLifeCycle mFloatPanelLifeCycleListener;

    public ZmBandwidthLimitBtn(Context context) {
        super(context);
        initView();
    }

    public ZmBandwidthLimitBtn(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public ZmBandwidthLimitBtn(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initView();
    }

    private void initView() {
        // The context must be a ZMActivity; the cast throws before the instanceof check otherwise,
        // and any other ZMActivity leaves the view without listeners.
        ZMActivity activity = (ZMActivity) getContext();
        if (activity instanceof ConfActivity) {
            this.mConfActivity = (ConfActivity) activity;
            setVisibility(8);
            if (this.mConfFlexBoxStatusListener == null) {
                this.mConfFlexBoxStatusListener = new ZmFloatPanelLifeMgr.ZmConfFlexBoxStatusListener() {
                    @Override
                    public void onConfReady() {
                        // Runs the first check once the conference is ready, before any
                        // resume-time ConfUI event may arrive.
                        ZmBandwidthLimitBtn.this.BandwidthLimitStatusChanged();
                    }

                    @Override
                    public void onSwitchToOrOutDriverMode(boolean isDriverMode) {
                        // Only a showing dialog is dismissed and forgotten; a built but hidden one
                        // stays referenced and is reused later.
                        if (ZmBandwidthLimitBtn.this.videoLimitDlg != null && ZmBandwidthLimitBtn.this.videoLimitDlg.isShowing()) {
                            ZmBandwidthLimitBtn.this.videoLimitDlg.dismiss();
                            ZmBandwidthLimitBtn.this.videoLimitDlg = null;
                        }
                    }

                };
            }
            ZmFloatPanelLifeMgr.getmInstance().addConfViewStatusListener(this.mConfFlexBoxStatusListener);
            if (mFloatPanelLifeCycleListener == null) {
                mFloatPanelLifeCycleListener = new ZmFloatPanelLifeMgr.ZmFloatPanelLifeCycle() {
                    @Override
                    public void onActivityStop() {
                        ZmBandwidthLimitBtn.this.onStop();
                    }

                    @Override
                    public void onActivityPause() {
                        ZmBandwidthLimitBtn.this.onPause();
                    }

                    @Override
                    public void onActivityResume() {
                        ZmBandwidthLimitBtn.this.onResume();
                    }

                    @Override
                    public void onActivityDestroy() {
                        ZmBandwidthLimitBtn.this.onDestroy();
                    }
                };
            }
            ZmFloatPanelLifeMgr.getmInstance().addConfViewLifeListener(this.mFloatPanelLifeCycleListener);
        }
    }

    /**
     * Shows the view when a limit is enabled and hides it otherwise. While the show-again flag is
     * set, the alert picks the first matching case: both directions disabled, then send only, then
     * receive only. Example: send disabled and receive allowed gives the send-video alert, then
     * clears the flag, so later calls only update visibility. If neither direction is disabled,
     * the flag stays set and no alert is queued.
     */
    private void BandwidthLimitStatusChanged() {
        CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
        if (confStatus != null) {
            if (confStatus.isBandwidthLimitEnabled()) {
                setVisibility(View.VISIBLE);
                MyBandwidthLimitInfo bandwidthLimitInfo = confStatus.getMyBandwidthLimitInfo();
                if (confStatus.getShowBandwidthLimitAgain()) {
                    if (bandwidthLimitInfo.isDisableSendVideo() && bandwidthLimitInfo.isDisableReceiveVideo()) {
                        showVideoLimitDialog(R.string.zm_alert_bandwidth_send_receive_video_disabled_title_82445, R.string.zm_alert_bandwidth_send_receive_video_disabled_msg_82445);
                        confStatus.setShowBandwidthLimitAgain(false);
                    } else if (bandwidthLimitInfo.isDisableSendVideo()) {
                        showVideoLimitDialog(R.string.zm_alert_bandwidth_send_video_disabled_title_82445, R.string.zm_alert_bandwidth_send_video_disabled_msg_82445);
                        confStatus.setShowBandwidthLimitAgain(false);
                    } else if (bandwidthLimitInfo.isDisableReceiveVideo()) {
                        showVideoLimitDialog(R.string.zm_alert_bandwidth_receive_video_disabled_title_82445, R.string.zm_alert_bandwidth_receive_video_disabled_msg_82445);
                        confStatus.setShowBandwidthLimitAgain(false);
                    }
                }
            } else {
                // With the limit off, the alert branch is not reached, whatever the show-again
                // flag holds.
                setVisibility(View.GONE);
            }
        }
    }

    /**
     * Queues the alert, using string resource ids for its title and message, on the activity's
     * event task manager; without an activity nothing is queued.
     */
    private void showVideoLimitDialog(final int title, final int message) {
        if (mConfActivity != null) {
            this.mConfActivity.getNonNullEventTaskManagerOrThrowException().pushLater("disableVideo", new EventAction("disableVideo") {
                public void run(IUIElement listener) {
                    // Suppressed in silent mode and for direct-share clients. The caller clears
                    // the show-again flag right after queuing, whether or not this check later
                    // lets the alert show.
                    if (!(MeetingUtils.isInSilentMode() || MeetingUtils.isDirectShareClient())) {
                        if (ZmBandwidthLimitBtn.this.videoLimitDlg == null) {
                            // Not cancelable, so only the OK button closes it; its null listener
                            // does nothing else.
                            ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(ZmBandwidthLimitBtn.this.mConfActivity).setMessage(message).setTitle(title).setCancelable(false).setPositiveButton(R.string.zm_btn_ok, null);
                            ZmBandwidthLimitBtn.this.videoLimitDlg = builder.create();
                            ZmBandwidthLimitBtn.this.videoLimitDlg.show();
                            return;
                        }
                        // Avoids calling show on a dialog that is already on screen.
                        if (!ZmBandwidthLimitBtn.this.videoLimitDlg.isShowing()) {
                            ZmBandwidthLimitBtn.this.videoLimitDlg.show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Stops status events while paused; onResume adds the same listener object back.
     */
    private void onPause() {
        ZMLog.d(TAG, "onActivityPause", new Object[0]);
        ConfUI.getInstance().removeListener(this.mConfUIListener);
    }

    private void onResume() {
        ZMLog.d(TAG, "onActivityResume", new Object[0]);
        // The listener is created on the first resume and reused afterwards, so add and remove
        // always refer to the same instance.
        if (this.mConfUIListener == null) {
            this.mConfUIListener = new ConfUI.SimpleConfUIListener() {

                @Override
                public boolean onConfStatusChanged2(int event, long data) {
                    switch (event) {
                        // Only event 152 triggers a re-check; every event, handled or not, returns
                        // true.
                        case 152:
                            ZmBandwidthLimitBtn.this.BandwidthLimitStatusChanged();
                            break;
                    }
                    return true;
                }
            };
        }
        ConfUI.getInstance().addListener(this.mConfUIListener);
    }

    private void onStop() {
        ConfUI.getInstance().removeListener(this.mConfUIListener);
    }

    /**
     * Removes the ConfUI listener and drops the references; a queued dialog task then builds its
     * dialog with a null activity.
     */
    private void onDestroy() {
        ConfUI.getInstance().removeListener(this.mConfUIListener);
        this.mConfActivity = null;
        this.mConfFlexBoxStatusListener = null;
        this.mFloatPanelLifeCycleListener = null;
    }
}
