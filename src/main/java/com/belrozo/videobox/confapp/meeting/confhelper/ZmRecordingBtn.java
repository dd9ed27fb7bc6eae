/*
 * Shows a recording indicator inside a conference activity and keeps it in step with
 * recording-state callbacks from the shared ZmFloatPanelLifeMgr singleton. On construction it
 * inflates its layout, starts hidden, and registers two listeners with that manager. The first is
 * a status listener whose refreshPanelRecording callback is queued through the activity's event
 * task manager and then reaches refreshPanel. The second is a lifecycle listener whose destroy
 * callback drops the activity reference. refreshPanel sets visibility, click handling, the
 * blinking animation and the accessibility text. A click opens the record control dialog when
 * manual control is allowed.
 */
package com.belrozo.videobox.confapp.meeting.confhelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.RecordMgr;
import com.belrozo.videobox.confapp.component.sink.common.ZmFloatPanelLifeMgr;
import com.belrozo.videobox.fragment.RecordControlDialog;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.EventAction;
import us.zoom.androidlib.util.IUIElement;
import us.zoom.videomeetings.R;

public class ZmRecordingBtn extends LinearLayout implements View.OnClickListener {

    private String TAG = "RecordingBtn";

    /**
     * Set only when the hosting context is a ConfActivity, and cleared in onDestroy. refreshPanel,
     * sinkRefreshPanel and the click path all return early while it is null, so after destroy the
     * button stops reacting.
     */
    @Nullable
    private ConfActivity mConfActivity;
    @Nullable
    private ZmFloatPanelLifeMgr.ZmConfFlexBoxStatusListener mConfFlexBoxStatusListener;
    @Nullable
    private ZmFloatPanelLifeMgr.ZmFloatPanelLifeCycle mFloatPanelLifeCycleListener;
    @Nullable
    private ImageView mRecordingIcon;
    /**
     * Animation resource that startRecordAnim loads again on every call, whenever the current
     * user's recording is live and not paused.
     */
    private int mAnimation = R.anim.zm_red_dot_shark_anim;

    public ZmRecordingBtn(Context context) {
        super(context);
        initView();
    }

    public ZmRecordingBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ZmRecordingBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView();
    }


    /**
     * Shared by all three constructors, and the cast assumes a ZMActivity context. In any activity
     * other than ConfActivity nothing is inflated and no listener is registered, which leaves an
     * empty view.
     */
    private void initView() {
        Context context = getContext();
        ZMActivity activity = (ZMActivity) context;
        if (!(activity instanceof ConfActivity)) {
            return;
        }

        mConfActivity = (ConfActivity) activity;
        View.inflate(getContext(), R.layout.zm_button_recording, this);
        mRecordingIcon = findViewById(R.id.imgRecordAnim);
        // Starts hidden until the first refreshPanel call decides otherwise.
        setVisibility(GONE);
        if (mConfFlexBoxStatusListener == null) {
            // The callback never touches views directly; it hands the five flags to
            // sinkRefreshPanel, which queues the actual update.
            mConfFlexBoxStatusListener = new ZmFloatPanelLifeMgr.ZmConfFlexBoxStatusListener() {
                @Override
                public void refreshPanelRecording(boolean isCurUserRecording, boolean isOthersRecording, boolean isDrivingMode, boolean isCMRInConnecting, boolean isCMRPaused) {
                    sinkRefreshPanel(isCurUserRecording, isOthersRecording, isDrivingMode, isCMRInConnecting, isCMRPaused);
                }
            };
        }

        ZmFloatPanelLifeMgr.getmInstance().addConfViewStatusListener(mConfFlexBoxStatusListener);
        if (mFloatPanelLifeCycleListener == null) {
            mFloatPanelLifeCycleListener = new ZmFloatPanelLifeMgr.ZmFloatPanelLifeCycle() {
                @Override
                public void onActivityDestroy() {
                    onDestroy();
                }
            };
        }

        ZmFloatPanelLifeMgr.getmInstance().addConfViewLifeListener(mFloatPanelLifeCycleListener);
    }

    /**
     * Needs an activity, a record manager and a conference context, and returns quietly if any is
     * missing. When isAutoCMRForbidManualStop is true, the dialog opens only while isCMRPaused is
     * true. For example, forbid=true and paused=false returns with no dialog, while forbid=true
     * and paused=true shows it.
     */
    private void onClickPanelCurUserRecording() {
        if (mConfActivity == null) {
            return;
        }
        RecordMgr recordMgr = ConfMgr.getInstance().getRecordMgr();
        if (recordMgr == null) {
            return;
        }

        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext == null) {
            return;
        }
        if (confContext.isAutoCMRForbidManualStop()) {
            if (!recordMgr.isCMRPaused()) {
                return;
            }
        }

        RecordControlDialog.show(mConfActivity.getSupportFragmentManager());
    }

    /**
     * Picks one of three outcomes. If the own recording is connecting, the button is visible
     * unless driving and is not clickable. If the own recording is paused or active, it is
     * clickable and its animation is stopped or started. Otherwise the animation stops, clicks are
     * disabled, and the button shows only when others record outside driving mode. Example:
     * cur=false, others=true, driving=false gives VISIBLE with no click handler.
     */
    private void refreshPanel(boolean isCurUserRecording, boolean isOthersRecording, boolean isDrivingMode, boolean isCMRInConnecting, boolean isCMRPaused) {
        if (mConfActivity == null) {
            return;
        }
        if (isCurUserRecording) {
            setVisibility(!isDrivingMode ? VISIBLE : GONE);
            // While connecting, the icon's animation is left as it was; neither start nor stop is
            // called.
            if (isCMRInConnecting) {
                setOnClickListener(null);
                setContentDescription(mConfActivity.getString(R.string.zm_record_status_preparing) + mConfActivity
                        .getString(R.string.zm_lbl_recording));
            } else {
                setOnClickListener(this);
                if (isCMRPaused) {
                    stopRecordAnim();
                    setContentDescription(mConfActivity.getString(R.string.zm_record_status_paused));
                } else {
                    startRecordAnim();
                    setContentDescription(mConfActivity.getString(R.string.zm_record_status_recording));
                }
            }
        } else {
            stopRecordAnim();
            setOnClickListener(null);
            setVisibility(isOthersRecording && !isDrivingMode ? VISIBLE : GONE);
            setContentDescription(mConfActivity.getString(R.string.zm_record_status_recording));
        }
    }

    /**
     * The flags are captured as final values when the callback fires, so the queued refreshPanel
     * applies the state at notification time rather than the state when it runs.
     */
    private void sinkRefreshPanel(final boolean isCurUserRecording, final boolean isOthersRecording, final boolean isDrivingMode, final boolean isCMRInConnecting, final boolean isCMRPaused) {

        if (mConfActivity == null) {
            return;
        }
        mConfActivity.getNonNullEventTaskManagerOrThrowException()
                .pushLater("refreshPanel", new EventAction() {
                    @Override
                    public void run(IUIElement receiver) {
                        refreshPanel(isCurUserRecording, isOthersRecording, isDrivingMode, isCMRInConnecting, isCMRPaused);
                    }
                });
    }

    private void startRecordAnim() {
        // Calling startAnimation on an icon that is already animating replaces the running
        // animation with this freshly loaded one.
        Animation anim = AnimationUtils.loadAnimation(mConfActivity, mAnimation);
        if (mRecordingIcon != null) {
            mRecordingIcon.startAnimation(anim);
        }
    }

    private void stopRecordAnim() {
        if (mRecordingIcon != null) {
            mRecordingIcon.clearAnimation();
        }
    }

    @Override
    public void onClick(View v) {
        onClickPanelCurUserRecording();
    }

    /**
     * After this, refreshPanel, sinkRefreshPanel and the click handler all return early because
     * mConfActivity is null.
     */
    private void onDestroy() {
        mConfFlexBoxStatusListener = null;
        mFloatPanelLifeCycleListener = null;
        mConfActivity = null;
    }


}
