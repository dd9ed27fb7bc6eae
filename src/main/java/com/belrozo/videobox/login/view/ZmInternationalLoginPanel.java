/*
 * Lays out the social and SSO login actions and routes their clicks to the SSO handler held by
 * LoginManager. applyMode decides which of facebookButton, googleButton and ssoLoginLink show,
 * using resource flags, a build-flavor check and MDM policies. It then hides the divider and the
 * actions panel when none of them remains. hasVisibleActions reads the result back from the views,
 * and the handler is released when the panel leaves the window.
 */
package com.belrozo.videobox.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.belrozo.videobox.build.IntuneUtil;
import com.belrozo.videobox.login.session.LoginActionHandler;
import com.belrozo.videobox.login.session.LoginManager;

import us.belrozo.mdm.ZMMdmManager;
import us.belrozo.mdm.ZoomMdmPolicyProvider;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmResourcesUtils;
import us.zoom.videomeetings.BuildTarget;
import us.zoom.videomeetings.R;

public class ZmInternationalLoginPanel extends AbstractLoginPanel implements View.OnClickListener{

    private static final String TAG = "ZmInternationalLoginPanel";

    private View facebookButton;
    private View googleButton;
    private View ssoLoginLink;
    private View loginDivider;
    private View actionsPanel;

    public ZmInternationalLoginPanel(Context context) {
        this(context, null);
    }

    public ZmInternationalLoginPanel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ZmInternationalLoginPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        View loginPanel = View.inflate(getContext(), R.layout.zm_layout_international_login, this);

        facebookButton = loginPanel.findViewById(R.id.btnLoginFacebook);
        googleButton = loginPanel.findViewById(R.id.btnLoginGoogle);
        ssoLoginLink = loginPanel.findViewById(R.id.linkSSOLogin);
        loginDivider = loginPanel.findViewById(R.id.panelLoginViaDivider);
        actionsPanel = loginPanel.findViewById(R.id.panelActions);

        facebookButton.setOnClickListener(this);
        googleButton.setOnClickListener(this);
        ssoLoginLink.setOnClickListener(this);

        setFocusable(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The handler is fetched again here instead of being cached, so if it is null at detach
        // time the release is skipped.
        LoginActionHandler actionHandler = LoginManager.getInstance().getSsoHandler();
        if (actionHandler != null) {
            actionHandler.release();
        }
    }

    @Override
    public void onClick(View v) {
        ZMActivity zmActivity = (ZMActivity) getContext();
        // Clicks while the activity is missing or inactive are logged and dropped. A null handler
        // drops them silently, and ids other than the three actions fall through with no effect.
        if (zmActivity == null || !zmActivity.isActive()) {
            ZMLog.w(TAG, "onClick is called while activity is inactive", new Object[0]);
            return;
        }

        LoginActionHandler actionHandler = LoginManager.getInstance().getSsoHandler();
        if(actionHandler == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btnLoginFacebook) {
            actionHandler.loginFacebook();
            return;
        }
        if (id == R.id.btnLoginGoogle) {
            actionHandler.loginGoogle();
            return;
        }
        if (id == R.id.linkSSOLogin) {
            actionHandler.loginSso();
            return;
        }
    }

    @Override
    public final void applyMode(int modeBits) {
        boolean ssoVisible = true;
        boolean googleVisible = true;
        boolean facebookVisible = true;
        boolean isAnyVisible;

        // The restricted branch runs only when BuildTarget.TYPE is 0 and modeBits is exactly 1.
        // Any other type, or any other mode value such as 3, takes the full visibility checks.
        if (BuildTarget.TYPE != 0 || modeBits != 1) {
            Context context = getContext();
            if (context == null) {
                // With no context the method returns before touching any view, so the visibility
                // set by the previous call stays in place.
                return;
            }
            if (!ZmResourcesUtils.getBoolean(context, R.bool.zm_config_enable_sso_login, true)) {
                ssoVisible = false;
            }
            // Each action starts visible and can only be switched off. A missing resource flag
            // counts as true, and googleButton is also hidden for the flavor checked through
            // IntuneUtil.
            if (!ZmResourcesUtils.getBoolean(context, R.bool.zm_config_enable_google_login, true) || IntuneUtil.isFlavor("intune")) {
                googleVisible = false;
            }
            if (!ZmResourcesUtils.getBoolean(context, R.bool.zm_config_enable_facebook_login, true)) {
                facebookVisible = false;
            }
            ZoomMdmPolicyProvider zoomMdmPolicyProvider = ZMMdmManager.getInstance().getZoomMdmPolicyProvider();
            // MDM policies 7, 6 and 8 each hide one action when true: facebookButton, googleButton
            // and ssoLoginLink in that order. A missing policy provider leaves the resource-based
            // result unchanged.
            if (zoomMdmPolicyProvider != null && zoomMdmPolicyProvider.getBooleanPolicy(7)) {
                facebookVisible = false;
            }
            if (zoomMdmPolicyProvider != null && zoomMdmPolicyProvider.getBooleanPolicy(6)) {
                googleVisible = false;
            }
            if (zoomMdmPolicyProvider != null && zoomMdmPolicyProvider.getBooleanPolicy(8)) {
                ssoVisible = false;
            }
            // For example, if SSO is disabled by its resource flag and policy 7 is set,
            // googleButton is still visible, so isAnyVisible is true and the divider and actions
            // panel stay shown.
            isAnyVisible = ssoVisible || googleVisible || facebookVisible;

            if (ssoVisible) {
                ssoLoginLink.setVisibility(View.VISIBLE);
            } else {
                ssoLoginLink.setVisibility(View.GONE);
            }
            if (googleVisible) {
                googleButton.setVisibility(View.VISIBLE);
            } else {
                googleButton.setVisibility(View.GONE);
            }
            if (facebookVisible) {
                facebookButton.setVisibility(View.VISIBLE);
            } else {
                facebookButton.setVisibility(View.GONE);
            }
        } else {
            // Mode 1 hides the SSO link and the actions panel.
            isAnyVisible = false;
            // facebookButton and googleButton keep whatever visibility they already had; only the
            // divider and the actions panel are hidden below.
            ssoLoginLink.setVisibility(View.GONE);
        }

        if (isAnyVisible) {
            loginDivider.setVisibility(View.VISIBLE);
            actionsPanel.setVisibility(View.VISIBLE);
        } else {
            loginDivider.setVisibility(View.GONE);
            actionsPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public final boolean hasVisibleActions() {
        // Both the actions panel and ssoLoginLink must be visible, so a panel that shows only
        // googleButton and facebookButton reports false.
        return (actionsPanel.getVisibility() == View.VISIBLE) && (ssoLoginLink.getVisibility() == View.VISIBLE);
    }
}
