/*
 * Drives a multi-factor sign-in screen from one inflated layout that holds three panels: a
 * code-entry panel, a recovery-code text field and an SMS/phone send panel. refresh shows one
 * panel according to currentStep and the isSmsSet, isPhoneSet, isAuthAppSet and isRecoverySet
 * flags held by the base view. Codes reach confirmCode either from the code view's onCodeEntered
 * callback or from the verify button, and confirmCode passes token, code and step to PTApp.
 * setIsVerify switches to code entry and starts a resend countdown whose remaining time saveState
 * and restoreState carry across recreation. The "other options" links either open MfaOptionsDialog
 * when autoSend is true or jump straight to another configured method through the hosting
 * activity.
 */
package com.belrozo.videobox.login.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.fragment.MessageDialogFragment;
import com.belrozo.videobox.login.MfaOptionsDialog;
import com.belrozo.videobox.login.ZmMultiFactorAuthActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTAppProtos;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmKeyboardUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMSpanny;
import us.zoom.videomeetings.R;

public class ZmMultiFactorAuthView extends ZmBaseMultiFactorAuthView implements View.OnClickListener, ZmVerifySmsCodeView.VerifyCodeListener {
    public static final String TAG2 = "ZmMultiFactorAuthView";
    /**
     * Full countdown length, used whenever no remaining time is pending; the first tick of a fresh
     * timer reports about 60000 ms, shown as 60000 / 1000 = 60 seconds.
     */
    private static final long RESEND_TIMEOUT_MS = 60000L;
    /**
     * Tick period, and also the divisor that turns remaining milliseconds into whole seconds for
     * the label: 45500 ms becomes 45 by integer division.
     */
    private static final long RESEND_INTERVAL_MS = 1000L;
    /**
     * Bundle key shared by saveState and restoreState; both must use the same key for the
     * countdown to resume.
     */
    private static final String RESEND_TIME_KEY = "mfa_sms_resend_time";

    @Nullable
    private ImageButton backButton;

    @Nullable
    private Button cancelButton;

    @Nullable
    private ScrollView appAuthScrollView;

    @Nullable
    private TextView appCodeHintView;

    @Nullable
    private ZmVerifySmsCodeView verifyCodeView;

    @Nullable
    TextView invalidWarnView;

    @Nullable
    private TextView otherOptionsInVerifyView;

    @Nullable
    TextView resendView;

    @Nullable
    private ScrollView recoveryScrollView;

    @Nullable
    private TextView recoveryCodeHintView;

    @Nullable
    private EditText codeInputView;

    @Nullable
    private Button verifyButton;

    @Nullable
    private TextView recoveryOtherOptionsView;

    @Nullable
    private ScrollView smsScrollView;

    @Nullable
    private TextView phoneNumberView;

    @Nullable
    private TextView otherOptionsForSmsView;

    @Nullable
    private Button sendViaSmsButton;

    @Nullable
    private Button sendViaPhoneButton;
    /**
     * Set by setIsVerify and cleared by the cancel button; setupResendSpans installs the clickable
     * resend links only while this is true.
     */
    boolean isVerifyMode = false;

    /**
     * The running countdown, or null when none is running; onFinish and onDetachedFromWindow both
     * set it back to null.
     */
    @Nullable
    CountDownTimer resendTimer;
    /**
     * Remaining countdown in milliseconds, updated on every tick; 0 means nothing is pending, so
     * the next timer runs the full 60 s, while a restored 23000 makes it run 23 s.
     */
    long resendTimeMillis = 0L;

    /**
     * initViews must follow super(...) because it reads mfaPhoneNumber, currentStep and the method
     * flags that the base view holds.
     */
    public ZmMultiFactorAuthView(@NonNull Context context, PTAppProtos.MultiFactorAuth multiFactorAuth) {
        super(context, multiFactorAuth);
        initViews();
    }

    /**
     * Layout-inflation constructor; it wires the same child views through initViews.
     */
    public ZmMultiFactorAuthView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the countdown once the view leaves the window so its callbacks no longer update
        // this view; resendTimeMillis is kept, so a later timer resumes from the remaining time.
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void onCodeEntered(String verifyCode) {
        // Called by ZmVerifySmsCodeView when code entry completes; the keyboard is closed only
        // when the host is ZmMultiFactorAuthActivity, and an empty or null code sends nothing.
        ZMLog.i(TAG2, "onInputComplete", new Object[0]);
        final ZMActivity zmActivity;
        // The cast requires the view's context to be a ZMActivity; the instanceof test then
        // narrows it to the sign-in activity.
        if ((zmActivity = (ZMActivity) getContext()) instanceof ZmMultiFactorAuthActivity) {
            ZmKeyboardUtils.closeSoftKeyboard(zmActivity, this);
        }
        if (!ZmStringUtils.isEmptyOrNull(verifyCode)) {
            confirmCode(verifyCode);
        }
    }

    @Override
    public final void setStep(int from) {
        // refresh runs right after the base stores the new step, so the visible panel always
        // matches it.
        super.setStep(from);
        refresh();
    }

    @Override
    public void onClick(View v) {
        // Dispatch runs in two separate chains, first verify, cancel and back, then send and
        // other-options; each id matches at most one branch across both chains.
        ZMLog.i(TAG2, "onClick: v " + v.toString(), new Object[0]);
        ZMActivity zmActivity = (ZMActivity) getContext();
        if (zmActivity == null) return;
        int id = v.getId();
        if (id == R.id.btnMFAVerify) {
            // codeInputView is the recovery-code field; trimming drops surrounding spaces, and a
            // blank entry does nothing.
            String verifyCode = codeInputView.getText().toString().trim();
            if (!ZmStringUtils.isEmptyOrNull(verifyCode)) {
                confirmCode(verifyCode);
            }
        } else if (id == R.id.btnCancel) {
            // Leaving verify mode before finishing means a countdown that ends afterwards does not
            // install the resend links.
            isVerifyMode = false;
            if (zmActivity instanceof ZmMultiFactorAuthActivity) {
                ZmKeyboardUtils.closeSoftKeyboard(zmActivity, this);
                zmActivity.finish();
            }

        } else if (id == R.id.btnBack) {
            // Back returns to the SMS send panel through the activity rather than through setStep.
            if (zmActivity instanceof ZmMultiFactorAuthActivity) {
                ZmKeyboardUtils.closeSoftKeyboard(zmActivity, this);
                ((ZmMultiFactorAuthActivity) zmActivity).showSms();
            }

        }

        if (id == R.id.sendViaSMS || id == R.id.sendViaPhone) {
            // The phone button maps to step 3 and the SMS button to step 2; currentStep is stored
            // before requestCode so a later confirmCode sends the same step the code was requested
            // with.
            currentStep = R.id.sendViaPhone == id ? 3 : 2;
            requestCode(currentStep);
        } else if (id == R.id.recoveryOtherOptions || id == R.id.otherOptionsInVerify || id == R.id.otherOptionsForSms) {
            ZMLog.i(TAG2, "onClick: show otherOptions", new Object[0]);
            ZmMultiFactorAuthView zmMultiFactorAuthView = this;
            ZMActivity zmActivity2 = (ZMActivity) getContext();
            if (zmActivity2 != null) {
                if (zmActivity2 instanceof ZmMultiFactorAuthActivity) {
                    ZmKeyboardUtils.closeSoftKeyboard(zmActivity2, zmMultiFactorAuthView);
                }
                if (zmMultiFactorAuthView.autoSend) {
                    ZMLog.i(TAG2, "onClick: show otherOptions", new Object[0]);
                    MfaOptionsDialog.show(zmActivity2.getSupportFragmentManager());
                    return;
                }
                if (zmActivity2 instanceof ZmMultiFactorAuthActivity) {
                    // Without autoSend, the first configured method other than the current step
                    // wins, checked in the order SMS, recovery, app; for example on step 4 with
                    // SMS and phone unset but app set, SMS is skipped, recovery is the current
                    // step and the auth app panel opens.
                    if (zmMultiFactorAuthView.isSmsSet && zmMultiFactorAuthView.currentStep != 2) {
                        ((ZmMultiFactorAuthActivity) zmActivity2).showSms();
                    } else if (zmMultiFactorAuthView.isRecoverySet && zmMultiFactorAuthView.currentStep != 4) {
                        ((ZmMultiFactorAuthActivity) zmActivity2).showRecoveryCode();
                    } else if (zmMultiFactorAuthView.isAuthAppSet && zmMultiFactorAuthView.currentStep != 1) {
                        ((ZmMultiFactorAuthActivity) zmActivity2).showAuthApp();
                    }
                }
            }
        }
    }

    /**
     * Switches to the code-entry panel for the given step: back shown instead of cancel, the other
     * panels hidden, entered digits and warning cleared, and a resend countdown started; for steps
     * other than 1 and 2 the hint keeps its previous text.
     */
    public void setIsVerify(int step) {
        isVerifyMode = true;
        this.currentStep = step;
        ZmMultiFactorAuthView zmMultiFactorAuthView = this;

        if (zmMultiFactorAuthView.backButton != null) {
            zmMultiFactorAuthView.backButton.setVisibility(View.VISIBLE);
        }
        if (zmMultiFactorAuthView.cancelButton != null) {
            zmMultiFactorAuthView.cancelButton.setVisibility(View.GONE);
        }

        if (zmMultiFactorAuthView.appCodeHintView != null) {
            if (zmMultiFactorAuthView.currentStep == 1) {
                zmMultiFactorAuthView.appCodeHintView.setText(R.string.zm_text_mfa_enter_auth_app_code_176897);
            } else if (zmMultiFactorAuthView.currentStep == 2) {
                zmMultiFactorAuthView.appCodeHintView.setText(zmMultiFactorAuthView.getContext().getString(R.string.zm_text_mfa_enter_code_sended_to_176897, new Object[]{zmMultiFactorAuthView.mfaPhoneNumber}));
            }
        }

        if (zmMultiFactorAuthView.appAuthScrollView != null) {
            zmMultiFactorAuthView.appAuthScrollView.setVisibility(View.VISIBLE);
        }
        if (zmMultiFactorAuthView.recoveryScrollView != null) {
            zmMultiFactorAuthView.recoveryScrollView.setVisibility(View.GONE);
        }
        if (zmMultiFactorAuthView.smsScrollView != null) {
            zmMultiFactorAuthView.smsScrollView.setVisibility(View.GONE);
        }
        // With both recovery and app configured the link opens the chooser; otherwise it is
        // labelled as the recovery-code fallback and onClick jumps directly.
        if (zmMultiFactorAuthView.isRecoverySet && zmMultiFactorAuthView.isAuthAppSet) {
            zmMultiFactorAuthView.otherOptionsInVerifyView.setText(R.string.zm_text_mfa_other_options_176897);
            zmMultiFactorAuthView.autoSend = true;
        } else {
            zmMultiFactorAuthView.otherOptionsInVerifyView.setText(R.string.zm_text_mfa_enter_recovery_code_instead_176897);
            zmMultiFactorAuthView.autoSend = false;
        }
        // The link is made visible here but hidden again below whenever resendView exists, so with
        // a resend label present the label takes its place.
        zmMultiFactorAuthView.otherOptionsInVerifyView.setVisibility(View.VISIBLE);
        zmMultiFactorAuthView.invalidWarnView.setVisibility(View.GONE);
        if (zmMultiFactorAuthView.verifyCodeView != null) {
            // Clearing removes digits left from an earlier attempt before a new code is awaited.
            zmMultiFactorAuthView.verifyCodeView.clearCode();
        }
        if (zmMultiFactorAuthView.resendView != null) {
            if (zmMultiFactorAuthView.otherOptionsInVerifyView != null) {
                zmMultiFactorAuthView.otherOptionsInVerifyView.setVisibility(View.GONE);
            }
            zmMultiFactorAuthView.resendView.setVisibility(View.VISIBLE);
            // Resumes from resendTimeMillis when it is non-zero, otherwise runs 60 s; after
            // restoreState with 23000 the timer runs 23 s and its first label reads 23.
            zmMultiFactorAuthView.resendTimer = new CountDownTimer(zmMultiFactorAuthView.resendTimeMillis == 0L ? RESEND_TIMEOUT_MS : zmMultiFactorAuthView.resendTimeMillis, RESEND_INTERVAL_MS) {
                public final void onTick(long millisUntilFinished) {
                    // Recorded on every tick so saveState captures the current remaining time.
                    resendTimeMillis = millisUntilFinished;
                    Context context;
                    if ((context = getContext()) == null) return;
                    if (resendView != null) {
                        // While counting, the label gets the disabled colour and plain text, which
                        // replaces any clickable spans set earlier.
                        resendView.setTextColor(getResources().getColor(R.color.zm_v2_btn_txt_blue_disabled));
                        resendView.setText(context.getString(R.string.zm_description_resend_code_seconds_109213, new Object[]{millisUntilFinished / RESEND_INTERVAL_MS}));
                    }
                }

                // At zero the label becomes the two clickable resend links in the normal colour,
                // and the state resets so the next countdown is a full 60 s.
                public final void onFinish() {
                    if (getContext() == null) return;
                    if (resendView != null) {
                        setupResendSpans();
                        resendView.setTextColor(getResources().getColor(R.color.zm_v2_btn_txt_blue_normal));
                    }
                    resendTimer = null;
                    resendTimeMillis = 0L;
                }
            };
            zmMultiFactorAuthView.resendTimer.start();
        }
    }

    /**
     * Step 4 uses the recovery text field, so a dialog reports the bad code; every other step
     * shows the inline warning and the code view's error state.
     */
    public final void showVerifyError() {
        ZmMultiFactorAuthView zmMultiFactorAuthView = this;
        if (zmMultiFactorAuthView.currentStep == 4) {
            ZMActivity zmActivity = (ZMActivity) getContext();
            if (zmActivity != null) {
                // Without a ZMActivity context the error is dropped silently.
                MessageDialogFragment.newInstance(R.string.zm_text_mfa_invalid_verify_code_176897).show(zmActivity.getSupportFragmentManager(), MessageDialogFragment.class.getName());
            } else return;
        } else {
            zmMultiFactorAuthView.invalidWarnView.setVisibility(View.VISIBLE);
            zmMultiFactorAuthView.verifyCodeView.showErrorState();
        }
    }

    public final void saveState(@NonNull Bundle outState) {
        // Only the countdown is saved; the panel and step are not.
        outState.putLong(RESEND_TIME_KEY, resendTimeMillis);
    }

    public final void restoreState(@NonNull Bundle savedInstanceState) {
        // getLong returns 0 when the key is absent, and 0 means the next countdown runs the full
        // 60 s; this must happen before setIsVerify for the timer to resume.
        this.resendTimeMillis = savedInstanceState.getLong(RESEND_TIME_KEY);
    }

    /**
     * Shows the same dialog as the step-4 branch of showVerifyError.
     */
    private void showInvalidCodeDialog() {
        ZMActivity zmActivity = (ZMActivity) getContext();
        if (zmActivity == null) {
            return;
        }
        MessageDialogFragment.newInstance(R.string.zm_text_mfa_invalid_verify_code_176897).show(zmActivity.getSupportFragmentManager(), MessageDialogFragment.class.getName());
    }

    /**
     * Requires both the warning label and the code view to have been inflated.
     */
    private void showInvalidWarning() {
        invalidWarnView.setVisibility(VISIBLE);
        verifyCodeView.showErrorState();
    }

    /**
     * Same panel switch as setIsVerify, but it uses the stored currentStep and leaves isVerifyMode
     * as it is, so the resend links appear at the end only if verify mode was already on.
     */
    private void showVerifyLayout() {
        if (backButton != null) {
            backButton.setVisibility(View.VISIBLE);
        }
        if (cancelButton != null) {
            cancelButton.setVisibility(View.GONE);
        }

        if (appCodeHintView != null) {
            if (currentStep == 1) {
                appCodeHintView.setText(R.string.zm_text_mfa_enter_auth_app_code_176897);
            } else if (currentStep == 2) {
                appCodeHintView.setText(getContext().getString(R.string.zm_text_mfa_enter_code_sended_to_176897, mfaPhoneNumber));
            }
        }

        if (appAuthScrollView != null) {
            appAuthScrollView.setVisibility(View.VISIBLE);
        }
        if (recoveryScrollView != null) {
            recoveryScrollView.setVisibility(View.GONE);
        }
        if (smsScrollView != null) {
            smsScrollView.setVisibility(View.GONE);
        }
        if (isRecoverySet && isAuthAppSet) {
            otherOptionsInVerifyView.setText(R.string.zm_text_mfa_other_options_176897);
            autoSend = true;
        } else {
            otherOptionsInVerifyView.setText(R.string.zm_text_mfa_enter_recovery_code_instead_176897);
            autoSend = false;
        }
        otherOptionsInVerifyView.setVisibility(VISIBLE);
        invalidWarnView.setVisibility(GONE);
        if (verifyCodeView != null) {
            verifyCodeView.clearCode();
        }
        if (resendView != null) {
            if (otherOptionsInVerifyView != null) {
                otherOptionsInVerifyView.setVisibility(View.GONE);
            }
            resendView.setVisibility(View.VISIBLE);
            resendTimer = new CountDownTimer(resendTimeMillis == 0L ? RESEND_TIMEOUT_MS : resendTimeMillis, RESEND_INTERVAL_MS) {
                public final void onTick(long millisUntilFinished) {
                    resendTimeMillis = millisUntilFinished;
                    Context context;
                    if ((context = getContext()) == null) return;
                    if (resendView != null) {
                        resendView.setTextColor(getResources().getColor(R.color.zm_v2_btn_txt_blue_disabled));
                        resendView.setText(context.getString(R.string.zm_description_resend_code_seconds_109213, millisUntilFinished / RESEND_INTERVAL_MS));
                    }
                }

                public final void onFinish() {
                    if (getContext() == null) return;
                    if (resendView != null) {
                        setupResendSpans();
                        resendView.setTextColor(getResources().getColor(R.color.zm_v2_btn_txt_blue_normal));
                    }
                    resendTimer = null;
                    resendTimeMillis = 0L;
                }
            };
            resendTimer.start();
        }
    }

    /**
     * Only the countdown part of setIsVerify; without a resend label nothing starts and the
     * other-options link stays as it is.
     */
    private void startResendTimer() {
        if (resendView == null) return;
        ZmMultiFactorAuthView zmMultiFactorAuthView = this;
        if (zmMultiFactorAuthView.otherOptionsInVerifyView != null) {
            zmMultiFactorAuthView.otherOptionsInVerifyView.setVisibility(View.GONE);
        }
        zmMultiFactorAuthView.resendView.setVisibility(View.VISIBLE);
        zmMultiFactorAuthView.resendTimer = new CountDownTimer(zmMultiFactorAuthView.resendTimeMillis == 0L ? RESEND_TIMEOUT_MS : zmMultiFactorAuthView.resendTimeMillis, RESEND_INTERVAL_MS) {
            public final void onTick(long millisUntilFinished) {
                resendTimeMillis = millisUntilFinished;
                Context context;
                if ((context = getContext()) == null) return;
                if (resendView != null) {
                    resendView.setTextColor(getResources().getColor(R.color.zm_v2_btn_txt_blue_disabled));
                    resendView.setText(context.getString(R.string.zm_description_resend_code_seconds_109213, millisUntilFinished / RESEND_INTERVAL_MS));
                }
            }

            public final void onFinish() {
                if (getContext() == null) return;
                if (resendView != null) {
                    setupResendSpans();
                    resendView.setTextColor(getResources().getColor(R.color.zm_v2_btn_txt_blue_normal));
                }
                resendTimer = null;
                resendTimeMillis = 0L;
            }
        };
        zmMultiFactorAuthView.resendTimer.start();
    }

    /**
     * Builds the text "<SMS text> or <phone text>" with each part styled and clickable: the SMS
     * part requests step 2 and the phone part step 3, and each hides the invalid-code warning.
     */
    private void setupResendSpans() {
        ZMActivity zmActivity = (ZMActivity) getContext();
        if (zmActivity == null) return;
        String smsText = zmActivity.getString(R.string.zm_text_mfa_sms_resend_by_sms_176897);
        String phoneText = zmActivity.getString(R.string.zm_text_mfa_sms_phone_call_176897);
        ZMSpanny spanny = new ZMSpanny(smsText + " or " + phoneText);
        spanny.setSpans(smsText, new CharacterStyle[]{new StyleSpan(Typeface.NORMAL), new ForegroundColorSpan(zmActivity.getResources().getColor(R.color.zm_ui_kit_color_blue_0E71EB)), new ClickableSpan() {
            @Override
            public final void onClick(@NonNull View view) {
                requestCode(2);
                if (invalidWarnView != null) invalidWarnView.setVisibility(View.GONE);
            }
        }});
        spanny.setSpans(phoneText, new CharacterStyle[]{new StyleSpan(Typeface.NORMAL), new ForegroundColorSpan(zmActivity.getResources().getColor(R.color.zm_ui_kit_color_blue_0E71EB)), new ClickableSpan() {
            @Override
            public final void onClick(@NonNull View view) {
                requestCode(3);
                if (invalidWarnView != null) invalidWarnView.setVisibility(View.GONE);
            }
        }});

        // The spans are applied only in verify mode; LinkMovementMethod is what lets the
        // ClickableSpans receive taps.
        if (resendView != null && isVerifyMode) {
            resendView.setText(spanny);
            resendView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * With no userMfaToken nothing is sent. The PTApp return value decides the outcome: non-zero
     * finishes the hosting activity, zero shows its waiting dialog.
     */
    private void confirmCode(@NonNull String verifyCode) {
        ZMLog.i(TAG2, "doMultiAuthenticate: type:%d", currentStep);
        if ((!ZmStringUtils.isEmptyOrNull(userMfaToken))) {
            int error = PTApp.getInstance().confirmMultiFactorAuth(userMfaToken, verifyCode, currentStep);
            ZMActivity zmActivity = (ZMActivity) getContext();
            if (error != 0) {
                ZMLog.i(TAG2, "doMultiAuthenticate: sucess", new Object[0]);

                if (zmActivity instanceof ZmMultiFactorAuthActivity) {
                    zmActivity.finish();
                }
            } else if (zmActivity instanceof ZmMultiFactorAuthActivity) {
                ((ZmMultiFactorAuthActivity) zmActivity).showWaitingDialog();
            }
        }
    }

    /**
     * Inflates the layout with this view as its parent so the children attach here, then looks up
     * each child and routes its clicks to onClick; the listener calls dereference the views
     * without null checks, so the layout must contain every id.
     */
    private void initViews() {
        View roorView = View.inflate(getContext(), R.layout.zm_layout_mfa_auth, this);
        backButton = roorView.findViewById(R.id.btnBack);
        cancelButton = roorView.findViewById(R.id.btnCancel);
        appAuthScrollView = roorView.findViewById(R.id.appAuthView);
        appCodeHintView = roorView.findViewById(R.id.enterCodeByApp);
        verifyCodeView = roorView.findViewById(R.id.verifyCode);
        invalidWarnView = roorView.findViewById(R.id.invalidwarn);
        otherOptionsInVerifyView = roorView.findViewById(R.id.otherOptionsInVerify);
        resendView = roorView.findViewById(R.id.resend);
        recoveryScrollView = roorView.findViewById(R.id.recoveryView);
        recoveryCodeHintView = roorView.findViewById(R.id.enterCodeRecovery);
        codeInputView = roorView.findViewById(R.id.enterCode);
        verifyButton = roorView.findViewById(R.id.btnMFAVerify);
        recoveryOtherOptionsView = roorView.findViewById(R.id.recoveryOtherOptions);
        smsScrollView = roorView.findViewById(R.id.smsView);
        phoneNumberView = roorView.findViewById(R.id.phoneNumber);
        otherOptionsForSmsView = roorView.findViewById(R.id.otherOptionsForSms);
        sendViaSmsButton = roorView.findViewById(R.id.sendViaSMS);
        sendViaPhoneButton = roorView.findViewById(R.id.sendViaPhone);
        // The phone number label is filled once at construction time.
        phoneNumberView.setText(mfaPhoneNumber);
        otherOptionsForSmsView.setOnClickListener(this);

        sendViaSmsButton.setOnClickListener(this);
        sendViaPhoneButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        otherOptionsInVerifyView.setOnClickListener(this);
        recoveryOtherOptionsView.setOnClickListener(this);
        verifyCodeView.setmVerifyCodeListener(this);
        cancelButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Shows the panel for the starting step as soon as the views exist.
        refresh();
    }

    // Step values: 1 = authenticator app, 2 = SMS, 3 = phone call, 4 = recovery code
    @Override
    public final void refresh() {
        // Every step starts from the same base: cancel shown, back hidden, warning hidden.
        if (backButton != null) {
            backButton.setVisibility(GONE);
        }
        if (cancelButton != null) {
            cancelButton.setVisibility(VISIBLE);
        }
        if (invalidWarnView != null) {
            invalidWarnView.setVisibility(GONE);
        }
        if (currentStep == 1) {
            // On the app step the chooser is used only when both SMS and recovery are configured;
            // otherwise the link names the single alternative, SMS first.
            autoSend = isSmsSet && isRecoverySet;
            if (!autoSend && otherOptionsInVerifyView != null) {
                if (isSmsSet) {
                    otherOptionsInVerifyView.setText(R.string.zm_text_mfa_get_code_via_sms_176897);
                } else {
                    otherOptionsInVerifyView.setText(R.string.zm_text_mfa_enter_recovery_code_instead_176897);
                }
            }
            if (appAuthScrollView != null) {
                appAuthScrollView.setVisibility(VISIBLE);
                appCodeHintView.setText(R.string.zm_text_mfa_enter_auth_app_code_176897);
            }
            if (recoveryScrollView != null) {
                recoveryScrollView.setVisibility(GONE);
            }
            if (smsScrollView != null) {
                smsScrollView.setVisibility(GONE);
            }
            updateOptionVisibility(currentStep);
            if (resendView != null) {
                resendView.setVisibility(GONE);
            }
            if (verifyCodeView != null) {
                verifyCodeView.clearCode();
            }
        } else if (currentStep == 2 || currentStep == 3) {
            // Steps 2 and 3 share the SMS panel; the phone button is shown only when a phone is
            // configured.
            if (appAuthScrollView != null) {
                appAuthScrollView.setVisibility(GONE);
            }
            if (recoveryScrollView != null) {
                recoveryScrollView.setVisibility(GONE);
            }
            if (smsScrollView != null) {
                smsScrollView.setVisibility(VISIBLE);
            }
            if (sendViaPhoneButton != null) {
                if (isPhoneSet) {
                    sendViaPhoneButton.setVisibility(VISIBLE);
                } else {
                    sendViaPhoneButton.setVisibility(GONE);
                }
            }
            // For step 3 no other-options link is shown, since updateOptionVisibility makes a link
            // visible only for steps 1, 2 and 4.
            updateOptionVisibility(currentStep);
            autoSend = isAuthAppSet && isRecoverySet;
            if (!autoSend && otherOptionsForSmsView != null) {
                if (isAuthAppSet) {
                    otherOptionsForSmsView.setText(R.string.zm_text_mfa_use_auth_app_176897);
                } else {
                    otherOptionsForSmsView.setText(R.string.zm_text_mfa_enter_recovery_code_instead_176897);
                }
            }
        } else if (currentStep == 4) {
            // The recovery step uses the chooser only when the app and SMS or phone are
            // configured; otherwise the recovery link is labelled SMS first, then app, and keeps
            // its text if neither is set.
            autoSend = isAuthAppSet && (isSmsSet || isPhoneSet);
            if (!autoSend && otherOptionsForSmsView != null) {
                if (isSmsSet) {
                    recoveryOtherOptionsView.setText(R.string.zm_text_mfa_get_code_via_sms_176897);
                } else if (isAuthAppSet) {
                    recoveryOtherOptionsView.setText(R.string.zm_text_mfa_use_auth_app_176897);
                }
            }
            if (appAuthScrollView != null) {
                appAuthScrollView.setVisibility(GONE);
            }
            if (recoveryScrollView != null) {
                recoveryScrollView.setVisibility(VISIBLE);
            }
            if (smsScrollView != null) {
                smsScrollView.setVisibility(GONE);
            }
            updateOptionVisibility(currentStep);
        }
        // With autoSend all three links get the generic label, overriding any step-specific text
        // set above.
        if (autoSend) {
            if (otherOptionsInVerifyView != null) {
                otherOptionsInVerifyView.setText(R.string.zm_text_mfa_other_options_176897);
            }
            if (recoveryOtherOptionsView != null) {
                recoveryOtherOptionsView.setText(R.string.zm_text_mfa_other_options_176897);
            }
            if (otherOptionsForSmsView != null) {
                otherOptionsForSmsView.setText(R.string.zm_text_mfa_other_options_176897);
            }
        }
    }

    /**
     * At most one link is visible at a time: step 1 shows the code-panel link, step 2 the
     * SMS-panel link, step 4 the recovery link, and any other value hides all three.
     */
    private void updateOptionVisibility(int type) {
        if (otherOptionsInVerifyView != null) {
            otherOptionsInVerifyView.setVisibility(type == 1 ? VISIBLE : GONE);
        }
        if (otherOptionsForSmsView != null) {
            otherOptionsForSmsView.setVisibility(type == 2 ? VISIBLE : GONE);
        }
        if (recoveryOtherOptionsView != null) {
            recoveryOtherOptionsView.setVisibility(type == 4 ? VISIBLE : GONE);
        }
    }

    /**
     * Same logic as the other-options branch of onClick: the chooser when autoSend is set,
     * otherwise the first configured method different from the current step.
     */
    private void onOtherOptionsClick() {
        ZMActivity zmActivity = (ZMActivity) getContext();
        if (zmActivity == null) {
            return;
        }
        if (zmActivity instanceof ZmMultiFactorAuthActivity) {
            ZmKeyboardUtils.closeSoftKeyboard(zmActivity, this);
        }
        if (autoSend) {
            ZMLog.i(TAG2, "onClick: show otherOptions", new Object[0]);
            MfaOptionsDialog.show(zmActivity.getSupportFragmentManager());
            return;
        }
        if (zmActivity instanceof ZmMultiFactorAuthActivity) {
            if (isSmsSet && currentStep != 2) {
                ((ZmMultiFactorAuthActivity) zmActivity).showSms();
            } else if (isRecoverySet && currentStep != 4) {
                ((ZmMultiFactorAuthActivity) zmActivity).showRecoveryCode();
            } else if (isAuthAppSet && currentStep != 1) {
                ((ZmMultiFactorAuthActivity) zmActivity).showAuthApp();
            }
        }
    }
}
