// Stand-in for the maker's device-management library (us.belrozo.mdm): policies read by the
// meeting screens.
package us.belrozo.mdm;

import com.belrozo.videobox.ptapp.DummyPolicyIDType;
import com.belrozo.videobox.util.ZMPolicyDataHelper;

public final class MdmPolicy {
    private MdmPolicy() {
    }

    /** True when the MDM hides the alert that the personal meeting ID is disabled, or the user closed it (policy 254). */
    public static boolean shouldHidePmiAlert() {
        return MdmPolicyHelper.isOn(ZoomMdmPolicyProvider.KEY_HIDE_PMI_ALERT)
                || ZMPolicyDataHelper.getInstance().queryBooleanPolicy(DummyPolicyIDType.zPolicy_DisablePMIAlertClosed).getResult();
    }
}
