/*
 * Builds a security-options panel with a waiting-room toggle and a passcode toggle plus input, and
 * sets their visibility, checked and enabled states from DataRegionManager policy flags and a
 * ScheduledMeetingItem. A host sets the MeetingOptionSecurityListener, then calls initWithMeeting,
 * updateOptions or initFromItem. Those route through setPasscodeState, setPasscodeVisible and
 * fillPasscode, which share the usePmi and isEditMeeting fields. Row taps go through onClick to
 * the toggle methods, which re-run validateSecurityOptions and then notify the listener. Before
 * saving, the host calls validatePasscode, then fillMeetingInfo or hasChanges. saveState and
 * restoreState carry the same state through a Bundle.
 */
package com.belrozo.videobox.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.dataregion.DataRegionManager;
import com.belrozo.videobox.dialog.meeting.PasscodeRulePopup;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUserProfile;
import com.belrozo.videobox.util.DialogUtil;
import com.belrozo.videobox.util.PreferenceUtil;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.androidlib.widget.ZMTip;
import us.zoom.videomeetings.R;

/**
 * Every view field is nullable and checked before use, so a layout missing a view degrades to
 * skipped steps rather than a crash. The listener supplies the meeting item and the getChkJBH flag
 * that many decisions depend on.
 */
public class ZMMeetingSecurityOptionLayout extends LinearLayout implements View.OnClickListener {
    @Nullable
    private View passcodeOption;

    @Nullable
    private View waitingRoomOption;

    @Nullable
    private CheckedTextView waitingRoomCheck;

    @Nullable
    private CheckedTextView passcodeCheck;

    /**
     * The visibility of this layout, not the checkbox, is what fillMeetingInfo and
     * validatePasscode use to decide whether a passcode is in effect.
     */
    @Nullable
    LinearLayout passcodeInputLayout;
    @Nullable
    EditText passcodeInput;

    /**
     * Created lazily the first time the passcode field is touched or clicked, then reused for
     * later taps.
     */
    @Nullable
    PasscodeRulePopup passcodeHelper;
    /**
     * Stays null until setMeetingOptionSecurityListener is called, and several methods
     * (updateOptions, initFromItem, showPasscodeDialog) return early while it is null.
     */
    @Nullable
    MeetingOptionSecurityListener listener;
    /**
     * Chooses which lock check updateOptions applies: isPasscodeLocked for an edited meeting,
     * isPasscodeLockedForNewMeeting otherwise.
     */
    private boolean isEditMeeting;
    /**
     * Read by fillPasscode. When true, a missing passcode leaves the field empty; when false, a
     * random passcode from the user profile is filled in.
     */
    private boolean usePmi;
    @Nullable
    private ZMTip forceSecurityTip;
    @Nullable
    private TextView securityTitle;
    @Nullable
    private ImageView closeButton;
    @Nullable
    private TextView securityText;

    /**
     * Constructed with sign and decimal disabled, so only the characters in acceptedChars get
     * through.
     */
    private static final class PasscodeKeyListener extends DigitsKeyListener {

        /**
         * Limits input to ASCII digits, letters and the listed punctuation, so characters such as
         * a space or non-ASCII letters are rejected as they are typed.
         */
        private final char[] acceptedChars
            = ("0123456789" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "abcdefghijklmnopqrstuvwxyz" + "!@#$%^&*.?_-+=<>()[]{}"
                + ",'\\\"/\\\\|:;~`").toCharArray();

        public PasscodeKeyListener() {
            super(false, false);
        }

        @NonNull
        @Override
        protected char[] getAcceptedChars() {
            return acceptedChars;
        }

        /**
         * DigitsKeyListener reports a numeric input type by default; returning the text class
         * makes the soft keyboard show letters as well.
         */
        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_TEXT;
        }
    }

    /**
     * Only afterTextChanged acts, pushing each edit into the rule popup while it is showing. A
     * hidden popup gets fresh rules the next time showPasscodeDialog opens it.
     */
    @NonNull
    protected TextWatcher passcodeWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (passcodeHelper != null) {
                if (passcodeHelper.isShowing()) {
                    passcodeHelper.updateRules(s.toString());
                }
            }
        }
    };

    public ZMMeetingSecurityOptionLayout(Context context) {
        this(context, null);
    }

    /**
     * Both constructors end in initViews, so the child views exist before any setter or init
     * method runs.
     */
    public ZMMeetingSecurityOptionLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Inflating with this view as root attaches the layout's children directly, which is why
     * findViewById on this view finds them. Click listeners go on the option rows, so tapping
     * anywhere on a row toggles its checkbox.
     */
    private void initViews() {
        View.inflate(getContext(), R.layout.zm_meeting_security_options, this);
        waitingRoomOption = findViewById(R.id.optionEnableWaitingRoom);
        waitingRoomCheck = findViewById(R.id.chkEnableWaitingRoom);
        waitingRoomOption.setOnClickListener(this);

        passcodeOption = findViewById(R.id.optionMeetingPasscode);
        passcodeOption.setOnClickListener(this);

        passcodeInputLayout = findViewById(R.id.linearPasscodeInput);
        passcodeCheck = findViewById(R.id.chkMeetingPasscode);
        securityText = findViewById(R.id.zmTxSecurity);
        passcodeInput = findViewById(R.id.editPasscode);
        forceSecurityTip = findViewById(R.id.zmForceEnableSecurityPopView);
        forceSecurityTip.setBackgroundColor(getResources().getColor(R.color.zm_v2_schedule_force_tip_bg));
        forceSecurityTip.setBorderColor(android.R.color.transparent);
        securityTitle = findViewById(R.id.zmSecurityTitle);
        closeButton = findViewById(R.id.zmCloseBtn);
        closeButton.setOnClickListener(this);
        // The tip and the security text start hidden; only showForceTip and
        // applyNewWaitingRoomLogic make them visible.
        forceSecurityTip.setVisibility(GONE);
        if (securityText != null) {
            securityText.setVisibility(GONE);
        }
        if (passcodeInput != null) {
            // The key listener also sets the input type, so it is installed before the watcher and
            // the touch handlers.
            passcodeInput.setKeyListener(new PasscodeKeyListener());
            passcodeInput.addTextChangedListener(passcodeWatcher);
            setPasscodeListeners();
        }
    }

    /**
     * onTouch runs for every motion event of a gesture and returns false, so the EditText still
     * gets focus and cursor handling. The click listener covers clicks that do not come from
     * touch.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setPasscodeListeners() {
        if (passcodeInput == null) {
            return;
        }

        passcodeInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showPasscodeDialog();
                return false;
            }
        });

        passcodeInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPasscodeDialog();
            }
        });
    }

    /**
     * Does nothing without a listener. Otherwise it tells the listener first, then opens the rule
     * popup, and loads the current text into the rules only when showPopup reports true.
     */
    private void showPasscodeDialog() {
        if (listener == null || passcodeInput == null) {
            return;
        }
        listener.onPasscodeInputFocus();
        if (passcodeHelper == null) {
            passcodeHelper = new PasscodeRulePopup(getContext());
        }
        if (passcodeInputLayout != null && passcodeHelper.showPopup(passcodeInputLayout)) {
            passcodeHelper.updateRules(getPasscode());
        }
        // With spoken feedback on, the cursor is moved to the end of the existing text.
        if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(getContext())) {
            passcodeInput.setSelection(passcodeInput.getText().toString().length());
        }
    }

    /**
     * Same popup handling as showPasscodeDialog, but without the listener check or the
     * onPasscodeInputFocus callback.
     */
    private void refreshPasscodeDialog() {
        if (passcodeHelper == null) {
            passcodeHelper = new PasscodeRulePopup(getContext());
        }
        if (passcodeInputLayout != null && passcodeHelper.showPopup(passcodeInputLayout)) {
            passcodeHelper.updateRules(getPasscode());
        }
    }

    public void setMeetingOptionSecurityListener(@NonNull MeetingOptionSecurityListener listener) {
        this.listener = listener;
    }

    /**
     * Writes the same keys that restoreState reads back. A key missing at restore time reads as
     * false.
     */
    public final void saveState(@NonNull Bundle outState) {
        if (waitingRoomCheck != null) {
            outState.putBoolean("enableWaitingRoom", waitingRoomCheck.isChecked());
        }
        if (passcodeOption != null) {
            outState.putBoolean("showPasscodeOption", passcodeOption.getVisibility() == VISIBLE);
        }
        if (passcodeCheck != null) {
            outState.putBoolean("enablePasscode", passcodeCheck.isChecked());
        }
        outState.putBoolean("mIsEditMeeting", isEditMeeting);
        outState.putBoolean("mIsUsePmi", usePmi);
    }

    /**
     * The passcode checkbox is only restored when the option row was saved as visible. Applying it
     * to the input layout needs the listener's meeting item, so the listener should be set before
     * this is called.
     */
    public final void restoreState(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // These flags are restored first, so fillPasscode uses the restored usePmi.
        usePmi = savedInstanceState.getBoolean("mIsUsePmi");
        isEditMeeting = savedInstanceState.getBoolean("mIsEditMeeting");
        if (waitingRoomCheck != null) {
            waitingRoomCheck.setChecked(savedInstanceState.getBoolean("enableWaitingRoom"));
        }
        if (passcodeOption != null) {
            boolean display = savedInstanceState.getBoolean("showPasscodeOption");
            passcodeOption.setVisibility(display ? VISIBLE : GONE);
            if (passcodeCheck != null && display) {
                passcodeCheck.setChecked(savedInstanceState.getBoolean("enablePasscode"));
                if (listener != null) {
                    setPasscodeVisible(passcodeCheck.isChecked(), listener.getMeetingItem());
                }
            }
        }
    }

    /**
     * Persists the waiting-room checkbox under a fixed preference key.
     */
    private void saveWaitingRoomOption() {
        if (waitingRoomCheck == null) {
            return;
        }
        PreferenceUtil.saveBooleanValue("schedule_opt.enable_waiting_room", waitingRoomCheck.isChecked());
    }

    /**
     * Sets up the security options for the given meeting, using the new or the old waiting room logic.
     */
    public final void initWithMeeting(@Nullable ScheduledMeetingItem meetingItem, boolean isEditMeeting, boolean usePmi) {
        // Stored before the branch because updateOptions and fillPasscode read these fields
        // instead of their arguments.
        this.isEditMeeting = isEditMeeting;
        this.usePmi = usePmi;
        if (DataRegionManager.isNewSecurityLogicEnabled()) {
            applyNewWaitingRoomLogic(usePmi, meetingItem);
        } else {
            applyOldWaitingRoomLogic(usePmi, meetingItem);
        }
    }

    /**
     * Four cases, checked in order. Instant passcode forced while the PMI has no passcode: waiting
     * room checked and locked, passcode row hidden. Waiting room forced but passcode not: passcode
     * checked and locked, waiting room row hidden. The meeting already secured, or PMI with
     * passcode, or passcode forced: regular update. Otherwise: regular update, then the waiting
     * room is checked with a tip, but it stays enabled.
     */
    private void applyNewWaitingRoomLogic(boolean usePmi, @Nullable ScheduledMeetingItem meetingItem) {
        ZMLog.i("ZMMeetingSecurityOption", "initWaitingRoomNewLogic");
        // All five views are needed because every branch, and the final security-text step,
        // touches them.
        if (waitingRoomCheck == null
            || waitingRoomOption == null
            || passcodeOption == null
            || securityText == null
            || passcodeCheck == null) {
            return;
        }
        boolean isWaitingRoomForce = DataRegionManager.isWaitingRoomForced();
        boolean isPasscodeForce = DataRegionManager.isPasscodeForced();
        boolean isPmiWithPasscode = DataRegionManager.isPmiWithPasscode(usePmi);
        boolean isInstantPasscodeForce = DataRegionManager.isInstantPasscodeForced(usePmi);
        if (isInstantPasscodeForce && !isPmiWithPasscode) {
            waitingRoomOption.setVisibility(VISIBLE);
            waitingRoomCheck.setChecked(true);
            waitingRoomCheck.setEnabled(false);
            waitingRoomOption.setEnabled(false);
            // The argument true hides the passcode row and its input.
            setPasscodeVisibility(true);
            if (!isWaitingRoomForce) {
                showForceTip(waitingRoomCheck, R.string.zm_tip_msg_force_enable_waitingroom_166840);
            }
        } else if (isWaitingRoomForce && !isPasscodeForce) {
            passcodeOption.setVisibility(VISIBLE);
            setPasscodeState(true, false, meetingItem);
            waitingRoomOption.setVisibility(GONE);
            if (!isInstantPasscodeForce) {
                showForceTip(passcodeCheck, R.string.zm_tip_msg_force_enable_passcode_166840);
            }
        } else if (hasPasscodeOrWaitingRoom(meetingItem) || isPmiWithPasscode || isPasscodeForce) {
            updateOptions(usePmi, meetingItem);
            applyWaitingRoomState(meetingItem, isWaitingRoomForce);
        } else {
            updateOptions(usePmi, meetingItem);
            waitingRoomOption.setVisibility(VISIBLE);
            waitingRoomCheck.setChecked(true);
            showForceTip(waitingRoomCheck, R.string.zm_tip_msg_force_enable_waitingroom_166840);
        }
        // The explanatory security text appears only when both rows are visible at the same time.
        if (waitingRoomOption.getVisibility() == VISIBLE && passcodeOption.getVisibility() == VISIBLE) {
            securityText.setVisibility(VISIBLE);
        } else {
            securityText.setVisibility(GONE);
        }
    }

    /**
     * Only shows and anchors the tip and sets its title; it is hidden again solely by the close
     * button in onClick.
     */
    private void showForceTip(@Nullable View anchorView, int textResId) {
        if (anchorView == null || forceSecurityTip == null || securityTitle == null) {
            return;
        }
        forceSecurityTip.setVisibility(VISIBLE);
        forceSecurityTip.setAnchor(anchorView, 3);
        securityTitle.setText(textResId);
    }

    /**
     * A null item counts as unsecured, and the waiting room counts only when it is both supported
     * and enabled.
     */
    private static boolean hasPasscodeOrWaitingRoom(@Nullable ScheduledMeetingItem meetingItem) {
        if (meetingItem == null) {
            return false;
        }
        return meetingItem.hasPassword()
            || (meetingItem.isSupportWaitingRoom() && meetingItem.isEnableWaitingRoom());
    }

    /**
     * Hides this entire panel only when all four conditions hold: waiting room forced, passcode
     * not forced, instant passcode forced, and PMI without passcode. Unlike the new logic, it
     * never shows the tip or the security text.
     */
    private void applyOldWaitingRoomLogic(boolean usePmi, @Nullable ScheduledMeetingItem item) {
        ZMLog.i("ZMMeetingSecurityOption", "initWaitingRoomOldLogic");
        if (waitingRoomOption == null) {
            return;
        }
        boolean isWaitingRoomForce = DataRegionManager.isWaitingRoomForced();
        boolean isPasscodeForce = DataRegionManager.isPasscodeForced();
        boolean isPmiWithPasscode = DataRegionManager.isPmiWithPasscode(usePmi);
        boolean isInstantPasscodeForce = DataRegionManager.isInstantPasscodeForced(usePmi);
        if (isWaitingRoomForce && !isPasscodeForce && isInstantPasscodeForce && !isPmiWithPasscode) {
            setVisibility(GONE);
        } else {
            updateOptions(usePmi, item);
            // A forced waiting room without a forced passcode leaves no user choice, so that row
            // is hidden instead of shown disabled.
            if (isPasscodeForce || !isWaitingRoomForce) {
                applyWaitingRoomState(item, isWaitingRoomForce);
            } else {
                waitingRoomOption.setVisibility(GONE);
            }
        }
    }

    /**
     * The row is made visible before the profile lookup, so with no profile it stays visible with
     * its previous checked and enabled state. When not forced, the state comes from the item, then
     * from the default meeting item when scheduling for oneself, then from the account default.
     * When forced, the account default is used and the row is locked.
     */
    private void applyWaitingRoomState(@Nullable ScheduledMeetingItem item, boolean isWaitingRoomForce) {
        if (waitingRoomOption == null || waitingRoomCheck == null) {
            return;
        }
        waitingRoomOption.setVisibility(VISIBLE);
        PTUserProfile userProfile = PTApp.getInstance().getCurrentUserProfile();
        if (userProfile == null) {
            return;
        }
        if (!isWaitingRoomForce) {
            if (item != null) {
                waitingRoomCheck.setChecked(DataRegionManager.isWaitingRoomOn(userProfile, item));
            } else {
                boolean isScheduleForMe = DataRegionManager.isScheduleForMe(userProfile);
                ScheduledMeetingItem scheduledItem = DataRegionManager.getDefaultMeetingItem();
                if (isScheduleForMe && scheduledItem != null) {
                    waitingRoomCheck.setChecked(DataRegionManager.isWaitingRoomOn(userProfile, scheduledItem));
                } else {
                    waitingRoomCheck.setChecked(DataRegionManager.isWaitingRoomOnByDefault(userProfile));
                }
            }
        } else {
            waitingRoomCheck.setChecked(DataRegionManager.isWaitingRoomOnByDefault(userProfile));
        }
        waitingRoomCheck.setEnabled(!isWaitingRoomForce);
        waitingRoomOption.setEnabled(!isWaitingRoomForce);
    }

    /**
     * A hidden passcode input sends an empty password, so turning the passcode off clears it even
     * though the typed text is kept in the field.
     */
    public final void fillMeetingInfo(@NonNull MeetingInfoProtos.MeetingInfoProto.Builder proto) {
        proto.setPassword(passcodeInputLayout != null && passcodeInputLayout.getVisibility() == VISIBLE ? getPasscode() : "");
        if (waitingRoomCheck != null) {
            proto.setIsEnableWaitingRoom(waitingRoomCheck.isChecked());
        }
    }

    /**
     * Returns true on the first difference among the waiting-room flag, the passcode text and the
     * expected passcode checkbox state; otherwise false.
     */
    public final boolean hasChanges(@NonNull ScheduledMeetingItem meetingItem) {
        if (waitingRoomCheck != null && meetingItem.isEnableWaitingRoom() != waitingRoomCheck.isChecked()) {
            return true;
        }
        if (passcodeInput != null && !passcodeInput.getText().toString().equals(meetingItem.getPassword())) {
            return true;
        }
        if (passcodeCheck != null && isPasscodeRequired(meetingItem) != passcodeCheck.isChecked()) {
            return true;
        }
        return false;
    }

    /**
     * Passes true in the position where updatePmiState passes usePmi. Returns false when that
     * option is hidden or there is no listener; otherwise true if the passcode is locked, the item
     * has a non-empty password, or getChkJBH is set and the passcode is on by default.
     */
    private boolean isPasscodeRequired(@NonNull ScheduledMeetingItem meetingItem) {
        if (DataRegionManager.isPasscodeOptionHidden(true) || listener == null) {
            return false;
        } else {
            return DataRegionManager.isPasscodeLocked(true, listener.getChkJBH())
                || !ZmStringUtils.isEmptyOrNull(meetingItem.getPassword())
                || (listener.getChkJBH() && DataRegionManager.isPasscodeOnByDefault(true, true));
        }
    }

    /**
     * Example for a new meeting that is not locked, has no default and no saved passcode: the
     * checkbox ends unchecked and enabled, and the input is hidden. For an edited meeting with a
     * password, it is checked and enabled, and the field holds that password. A lock gives checked
     * but disabled.
     */
    public final void updateOptions(boolean usePmi, @Nullable ScheduledMeetingItem meetingItem) {
        this.usePmi = usePmi;
        // When the option is hidden, or there is no listener, the checkbox is left as it was after
        // the visibility update.
        if (updatePmiState(usePmi) || listener == null) {
            return;
        }
        boolean isReuseMyMeeting = listener.getChkJBH();
        if ((isEditMeeting && DataRegionManager.isPasscodeLocked(usePmi, isReuseMyMeeting))
            || (!isEditMeeting && DataRegionManager.isPasscodeLockedForNewMeeting(isReuseMyMeeting, usePmi))) {
            setPasscodeState(true, false, meetingItem);
        } else if ((isEditMeeting && meetingItem != null && meetingItem.hasPassword())
            || (!isEditMeeting && (DataRegionManager.isPasscodeOnByDefault(isReuseMyMeeting, usePmi) || hasSavedPasscode(usePmi)))) {
            setPasscodeState(true, true, meetingItem);
        } else {
            setPasscodeState(false, true, meetingItem);
        }
    }

    /**
     * Returns true when the passcode option is hidden, which tells callers to stop. In both cases
     * it first sets the row visibility to match.
     */
    private boolean updatePmiState(boolean usePmi) {
        if (DataRegionManager.isPasscodeOptionHidden(usePmi)) {
            setPasscodeVisibility(true);
            return true;
        } else {
            setPasscodeVisibility(false);
            return false;
        }
    }

    /**
     * The input is shown only if the row is shown and the checkbox is already checked. Callers
     * that then change the checkbox rely on setPasscodeVisible to set the input's visibility
     * again.
     */
    private void setPasscodeVisibility(boolean invisible) {
        if (passcodeOption == null || passcodeInputLayout == null || passcodeCheck == null) {
            return;
        }
        passcodeOption.setVisibility(invisible ? GONE : VISIBLE);
        boolean shouldGone = invisible || !passcodeCheck.isChecked();
        passcodeInputLayout.setVisibility(shouldGone ? GONE : VISIBLE);
    }

    /**
     * Disabling both the checkbox and the row makes the row ignore taps, so a locked passcode
     * cannot be toggled through onClick.
     */
    private void setPasscodeState(boolean checked, boolean enable, @Nullable ScheduledMeetingItem meetingItem) {
        if (passcodeCheck == null || passcodeOption == null) {
            return;
        }
        passcodeCheck.setChecked(checked);
        passcodeCheck.setEnabled(enable);
        passcodeOption.setEnabled(enable);
        setPasscodeVisible(checked, meetingItem);
    }

    /**
     * Hiding does not clear the text; fillMeetingInfo and validatePasscode go by this visibility
     * instead.
     */
    private void setPasscodeVisible(boolean visible, @Nullable ScheduledMeetingItem meetingItem) {
        if (passcodeInputLayout != null) {
            passcodeInputLayout.setVisibility(visible ? VISIBLE : GONE);
        }
        if (visible) {
            fillPasscode(meetingItem);
        }
    }

    /**
     * For PMI, the field shows the item's password or is cleared. Otherwise the item's password
     * wins; failing that, existing text is kept and an empty field gets a random password from the
     * profile. For example, a field holding abc that is re-checked with no item password keeps
     * abc.
     */
    private void fillPasscode(@Nullable ScheduledMeetingItem meetingItem) {
        if (passcodeInput == null || passcodeCheck == null) {
            return;
        }
        if (usePmi) {
            if (meetingItem != null && meetingItem.hasPassword()) {
                passcodeInput.setText(meetingItem.getPassword());
            } else {
                passcodeInput.setText("");
            }
        } else {
            if (meetingItem != null && meetingItem.hasPassword()) {
                passcodeInput.setText(meetingItem.getPassword());
            } else if (ZmStringUtils.isEmptyOrNull(getPasscode())) {
                PTUserProfile userProfile = PTApp.getInstance().getCurrentUserProfile();
                if (userProfile != null) {
                    passcodeInput.setText(userProfile.getRandomPassword());
                }
            }
        }
        // The cursor is placed after the last character so further typing appends.
        passcodeInput.setSelection(passcodeInput.getText().length());
    }

    /**
     * The close button only hides the force tip. The listener is told only about the two option
     * rows, after the toggle and its validation have run.
     */
    @Override
    public void onClick(@NonNull View v) {
        int id = v.getId();
        if (id == R.id.optionEnableWaitingRoom) {
            toggleWaitingRoom();
        } else if (id == R.id.optionMeetingPasscode) {
            togglePasscode();
        } else if (id == R.id.zmCloseBtn) {
            if (forceSecurityTip != null) {
                forceSecurityTip.setVisibility(GONE);
            }
        }

        if ((id == R.id.optionMeetingPasscode || id == R.id.optionEnableWaitingRoom)
            && listener != null) {
            listener.onOptionChanged();
        }
    }

    /**
     * Validates without a scroll view, so the warning dialog only informs. The return value is
     * ignored, which leaves both options off if the user turned them off.
     */
    private void toggleWaitingRoom() {
        if (waitingRoomCheck != null) {
            waitingRoomCheck.setChecked(!waitingRoomCheck.isChecked());
            validateSecurityOptions(null);
        }
    }

    /**
     * getMeetingItem feeds fillPasscode on toggles and restores. onPasscodeInputFocus is called
     * before the rule popup opens.
     */
    public interface MeetingOptionSecurityListener {
        void onOptionChanged();

        void onPasscodeInputFocus();

        @Nullable
        ScheduledMeetingItem getMeetingItem();

        boolean getChkJBH();
    }

    /**
     * @param scrollView If not null, it is scrolled to the passcode input once the warning about
     *                   disabled security options is confirmed.
     */
    public final boolean validateSecurityOptions(@Nullable ScrollView scrollView) {
        // Under the old security logic, any combination counts as valid.
        if (!DataRegionManager.isNewSecurityLogicEnabled()) {
            return true;
        }
        // The warning is shown and false is returned only when both passcode and waiting room are
        // unchecked.
        if (isSecurityOff()) {
            Context context = getContext();
            if (context == null) {
                return false;
            }
            new ZMAlertDialog.Builder(context)
                .setTitle(R.string.zm_description_passcode_security_166840)
                .setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Scrolls to the passcode field only after the user confirms with OK.
                        if (scrollView != null) {
                            scrollToPasscode(scrollView);
                        }
                    }
                })
                .create().show();
            return false;
        }
        return true;
    }

    /**
     * If either checkbox view is missing, security is treated as on.
     */
    private boolean isSecurityOff() {
        if (passcodeCheck == null || waitingRoomCheck == null) {
            return false;
        }
        return !passcodeCheck.isChecked() && !waitingRoomCheck.isChecked();
    }

    /**
     * Dismisses the rule popup when the passcode is turned off. The input visibility only follows
     * the checkbox when a listener exists to supply the meeting item.
     */
    private void togglePasscode() {
        if (passcodeCheck == null) {
            return;
        }
        passcodeCheck.setChecked(!passcodeCheck.isChecked());
        if (passcodeHelper != null && !passcodeCheck.isChecked()) {
            passcodeHelper.dismissPopup();
        }
        if (listener != null) {
            setPasscodeVisible(passcodeCheck.isChecked(), listener.getMeetingItem());
        }
        validateSecurityOptions(null);
    }

    /**
     * @param parentView if passcode invalid, will scroll to passcode
     */
    public final boolean validatePasscode(@NonNull ZMActivity activity, @NonNull ScrollView parentView) {
        if (passcodeInputLayout == null || passcodeCheck == null) {
            // without the passcode views there is nothing to check
            return true;
        }

        // Checks only when the input is visible and checked. A checkPasscode result other than 0
        // counts as a rule failure. An empty passcode gets the required dialog and any other
        // failure gets the rule dialog; both scroll to the field first.
        if (passcodeInputLayout.getVisibility() == VISIBLE && passcodeCheck != null && passcodeCheck.isChecked()) {
            final String passcode = getPasscode();
            if (ZmStringUtils.isEmptyOrNull(passcode) || DataRegionManager.checkPasscode(passcode) != 0L) {
                scrollToPasscode(parentView);
                if (ZmStringUtils.isEmptyOrNull(passcode)) {
                    DialogUtil.showTitledMessageDialog(activity, R.string.zm_title_passcode_required_171920,
                        R.string.zm_msg_passcode_required_171920,
                        R.string.zm_btn_ok);
                } else {
                    //show passcode error
                    DialogUtil.showMessageDialog(activity, R.string.zm_passcode_rule_not_meet_171920, R.string.zm_btn_ok);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * The target scroll position is the current scrollY plus the passcode's screen y minus the
     * scroll view's window y. For example, scrollY 100, passcode at 900 and parent at 200 give a
     * target of 800. The field then gets focus.
     */
    private void scrollToPasscode(@NonNull ScrollView parentView) {
        if (passcodeInput == null) {
            return;
        }
        int[] passcodeLocation = new int[]{0, 0};
        passcodeInput.getLocationOnScreen(passcodeLocation);
        int[] parentLocation = new int[]{0, 0};
        parentView.getLocationInWindow(parentLocation);
        parentView.smoothScrollTo(0, parentView.getScrollY() + passcodeLocation[1] - parentLocation[1]);
        passcodeInput.requestFocus();
    }

    /**
     * Always evaluates as PMI via updatePmiState(true), falling back to the default meeting item
     * when none is given. It does not update the usePmi field, so fillPasscode uses whatever value
     * that field already holds.
     */
    public final void initFromItem(@Nullable ScheduledMeetingItem scheduledItem) {
        if (updatePmiState(true) || listener == null) {
            return;
        }
        if (scheduledItem == null) {
            scheduledItem = DataRegionManager.getDefaultMeetingItem();
        }
        boolean isReuse = listener.getChkJBH();
        // Same three outcomes as updateOptions: locked gives checked and disabled, an existing or
        // default-on passcode gives checked and enabled, anything else gives unchecked.
        if (DataRegionManager.isPasscodeLocked(true, isReuse)) {
            setPasscodeState(true, false, scheduledItem);
        } else if ((scheduledItem != null && scheduledItem.hasPassword()) || (isReuse && DataRegionManager.isPasscodeOnByDefault(true, true))) {
            setPasscodeState(true, true, scheduledItem);
        } else {
            setPasscodeState(false, true, scheduledItem);
        }
    }

    /**
     * True only when a saved passcode may be reused and the default meeting item holds a non-empty
     * password.
     */
    private static boolean hasSavedPasscode(boolean isReuse) {
        if (DataRegionManager.isSavedPasscodeReusable(isReuse)) {
            ScheduledMeetingItem scheduledItem = DataRegionManager.getDefaultMeetingItem();
            return scheduledItem != null && !ZmStringUtils.isEmptyOrNull(scheduledItem.getPassword());
        }
        return false;
    }

    /**
     * Returns "" when there is no input view, so callers never receive null.
     */
    final String getPasscode() {
        return passcodeInput == null ? "" : passcodeInput.getText().toString();
    }

    /**
     * Dismisses the passcode rule popup if there is one.
     */
    public final void dismissPasscodeDialog() {
        if (passcodeHelper != null) {
            passcodeHelper.dismissPopup();
        }
    }
}
