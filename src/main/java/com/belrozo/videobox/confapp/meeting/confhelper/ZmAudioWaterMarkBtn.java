/*
 * An image view that starts hidden and, when its context is a ConfActivity, registers two
 * callbacks with the ZmFloatPanelLifeMgr singleton: one for toolbar, driver-mode and video-scene
 * events, and one for activity destruction. Most of these events queue a task on the activity's
 * event task manager that decides visibility from the conference context's audio watermark flag
 * and the activity's drive mode. Dragging the video scene hides the view at once instead.
 * Destruction clears the activity and callback references, so queued tasks that run afterwards do
 * nothing.
 */
package com.belrozo.videobox.confapp.meeting.confhelper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.component.sink.common.ZmFloatPanelLifeMgr;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.EventAction;
import us.zoom.androidlib.util.IUIElement;

public class ZmAudioWaterMarkBtn extends AppCompatImageView {
    @Nullable
    private ConfActivity mConfActivity;
    @Nullable
    private ZmFloatPanelLifeMgr.ZmConfFlexBoxStatusListener mConfFlexBoxStatusListener;
    @Nullable
    private ZmFloatPanelLifeMgr.ZmFloatPanelLifeCycle mFloatPanelLifeCycleListener;

    public ZmAudioWaterMarkBtn(Context context) {
        super(context);
        initView();
    }

    public ZmAudioWaterMarkBtn(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public ZmAudioWaterMarkBtn(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initView();
    }

    private void initView() {
        // The context must be a ZMActivity, because this cast runs before the instanceof check and
        // throws otherwise; any other ZMActivity leaves the view with default visibility and no
        // callbacks.
        ZMActivity activity = (ZMActivity) getContext();
        if (activity instanceof ConfActivity) {
            this.mConfActivity = (ConfActivity) activity;
            // 8 is View.GONE, so the view stays hidden until the first queued refresh decides
            // otherwise.
            setVisibility(8);
            if (this.mConfFlexBoxStatusListener == null) {
                this.mConfFlexBoxStatusListener = new ZmFloatPanelLifeMgr.ZmConfFlexBoxStatusListener() {
                    @Override
                    public void refreshToolBar(boolean confStatusChanged) {
                        ZmAudioWaterMarkBtn.this.refreshAudioWatermark();
                    }

                    @Override
                    public void onSwitchToOrOutDriverMode(boolean isDriverMode) {
                        ZmAudioWaterMarkBtn.this.refreshAudioWatermark();
                    }

                    @Override
                    public void onVideoSceneChanged(boolean bShrinked) {
                        ZmAudioWaterMarkBtn.this.refreshAudioWatermark();
                    }

                    @Override
                    public void onDropVideoScene(boolean dragging) {
                        ZmAudioWaterMarkBtn.this.refreshAudioWatermark();
                    }

                    @Override
                    public void onDraggingVideoScene(boolean bMoving) {
                        // Hidden immediately rather than through the queue, so it never shows
                        // while the scene moves; a later drop or scene change refreshes it again.
                        ZmAudioWaterMarkBtn.this.hideAudioWatermark();
                    }
                };
            }
            ZmFloatPanelLifeMgr.getmInstance().addConfViewStatusListener(this.mConfFlexBoxStatusListener);
            if (this.mFloatPanelLifeCycleListener == null) {
                this.mFloatPanelLifeCycleListener = new ZmFloatPanelLifeMgr.ZmFloatPanelLifeCycle() {
                    @Override
                    public void onActivityDestroy() {
                        ZmAudioWaterMarkBtn.this.onDestroy();
                    }
                };
            }
            ZmFloatPanelLifeMgr.getmInstance().addConfViewLifeListener(this.mFloatPanelLifeCycleListener);
        }
    }

    /**
     * Defers the visibility decision to the activity's event task manager; nothing is queued once
     * onDestroy has cleared the activity.
     */
    private void refreshAudioWatermark() {
        if (this.mConfActivity != null) {
            this.mConfActivity.getNonNullEventTaskManagerOrThrowException().pushLater("refreshAudioWatermark", new EventAction() {
                public void run(IUIElement listener) {
                    // Re-checked because onDestroy can clear the activity between queuing and
                    // running.
                    if (ZmAudioWaterMarkBtn.this.mConfActivity != null) {
                        CmmConfContext context = ConfMgr.getInstance().getConfContext();
                        // With no conference context, the current visibility is left unchanged.
                        if (context != null) {
                            // Example: watermark enabled and not in drive mode gives 0 (VISIBLE);
                            // enabled but in drive mode, or disabled in any mode, gives 8 (GONE).
                            int i = (!context.isAudioWatermarkEnabled() || ZmAudioWaterMarkBtn.this.mConfActivity.isInDriveMode()) ? 8 : 0;
                            ZmAudioWaterMarkBtn.this.setVisibility(i);
                        }
                    }
                }
            });
        }
    }

    private void hideAudioWatermark() {
        setVisibility(8);
    }

    /**
     * Only drops the references; a pending refresh then sees a null activity and returns without
     * touching visibility.
     */
    private void onDestroy() {
        this.mConfActivity = null;
        this.mConfFlexBoxStatusListener = null;
        this.mFloatPanelLifeCycleListener = null;
    }
}
