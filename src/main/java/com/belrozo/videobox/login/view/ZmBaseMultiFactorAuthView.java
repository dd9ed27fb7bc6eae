/*
 * Holds the multi-factor-auth state for the views that step through it. loadAuth copies each flag,
 * the link, the token and the phone number out of a MultiFactorAuth message into protected fields,
 * so subclasses read plain fields instead of the message. Subclasses track their position through
 * currentStep and override refresh to redraw. requestCode sends the stored token to PTApp to ask
 * for a code, then either opens the verify screen on the host activity or shows an error dialog.
 */
package com.belrozo.videobox.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.fragment.MessageDialogFragment;
import com.belrozo.videobox.login.ZmMultiFactorAuthActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTAppProtos;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

public class ZmBaseMultiFactorAuthView extends LinearLayout {
    public static final String TAG = "ZmBaseMFAView";

    protected PTAppProtos.MultiFactorAuth multiFactorAuth;

    protected boolean isFirstTimeMfa;
    protected boolean isAuthAppSet;
    protected boolean isSmsSet;
    protected boolean isPhoneSet;
    protected boolean isRecoverySet;
    protected String firstMfaLink;
    protected String userMfaToken;
    protected String mfaPhoneNumber;
    protected boolean autoSend = false;
    /**
     * Starts at 1 and changes only through setStep, which stores the value without checking its
     * range.
     */
    protected int currentStep = 1;

    public static final String ARG_IS_FIRST_TIME_MFA = "ARG_IS_FIRST_TIME_MFA";
    public static final String ARG_IS_AUTH_APP_SET = "ARG_IS_AUTH_APP_SET";
    public static final String ARG_IS_SMS_SET = "ARG_IS_SMS_SET";
    public static final String ARG_IS_PHONE_SET = "ARG_IS_PHONE_SET";
    public static final String ARG_IS_RECOVERY_SET = "ARG_IS_RECOVERY_SET";
    public static final String ARG_FIRST_MFA_LINK = "ARG_FIRST_MFA_LINK";
    public static final String ARG_USER_MFA_TOKEN = "ARG_USER_MFA_TOKEN";
    public static final String ARG_MFA_PHONE_NUMBER = "ARG_MFA_PHONE_NUMBER";
    public static final String ARG_MFA_VERIFY_VIEW = "ARG_MFA_VERIFY_VIEW";

    public static final int VIEW_TYPE_1 = 1;
    public static final int VIEW_TYPE_2 = 2;
    public static final int VIEW_TYPE_3 = 3;

    public ZmBaseMultiFactorAuthView(@NonNull Context context, @NonNull PTAppProtos.MultiFactorAuth multiFactorAuth) {
        super(context);
        loadAuth(multiFactorAuth);
    }

    public ZmBaseMultiFactorAuthView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // A view built from XML has no message yet, so loadAuth(null) returns at once and the
        // fields keep their Java defaults (false and null) until setmMultiFactorAuth is called.
        loadAuth(null);
    }

    private void loadAuth(@Nullable PTAppProtos.MultiFactorAuth multiFactorAuth){
        // A null message leaves every field as it was, including any message and values loaded
        // earlier.
        if(multiFactorAuth==null)return;
        this.multiFactorAuth = multiFactorAuth;
        isFirstTimeMfa = multiFactorAuth.getIsFirstTimeMFA();
        isAuthAppSet = multiFactorAuth.getAuthAppSet();
        isSmsSet = multiFactorAuth.getSmsSet();
        isPhoneSet = multiFactorAuth.getPhoneSet();
        isRecoverySet = multiFactorAuth.getRecoveryCodeSet();
        firstMfaLink = multiFactorAuth.getFirstMFALink();
        userMfaToken = multiFactorAuth.getUserMFAToken();
        mfaPhoneNumber = multiFactorAuth.getMfaPhoneNumber();
    }

    public void setmMultiFactorAuth(@NonNull PTAppProtos.MultiFactorAuth multiFactorAuth) {
        loadAuth(multiFactorAuth);
    }

    public void setStep(int step){
        currentStep = step;
    }

    public void refresh(){
        //for override
    }

    /**
     * The context must be a ZMActivity or the cast throws. A result of 0 from requestMFACode
     * counts as success, and the verify screen opens only when the host is
     * ZmMultiFactorAuthActivity, so on any other host a success shows nothing. Any nonzero result
     * shows the failed-to-send dialog.
     */
    public final void requestCode(int type){
        ZMActivity zmActivity = (ZMActivity) getContext();
        int res = PTApp.getInstance().requestMFACode(userMfaToken, type);
        if(res==0){
            if(zmActivity instanceof ZmMultiFactorAuthActivity){
                ((ZmMultiFactorAuthActivity) zmActivity).showVerify(type);
            }
        }else{
            MessageDialogFragment.newInstance(R.string.zm_text_mfa_failed_send_code_176897)
                                 .show(zmActivity.getSupportFragmentManager(),
                                       MessageDialogFragment.class.getName());
        }
    }



}
