/*
 * Shows a clickable status bar only while the current SIP call is monitored in listen or whisper
 * mode, with a label and a 12dp icon for that mode, and opens a one-item popup that describes the
 * monitoring. A call event listener, registered only while the view is attached, calls updateUI on
 * monitor results, remote monitor events, status updates and terminations, and then drops the
 * popup if the bar has become GONE. updateUI first asks isCallMonitored. It then takes the monitor
 * type from the call's own monitor info, from its tracked call state, or, for a conference with
 * role 0, from its participants' states. The popup is built on a click, cached in popupMenu and
 * cleared by dismissPopup. Each real change of visibility is reported to an optional listener.
 */
package com.belrozo.videobox.view.sip;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PhoneProtos;
import com.belrozo.videobox.sip.monitor.RemoteMonitorInfo;
import com.belrozo.videobox.sip.monitor.SipMonitorHelper;
import com.belrozo.videobox.sip.server.CmmSIPCallItem;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.SIPCallEventListenerUI;
import com.belrozo.videobox.sip.server.SipCallState;
import com.belrozo.videobox.sip.server.SipCallStateManager;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.androidlib.widget.ZMPopupMenu;
import us.zoom.videomeetings.R;

public class SipCallMonitorStatusView extends LinearLayout {
    private static final String LOG_TAG = "SipCallMonitorStatusView";

    private TextView statusText;
    /**
     * Null until showMonitorPopup builds it, and set back to null by dismissPopup, so the next
     * click rebuilds it with fresh text.
     */
    @Nullable
    private ZMPopupMenu popupMenu;

    /**
     * May be null. It is told only when setVisibility actually changes the value.
     */
    private SipCallStatusListener visibilityChangedListener;

    /**
     * Added in onAttachedToWindow and removed in onDetachedFromWindow, so events only reach the
     * view while it is in a window.
     */
    private SIPCallEventListenerUI.CallEventListener2 callEventListener = new SIPCallEventListenerUI.CallEventListener2() {
        @Override
        public void OnMonitorCallItemResult(String callID, int status, int code) {
            super.OnMonitorCallItemResult(callID, status, code);
            // A result with a non-zero code is ignored and leaves both the bar and the popup
            // untouched.
            if (code != 0) {
                return;
            }

            updateUI();
            // updateUI must run first, because it may set the bar GONE, and that is the state
            // dismissIfHidden checks.
            dismissIfHidden();
        }

        @Override
        public void OnCallRemoteMonitorEvent(PhoneProtos.CmmSIPCallRemoteMonitorInfoProto remoteMonitorInfoProto) {
            super.OnCallRemoteMonitorEvent(remoteMonitorInfoProto);
            updateUI();
            dismissIfHidden();
        }

        @Override
        public void OnCallStatusUpdate(String callID, int status) {
            super.OnCallStatusUpdate(callID, status);
            updateUI();
            dismissIfHidden();
        }

        @Override
        public void OnNewCallGenerate(String callID, int status) {
            super.OnNewCallGenerate(callID, status);
            // Only the popup is dropped for a new call; the bar is not refreshed on this event.
            dismissPopup();
        }

        @Override
        public void OnCallTerminate(String callID, int status) {
            super.OnCallTerminate(callID, status);
            updateUI();
            dismissIfHidden();
        }
    };

    public SipCallMonitorStatusView(Context context) {
        super(context);
    }

    public SipCallMonitorStatusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SipCallMonitorStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SipCallMonitorStatusView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The label is only found after inflation, so updateUI can first run here. A click
        // anywhere on the bar opens the popup.
        statusText = findViewById(R.id.tvMonitorStatus);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonitorPopup();
            }
        });
        updateUI();
    }

    /**
     * Hides the bar when isCallMonitored says no, or when the type found is neither 1 nor 2. If no
     * call item is found for the id, it returns and leaves the visibility as it was.
     */
    private void updateUI() {
        CmmSIPCallManager callManager = CmmSIPCallManager.getInstance();
        String callId = callManager.getCurrentCallId();
        ZMLog.i(LOG_TAG, "[updateUI]callId:%s", callId);
        boolean isCallMonitored = isCallMonitored(callId);
        if (!isCallMonitored) {
            setVisibility(GONE);
            return;
        }

        CmmSIPCallItem callItem = callManager.getCallItemByCallId(callId);
        if (callItem == null) {
            return;

        }

        // monitor type: 1 = listen, 2 = whisper
        int monitorType = 0;
        // When SipMonitorHelper reports a monitor call, the type is read from the call's own
        // monitor info, so listen or whisper can result.
        if (SipMonitorHelper.getInstance().isMonitorCall(callItem)) {
            monitorType = callItem.getMonitorInfo().getMonitorType();
        } else {
            SipCallState callState = SipCallStateManager.getInstance().getState(callItem.getCallId());
            if (callState != null && callState.getMonitor() != null) {
                int type = callState.getMonitor().getMonitorType();
                // From the tracked state only a whisper (2) is kept. A listen of 1 leaves
                // monitorType at 0, and that hides the bar below.
                if (type == 2) {
                    monitorType = type;
                }
            } else if (callItem.isInConference() && callItem.getConferenceRole() == 0) {
                // Reached only when the call has no state or no monitor. The first participant
                // whose state carries a whisper decides.
                int nCount = callItem.getConferenceParticipantCount();
                for (int i = 0; i < nCount; i++) {
                    final String monitorCallId = callItem.getConferenceParticipantCallId(i);
                    callState = SipCallStateManager.getInstance().getState(monitorCallId);
                    if (callState != null && callState.getMonitor() != null) {
                        int type = callState.getMonitor().getMonitorType();
                        if (type == 2) {
                            monitorType = type;
                            break;
                        }
                    }
                }
            }
        }

        // Both stay 0 for any type other than 1 or 2, for example a remote listen, and the strres
        // check then sets the bar GONE.
        int strres = 0;
        int iconRes = 0;
        if (monitorType == 1) {
            strres = R.string.zm_sip_listening_148065;
            iconRes = R.drawable.zm_sip_ic_listen_no_dark;
            // The bar's selected state marks whisper (true) versus listen (false).
            setSelected(false);
        } else if (monitorType == 2) {
            strres = R.string.zm_sip_whispering_148065;
            iconRes = R.drawable.zm_sip_ic_whisper_no_dark;
            setSelected(true);
        }

        if (strres == 0) {
            setVisibility(GONE);
        } else {
            statusText.setText(strres);
            Drawable drawable = getResources().getDrawable(iconRes);
            // setCompoundDrawables draws the drawable at the bounds it already has, so they are
            // set here to a 12dp square.
            drawable.setBounds(0, 0, ZmUIUtils.dip2px(getContext(), 12), ZmUIUtils.dip2px(getContext(), 12));
            statusText.setCompoundDrawables(drawable, null, null, null);
            statusText.setSelected(true);
            // The mode label is put into a format string, so accessibility services read out the
            // current mode.
            setContentDescription(getContext().getString(R.string.zm_accessibility_sip_call_keypad_44057, getContext().getString(strres)));
            setVisibility(VISIBLE);
        }
    }

    /**
     * 判断是否该展示监听状态.
     * 主要判断电话是否被本端监听，由两种情况的监听，listen mode和whisper
     */
    private static boolean isCallMonitored(String callID) {
        ZMLog.i(LOG_TAG, "[showMonitorInfoStatus]callId:%s", callID);
        CmmSIPCallManager callManager = CmmSIPCallManager.getInstance();
        CmmSIPCallItem callItem = callManager.getCallItemByCallId(callID);
        if (callItem == null) {
            return false;
        }
        //从本地呼叫信息中看
        PhoneProtos.CmmSIPCallMonitorInfoProto callMonitorInfo = callItem.getMonitorInfo();
        // With its own monitor info, the call counts as monitored only through the checks below.
        // Without it, remote whisper and conference participants are checked instead.
        boolean isMonitor = callMonitorInfo != null;
        if (isMonitor) {
            //本端的呼叫
            int monitorType = callMonitorInfo.getMonitorType();
            // For type 1 or 2, the call counts only when its tracked state has monitor info whose
            // flags are exactly 0. A missing state, monitor or info, non-zero flags, or any other
            // type gives false.
            if (monitorType == 1
                    || monitorType == 2) {
                SipCallState callState = SipCallStateManager.getInstance().getState(callID);
                if (callState == null) {
                    return false;
                }
                RemoteMonitorInfo remoteMonitorInfo = callState.getMonitor();
                if (remoteMonitorInfo == null) {
                    return false;
                }
                RemoteMonitorInfo.MonitorInfo monitorInfo = remoteMonitorInfo.getInfo();
                if (monitorInfo == null) {
                    return false;
                }

                if (monitorInfo.getFlags() == 0) {
                    return true;
                }
            }
        } else {
            // Without its own monitor info, a tracked monitor of type 2 (whisper) on this call is
            // enough; a remote listen is not shown.
            SipCallState callState = SipCallStateManager.getInstance().getState(callID);
            if (callState != null && callState.getMonitor() != null
                    && callState.getMonitor().getMonitorType() == 2) {
                return true;
            }

            // For conference role 0, the check recurses into each participant's call id and
            // returns true at the first monitored one.
            if (callItem.isInConference() && callItem.getConferenceRole() == 0) {
                int nCount = callItem.getConferenceParticipantCount();
                for (int i = 0; i < nCount; i++) {
                    String callIdOther = callItem.getConferenceParticipantCallId(i);
                    if (isCallMonitored(callIdOther)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Builds the popup only when none is cached. It returns without showing anything when no tip
     * text can be found. The tip names the local mode when the call has its own monitor info with
     * a type above 0. Otherwise it names the supervisor of a remote whisper, found on the call or,
     * in a role-0 conference, on a participant.
     */
    private void showMonitorPopup() {
        CmmSIPCallItem callItem = CmmSIPCallManager.getInstance().getCurrentCallItem();
        if (callItem == null) {
            return;
        }
        if (popupMenu == null) {
            List<ZMTextMenuAdapter.TextMenuItem> menuItemList = new ArrayList<>();

            String tips = null;
            PhoneProtos.CmmSIPCallMonitorInfoProto callMonitorInfo = callItem.getMonitorInfo();
            boolean isMonitor = callMonitorInfo != null;
            if (isMonitor) {
                //本端的呼叫
                int monitorType = callMonitorInfo.getMonitorType();
                // Own monitor info with a type of 0 or less means there is nothing to show. A
                // positive type other than 1 or 2 leaves tips null, and the empty check below
                // catches it.
                if (monitorType > 0) {
                    if (monitorType == 1) {
                        tips = getContext().getString(R.string.zm_sip_text_you_listening_148065);
                    } else if (monitorType == 2) {
                        tips = getContext().getString(R.string.zm_sip_text_you_whispering_148065);
                    }
                } else {
                    return;
                }
            } else {
                PhoneProtos.CmmSIPCallRemoteMonitorInfoProto remoteMonitorInfo = null;
                int monitorType = 0;
                SipCallState callState = SipCallStateManager.getInstance().getState(callItem.getCallId());
                if (callState != null && callState.getMonitor() != null) {
                    remoteMonitorInfo = callState.getMonitor().getRemoteInfo();
                    monitorType = remoteMonitorInfo.getMonitorType();
                } else if (callItem.isInConference() && callItem.getConferenceRole() == 0) {
                    int nCount = callItem.getConferenceParticipantCount();
                    // Unlike updateUI, this loop does not stop at the first whisper. The last
                    // participant with a type-2 remote info supplies the supervisor name.
                    for (int i = 0; i < nCount; i++) {
                        String callIdOther = callItem.getConferenceParticipantCallId(i);
                        callState = SipCallStateManager.getInstance().getState(callIdOther);
                        if (callState != null && callState.getMonitor() != null && callState.getMonitor().getRemoteInfo() != null) {
                            PhoneProtos.CmmSIPCallRemoteMonitorInfoProto remote = callState.getMonitor().getRemoteInfo();
                            int type = remote.getMonitorType();
                            if (type == 2) {
                                monitorType = type;
                                remoteMonitorInfo = remote;
                            }
                        }
                    }
                }

                // Only a whisper with remote info gives a tip. A remote listen of type 1, for
                // example, returns without a popup.
                if (remoteMonitorInfo == null || monitorType != 2) {
                    return;
                }
                tips = getContext().getString(R.string.zm_sip_text_whispering_148065, remoteMonitorInfo
                        .getSupervisorName());
            }

            if (TextUtils.isEmpty(tips)) {
                return;
            }


            menuItemList.add(new ZMTextMenuAdapter.TextMenuItem(tips));
            ZMTextMenuAdapter adapter = new ZMTextMenuAdapter(getContext());
            adapter.addAll(menuItemList);

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater == null) {
                return;
            }
            View root = inflater.inflate(R.layout.zm_sip_call_monitor_status_pop, null);
            // The root is measured without limits, so its natural width becomes the popup width;
            // the height wraps its content.
            root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int width = root.getMeasuredWidth();

            // The view's context must be an Activity, or this cast throws ClassCastException.
            popupMenu = new ZMPopupMenu((Activity) getContext(), getContext(), root, adapter, this, width,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);

            popupMenu.setOnDismissListener(new ZMPopupMenu.OnDismissListener() {
                @Override
                public void onDismiss(ZMPopupMenu menu) {
                    // Any dismissal clears the cache through dismissPopup, so the next click
                    // builds the popup again from current state.
                    dismissPopup();
                }
            });
        }
        // Shown with END|TOP gravity and a vertical offset of 56dp, converted to pixels for the
        // screen density.
        popupMenu.show(Gravity.END | Gravity.TOP, 0, ZmUIUtils.dip2px(getContext(), 56));
    }

    /**
     * Package-visible. It can be called when no popup exists, and popupMenu ends up null either
     * way.
     */
    void dismissPopup() {
        if (popupMenu != null) {
            popupMenu.dismiss();
        }

        popupMenu = null;
    }

    /**
     * Ties the popup's life to the bar: once updateUI sets the bar GONE, the popup is closed too.
     */
    private void dismissIfHidden() {
        if (getVisibility() == GONE) {
            dismissPopup();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        CmmSIPCallManager.getInstance().addSipCallEventListener(callEventListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The listener is removed before the popup is dismissed, so late call events can no longer
        // update a detached view.
        CmmSIPCallManager.getInstance().removeSipCallEventListener(callEventListener);
        dismissPopup();
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        // The old value is read before the super call, so only real changes reach the listener.
        // For example, repeated GONE calls from updateUI stay silent.
        int oldV = getVisibility();
        super.setVisibility(visibility);
        if (visibility != oldV && visibilityChangedListener != null) {
            visibilityChangedListener.onVisibilityChanged();
        }
    }

    public void setVisibilityChangedListener(SipCallStatusListener l) {
        visibilityChangedListener = l;
    }

}
