// Stand-in for the maker's device-management library (us.belrozo.mdm): policies read by the
// meeting screens.
package us.belrozo.mdm;

public final class MdmPolicy {
    private MdmPolicy() {
    }

    /** True when the MDM hides the alert that the personal meeting ID is disabled. */
    public static boolean shouldHidePmiAlert() {
        return MdmPolicyHelper.isOn(ZoomMdmPolicyProvider.KEY_HIDE_PMI_ALERT);
    }
}
