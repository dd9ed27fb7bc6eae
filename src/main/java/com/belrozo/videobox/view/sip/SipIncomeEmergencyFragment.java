/*
 * Shows a full-screen alert for one incoming emergency SIP call, named by the "callID" argument,
 * and lets the user join it or close it. setupViews reads the call item and its emergency info
 * from the call manager singleton, then fills the caller, address, title, button and status views.
 * A call event listener, registered in onViewCreated and removed in onDestroyView, refreshes the
 * status or closes the screen as the call changes. The main button ends every other call and
 * barges into this one, but first passes through a RECORD_AUDIO permission request whose result is
 * replayed through the event task manager. dismiss is overridden to finish the host activity, so
 * every close path ends that activity.
 */
package com.belrozo.videobox.view.sip;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.dialog.PermissionDeniedDialog;
import com.belrozo.videobox.theme.AppThemeUtil;
import com.belrozo.videobox.view.PhoneNumberFormatter;
import com.belrozo.videobox.ptapp.PhoneProtos;
import com.belrozo.videobox.sip.server.CmmSIPCallItem;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.SIPCallEventListenerUI;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.EventAction;
import us.zoom.androidlib.util.IUIElement;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.utils.ZmStatusBarUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

/**
 * fragment for incoming sip call emergency
 */
public final class SipIncomeEmergencyFragment extends ZMDialogFragment implements View.OnClickListener,
        SipIncomeActivity.SipIncomeListener {

    private static final String TAG = "SipIncomeEmergencyFragment";
    /**
     * Request code for the RECORD_AUDIO prompt; handlePermissionResult matches it to retry the
     * monitor click once access is granted.
     */
    private static final int REQUEST_RECORD_AUDIO = 111;
    private TextView e911AddrView;
    private TextView e911AddrTitleView;
    TextView emergencyView;
    private TextView buddyNameView;
    private View placeholderView;
    private TextView peerNumberView;
    private TextView statusView;
    private ImageView listenerCallButton;
    private TextView listenerCallLabel;
    private Chronometer timerView;
    // Sip call id.
    private String callId;
    private View emergencyTopView;
    private View closeButton;
    /**
     * Layout scale factor, 1 until setupViews sets it to screen height / 1920, clamped to the
     * range 0.82 to 1.15.
     */
    private float scale = 1f;

    public SipIncomeEmergencyFragment() {
        super();
    }

    /**
     * Adds a new instance over the activity's content root under a fixed tag. commit() is
     * asynchronous, so the returned fragment has no views yet, and its arguments must carry
     * "callID" or setupViews will close the screen.
     */
    @Nullable
    public static SipIncomeEmergencyFragment showEmergencyFragment(final ZMActivity activity, Bundle args) {
        SipIncomeEmergencyFragment fragment = new SipIncomeEmergencyFragment();
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, "SipIncomeEmergencyFragment")
                .commit();
        return fragment;
    }

    /**
     * Builds a SipIncomeFragment rather than this class, stamping "sip_action" = "ACCEPT" into the
     * arguments. A null bundle is replaced by a fresh one; a non-null bundle from the caller is
     * changed in place.
     */
    @Nullable
    public static SipIncomeFragment showAcceptFragment(final ZMActivity activity, Bundle args) {
        if (args == null) {
            args = new Bundle();
        }
        SipIncomeFragment fragment = new SipIncomeFragment();
        args.putString("sip_action", "ACCEPT");
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, "SipIncomeEmergencyFragment")
                .commit();
        return fragment;
    }

    /**
     * The window flags keep the screen on, turn it on, show the window over the lock screen and
     * dismiss the keyguard, so the alert appears on a locked or sleeping device. They are set on
     * the host activity's window and are not cleared here.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
            );
        }
    }

    /**
     * Inflates without attaching to the container; the fragment manager attaches the view itself.
     */
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            final @Nullable ViewGroup container,
            final @Nullable Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.zm_sip_income_emergency, container, false);
    }

    /**
     * Views are bound before the listener is added, so call events never reach unbound fields;
     * removeListener in onDestroyView undoes the registration.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupViews();
        CmmSIPCallManager.getInstance().addListener(callEventListener);
    }

    /**
     * Tints the status bar with the destructive text color; the light-mode flag is the inverse of
     * the app's dark-mode setting.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        boolean isLightMode = !AppThemeUtil.isDarkMode();
        ZmStatusBarUtils.renderStatueBar(
                getActivity(),
                isLightMode,
                us.zoom.androidlib.R.color.zm_v2_txt_desctructive
        );
    }

    /**
     * Reads the call id, checks that the call exists, binds and scales the views, fills them from
     * the call, and schedules accessibility focus. Each early return calls dismiss, which finishes
     * the whole activity.
     */
    private void setupViews() {
        if (getArguments() != null) {
            // Without arguments, callId stays as it was (null on a fresh instance), and the
            // existence check below then decides whether the screen stays.
            this.callId = getArguments().getString("callID");
        }

        if (!CmmSIPCallManager.getInstance().isCallExists(callId)) {
            dismiss();
            return;
        }

        // getView can be null if this runs outside the view lifecycle; there is nothing to bind,
        // so the screen closes.
        View contentView = getView();
        if (contentView == null) {
            dismiss();
            return;
        }

        e911AddrView = (TextView) contentView.findViewById(R.id.txtE911Addr);
        e911AddrTitleView = contentView.findViewById(R.id.txtE911AddrTitle);

        emergencyView = (TextView) contentView.findViewById(R.id.txtEmergencyView);
        buddyNameView = (TextView) contentView.findViewById(R.id.tvBuddyName);
        peerNumberView = (TextView) contentView.findViewById(R.id.tvPeerNumber);
        statusView = (TextView) contentView.findViewById(R.id.tvStatus);
        listenerCallButton = (ImageView) contentView.findViewById(R.id.btnListenerCall);
        listenerCallLabel = (TextView) contentView.findViewById(R.id.txtListenerCall);
        timerView = (Chronometer) contentView.findViewById(R.id.txtTimer);
        emergencyTopView = contentView.findViewById(R.id.emergencyTopView);
        this.closeButton = contentView.findViewById(R.id.btnClose);

        // One listener serves both buttons; onClick tells them apart by view id.
        listenerCallButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // scale the layout to the screen height, relative to a 1920px tall screen
        scale = getResources().getDisplayMetrics().heightPixels / 1920.0f;
        // Examples: 2400 px tall gives 1.25, clamped to 1.15; 1280 px gives about 0.667, raised to
        // 0.82; 1920 px gives exactly 1.
        scale = Math.min(1.15f, Math.max(0.82f, scale));
        ZMLog.i(TAG, "[initViewsSize],scale:%f,mScale:%f,heightPixels:%d,", getResources().getDisplayMetrics().heightPixels / 1920.0f, scale, getResources().getDisplayMetrics().heightPixels);

        // Each scaled size is truncated by the int cast, e.g. a 300 px dimension at scale 0.82
        // gives 246.
        int emergencyTopViewH = (int) (getResources().getDimensionPixelSize(R.dimen.zm_sip_emergency_top_rect_height) * scale);
        emergencyTopView.getLayoutParams().height = emergencyTopViewH;

        // Text sizes are set in raw pixels because the scaled value is already in pixels; passing
        // sp would scale it a second time.
        int titleFontSize = (int) (getResources().getDimensionPixelSize(R.dimen.zm_ui_kit_text_size_28sp) * scale);
        emergencyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleFontSize);

        int topMargin = (int) (getResources().getDimensionPixelSize(R.dimen.zm_margin_largest) * scale);
        ((ViewGroup.MarginLayoutParams) buddyNameView.getLayoutParams()).topMargin = topMargin;

        int fontSize = (int) (getResources().getDimensionPixelSize(R.dimen.zm_ui_kit_text_size_24sp) * scale);
        buddyNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

        fontSize = (int) (getResources().getDimensionPixelSize(R.dimen.zm_ui_kit_text_size_16sp) * scale);
        e911AddrView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        e911AddrTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

        // Runs after the views are bound, since updateCallInfo writes to every one of them.
        updateCallInfo();

        // Focus is sent only when a screen reader is on. The 1.5 s delay gives the title time to
        // be laid out and filled before focus moves to it.
        if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(getActivity())) {
            emergencyView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ZmAccessibilityUtils.sendAccessibilityFocusEvent(emergencyView);
                }
            }, 1500);
        }
    }

    private void findViews(View contentView) {

        e911AddrView = (TextView) contentView.findViewById(R.id.txtE911Addr);
        e911AddrTitleView = (TextView) contentView.findViewById(R.id.txtE911AddrTitle);
        emergencyView = (TextView) contentView.findViewById(R.id.txtEmergencyView);
        buddyNameView = (TextView) contentView.findViewById(R.id.tvBuddyName);
        peerNumberView = (TextView) contentView.findViewById(R.id.tvPeerNumber);
        statusView = (TextView) contentView.findViewById(R.id.tvStatus);
        listenerCallButton = (ImageView) contentView.findViewById(R.id.btnListenerCall);
        listenerCallLabel = (TextView) contentView.findViewById(R.id.txtListenerCall);
        timerView = (Chronometer) contentView.findViewById(R.id.txtTimer);
        emergencyTopView = contentView.findViewById(R.id.emergencyTopView);
        closeButton = contentView.findViewById(R.id.btnClose);

        listenerCallButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // scale the layout to the screen height, relative to a 1920px tall screen
        scale = getResources().getDisplayMetrics().heightPixels / 1920.0f;
        scale = Math.min(1.15f, Math.max(0.82f, scale));
        ZMLog.i(TAG, "[initViewsSize],scale:%f,mScale:%f,heightPixels:%d,", getResources().getDisplayMetrics().heightPixels / 1920.0f, scale, getResources().getDisplayMetrics().heightPixels);

        int emergencyTopViewH = (int) (getResources().getDimensionPixelSize(R.dimen.zm_sip_emergency_top_rect_height) * scale);
        emergencyTopView.getLayoutParams().height = emergencyTopViewH;

        int titleFontSize = (int) (getResources().getDimensionPixelSize(R.dimen.zm_ui_kit_text_size_28sp) * scale);
        emergencyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleFontSize);

        int topMargin = (int) (getResources().getDimensionPixelSize(R.dimen.zm_margin_largest) * scale);
        ((ViewGroup.MarginLayoutParams) buddyNameView.getLayoutParams()).topMargin = topMargin;

        int fontSize = (int) (getResources().getDimensionPixelSize(R.dimen.zm_ui_kit_text_size_24sp) * scale);
        buddyNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

        fontSize = (int) (getResources().getDimensionPixelSize(R.dimen.zm_ui_kit_text_size_16sp) * scale);
        e911AddrView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        e911AddrTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }

    private void scaleViews() {
        // scale the layout to the screen height, relative to a 1920px tall screen
        scale = getResources().getDisplayMetrics().heightPixels / 1920.0f;
        scale = Math.min(1.15f, Math.max(0.82f, scale));
        ZMLog.i(TAG, "[initViewsSize],scale:%f,mScale:%f,heightPixels:%d,", getResources().getDisplayMetrics().heightPixels / 1920.0f, scale, getResources().getDisplayMetrics().heightPixels);

        int emergencyTopViewH = (int) (getResources().getDimensionPixelSize(R.dimen.zm_sip_emergency_top_rect_height) * scale);
        emergencyTopView.getLayoutParams().height = emergencyTopViewH;

        int titleFontSize = (int) (getResources().getDimensionPixelSize(R.dimen.zm_ui_kit_text_size_28sp) * scale);
        emergencyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleFontSize);

        int topMargin = (int) (getResources().getDimensionPixelSize(R.dimen.zm_margin_largest) * scale);
        ((ViewGroup.MarginLayoutParams) buddyNameView.getLayoutParams()).topMargin = topMargin;

        int fontSize = (int) (getResources().getDimensionPixelSize(R.dimen.zm_ui_kit_text_size_24sp) * scale);
        buddyNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

        fontSize = (int) (getResources().getDimensionPixelSize(R.dimen.zm_ui_kit_text_size_16sp) * scale);
        e911AddrView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        e911AddrTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }

    /**
     * Reloads the call item by id and refreshes the caller, emergency and status sections. If the
     * call no longer exists, the screen closes.
     */
    private void updateCallInfo() {
        // Guards against calls after the fragment has left its activity, when getString and
        // getResources would fail.
        if (!isAdded()) {
            return;
        }
        CmmSIPCallItem item = CmmSIPCallManager.getInstance().getCallItemByCallID(callId);
        if (item == null) {
            dismiss();
            return;
        }
        updateCallerInfo(item);
        // The emergency info may be null; both updaters below handle that by hiding their parts.
        PhoneProtos.CmmSIPCallEmergencyInfo info = item.getEmergencyInfo();

        updateEmergencyInfo(info);
        updateCallStatus(item, info);
    }

    private void updateCallerInfo(@Nullable CmmSIPCallItem item) {
        if (item == null) {
            return;
        }
        buddyNameView.setText(CmmSIPCallManager.getInstance().getDisplayName(item));
        peerNumberView.setText(item.getPeerNumber());
        // When a number is present, the screen reader text is built from its single characters
        // joined with commas; an empty number gives an empty description.
        peerNumberView.setContentDescription(TextUtils.isEmpty(peerNumberView.getText()) ? ""
                : ZmStringUtils.digitJoin(peerNumberView.getText().toString().split(""), ","));
    }

    /**
     * Picks the address title and text, the main button's icon and label, and the title text from
     * the emergency info. With null info it only hides the address line.
     */
    private void updateEmergencyInfo(PhoneProtos.CmmSIPCallEmergencyInfo info) {
        if (info == null) {
            e911AddrView.setVisibility(View.GONE);
            return;
        }

        int addrType = info.getEmAddrType();
        CharSequence addr = PhoneNumberFormatter.format(info.getEmAddr());
        // The address is shown only when its formatted text is non-empty and the type is 1 or 0.
        // Type 1 picks the "detected" title and type 0 the "static" one; any other type falls to
        // the no-address branch.
        if (addr.length() > 0 && (addrType == 1 || addrType == 0)) {
            if (e911AddrTitleView != null) {
                e911AddrTitleView.setText(addrType == 1 ? R.string.zm_sip_emergency_addr_detected_166817 : R.string.zm_sip_emergency_addr_static_166817);
            }
            e911AddrView.setText(addr);
            e911AddrTitleView.setVisibility(View.VISIBLE);
            e911AddrView.setVisibility(View.VISIBLE);
        } else {
            // The title stays visible here and now carries the no-address message, while the
            // address line is hidden.
            e911AddrTitleView.setVisibility(View.VISIBLE);
            e911AddrTitleView.setText(getString(R.string.zm_sip_e911_no_addr_166977));
            e911AddrView.setVisibility(View.GONE);
        }

        // Any active call counts as monitoring, so the button offers to end rather than start. It
        // does not check whether that active call is this one.
        boolean isMonitoring = CmmSIPCallManager.getInstance().hasActiveCall();
        final int emergencyType = info.getEmSafetyTeamCallType();
        // Safety-team type 2 uses the listen / end-listen pair; every other type uses the accept /
        // end-accept pair.
        if (emergencyType == 2) {
            if (isMonitoring) {
                listenerCallButton.setImageResource(R.drawable.zm_sip_end_listen);
                listenerCallButton.setContentDescription(getString(R.string.zm_sip_end_listen_166977));
                listenerCallLabel.setText(R.string.zm_sip_end_listen_166977);
            } else {
                listenerCallButton.setImageResource(R.drawable.zm_sip_listen_call);
                listenerCallButton.setContentDescription(getString(R.string.zm_btn_sip_listen_131441));
                listenerCallLabel.setText(R.string.zm_btn_sip_listen_131441);
            }
        } else {
            if (isMonitoring) {
                listenerCallButton.setImageResource(R.drawable.zm_sip_end_accept);
                listenerCallButton.setContentDescription(getString(R.string.zm_sip_end_accept_61381));
                listenerCallLabel.setText(R.string.zm_sip_end_accept_61381);
            } else {
                listenerCallButton.setImageResource(R.drawable.zm_sip_start_call);
                listenerCallButton.setContentDescription(getString(R.string.zm_btn_accept_sip_61381));
                listenerCallLabel.setText(R.string.zm_btn_accept_sip_61381);
            }
        }

        // A missing national number becomes "" so the format argument and the split below never
        // see null.
        String emergencyNumber = TextUtils.isEmpty(info.getEmNationalNumber()) ? "" : info.getEmNationalNumber();
        emergencyView.setText(getString(R.string.zm_sip_emergency_title_131441, emergencyNumber));
        // The spoken title uses the same comma-joined digit form as the peer number.
        emergencyView.setContentDescription(getString(R.string.zm_sip_emergency_title_131441, ZmStringUtils.digitJoin(emergencyNumber.split(""), ",")));
    }

    private void refreshCallStatus() {
        if (!isAdded()) {
            return;
        }
        CmmSIPCallItem item = CmmSIPCallManager.getInstance().getCallItemByCallID(callId);
        if (item == null) {
            dismiss();
            return;
        }

        PhoneProtos.CmmSIPCallEmergencyInfo info = item.getEmergencyInfo();
        updateCallStatus(item, info);
    }

    /**
     * Chooses the status text and timer state from the safety-team call type and begin time. With
     * null info, both the status and the timer are hidden.
     */
    private void updateCallStatus(@NonNull CmmSIPCallItem item, PhoneProtos.CmmSIPCallEmergencyInfo info) {
        if (info == null) {
            statusView.setVisibility(View.GONE);
            timerView.setVisibility(View.GONE);
            return;
        }
        long beginTime = info.getEmBegintime();
        int emergencyType = info.getEmSafetyTeamCallType();
        // Type 1 shows the calling text with an empty number and no timer.
        if (emergencyType == 1) {
            statusView.setText(getString(R.string.zm_sip_emergency_is_calling_131441, ""));
            timerView.setVisibility(View.GONE);
        } else if (emergencyType == 2 && beginTime <= 0) {
            statusView.setText(getString(R.string.zm_sip_emergency_is_calling_131441, info.getEmNationalNumber()));
            timerView.setVisibility(View.GONE);
        } else {
            // This covers type 2 with a begin time and every type other than 1 and 2: the talking
            // text plus a running timer.
            statusView.setText(getString(R.string.zm_sip_emergency_is_talking_131441, info.getEmNationalNumber()));
            timerView.stop();
            // The chronometer counts up from its base, so the base is moved back by the elapsed
            // time. For example, 75 s elapsed sets the base 75 000 ms before now, and the timer
            // shows 01:15. 1000L keeps the product in long. stop() comes first so the timer
            // restarts from the new base.
            timerView.setBase(SystemClock.elapsedRealtime() - CmmSIPCallManager.getInstance().getCallElapsedSeconds(item) * 1000L);
            timerView.start();
            timerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Routes clicks by view id; ids other than the two buttons are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnListenerCall) {
            onMonitorClick();
        } else if (id == R.id.btnClose) {
            onCloseClick();
        }
    }

    /**
     * Joins this emergency call. It returns early on a missing microphone grant, and the
     * permission result path calls it again through onRetryMonitor.
     */
    private void onMonitorClick() {
        ZMLog.i(TAG, "onBtnMonitorClick");

        // Runtime permissions exist only from API 23; below that the manifest grant is enough.
        if (Build.VERSION.SDK_INT >= 23) {
            int check = checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            if (check != PackageManager.PERMISSION_GRANTED) {
                zm_requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
                return;
            }
        }

        // Every other call is ended before barging, so this call is the only one left when the
        // barge request is made.
        CmmSIPCallManager.getInstance().hangupAllCallsExcept(new String[]{callId});
        CmmSIPCallManager.getInstance().bargeEmergencyCall(callId);
    }

    /**
     * Asks the call manager to hang up this call with code 6. The screen is not closed here; it
     * closes when the listener reports the call terminated or a matching action succeeds.
     */
    private void onCloseClick() {
        ZMLog.i(TAG, "onBtnCloseClick");
        CmmSIPCallManager.getInstance().hangupCall(callId, 6);
    }

    /**
     * The result is not handled right away. It is queued as a named event action that runs against
     * a UI element, so handling happens on a live fragment instance; with no event task manager,
     * the result is dropped.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (getEventTaskManager() != null) {
            getEventTaskManager().pushLater("SipIncomeEmergencyFragmentPermissionResult", new EventAction("SipIncomeEmergencyFragmentPermissionResult") {
                @Override
                public void run(IUIElement target) {
                    if (!(target instanceof SipIncomeEmergencyFragment)) {
                        return;
                    }
                    SipIncomeEmergencyFragment receiver = (SipIncomeEmergencyFragment) target;
                    receiver.handlePermissionResult(requestCode, permissions, grantResults);
                }
            });
        }
    }

    /**
     * On the first permission that was not granted, this shows the denied dialog when the system
     * will no longer show a rationale, then stops. For each granted entry, the request code is
     * checked and the monitor click is retried.
     */
    protected void handlePermissionResult(int requestCode, @Nullable String[] permissions, @Nullable int[] grantResults) {
        if (permissions == null || grantResults == null) {
            return;
        }
        // The loop assumes grantResults is at least as long as permissions, as the platform
        // supplies them in matching order.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // When no rationale should be shown, the permission is assumed to be permanently
                // denied, so the dialog is shown instead of asking again.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    PermissionDeniedDialog.show(fragmentManager, permissions[i]);
                }
                return;
            }

            // Only REQUEST_RECORD_AUDIO has a follow-up; other request codes do nothing.
            switch (requestCode) {
                case REQUEST_RECORD_AUDIO:
                    onRetryMonitor();
                    break;
            }
        }
    }

    /**
     * delay onMonitorClick until permission result
     */
    @Override
    public void onRetryMonitor() {
        // Posting to the button's message queue runs onMonitorClick after the current callback
        // finishes. If the views were never bound, nothing happens.
        if (listenerCallButton != null) {
            listenerCallButton.post(new Runnable() {
                @Override
                public void run() {
                    onMonitorClick();
                }
            });
        }
    }

    @Override
    public void onCancel() {

    }

    /**
     * Switches the screen to the accepted call's id and records it in the arguments, then retries
     * the monitor click. With null arguments, the id field is left unchanged, but the retry still
     * runs.
     */
    @Override
    public void onCallAccepted(String callId) {
        if (getArguments() != null) {
            this.callId = callId;
            getArguments().putString("sip_action", "ACCEPT");
            getArguments().putString("callID", callId);
        }
        onRetryMonitor();
    }

    @Override
    public boolean isEmergency() {
        return true;
    }

    /**
     * Call events for this screen; each handler compares against the fragment's callId so that
     * events for other calls are ignored.
     */
    @NonNull
    private SIPCallEventListenerUI.CallEventListener callEventListener = new SIPCallEventListenerUI.CallEventListener2() {
        @Override
        public void OnCallTerminate(@NonNull String sipCallId, int errorcode) {
            super.OnCallTerminate(sipCallId, errorcode);
            // the call is terminated
            if (sipCallId.equals(callId)) {
                // callId here is the fragment field, so only termination of this screen's call
                // closes it.
                dismiss();
            }
        }

        // Only successful actions on this screen's call are considered; the logging above runs for
        // every event.
        @Override
        public void OnCallActionResult(@NonNull String callId, int actionType, boolean success) {
            super.OnCallActionResult(callId, actionType, success);
            ZMLog.i(TAG, "[OnCallActionResult],callId:%s,actionType:%d", callId, actionType);
            if (!success) {
                return;
            }

            // The parameter shadows the field, so the outer field is named explicitly for the
            // comparison.
            if (!callId.equals(SipIncomeEmergencyFragment.this.callId)) {
                return;
            }
            // Action types 1, 2 and 3 close the screen; any other type leaves it open.
            switch (actionType) {
                case 1:
                case 2:
                case 3:
                    dismiss();
                    break;
                default:
                    break;
            }
        }

        // The event's own id, start time and type are not used. The handler reloads the fragment's
        // own call and redraws its status from fresh emergency info, closing the screen if that
        // call is gone.
        @Override
        public void OnChangeBargeEmergencyCallStatus(String callId, long startTime, int emType) {
            super.OnChangeBargeEmergencyCallStatus(callId, startTime, emType);
            if (!isAdded()) {
                return;
            }
            CmmSIPCallItem item = CmmSIPCallManager.getInstance().getCallItemByCallID(SipIncomeEmergencyFragment.this.callId);
            if (item == null) {
                dismiss();
                return;
            }
            updateCallStatus(item, item.getEmergencyInfo());
        }
    };

    /**
     * Unregisters before the views go away, so later call events cannot touch destroyed views or
     * keep this fragment reachable from the manager.
     */
    @Override
    public void onDestroyView() {
        CmmSIPCallManager.getInstance().removeListener(callEventListener);
        super.onDestroyView();
    }

    /**
     * Closing finishes the host activity instead of removing only this fragment; if the fragment
     * has no activity, nothing happens.
     */
    @Override
    public void dismiss() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
