/*
 * A send-code control that swaps a button for a countdown label. A click on the button runs
 * startCountdown, which hides the button and starts a 60-second CountDownTimer that rewrites the
 * label each second. It then clears firstSend and notifies the callback. updateViews chooses
 * between button and label from sendIdle and firstSend; it runs when the timer finishes, on
 * resetCountdown, and on setIdleState while no timer runs. Detaching from the window cancels the
 * timer.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.videomeetings.R;

public class ZMVerifyCodeView extends FrameLayout implements View.OnClickListener {

    // count down 60s
    private static final long countdownMillis = 60 * 1000;
    // tick millis 1s
    private static final long tickMillis = 1000;

    /**
     * True shows the send button and false shows the disabled label; only updateViews reads it.
     */
    private boolean sendIdle = false;
    /**
     * Chooses between the send and resend wording; startCountdown clears it.
     */
    private boolean firstSend = true;

    /**
     * Non-null only while a countdown runs, which setIdleState uses to leave the countdown label
     * alone.
     */
    @Nullable
    CountDownTimer countDownTimer;
    @Nullable
    private VerifyCodeCallback callback;
    Button sendCodeButton;
    TextView sendingText;

    public ZMVerifyCodeView(@NonNull Context context) {
        this(context, null);
    }

    public ZMVerifyCodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ZMVerifyCodeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops ticks from touching the views once the view leaves the window.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDetachedFromWindow();
    }

    private void initViews() {
        inflate(getContext(), R.layout.zm_verify_code_view, this);
        sendCodeButton = findViewById(R.id.btnSendCode);
        sendCodeButton.setOnClickListener(this);
        sendingText = findViewById(R.id.txtSending);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSendCode) {
            Context context = getContext();
            if (context == null){
                return;
            }
            startCountdown();
        }
    }

    public void setmVerifyCodeCallBack(@Nullable VerifyCodeCallback callback) {
        this.callback = callback;
    }


    /**
     * While a countdown runs only the flag is stored; it shows at the next updateViews, from
     * onFinish or resetCountdown.
     */
    public final void setIdleState(boolean idle) {
        this.sendIdle = idle;
        if (countDownTimer == null) {
            updateViews();
        }
    }

    /**
     * Forces idle and drops any running timer, so the button comes back at once.
     */
    public final void resetCountdown() {
        this.sendIdle = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        updateViews();
    }

    final void updateViews() {
        if (sendIdle) {
            sendCodeButton.setVisibility(VISIBLE);
            // Before any send the button reads as send, afterwards as resend.
            sendCodeButton.setText(firstSend ? R.string.zm_btn_send_code_109213 : R.string.zm_msg_resend_70707);
            sendingText.setVisibility(GONE);
        } else {
            sendCodeButton.setVisibility(GONE);
            sendingText.setVisibility(VISIBLE);
            sendingText.setText(R.string.zm_btn_send_code_109213);
            // The non-idle label keeps the send wording but in the disabled color.
            sendingText.setTextColor(getResources().getColor(R.color.zm_v2_border_disabled));
        }
    }

    public interface VerifyCodeCallback {
        void onSendCodeRequested();
    }

    private void startCountdown() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Cancelling first keeps two timers from writing the label at once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        sendCodeButton.setVisibility(GONE);
        sendingText.setVisibility(VISIBLE);
        // The literal 60 matches countdownMillis / 1000 for the first frame before any tick.
        sendingText.setText(context.getString(R.string.zm_description_resend_code_seconds_109213, 60L));
        sendingText.setTextColor(getResources().getColor(R.color.zm_v2_txt_secondary));
        countDownTimer = new CountDownTimer(countdownMillis, tickMillis) {
            @Override
            public void onTick(long l) {
                Context context1 = getContext();
                if (context1 == null) {
                    return;
                }
                // Integer division truncates, so 59 980 ms remaining shows 59.
                sendingText.setText(context1.getString(R.string.zm_description_resend_code_seconds_109213, l / 1000));
            }

            @Override
            public void onFinish() {
                if (sendCodeButton != null && sendingText != null) {
                    sendCodeButton.setVisibility(VISIBLE);
                    sendCodeButton.setText(R.string.zm_msg_resend_70707);
                    sendingText.setVisibility(GONE);
                    // Runs after the resend button is shown, so the final state still follows
                    // sendIdle.
                    updateViews();
                }
                // Clearing lets setIdleState update the views directly again.
                countDownTimer = null;
            }
        };
        // Cleared before any later updateViews so the button then reads as resend.
        this.firstSend = false;
        countDownTimer.start();
        if (callback != null) {
            callback.onSendCodeRequested();
        }

    }
}
