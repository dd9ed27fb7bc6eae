package com.belrozo.videobox;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.util.ActivityLauncher;
import com.belrozo.videobox.util.SsoUrlUtil;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

/**
 * Sign up for an account: the service's sign-up page, told the birth date the user gave (an
 * account is made on the web); Back closes it.
 */
public class SignupActivity extends ZMActivity implements View.OnClickListener {
    public static final String EXTRA_BIRTH_DATE = "birthDate";

    /** After the data-collection notice: the sign-up page for this birth date. */
    public static void a(@NonNull ZMActivity activity, @Nullable String birthDate) {
        Intent intent = new Intent(activity, SignupActivity.class);
        // A null birth date is stored as null and skipped when the page is built.
        intent.putExtra(EXTRA_BIRTH_DATE, birthDate);
        ActivityLauncher.startActivity(activity, intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zm_signup);
        findViewById(R.id.btnBack).setOnClickListener(this);
        WebView webView = findViewById(R.id.webviewPage);
        // appendQueryParameter percent-encodes the value, so a date containing "/" or spaces
        // arrives intact.
        Uri.Builder url = Uri.parse("https://" + SsoUrlUtil.getWebDomain() + "/signup").buildUpon();
        String birthDate = getIntent().getStringExtra(EXTRA_BIRTH_DATE);
        // With no birth date given, the plain sign-up page loads.
        if (!ZmStringUtils.isEmptyOrNull(birthDate)) {
            url.appendQueryParameter("birthday", birthDate);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // No WebViewClient is set, so links the page follows are handed to the system rather than
        // kept in this view.
        webView.loadUrl(url.build().toString());
    }

    @Override
    public void onClick(@NonNull View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        }
    }
}
