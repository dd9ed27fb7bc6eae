/*
 * Shows a banner with a manual SIP reconnect button while any caller-ID line known to
 * SipLineMatcher is not registered. Two listeners, registered only while the view is attached,
 * drive it. An unregistered line shows the banner and resets the button, all lines being ready
 * hides it, and losing the network hides it too. Tapping retry swaps the button for a progress bar
 * and asks the call API to reconnect. The button returns only when showRetryButton runs again, for
 * example on an unregistered-line event.
 */
package com.belrozo.videobox.view.sip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PhoneProtos;
import com.belrozo.videobox.sip.server.SipLineInfo;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.ISIPCallAPI;
import com.belrozo.videobox.sip.server.ISIPLineMgrEventSinkUI;
import com.belrozo.videobox.sip.server.SipLineMatcher;

import java.util.List;

import us.zoom.androidlib.util.NetworkStatusReceiver;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.videomeetings.R;

public class SipConnectAlertView extends LinearLayout implements View.OnClickListener {
    private static final String LOG_TAG = "SipConnectAlertView";
    private TextView messageText;
    private Button retryButton;
    private ProgressBar progressBar;

    public SipConnectAlertView(Context context) {
        super(context);
    }

    public SipConnectAlertView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SipConnectAlertView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SipConnectAlertView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        messageText = findViewById(R.id.txtMsg);
        retryButton = findViewById(R.id.btnTry);
        progressBar = findViewById(R.id.progress);
        retryButton.setOnClickListener(this);
        // Shown while a caller-ID line is not registered. The retry button starts in its idle state.
        setVisibility(hasConnectedLine() ? VISIBLE : GONE);
        // The progress bar starts hidden and the retry button visible.
        showRetryButton();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SipLineMatcher.getInstance().addListener(lineMgrListener);
        CmmSIPCallManager.getInstance().addNetworkStatusListener(networkListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SipLineMatcher.getInstance().removeListener(lineMgrListener);
        CmmSIPCallManager.getInstance().removeNetworkStatusListener(networkListener);
    }


    /**
     * The button is hidden before the API call, so it cannot be tapped again while a retry is
     * pending. When there is no API, the progress bar stays shown and no reconnect is requested.
     */
    private void reconnect() {
        ZMLog.i(LOG_TAG, "clickConnect");
        retryButton.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        ISIPCallAPI api = PTApp.getInstance().getSipCallAPI();
        if (api == null) {
            ZMLog.i("CmmSIPAPI", "[manualTriggerReconnection] no api");
            return;
        }
        api.manualTriggerReconnection();
    }

    private void refreshVisibility() {
        setVisibility(hasConnectedLine() ? VISIBLE : GONE);
        showRetryButton();
    }

    private void showRetryButton() {
        progressBar.setVisibility(GONE);
        retryButton.setVisibility(VISIBLE);
    }

    /**
     * Returns true as soon as one non-null caller ID has a line that isLineRegistered reports as
     * not registered. A null or empty list gives false, which hides the banner.
     */
    private static boolean hasConnectedLine() {
        List<PhoneProtos.SipCallerIDProto> items = SipLineMatcher.getInstance().getCallerIds();
        if (items != null) {
            for (PhoneProtos.SipCallerIDProto callerIDProto : items) {
                if (callerIDProto != null && !isLineRegistered(callerIDProto.getLineId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A line id with no line info counts as not registered, so it keeps the banner showing.
     */
    private static boolean isLineRegistered(String lineId) {
        SipLineInfo info = SipLineMatcher.getInstance().getLineInfo(lineId);
        if (info != null) {
            return SipLineMatcher.getInstance().isLineRegistered(info);
        }
        return false;
    }

    private ISIPLineMgrEventSinkUI.LineMgrEventListener lineMgrListener = new ISIPLineMgrEventSinkUI.LineMgrEventListener() {
        @Override
        public void onLineEvent(String lineId, SipLineInfo info) {
            super.onLineEvent(lineId, info);
            // A line that is not registered shows the banner and resets the button. The banner is
            // hidden only once all lines are ready.
            if (!isLineRegistered(lineId)) {
                setVisibility(VISIBLE);
                showRetryButton();
            } else if (SipLineMatcher.getInstance().areLinesReady()) {
                // This branch does not touch the button, so a pending progress bar stays in place
                // until an unregistered-line event resets it.
                setVisibility(GONE);
            }
        }
    };

    private NetworkStatusReceiver.SimpleNetworkStatusListener networkListener = new NetworkStatusReceiver.SimpleNetworkStatusListener() {
        @Override
        public void networkStatusChanged(boolean connected, int networkType, String wifiName, boolean vpnConnected, int strength, String strengthString) {
            super.networkStatusChanged(connected, networkType, wifiName, vpnConnected, strength, strengthString);
            // Going offline hides the banner. Coming back online does not show it again; that
            // waits for a line event.
            if (!connected) {
                setVisibility(GONE);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Only clicks from btnTry start a reconnect; other ids are ignored.
        if (v.getId() == R.id.btnTry) {
            reconnect();
        }
    }
}
