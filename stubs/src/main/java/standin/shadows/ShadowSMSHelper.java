// Stand-in for the native engine's real-name (SMS) verification (Robolectric shadow of
// SMSHelper's native methods): the settings given are kept. A meeting that requires real-name
// authentication is reported by ConfMgr; nothing is verified by SMS here, so there is no pending
// verification handler and no country list.
package standin.shadows;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.SMSHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SMSHelper.class)
public class ShadowSMSHelper {
    @Nullable
    private String cellPhoneNumber;
    @Nullable
    private String countryCodeInfo;
    private boolean realNameUiShown = true;

    @Implementation
    protected long nativeInit() {
        return 1;
    }

    @Implementation
    protected void nativeUnInit(long nativeHandle) {
    }

    @Implementation
    protected boolean setDefaultCellPhoneInfoImpl(String number, String countryCode) {
        cellPhoneNumber = number;
        countryCodeInfo = countryCode;
        return true;
    }

    @Implementation
    protected boolean enableZoomAuthRealNameMeetingUIShownImpl(boolean show) {
        realNameUiShown = show;
        return true;
    }

    /** No verification is pending: 0, no handler. */
    @Implementation
    protected long getResendSMSVerificationCodeHandlerImpl() {
        return 0;
    }

    @Implementation
    protected long getReVerifySMSVerificationCodeHandlerImpl() {
        return 0;
    }

    /** No verification is pending, so there is no list of countries to verify from. */
    @Implementation
    @Nullable
    protected byte[] getSupportPhoneNumberCountryListImpl() {
        return null;
    }

    @Implementation
    @Nullable
    protected String getRealNameAuthPrivacyURLImpl() {
        return null;
    }
}
