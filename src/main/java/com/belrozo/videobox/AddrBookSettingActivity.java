/*
 * Registers the user's phone number for address-book matching, or removes it, through the
 * ABContactsHelper that PTApp provides. updateUI reads the registration state from PTApp each
 * time. It then sets the status text, locks the number field while a number is registered, and
 * labels the button enable or disable. The button toggles the state: when a number is registered
 * it passes null to the helper, and otherwise it passes the typed number. After either change it
 * calls updateUI again.
 */
package com.belrozo.videobox;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.ptapp.ABContactsHelper;
import com.belrozo.videobox.ptapp.PTApp;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * Address-book matching: registers the user's phone number so that contacts who have it in their
 * phone find them, or removes it again.
 */
public class AddrBookSettingActivity extends ZMActivity {

    /**
     * If the fragment is not attached to an activity, nothing starts.
     */
    public static void a(@NonNull Fragment fragment) {
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.startActivity(new Intent(fragment.getActivity(), AddrBookSettingActivity.class));
    }

    private TextView statusText;
    private EditText numberEdit;
    private Button enableButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zm_addrbook_setting);
        statusText = findViewById(R.id.txtStatus);
        numberEdit = findViewById(R.id.edtNumber);
        enableButton = findViewById(R.id.btnEnable);
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        enableButton.setOnClickListener(v -> onClickEnable());
        updateUI();
    }

    private void updateUI() {
        boolean registered = PTApp.getInstance().isPhoneNumberRegistered();
        ABContactsHelper helper = PTApp.getInstance().getABContactsHelper();
        // Without a helper no verified number is read, so the enabled status is formatted with
        // null.
        String number = helper == null ? null : helper.getVerifiedPhoneNumber();
        String status = registered ? getString(R.string.zm_lbl_addrbook_enabled_chat2, number)
                : getString(R.string.zm_lbl_addrbook_disabled_chat2);
        statusText.setText(status);
        // The field can be edited only while no number is registered, because a registered number
        // is removed rather than changed.
        numberEdit.setEnabled(!registered);
        int buttonText = registered ? R.string.zm_btn_addrbook_disable_chat2 : R.string.zm_btn_addrbook_enable_chat2;
        enableButton.setText(buttonText);
    }

    private void onClickEnable() {
        ABContactsHelper helper = PTApp.getInstance().getABContactsHelper();
        // Without a helper neither branch can run, so the screen stays unchanged.
        if (helper == null) {
            return;
        }
        if (PTApp.getInstance().isPhoneNumberRegistered()) {
            helper.registerPhoneNumber(null);
        } else {
            // The text is trimmed, so input of only spaces counts as empty and shows the toast
            // instead of being registered.
            String number = numberEdit.getText().toString().trim();
            if (TextUtils.isEmpty(number)) {
                Toast.makeText(this, R.string.zm_msg_addrbook_enter_number_chat2, Toast.LENGTH_SHORT).show();
                return;
            }
            helper.registerPhoneNumber(number);
        }
        // The state is read again from PTApp rather than assumed, so the screen shows whatever the
        // helper call left.
        updateUI();
    }
}
