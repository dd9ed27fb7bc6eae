/*
 * Shows a screen where the user types a company domain next to the vendor's SSO postfix. Continue
 * turns that domain into an SSO URL, stores it in PTApp and opens it with an ACTION_VIEW intent.
 * show adds the fragment over the activity's content view on the back stack, and Back removes it
 * through finishFragment.
 */
package com.belrozo.videobox.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.login.session.LoginHelper;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.util.ActivityLauncher;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * SSO sign-in: the user types the company's domain; Continue sets the SSO address in the engine
 * and opens the company's sign-in page in the browser, which signs in through the app's link.
 */
public class SsoWebFragment extends ZMDialogFragment implements View.OnClickListener {
    @Nullable
    private EditText domainEdit;

    public static void show(@NonNull ZMActivity activity) {
        // commitAllowingStateLoss lets this run even after the activity has saved its state, but
        // the transaction may then be lost if the activity is restored. addToBackStack makes the
        // system back key remove the fragment.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new SsoWebFragment(), SsoWebFragment.class.getName())
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /** The company domain typed so far. */
    @NonNull
    public String getSsoUrl() {
        // Returns the empty string before the view exists, which onClick treats the same as an
        // empty domain.
        return domainEdit == null ? "" : domainEdit.getText().toString().trim();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_sso_login, container, false);
        domainEdit = view.findViewById(R.id.edtDomain);
        TextView postfix = view.findViewById(R.id.txtDomainPostfix);
        // The postfix comes from the same getCurrentVendor value that onClick later passes to
        // buildSsoUrl.
        postfix.setText(LoginHelper.getSsoPostfix(LoginHelper.getCurrentVendor()));
        view.findViewById(R.id.btnContinue).setOnClickListener(this);
        view.findViewById(R.id.btnBack).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(@NonNull View v) {
        if (v.getId() == R.id.btnBack) {
            finishFragment(true);
        } else if (v.getId() == R.id.btnContinue) {
            String domain = getSsoUrl();
            // An empty or whitespace-only domain does nothing, and no message is shown to the
            // user.
            if (domain.isEmpty()) {
                return;
            }
            int vendor = LoginHelper.getCurrentVendor();
            String url = LoginHelper.buildSsoUrl(domain, false, vendor);
            // The engine gets the same URL and vendor that the browser is sent to.
            PTApp.getInstance().setSSOURL(url, vendor);
            ActivityLauncher.startActivity(requireActivity(), new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
