package com.belrozo.videobox.util;

import androidx.annotation.NonNull;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.login.session.LoginHelper;

import us.zoom.videomeetings.R;

/**
 * The web domains of the service's clouds, from the app's configuration strings: vendor 2 is the
 * second cloud, every other vendor the default one.
 */
public final class SsoUrlUtil {
    private SsoUrlUtil() {
    }

    @NonNull
    private static String config(int resId) {
        return VideoBoxApplication.getNonNullInstance().getString(resId);
    }

    /** The second cloud's domain (vendor 2). */
    @NonNull
    public static String getVendorDomain() {
        return config(R.string.zm_config_vendor_domain);
    }

    /** The domain appended to a company's SSO name for this vendor, with its leading dot. */
    @NonNull
    public static String getPostfix(int vendor) {
        // For example, web domain "w" gives ".w"; vendor 2 uses the vendor domain instead.
        return vendor == 2 ? "." + getVendorDomain() : "." + getWebDomain();
    }

    /** The domain of the cloud chosen now. */
    @NonNull
    public static String getSelectedDomain() {
        // Any vendor other than 2 gets the default web domain.
        return LoginHelper.getCurrentVendor() == 2 ? getVendorDomain() : getWebDomain();
    }

    /** The default cloud's web domain. */
    @NonNull
    public static String getWebDomain() {
        return config(R.string.zm_config_web_domain);
    }

    @NonNull
    public static String getPrivacyPolicyUrl() {
        // The configured path is appended as is, so it must carry its own leading slash.
        return "https://" + getSelectedDomain() + config(R.string.zm_config_privacy_path);
    }

    @NonNull
    public static String getLearnMoreUrl() {
        // The support site is the "support." subdomain of the selected cloud's domain.
        return "https://support." + getSelectedDomain() + config(R.string.zm_config_learn_more_path);
    }
}
