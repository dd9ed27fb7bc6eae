/*
 * Runs sign-in: onCreate calls start, which goes straight to onLoginSuccess when the web sign-in
 * is already on and otherwise builds the form, and subclasses may override start to put a step
 * before it. The form adds a region-dependent options panel and registers this screen with the
 * LoginManager singleton together with an SSO handler and a password handler. Outcomes of those
 * flows come back through the LoginCallback methods, which show the error text, open the
 * multi-factor screen or move on to the home screen. The manager is released on destroy only while
 * it still points at this screen.
 */
package com.belrozo.videobox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.fragment.SignupWebPageFragment;
import com.belrozo.videobox.login.ZmMultiFactorAuthActivity;
import com.belrozo.videobox.login.session.LoginHelper;
import com.belrozo.videobox.login.session.LoginCallback;
import com.belrozo.videobox.login.session.LoginManager;
import com.belrozo.videobox.login.session.SsoLoginHandler;
import com.belrozo.videobox.login.session.ZoomLoginHandler;
import com.belrozo.videobox.login.view.AbstractLoginPanel;
import com.belrozo.videobox.login.view.ZmChinaLoginPanel;
import com.belrozo.videobox.login.view.ZmInternationalLoginPanel;
import com.belrozo.videobox.login.view.ZmSsoCloudSwitchPanel;
import com.belrozo.videobox.ptapp.AutoLogoffChecker;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.util.ActivityLauncher;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

/**
 * The sign-in screen: e-mail (or China phone number) and password, the login panel's other ways
 * (Facebook, Google, SSO, or the China tabs), and the cloud switch. Signing in leads to the home
 * screen; a refused sign-in shows why.
 */
public class LoginActivity extends ZMActivity implements LoginCallback, View.OnClickListener {
    public static final String EXTRA_CLEAR_OTHERS = "clearOthers";
    public static final String EXTRA_LOGIN_TYPE = "loginType";
    public static final String EXTRA_AUTO_LOGOFF_INFO = "autoLogoffInfo";

    @Nullable
    private EditText userNameEdit;
    @Nullable
    private EditText passwordEdit;
    @Nullable
    private TextView errorText;
    @Nullable
    private ZoomLoginHandler zoomLoginHandler;

    /**
     * A null context starts nothing. With clearOthers, FLAG_ACTIVITY_CLEAR_TOP closes screens
     * above an existing sign-in screen; the login type and auto-logoff info are read back in
     * showSignIn.
     */
    public static void show(@Nullable Context context, boolean clearOthers, int loginType,
                            @Nullable AutoLogoffChecker.AutoLogoffInfo autoLogoffInfo) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(EXTRA_CLEAR_OTHERS, clearOthers);
        intent.putExtra(EXTRA_LOGIN_TYPE, loginType);
        intent.putExtra(EXTRA_AUTO_LOGOFF_INFO, autoLogoffInfo);
        if (clearOthers) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        ActivityLauncher.startActivity(context, intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        start();
    }

    /** Signed in already: on to the home screen; else the sign-in form. */
    protected void start() {
        if (PTApp.getInstance().isWebSignedOn()) {
            onLoginSuccess();
            return;
        }
        showSignIn();
    }

    /** Lays out the sign-in form and starts the sign-in handlers. */
    protected final void showSignIn() {
        setContentView(R.layout.zm_login);
        userNameEdit = findViewById(R.id.edtUserName);
        passwordEdit = findViewById(R.id.edtPassword);
        errorText = findViewById(R.id.txtLoginError);
        findViewById(R.id.btnLogin).setOnClickListener(this);
        findViewById(R.id.btnSignup).setOnClickListener(this);

        ViewGroup optionsPanel = findViewById(R.id.panelLoginOptions);
        // Login type is 0 when the extra is missing; it picks the China or international panel and
        // that panel's mode.
        int loginType = getIntent().getIntExtra(EXTRA_LOGIN_TYPE, 0);
        AbstractLoginPanel loginPanel = LoginHelper.isChinaRegion(loginType)
                ? new ZmChinaLoginPanel(this) : new ZmInternationalLoginPanel(this);
        optionsPanel.addView(loginPanel);
        loginPanel.applyMode(loginType);

        ZmSsoCloudSwitchPanel cloudSwitchPanel = findViewById(R.id.panelCloudSwitch);
        cloudSwitchPanel.refreshFromSsoCloudInfo();

        zoomLoginHandler = new ZoomLoginHandler();
        // The shared manager is released before init so state from an earlier init doesn't carry
        // over into this screen's handlers.
        LoginManager.getInstance().release();
        LoginManager.getInstance().setActivity(this);
        LoginManager.getInstance().init(new SsoLoginHandler(), zoomLoginHandler, this);

        // After an automatic log-off that carries an SSO vanity URL, that URL is handed to
        // LoginHelper as the SSO domain for the next sign-in.
        AutoLogoffChecker.AutoLogoffInfo info =
                (AutoLogoffChecker.AutoLogoffInfo) getIntent().getSerializableExtra(EXTRA_AUTO_LOGOFF_INFO);
        if (info != null && !ZmStringUtils.isEmptyOrNull(info.ssoVanityURL)) {
            LoginHelper.setSsoDomain(info.ssoVanityURL);
        }
    }

    @Override
    protected void onDestroy() {
        // A sign-in screen created later may have registered itself since; only the registered
        // screen tears the manager down, so closing an older screen doesn't break the newer one's
        // sign-in.
        if (LoginManager.getInstance().getActivity() == this) {
            LoginManager.getInstance().release();
            LoginManager.getInstance().setActivity(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the manager's handlers receive the results of activities they started.
        LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(@NonNull View v) {
        if (v.getId() == R.id.btnLogin) {
            signIn();
        } else if (v.getId() == R.id.btnSignup) {
            SimpleActivity.show(this, SignupWebPageFragment.class.getName(), null, 0);
        }
    }

    private void signIn() {
        // Nothing to do before showSignIn has run, for example when start went straight to the
        // home screen.
        if (userNameEdit == null || zoomLoginHandler == null) {
            return;
        }
        String userName = userNameEdit.getText().toString().trim();
        // A null result is treated like an empty user name: the fields-required message is shown
        // and no sign-in starts.
        byte[] password = LoginHelper.getPasswordBytes(passwordEdit);
        if (userName.isEmpty() || password == null) {
            onLoginFailed(getString(R.string.zm_msg_login_fields_required));
            return;
        }
        // The previous error is hidden while the new attempt runs; onLoginFailed shows it again
        // with the new message.
        if (errorText != null) {
            errorText.setVisibility(View.GONE);
        }
        zoomLoginHandler.loginWithPassword(userName, password);
    }

    @Override
    public void onLoginSuccess() {
        // Also reached from start when already signed in; LauncherActivity extends this to pass a
        // forwarded intent on afterwards.
        LoginHelper.startIMActivity(this, false);
    }

    @Override
    public void onLoginFailed(@NonNull String message) {
        if (errorText != null) {
            errorText.setText(message);
            errorText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMultiFactorAuthRequired() {
        ZmMultiFactorAuthActivity.show(this, PTApp.getInstance().getMultiFactorAuth());
    }
}
