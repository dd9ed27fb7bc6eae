/*
 * Shows a dismissible alert when the current user's profile has PMI disabled and MdmPolicy does
 * not ask to hide it. The constructor chain inflates the layout once and then decides visibility.
 * updateVisibility can be called again later to re-check. Tapping the close view hides the panel
 * and writes true under policy-data key 254 through ZMPolicyDataHelper.
 */
package com.belrozo.videobox.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUserProfile;
import com.belrozo.videobox.util.ZMPolicyDataHelper;

import us.belrozo.mdm.MdmPolicy;
import us.zoom.videomeetings.R;

/**
 * 屏蔽PMI会议 提示UI
 */
public class ZmAlertDisablePmiPanel extends LinearLayout implements View.OnClickListener {

    @Nullable
    private TextView descriptionView;
    @Nullable
    private View closeButton;

    public ZmAlertDisablePmiPanel(Context context) {
        this(context, null);
    }

    public ZmAlertDisablePmiPanel(Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as defStyle to the three-argument constructor, which does all the setup.
        this(context, attrs, -1);
    }

    public ZmAlertDisablePmiPanel(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }


    private void initViews(Context context) {
        inflate(context, R.layout.zm_panel_alert_disable_pmi, this);

        descriptionView = (TextView) findViewById(R.id.txtAlertDisablePmiDesc);
        closeButton = findViewById(R.id.ivCloseAlert);

        // Runs after the views are looked up, so the visible branch can attach the close listener.
        updateVisibility();
    }

    /**
     * Shows the alert when PMI is disabled for the current user, otherwise hides it.
     */
    public final void updateVisibility() {
        PTUserProfile userProfile = PTApp.getInstance().getCurrentUserProfile();
        // A null profile hides the alert, and so does an MdmPolicy request to hide it.
        if (userProfile != null && userProfile.isDisablePMI() && !MdmPolicy.shouldHidePmiAlert()) {
            setVisibility(View.VISIBLE);

            if (closeButton != null) {
                // The close listener is attached only here. An alert that starts hidden has no
                // click handler until a later call shows it.
                closeButton.setOnClickListener(this);
            }
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Set the description text of this alert.
     *
     * @param str The description string.
     */
    public void setAlertMsg(@NonNull String str) {
        if (descriptionView != null) {
            descriptionView.setText(str);
        }
    }

    /**
     * Hide the close button.
     */
    public final void hideCloseButton() {
        if (this.closeButton != null) {
            this.closeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Matches by view id, so only the close view dismisses the alert.
        if (id == R.id.ivCloseAlert) {
            hideAndSuppress();
        }
    }

    /**
     * Hide it and remember in the policy data that the alert was closed.
     */
    private void hideAndSuppress() {
        setVisibility(View.GONE);
        ZMPolicyDataHelper.getInstance().setBoolean(254, true);
    }
}
