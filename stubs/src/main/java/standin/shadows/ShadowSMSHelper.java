// Stand-in for the native engine's real-name (SMS) verification (Robolectric shadow of
// SMSHelper's native methods): the settings given are kept. A meeting that requires real-name
// authentication is reported by ConfMgr; the countries come from the meeting server, and the
// handle of the verification the join waits for from ConfMgr. No SMS is sent.
package standin.shadows;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.ptapp.SMSHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.MeetingServer;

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

    /** The verification the join waits for; 0, no handler, when none waits. */
    @Implementation
    protected long getResendSMSVerificationCodeHandlerImpl() {
        return ConfMgr.getInstance().getRealNameAuthHandle();
    }

    /** No code has been sent, so there is none to verify again: 0, no handler. */
    @Implementation
    protected long getReVerifySMSVerificationCodeHandlerImpl() {
        return 0;
    }

    @Implementation
    protected byte[] getSupportPhoneNumberCountryListImpl() {
        return MeetingServer.get().realNameSmsCountries();
    }

    @Implementation
    @Nullable
    protected String getRealNameAuthPrivacyURLImpl() {
        return null;
    }
}
