// Stand-in for the native engine's product helper: which vendor (0 global, 1 China, 2 SSO vendor
// domain) the app signs in against.
package com.belrozo.videobox.ptapp;

public class ZoomProductHelper {
    private int currentVendor;

    public int getCurrentVendor() {
        return currentVendor;
    }

    public void setCurrentVendor(int vendor) {
        currentVendor = vendor;
    }

    /** Switches the product to the vendor's cloud. */
    public boolean vendorSwitchTo(int vendor) {
        if (vendor == currentVendor) {
            return false;
        }
        currentVendor = vendor;
        return true;
    }
}
