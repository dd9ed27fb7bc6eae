/*
 * Registers SmsListener and exposes the real-name verification setup: privacy URL, supported
 * countries, default phone info, and handlers to resend or re-verify a code.
 */
package us.zoom.sdk;

import java.util.List;

public interface SmsService {
    void addListener(SmsListener smsListener);
    void removeListener(SmsListener smsListener);
    String getRealNameAuthPrivacyURL();
    boolean enableZoomAuthRealNameMeetingUIShown(boolean z);
    boolean setDefaultCellPhoneInfo(String str, String str2);
    /**
     * These give handlers for retrying outside the listener callbacks.
     */
    IZoomRetrieveSMSVerificationCodeHandler getResendSMSVerificationCodeHandler();
    IZoomVerifySMSVerificationCodeHandler getReVerifySMSVerificationCodeHandler();
    List<ZoomSDKCountryCode> getSupportPhoneNumberCountryList();
}
