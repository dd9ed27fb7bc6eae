/*
 * Shows a clickable indicator for the current SIP call and, on tap, a popup listing its p2p mode,
 * encryption, HD and quality state. updateUI is the central refresh: it reads the call item from
 * CmmSIPCallManager, sets the view's visibility by whether the call status is in a fixed set, and
 * stores a fresh IndicatorSnapshot in mSnapshot, from which the popup rows are built. Call and
 * network listeners, registered while the view is attached, re-run updateUI, move callId to the
 * manager's current call, or drop the popup. mPopupMenu and mAdapter are created together on the
 * first tap and cleared together by dismissMenu.
 */
package com.belrozo.videobox.view.sip;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PhoneProtos;
import com.belrozo.videobox.sip.server.CmmSIPCallItem;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.SIPCallEventListenerUI;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.util.NetworkStatusReceiver;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmNetworkUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.androidlib.widget.ZMPopupMenu;
import us.zoom.androidlib.widget.ZMSimpleMenuItem;
import us.zoom.videomeetings.R;

public class SipCallIndicatorStatusView extends FrameLayout {
    private static final String TAG = "SipCallIndicatorStatusView";
    /**
     * Seeded from the manager's current call in setupView and replaced by the status and terminate
     * callbacks when the current call changes.
     */
    private String callId;
    private View encryptView;
    private View hdView;
    private SipIndicatorAdapter mAdapter;
    private ZMPopupMenu mPopupMenu;
    /**
     * Stored by updateUI; the first tap builds the popup rows from it, and refreshMenu compares a
     * newer snapshot against it.
     */
    private IndicatorSnapshot mSnapshot;
    /**
     * Stays null until setVisibilityChangedListener is called, so visibility changes made during
     * construction are not reported.
     */
    private SipCallStatusListener mVisibilityListener;
    private View p2pView;
    private ImageView qualityView;

    public SipCallIndicatorStatusView(@NonNull Context context) {
        super(context);
        setupView(context);
    }

    public SipCallIndicatorStatusView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        setupView(context);
    }

    public SipCallIndicatorStatusView(@NonNull Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        setupView(context);
    }

    public SipCallIndicatorStatusView(@NonNull Context context, @Nullable AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
        setupView(context);
    }

    /**
     * If no inflater is returned the method stops before inflation, the click listener and reading
     * callId, leaving the view empty.
     */
    private void setupView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService("layout_inflater");
        if (layoutInflater == null) {
            return;
        }
        layoutInflater.inflate(R.layout.zm_sip_call_indicator_status, this);
        this.p2pView = findViewById(R.id.ivSipCallP2p);
        this.hdView = findViewById(R.id.ivSipCallHd);
        this.encryptView = findViewById(R.id.ivSipCallEncrypt);
        this.qualityView = (ImageView) findViewById(R.id.ivSipCallQuality);
        setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // The popup is built once and reused across taps until dismissMenu nulls it, so a
                // later tap rebuilds the rows from the latest mSnapshot.
                if (SipCallIndicatorStatusView.this.mPopupMenu == null) {
                    SipCallIndicatorStatusView.this.mAdapter = new SipIndicatorAdapter(getContext(), true);
                    SipCallIndicatorStatusView.this.mAdapter.addAll(SipCallIndicatorStatusView.this.buildMenuItems(SipCallIndicatorStatusView.this.mSnapshot));
                    LayoutInflater layoutInflater2 = (LayoutInflater) getContext().getSystemService("layout_inflater");
                    if (layoutInflater2 == null) {
                        return;
                    }
                    // The view's context must be an Activity for this cast to succeed.
                    SipCallIndicatorStatusView.this.mPopupMenu = new ZMPopupMenu((Activity) getContext(), getContext(), layoutInflater2.inflate(R.layout.zm_sip_call_indicator_status_pop, null), SipCallIndicatorStatusView.this.mAdapter, SipCallIndicatorStatusView.this, -2, -2, false);
                    // Dismissing the popup by any means goes through dismissMenu, which also drops
                    // the adapter.
                    SipCallIndicatorStatusView.this.mPopupMenu.setOnDismissListener(new ZMPopupMenu.OnDismissListener() {
                        @Override // us.zoom.androidlib.widget.ZMPopupMenu.OnDismissListener
                        public void onDismiss(ZMPopupMenu zMPopupMenu) {
                            SipCallIndicatorStatusView.this.dismissMenu();
                        }
                    });
                }
                // The vertical offset is 56 dp converted to pixels for the current screen density.
                SipCallIndicatorStatusView.this.mPopupMenu.show(8388661, 0, ZmUIUtils.dip2px(getContext(), 56.0f));
            }
        });
        this.callId = CmmSIPCallManager.getInstance().getCurrentCallId();
        updateUI();
    }

    /**
     * refreshMenu runs first so an open popup is compared with the previous mSnapshot before it is
     * replaced below.
     */
    public final void updateUI() {
        ZMLog.i(TAG, "[updateUI],mCallId:%s", this.callId);
        refreshMenu();
        CmmSIPCallItem item = CmmSIPCallManager.getInstance().getCallItem(this.callId);
        // With no call item nothing changes: visibility and mSnapshot keep their earlier values.
        if (item == null) {
            return;
        }
        int status = item.getCallStatus();
        if (!isValidStatus(status)) {
            setVisibility(8);
            return;
        }
        IndicatorSnapshot indicatorSnapshot = new IndicatorSnapshot(this.callId);
        setVisibility(0);
        this.mSnapshot = indicatorSnapshot;
    }

    /**
     * Linear scan that sets z when i equals any listed code; for example 30 gives true and 29
     * gives false.
     */
    private boolean isValidStatus(int i) {
        ZMLog.i(TAG, "[validCallStatus],mCallId:%s,status:%d", this.callId, Integer.valueOf(i));
        boolean z = false;
        // call states in which the indicator applies
        for (int i2 : new int[]{26, 28, 27, 31, 30, 34}) {
            if (i == i2) {
                z = true;
            }
        }
        return z;
    }

    private void hideIndicator() {
        CmmSIPCallManager.getInstance();
        setVisibility(8);
    }

    /**
     * Same lazy build-then-show sequence as the click handler in setupView.
     */
    private void showPopupMenu() {
        if (this.mPopupMenu == null) {
            this.mAdapter = new SipIndicatorAdapter(getContext(), true);
            this.mAdapter.addAll(buildMenuItems(this.mSnapshot));
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService("layout_inflater");
            if (layoutInflater == null) {
                return;
            }
            this.mPopupMenu = new ZMPopupMenu((Activity) getContext(), getContext(), layoutInflater.inflate(R.layout.zm_sip_call_indicator_status_pop, null), this.mAdapter, this, -2, -2, false);
            this.mPopupMenu.setOnDismissListener(new ZMPopupMenu.OnDismissListener() {
                @Override // us.zoom.androidlib.widget.ZMPopupMenu.OnDismissListener
                public void onDismiss(ZMPopupMenu zMPopupMenu) {
                    SipCallIndicatorStatusView.this.dismissMenu();
                }
            });
        }
        this.mPopupMenu.show(8388661, 0, ZmUIUtils.dip2px(getContext(), 56.0f));
    }

    /**
     * Rows are added in a fixed order: p2p, encryption, HD, then at most one quality row. Mode 1
     * gives the p2p row. Quality in [0, 2) is low, [2, 4) average and 4 or more high, so 3.5 gives
     * average, while a negative value adds no quality row. An empty snapshot, with quality 0, no
     * flags and mode -1, yields only the low quality row.
     */
    private List<ZMSimpleMenuItem> buildMenuItems(IndicatorSnapshot indicatorSnapshot) {
        ArrayList arrayList = new ArrayList();
        if (indicatorSnapshot.getCallMode() == 1) {
            String string = getResources().getString(R.string.zm_sip_call_indicator_call_mode_p2p_127988);
            arrayList.add(new ZMSimpleMenuItem(string, getResources().getDrawable(R.drawable.zm_ic_sip_call_indicator_p2p)));
        }
        if (indicatorSnapshot.isEncrypted()) {
            String string2 = getResources().getString(R.string.zm_lbl_encryption_gcm_155209);
            arrayList.add(new ZMSimpleMenuItem(string2, getResources().getDrawable(R.drawable.ic_encryption_gcm)));
        }
        if (indicatorSnapshot.isHd()) {
            String string3 = getResources().getString(R.string.zm_sip_call_indicator_hd_127988);
            arrayList.add(new ZMSimpleMenuItem(string3, getResources().getDrawable(R.drawable.zm_ic_sip_call_indicator_hd)));
        }
        float quality = indicatorSnapshot.getQuality();
        if (quality >= 0.0f && quality < 2.0f) {
            String string4 = getResources().getString(R.string.zm_sip_call_indicator_quality_127988, getResources().getString(R.string.zm_sip_call_indicator_quality_low_127988));
            arrayList.add(new ZMSimpleMenuItem(string4, getResources().getDrawable(R.drawable.zm_ic_sip_call_indicator_quality_low)));
        } else if (quality >= 2.0f && quality < 4.0f) {
            String string5 = getResources().getString(R.string.zm_sip_call_indicator_quality_127988, getResources().getString(R.string.zm_sip_call_indicator_quality_average_127988));
            arrayList.add(new ZMSimpleMenuItem(string5, getResources().getDrawable(R.drawable.zm_ic_sip_call_indicator_quality_ave)));
        } else if (quality >= 4.0f) {
            String string6 = getResources().getString(R.string.zm_sip_call_indicator_quality_127988, getResources().getString(R.string.zm_sip_call_indicator_quality_high_127988));
            arrayList.add(new ZMSimpleMenuItem(string6, getResources().getDrawable(R.drawable.zm_ic_sip_call_indicator_quality_high)));
        }
        return arrayList;
    }

    /**
     * A status outside the valid set closes and drops the popup. Otherwise a visible popup is
     * rebuilt only when a field of the new snapshot differs from mSnapshot; the else-if chain
     * makes at most one rebuild per call.
     */
    private void refreshMenu() {
        CmmSIPCallItem item = CmmSIPCallManager.getInstance().getCallItem(this.callId);
        if (item == null) {
            return;
        }
        int status = item.getCallStatus();
        if (!isValidStatus(status)) {
            dismissMenu();
        } else if (this.mPopupMenu != null && this.mPopupMenu.isShowing()) {
            IndicatorSnapshot indicatorSnapshot = new IndicatorSnapshot(this.callId);
            if (indicatorSnapshot.getCallMode() != this.mSnapshot.getCallMode()) {
                updateMenuItems(indicatorSnapshot);
            } else if (indicatorSnapshot.getQuality() != this.mSnapshot.getQuality()) {
                updateMenuItems(indicatorSnapshot);
            } else if (indicatorSnapshot.isEncrypted() != this.mSnapshot.isEncrypted()) {
                updateMenuItems(indicatorSnapshot);
            } else if (indicatorSnapshot.isHd() != this.mSnapshot.isHd()) {
                updateMenuItems(indicatorSnapshot);
            }
        }
    }

    /**
     * Clearing before addAll replaces the rows instead of appending, and notifyDataSetChanged
     * makes the open popup redraw them.
     */
    private void updateMenuItems(IndicatorSnapshot indicatorSnapshot) {
        SipIndicatorAdapter sipIndicatorAdapter = this.mAdapter;
        if (sipIndicatorAdapter == null) {
            return;
        }
        sipIndicatorAdapter.clear();
        this.mAdapter.addAll(buildMenuItems(indicatorSnapshot));
        this.mAdapter.notifyDataSetChanged();
    }

    /**
     * Both fields are nulled even if the popup is not showing, so the next tap always builds a new
     * popup and adapter.
     */
    final void dismissMenu() {
        ZMPopupMenu zMPopupMenu = this.mPopupMenu;
        if (zMPopupMenu != null && zMPopupMenu.isShowing()) {
            this.mPopupMenu.dismiss();
        }
        this.mPopupMenu = null;
        this.mAdapter = null;
    }

    /**
     * Each callback first calls the base implementation, then refreshes this view.
     */
    private SIPCallEventListenerUI.SimpleCallEventListener callEventListener = new SIPCallEventListenerUI.SimpleCallEventListener() {
        @Override
        public final void OnUpdateIndicatorStatus(String str, PhoneProtos.CmmIndicatorStatus cmmIndicatorStatus) {
            super.OnUpdateIndicatorStatus(str, cmmIndicatorStatus);
            ZMLog.i(SipCallIndicatorStatusView.TAG, "[OnUpdateIndicatorStatus],mCallId:%s,callId:%s", SipCallIndicatorStatusView.this.callId, str);
            // Indicator updates for other calls are ignored.
            if (str.equals(SipCallIndicatorStatusView.this.callId)) {
                SipCallIndicatorStatusView.this.updateUI();
            }
        }

        @Override
        public final void OnCallStatusUpdate(String str, int i) {
            super.OnCallStatusUpdate(str, i);
            ZMLog.i(SipCallIndicatorStatusView.TAG, "[OnCallStatusUpdate],mCallId:%s,callId:%s,status:%d", SipCallIndicatorStatusView.this.callId, str, Integer.valueOf(i));
            // The status code i is not used here; the view follows whatever call the manager
            // reports as current, and a null current id keeps the old callId.
            String currentCallId = CmmSIPCallManager.getInstance().getCurrentCallId();
            if (currentCallId != null && !currentCallId.equals(SipCallIndicatorStatusView.this.callId)) {
                SipCallIndicatorStatusView.this.callId = currentCallId;
            }
            SipCallIndicatorStatusView.this.updateUI();
        }

        @Override
        public final void OnNewCallGenerate(String str, int i) {
            super.OnNewCallGenerate(str, i);
            SipCallIndicatorStatusView.this.dismissMenu();
        }

        @Override
        public final void OnCallTerminate(String str, int i) {
            super.OnCallTerminate(str, i);
            // Same call switch as OnCallStatusUpdate, so after a termination the view follows the
            // remaining current call.
            String currentCallId = CmmSIPCallManager.getInstance().getCurrentCallId();
            if (currentCallId != null && !currentCallId.equals(SipCallIndicatorStatusView.this.callId)) {
                SipCallIndicatorStatusView.this.callId = currentCallId;
            }
            SipCallIndicatorStatusView.this.updateUI();
        }

        @Override
        public final void OnMergeCallResult(boolean z, String str, String str2) {
            super.OnMergeCallResult(z, str, str2);
            // Only a successful merge refreshes, because a merged conference changes how
            // IndicatorSnapshot combines its participants.
            if (z) {
                SipCallIndicatorStatusView.this.updateUI();
            }
        }
    };
    /**
     * Any network change re-runs updateUI; since IndicatorSnapshot sets quality to 0 without a
     * data network, losing data moves the quality row to low.
     */
    NetworkStatusReceiver.SimpleNetworkStatusListener networkListener = new NetworkStatusReceiver.SimpleNetworkStatusListener() {
        @Override
        public final void networkStatusChanged(boolean z, int i, String str, boolean z2, int i2, String str2) {
            super.networkStatusChanged(z, i, str, z2, i2, str2);
            SipCallIndicatorStatusView.this.updateUI();
        }
    };

    /**
     * The call listener is registered through a static method and the network listener through the
     * manager instance; onDetachedFromWindow removes each the same way.
     */
    @Override // android.view.ViewGroup, android.view.View
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        CmmSIPCallManager.addCallEventListener(this.callEventListener);
        CmmSIPCallManager.getInstance().addNetworkListener(this.networkListener);
    }

    @Override // android.view.View
    protected void onDetachedFromWindow() {
        // Listeners are removed before the popup is dismissed, so no callback can rebuild it
        // during detach.
        CmmSIPCallManager.removeCallEventListener(this.callEventListener);
        CmmSIPCallManager.getInstance().removeNetworkListener(this.networkListener);
        dismissMenu();
        super.onDetachedFromWindow();
    }

    /**
     * The listener is notified only when the value actually changes, so repeated calls from
     * updateUI with the same value are silent.
     */
    @Override // android.view.View
    public void setVisibility(int i) {
        int visibility = getVisibility();
        super.setVisibility(i);
        if (i != visibility && this.mVisibilityListener != null) {
            SipCallStatusListener listener = this.mVisibilityListener;
            getId();
            listener.onVisibilityChanged();
        }
    }

    public void setVisibilityChangedListener(SipCallStatusListener sipCallStatusListener) {
        this.mVisibilityListener = sipCallStatusListener;
    }

    /**
     * Takes the indicator state of one call at construction. When the call item or its status is
     * missing, the fields keep their defaults: quality 0, hd and encrypted false, callMode -1 and
     * callId null.
     */
    private final class IndicatorSnapshot {
        private String callId;
        private float quality;
        private boolean hd;
        private boolean encrypted;
        private int callMode = -1;

        public IndicatorSnapshot(String str) {
            CmmSIPCallItem item;
            PhoneProtos.CmmIndicatorStatus status;
            if ((item = CmmSIPCallManager.getInstance().getCallItem(str)) != null && (status = item.getIndicatorStatus()) != null) {
                this.quality = status.getCallQuality();
                this.hd = status.getHasHdFlag();
                this.encrypted = status.getHasEncryptFlag();
                this.callMode = status.getCallMode();
                // For a conference call with role 0 the participants are folded in: quality is
                // summed, hd and encrypted become true only if all are true, and callMode follows
                // each participant while it is still 1. For example, qualities 4, 2 and 3 over two
                // participants average to 3, which buildMenuItems shows as average.
                if (item.isConferenceCall() && item.getConferenceRole() == 0) {
                    int count = item.getConferenceParticipantCount();
                    for (int i = 0; i < count; i++) {
                        CmmSIPCallItem participantItem = CmmSIPCallManager.getInstance().getCallItem(item.getConferenceParticipantCallId(i));
                        if (participantItem != null) {
                            PhoneProtos.CmmIndicatorStatus participantStatus = participantItem.getIndicatorStatus();
                            if (participantStatus != null) {
                                this.quality += participantStatus.getCallQuality();
                                this.hd &= participantStatus.getHasHdFlag();
                                this.encrypted &= participantStatus.getHasEncryptFlag();
                                if (this.callMode == 1) {
                                    this.callMode = participantStatus.getCallMode();
                                }
                            }
                        }
                    }
                    // average quality over this call and its participants
                    this.quality /= count + 1;
                }
                // Without a data network the quality is forced to 0, which buildMenuItems shows as
                // low.
                if (!ZmNetworkUtils.hasDataNetwork(SipCallIndicatorStatusView.this.getContext())) {
                    this.quality = 0.0f;
                }
                this.callId = str;
                ZMLog.i(SipCallIndicatorStatusView.TAG, toString(), new Object[0]);
            }
        }

        public final float getQuality() {
            return this.quality;
        }

        public final boolean isHd() {
            return this.hd;
        }

        public final boolean isEncrypted() {
            return this.encrypted;
        }

        public final int getCallMode() {
            return this.callMode;
        }

        /**
         * Used for the log line in the constructor.
         */
        @Override
        @SuppressLint({"DefaultLocale"})
        @NonNull
        public final String toString() {
            return String.format("callId:%s,quality:%f,hd:%b,en:%b,mode:%d", this.callId, Float.valueOf(this.quality), Boolean.valueOf(this.hd), Boolean.valueOf(this.encrypted), Integer.valueOf(this.callMode));
        }
    }
}
