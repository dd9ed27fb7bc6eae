/*
 * Shows an unmute image button in a conference activity only when canHostCohostUnmuteMeDirectly
 * returns true and no hiding condition applies. At construction it registers a status listener and
 * a lifecycle listener with the shared ZmFloatPanelLifeMgr. Toolbar refreshes, driving-mode
 * switches and audio status changes all lead to refreshUnmuteBtn, each passing its own hide flag.
 * The destroy callback clears the listener fields.
 */
package com.belrozo.videobox.confapp.meeting.confhelper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.confapp.AudioSessionMgr;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.component.sink.common.ZmFloatPanelLifeMgr;

import us.zoom.androidlib.app.ZMActivity;

public class ZmUnmuteBtn extends AppCompatImageView {

    @Nullable
    private ZmFloatPanelLifeMgr.ZmConfFlexBoxStatusListener mConfFlexBoxStatusListener;
    @Nullable
    private ZmFloatPanelLifeMgr.ZmFloatPanelLifeCycle mFloatPanelLifeCycleListener;

    public ZmUnmuteBtn(Context context) {
        super(context);
        initView();
    }

    public ZmUnmuteBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ZmUnmuteBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Outside a ConfActivity the button keeps the default visibility and registers nothing. Inside
     * one it starts GONE until a callback refreshes it.
     */
    private void initView() {
        Context context = getContext();
        ZMActivity activity = (ZMActivity) context;
        if (!(activity instanceof ConfActivity)) {
            return;
        }

        setVisibility(GONE);
        if (mConfFlexBoxStatusListener == null) {
            mConfFlexBoxStatusListener = new ZmFloatPanelLifeMgr.ZmConfFlexBoxStatusListener() {
                @Override
                public void refreshToolBar(boolean isSilentMode) {
                    refreshUnmuteBtn(isSilentMode);
                }

                // Entering driving mode is passed on as the hide flag, which hides the button.
                // Leaving it checks the audio permission again.
                @Override
                public void onSwitchToOrOutDriverMode(boolean bToDriverMode) {
                    refreshUnmuteBtn(bToDriverMode);
                }

                @Override
                public void onAudioStatusChanged(boolean bMuted) {
                    // Being muted lets the button show, and being unmuted hides it.
                    refreshUnmuteBtn(!bMuted);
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

    private void onDestroy() {
        mConfFlexBoxStatusListener = null;
        mFloatPanelLifeCycleListener = null;
    }

    /**
     * The parameter acts as a hide flag: silent mode, driving mode or the unmuted state. Example:
     * permission true and flag false gives VISIBLE, while any true flag gives GONE. With no audio
     * manager, visibility is left unchanged.
     */
    private void refreshUnmuteBtn(boolean isSilentMode) {
        AudioSessionMgr audioMgr = ConfMgr.getInstance().getAudioObj();
        if (audioMgr != null) {
            setVisibility(audioMgr.canHostCohostUnmuteMeDirectly() && !isSilentMode ? VISIBLE : GONE);
        }
    }
}
