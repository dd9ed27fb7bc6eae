/*
 * Collects a six-digit SMS verification code through one transparent `EditText` laid over six
 * display cells. Each typed digit is moved from the input into the next empty cell, and the input
 * is then cleared. The delete key empties the last filled cell. `filledCount` tracks how many
 * cells hold a digit, and the cell at that index gets the focused background. When all six are
 * filled, the joined digits go to the registered `VerifyCodeListener`. `clearCode` resets the
 * cells and reopens the soft keyboard after a short delay.
 */
package com.belrozo.videobox.login.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.ZmKeyboardUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

public class ZmVerifySmsCodeView extends ConstraintLayout {
    private static final int CODE_LENGTH = 6;
    /**
     * Display cells in entry order, filled from index 0 upward. The `EditText` is the only view
     * that actually receives keystrokes.
     */
    TextView[] codeViews;
    EditText codeInput;
    public interface VerifyCodeListener {
        void onCodeEntered(String code);
    }

    /**
     * Number of filled cells, kept between 0 and `CODE_LENGTH` by `setText` and `deleteLastDigit`.
     * It is also the index of the cell drawn as focused.
     */
    int filledCount = 0;
    private VerifyCodeListener verifyCodeListener;
    /**
     * Created in `initViews` and posted by `clearCode`. It is removed on detach so that a pending
     * open does not run for a detached view.
     */
    private Runnable keyboardOpener;

    public ZmVerifySmsCodeView(@NonNull Context context) {
        this(context, null);
    }

    public ZmVerifySmsCodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ZmVerifySmsCodeView(@NonNull Context context, @Nullable AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (keyboardOpener != null) {
            removeCallbacks(keyboardOpener);
        }
    }

    public void setmVerifyCodeListener(VerifyCodeListener l) {
        verifyCodeListener = l;
    }

    /**
     * Only backgrounds change. The next `setText`, `deleteLastDigit` or `clearCode` call redraws
     * them as focused or normal.
     */
    public final void showErrorState() {
        for (int i = 0; i < CODE_LENGTH; i++) {
            codeViews[i].setBackgroundDrawable(
                    getContext().getDrawable(R.drawable.zm_textview_verify_code_error));
        }
    }

    /**
     * Every cell is emptied and cell 0 gets the focused background, because `filledCount` is 0
     * when it is compared.
     */
    public final void clearCode() {
        for (int i = 0; i < CODE_LENGTH; i++) {
            filledCount = 0;
            TextView tv = codeViews[i];
            tv.setText("");
            if (i == filledCount) {
                tv.setBackgroundDrawable(
                        getContext().getDrawable(R.drawable.zm_textview_verify_code_focused));
            } else {
                tv.setBackgroundDrawable(
                        getContext().getDrawable(R.drawable.zm_textview_verify_code_normal));
            }
        }
        codeInput.setFocusable(true);
        codeInput.setFocusableInTouchMode(true);
        codeInput.requestFocus();
        // The keyboard is opened 200 ms later instead of immediately, after focus has been
        // requested.
        postDelayed(keyboardOpener, 200);
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.zm_verify_sms_code_view, this);
        codeViews = new TextView[CODE_LENGTH];
        codeViews[0] = (TextView) this.findViewById(R.id.first);
        codeViews[1] = (TextView) this.findViewById(R.id.second);
        codeViews[2] = (TextView) this.findViewById(R.id.third);
        codeViews[3] = (TextView) this.findViewById(R.id.fouth);
        codeViews[4] = (TextView) this.findViewById(R.id.fifth);
        codeViews[5] = (TextView) this.findViewById(R.id.sixth);

        codeViews[0].setBackgroundDrawable(
                getContext().getDrawable(R.drawable.zm_textview_verify_code_focused));

        // create invisible EditText to receive input
        codeInput = new EditText(getContext());
        codeInput.setBackgroundColor(Color.TRANSPARENT);
        codeInput.setFocusable(true);
        codeInput.setFocusableInTouchMode(true);
        codeInput.requestFocus();
        // Restricts the keyboard to numbers. `IME_ACTION_GO` only sets the action key, and no
        // editor action listener is attached.
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeInput.setCursorVisible(false);
        codeInput.setImeOptions(EditorInfo.IME_ACTION_GO);
        addView(codeInput, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // listen to input by textchanged listener
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                          final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before,
                                      final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                String c = s.toString();
                if (!ZmStringUtils.isEmptyOrNull(c)) {
                    // Only a single character is accepted. Longer text, such as a pasted code, is
                    // dropped by the reset below.
                    if (c.length() == 1) {
                        setText(c);
                    }
                    // reset
                    codeInput.setText("");
                }
            }
        });

        codeInput.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // With the input always empty, a deletion cannot change its text, so the key event
                // is the only way to remove a digit. Returning true consumes the event.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    deleteLastDigit();
                    return true;
                }
                return false;
            }
        });

        keyboardOpener = new Runnable() {
            @Override
            public void run() {
                // Opens the keyboard for `codeInput` from the view's context. That context is cast
                // directly to `ZMActivity`.
                ZMActivity activity = (ZMActivity) getContext();
                if (activity != null) {
                    ZmKeyboardUtils.openSoftKeyboard(activity, codeInput);
                }
            }
        };
    }

    /**
     * Ignored once all six cells are full. For example, with `filledCount` 2 the digit goes into
     * cell 2, the count becomes 3, and cell 3 is drawn as focused.
     */
    final void setText(String digit) {
        if (filledCount >= CODE_LENGTH) {
            return;
        }
        codeViews[filledCount].setText(digit);
        filledCount++;
        updateDigitStates();
    }

    final void updateDigitStates() {
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView tv = codeViews[i];
            if (i == filledCount) {
                tv.setBackgroundDrawable(
                        getContext().getDrawable(R.drawable.zm_textview_verify_code_focused));
            } else {
                tv.setBackgroundDrawable(
                        getContext().getDrawable(R.drawable.zm_textview_verify_code_normal));
            }
        }
        // auto submit when last digit is filled
        if (filledCount == CODE_LENGTH && verifyCodeListener != null) {
            verifyCodeListener.onCodeEntered(getVerifyCode());
        }
    }

    private String getVerifyCode() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            builder.append(codeViews[i].getText());
        }
        return builder.toString();
    }

    /**
     * The count is lowered before clearing, so `codeViews[filledCount]` is the last filled cell.
     * For example, 4 becomes 3 and cell 3 is emptied and then focused.
     */
    private void deleteLastDigit() {
        if (filledCount == 0) {
            return;
        }
        filledCount--;
        codeViews[filledCount].setText("");
        updateDigitStates();
    }
}
