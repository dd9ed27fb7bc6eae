/*
 * Drives SMS verification for a real-name meeting. It first prompts with the supported countries,
 * a privacy URL and a handler to request a code. The retrieve result then hands over a handler to
 * verify the code.
 */
package us.zoom.sdk;

import java.util.List;

import us.zoom.androidlib.util.IListener;

public interface SmsListener extends IListener {
    void onNeedRealNameAuthMeetingNotification(List<ZoomSDKCountryCode> supportCountryList, String privacyUrl, IZoomRetrieveSMSVerificationCodeHandler handle);
    void onRetrieveSMSVerificationCodeResultNotification(MobileRTCSMSVerificationError result, IZoomVerifySMSVerificationCodeHandler handler);
    void onVerifySMSVerificationCodeResultNotification(MobileRTCSMSVerificationError result);
}
