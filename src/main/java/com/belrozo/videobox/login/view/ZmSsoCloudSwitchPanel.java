/*
 * Shows a radio group for choosing between up to two login cloud domains and turns the user's
 * choice into a vendor code that is stored and broadcast. The constructor inflates the layout,
 * hides the group when cloud switching is off for the current vendor, and labels the left and
 * right buttons from the app's cloud switch list. Checking a button maps its label to a vendor,
 * records it with the SSO URL of any open SSO web fragment, and notifies listeners.
 * `refreshCloudSwitchState` checks a button from a given vendor while `suppressListener` is
 * raised, so that no user switch is reported.
 */
package com.belrozo.videobox.login.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.common.pt.ZMNativeSsoCloudInfo;
import com.belrozo.videobox.fragment.SsoWebFragment;
import com.belrozo.videobox.login.session.CloudSwitchNotifier;
import com.belrozo.videobox.login.session.LoginHelper;
import com.belrozo.videobox.ptapp.PTApp;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

public class ZmSsoCloudSwitchPanel extends LinearLayout {

    RadioButton leftRadioButton;
    RadioButton rightRadioButton;
    /**
     * Set by `refreshCloudSwitchState` around its own `setChecked` calls. The change listener
     * skips its work while the flag is true, and clears the flag when it sees it set.
     */
    boolean suppressListener = false;

    private static final String TAG = "ZmInternationalLoginPanel";

    public ZmSsoCloudSwitchPanel(Context context) {
        this(context, (AttributeSet)null);
    }

    public ZmSsoCloudSwitchPanel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ZmSsoCloudSwitchPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated with this panel as parent, so the radio group and buttons become
        // children of the panel.
        View rootView = View.inflate(this.getContext(), R.layout.zm_layout_cloudswitch, this);
        RadioGroup rdobtns = (RadioGroup)rootView.findViewById(R.id.zmRadioGroupDomain);
        this.leftRadioButton = (RadioButton)rootView.findViewById(R.id.radioZoomLeftDomain);
        this.rightRadioButton = (RadioButton)rootView.findViewById(R.id.radioZoomRightDomain);
        // When switching is disabled the whole group is gone (8) and no listener is attached, so
        // the buttons never report a change.
        if (!LoginHelper.isCloudSwitchEnabled(LoginHelper.getCurrentVendor())) {
            rdobtns.setVisibility(8);
        } else {
            PTApp ptApp = PTApp.getInstance();
            List<String> loginCloudSwitchList = new ArrayList();
            // The list is filled in place. Entry 0 labels the left button and entry 1 the right
            // one.
            ptApp.getCloudSwitchList(loginCloudSwitchList);
            rdobtns.setVisibility(0);
            if (loginCloudSwitchList.size() > 1) {
                // The right button is shown only when a second, non-empty domain exists. For
                // example, a list of one entry hides it.
                this.rightRadioButton.setVisibility(!ZmStringUtils.isEmptyOrNull((String)loginCloudSwitchList.get(1)) ? 0 : 8);
                this.rightRadioButton.setText((CharSequence)loginCloudSwitchList.get(1));
            } else {
                this.rightRadioButton.setVisibility(8);
            }

            this.leftRadioButton.setVisibility(!ZmStringUtils.isEmptyOrNull((String)loginCloudSwitchList.get(0)) ? 0 : 8);
            this.leftRadioButton.setText((CharSequence)loginCloudSwitchList.get(0));
            rdobtns.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public final void onCheckedChanged(RadioGroup group, int checkedId) {
                    ZMLog.d(TAG, " onCheckedChanged", new Object[0]);
                    // A suppressed event does nothing but reset the flag, so only the first event
                    // after a refresh is skipped.
                    if (!ZmSsoCloudSwitchPanel.this.suppressListener) {
                        // Vendor stays 0 when the checked id is neither button. Otherwise the
                        // vendor is looked up from the button's label text.
                        int vendor = 0;
                        if (checkedId == R.id.radioZoomLeftDomain) {
                            vendor = LoginHelper.getVendorByDomain(ZmSsoCloudSwitchPanel.this.leftRadioButton.getText().toString());
                        } else if (checkedId == R.id.radioZoomRightDomain) {
                            vendor = LoginHelper.getVendorByDomain(ZmSsoCloudSwitchPanel.this.rightRadioButton.getText().toString());
                        }

                        // The vendor is stored with `LoginHelper` before listeners are notified.
                        ZmSsoCloudSwitchPanel.this.setCloudSwitch(vendor);
                        CloudSwitchNotifier.getInstance().notifyCloudSwitchChanged(vendor);
                    } else {
                        ZmSsoCloudSwitchPanel.this.suppressListener = false;
                    }

                }
            });
        }

        this.setFocusable(false);
    }

    final void setCloudSwitch(int vendor) {
        // Stays empty when no activity or no SSO web fragment is found. The vendor is then stored
        // with an empty URL.
        String ssoUrl = "";
        ZMActivity activity = getActivity(getContext());
        if (activity != null) {
            // The fragment is looked up by the tag equal to the `SsoWebFragment` class name.
            Fragment ssoFragment = activity.getSupportFragmentManager().findFragmentByTag(SsoWebFragment.class.getName());
            if (ssoFragment != null) {
                ssoUrl = ((SsoWebFragment)ssoFragment).getSsoUrl();
            }
        }

        ZMLog.d(TAG, "setCloudSwitch ssoUrl==" + ssoUrl, new Object[0]);
        LoginHelper.setSsoVendor(ssoUrl, vendor);
    }

    @Nullable
    private static ZMActivity getActivity(Context context) {
        // Unwraps base contexts one layer at a time until it reaches a `ZMActivity`. It returns
        // null on a null context or on a context that is not a `ContextWrapper`.
        for(Context cont = context; ; cont = ((ContextWrapper)cont).getBaseContext()) {
            ZMLog.d(TAG, "getActivity cont==" + cont, new Object[0]);
            if (cont == null) {
                return null;
            }

            if (cont instanceof ZMActivity) {
                return (ZMActivity)cont;
            }

            if (!(cont instanceof ContextWrapper)) {
                return null;
            }
        }
    }

    public final void refreshFromSsoCloudInfo() {
        ZMNativeSsoCloudInfo ssoInfo = PTApp.getInstance().getSSOCloudInfo();
        if (ssoInfo != null) {
            // Nothing is refreshed when the native layer has no SSO cloud info.
            int vendor = ssoInfo.getmSsoCloud();
            refreshCloudSwitchState(vendor);
        }

    }

    public final void refreshCloudSwitchState(int vendor) {
        // Raised so that a listener event caused by the `setChecked` calls below is not treated as
        // a user switch.
        this.suppressListener = true;
        int selectVendor = LoginHelper.getVendorByDomain(this.leftRadioButton.getText().toString());
        ZMLog.d(TAG, "refreshCloudSwitchState vendor==" + vendor + " selectVendor==" + selectVendor, new Object[0]);
        // The left button wins only if it is visible and its domain maps to the given vendor. Any
        // other vendor checks the right button when it is visible, and with neither visible
        // nothing changes.
        if (this.leftRadioButton.getVisibility() == 0 && vendor == selectVendor) {
            this.leftRadioButton.setChecked(true);
        } else if (this.rightRadioButton.getVisibility() == 0) {
            this.rightRadioButton.setChecked(true);
        }

        this.suppressListener = false;
    }
}
