/*
 * Collects a screen name, a meeting passcode, or both before joining a meeting, as chosen by the
 * fragment arguments. onCreateDialog hides the unused panels, picks the instruction text and
 * attaches the text and editor listeners. onResume attaches the real click handler to the positive
 * button, and afterTextChanged keeps that button's enabled state in step with the input. submit
 * dismisses the dialog and passes the input to MeetingUtils.joinConfWithInput. onCancel reports
 * empty input to ConfMgr and then leaves the call.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.dataregion.MeetingUtils;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmKeyboardUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Shown when entering a password to join a meeting or enter name (optional) + a password to join a
 * meeting.
 */
public class PasswordEntryDialog extends ZMDialogFragment
        implements TextWatcher, TextView.OnEditorActionListener {

    /**
     * Argument keys that callers put in the Bundle; the two show flags default to true when
     * absent.
     */
    public final static String KEY_SCREEN_NAME = "screenName";
    public final static String KEY_PASSWORD_ERROR = "passwordError";
    public final static String KEY_SHOW_SCREEN_NAME = "showScreenName";
    public final static String KEY_SHOW_PASSWORD = "showPassword";

    private EditText screenNameInput = null;
    private EditText passwordInput = null;
    private Button confirmButton = null;
    /**
     * Filled from the arguments in onCreateDialog and read afterwards by submit,
     * updateConfirmButton and isInputValid, so a hidden field never blocks submission.
     */
    private boolean showScreenName = true;
    private boolean showPassword = true;

    public PasswordEntryDialog() {
        setCancelable(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String screenName = "";
        boolean passwordError = false;
        Bundle args = getArguments();
        if (args != null) {
            // Without this key getString returns null, which the later isEmptyOrNull check treats
            // as an empty name.
            screenName = args.getString(KEY_SCREEN_NAME);
            passwordError = args.getBoolean(KEY_PASSWORD_ERROR, false);
            showScreenName = args.getBoolean(KEY_SHOW_SCREEN_NAME, true);
            showPassword = args.getBoolean(KEY_SHOW_PASSWORD, true);
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View content = inflater.inflate(R.layout.zm_name_password, null, false);

        screenNameInput = (EditText) content.findViewById(R.id.edtScreenName);
        passwordInput = (EditText) content.findViewById(R.id.edtPassword);
        TextView txtInstructions = (TextView) content.findViewById(R.id.txtInstructions);

        View panelScreenName = content.findViewById(R.id.panelScreenName);
        View panelPassword = content.findViewById(R.id.panelPassword);

        // A hidden panel is only set to GONE, so its EditText still exists and getText calls on it
        // stay valid.
        if (!showScreenName) {  // screen name
            panelScreenName.setVisibility(View.GONE);
        } else {
            screenNameInput.setText(screenName);
        }
        if (!showPassword) {
            panelPassword.setVisibility(View.GONE);
        }

        // An incorrect-passcode message takes priority over every instruction text; if both fields
        // are hidden and there is no error, the layout's own text is left in place.
        if (passwordError) { // display password error if required
            txtInstructions.setText(R.string.zm_lbl_incorrect_meeting_passcode_171920);
        } else if (showScreenName && showPassword) {
            txtInstructions.setText(R.string.zm_lbl_name_passcode_instructions_171920);
        } else if (showScreenName) {
            txtInstructions.setText(R.string.zm_lbl_name_instructions);
        } else if (showPassword) {
            txtInstructions.setText(R.string.zm_lbl_passcode_instructions_171920);
        }

        if (showScreenName) {
            screenNameInput.setImeOptions(EditorInfo.IME_ACTION_GO);
            screenNameInput.setOnEditorActionListener(this);
        }

        // The password field submits on GO only when the name field is hidden or the name is
        // already filled in. For example, with a prefilled name "Ann" and both fields shown, both
        // fields submit; with an empty prefilled name, only the name field does.
        if (showPassword && (!showScreenName || !ZmStringUtils.isEmptyOrNull(screenName))) {
            passwordInput.setImeOptions(EditorInfo.IME_ACTION_GO);
            passwordInput.setOnEditorActionListener(this);
        }

        // Both fields get the watcher even when hidden; any edit re-evaluates the confirm button.
        screenNameInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);

        // The positive button's handler here is left empty because onResume attaches the real
        // click handling to the button itself.
        return new ZMAlertDialog.Builder(getActivity())
                .setView(content)
                .setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after the dialog exists, so its buttons can be fetched; the cast relies on
        // onCreateDialog having built a ZMAlertDialog.
        confirmButton = ((ZMAlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        if (confirmButton != null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isInputValid()) {
                        return;
                    }
                    submit();
                }
            });
        }
        // Sets the starting state, so for example a shown, empty password field leaves the button
        // disabled.
        updateConfirmButton();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Reached from the negative button's dialog.cancel() and from back press or an outside
        // touch, since the dialog is cancelable. The ConfActivity cast assumes that kind of host.
        ZmKeyboardUtils.closeSoftKeyboard(getActivity(), confirmButton);
        ConfActivity activity = (ConfActivity)getActivity();
        if (activity != null) {
            ConfMgr.getInstance().onUserInputPassword("", "", true);
            MeetingUtils.leaveCall(activity);
        }
    }

    /**
     * Also reached from the GO key, which skips the disabled-button check, so the emptiness checks
     * are repeated here. The name is trimmed but the password is not, so a name of only spaces
     * moves focus to the name field. The password is checked before the name.
     */
    private void submit() {
        ZmKeyboardUtils.closeSoftKeyboard(getActivity(), confirmButton);
        String password = passwordInput.getText().toString();
        String screenName = screenNameInput.getText().toString().trim();

        if (showPassword && password.length() == 0) {
            passwordInput.requestFocus();
            return;
        }
        if (showScreenName && screenName.length() == 0) {
            screenNameInput.requestFocus();
            return;
        }

        // The dialog is dismissed before joining; the state-loss variant avoids an exception if
        // the activity has already saved its state.
        dismissAllowingStateLoss();
        ConfActivity activity = (ConfActivity)getActivity();
        if (activity != null) {
            MeetingUtils.joinConfWithInput(activity, password, screenName);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        updateConfirmButton();
    }


    private void updateConfirmButton() {
        if (confirmButton != null) {
            // && binds tighter than ||, so the test reads "a shown name is empty, or a shown
            // password is empty". The untrimmed name is checked here, so a name of spaces enables
            // the button even though submit later rejects it.
            if (showScreenName && ZmStringUtils.isEmptyOrNull(screenNameInput.getText().toString())
                    || (showPassword && ZmStringUtils.isEmptyOrNull(passwordInput.getText().toString()))) {
                confirmButton.setEnabled(false);
            } else {
                confirmButton.setEnabled(true);
            }
        }
    }

    /**
     * Uses the same rule as updateConfirmButton, and guards the positive button's click handler
     * before submit runs.
     */
    private boolean isInputValid() {
        if (showScreenName && ZmStringUtils.isEmptyOrNull(screenNameInput.getText().toString())
                || (showPassword && ZmStringUtils.isEmptyOrNull(passwordInput.getText().toString()))) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the GO action submits; returning false for any other action lets the default editor
        // handling go ahead.
        switch (actionId) {
            case EditorInfo.IME_ACTION_GO: {
                // Go button was pressed, submit the input
                submit();
                return true;
            }

            default:
                return false;
        }
    }
}
