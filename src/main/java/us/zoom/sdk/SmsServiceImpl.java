/*
 * Relays real-name SMS verification events from SMSHelper to registered SmsListener instances, and
 * forwards setup calls to SMSHelper and to preferences. The constructor registers one callback
 * object with SMSHelper. Each callback converts native data into SDK types before passing it to
 * every listener: protobuf country codes become ZoomSDKCountryCode, integer results become
 * MobileRTCSMSVerificationError by ordinal, and internal handlers are wrapped in SDK handler
 * classes. Nothing is buffered, so listeners added after an event never receive it.
 */
package us.zoom.sdk;

import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.ptapp.SMSHelper;
import com.belrozo.videobox.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;
import us.zoom.internal.RTCRetrieveSMSVerificationCodeHandler;
import us.zoom.internal.RTCVerifySMSVerificationCodeHandler;

final class SmsServiceImpl implements SmsService {
    /**
     * Holds the same callback object that the constructor registers with SMSHelper.
     */
    private SMSHelper.IRealNameAuthEventListener realNameAuthListener;
    private ListenerList listeners = new ListenerList();

    public SmsServiceImpl() {
        SMSHelper.IRealNameAuthEventListener listener = new SMSHelper.IRealNameAuthEventListener() {
            @Override
            public void onNeedRealNameAuthMeetingNotification(MeetingInfoProtos.CountryCodes countryCodes, String str, RTCRetrieveSMSVerificationCodeHandler rTCRetrieveSMSVerificationCodeHandler) {
                IListener[] all = SmsServiceImpl.this.listeners.getAll();
                // A null countryCodes produces an empty list rather than null, so listeners always
                // receive a list.
                ArrayList arrayList = new ArrayList();
                if (countryCodes != null) {
                    Iterator<MeetingInfoProtos.CountryCode> it = countryCodes.getCountryCodesList().iterator();
                    while (it.hasNext()) {
                        MeetingInfoProtos.CountryCode next = it.next();
                        arrayList.add(new ZoomSDKCountryCode(next.getId(), next.getName(), next.getCode(), next.getNumber()));
                    }
                }
                // One wrapper is created per event and shared by all listeners, so every listener
                // acts on the same underlying handler.
                ZoomRetrieveSMSVerificationCodeHandlerImpl zoomRetrieveSMSVerificationCodeHandlerImpl = new ZoomRetrieveSMSVerificationCodeHandlerImpl(rTCRetrieveSMSVerificationCodeHandler);
                if (all != null) {
                    for (IListener smsListener : all) {
                        ((SmsListener) smsListener).onNeedRealNameAuthMeetingNotification(arrayList, str, zoomRetrieveSMSVerificationCodeHandlerImpl);
                    }
                }
            }

            @Override
            public void onVerifySMSVerificationCodeResultNotification(int i) {
                IListener[] all = SmsServiceImpl.this.listeners.getAll();
                MobileRTCSMSVerificationError mobileRTCSMSVerificationError = MobileRTCSMSVerificationError.SMSVerificationCodeErr_Unknown;
                // The integer is read as an ordinal: 2 selects values()[2], and any value at or
                // past the enum's length stays Unknown.
                if (i < MobileRTCSMSVerificationError.values().length) {
                    mobileRTCSMSVerificationError = MobileRTCSMSVerificationError.values()[i];
                }
                if (all != null) {
                    for (IListener smsListener : all) {
                        ((SmsListener) smsListener).onVerifySMSVerificationCodeResultNotification(mobileRTCSMSVerificationError);
                    }
                }
            }

            @Override
            public void onRetrieveSMSVerificationCodeResultNotification(int i, RTCVerifySMSVerificationCodeHandler rTCVerifySMSVerificationCodeHandler) {
                IListener[] all = SmsServiceImpl.this.listeners.getAll();
                MobileRTCSMSVerificationError mobileRTCSMSVerificationError = MobileRTCSMSVerificationError.SMSVerificationCodeErr_Unknown;
                // Uses the same ordinal mapping as the verify-result callback.
                if (i < MobileRTCSMSVerificationError.values().length) {
                    mobileRTCSMSVerificationError = MobileRTCSMSVerificationError.values()[i];
                }
                // Wrapped once per event and shared by all listeners, like the retrieve handler
                // above.
                ZoomVerifySMSVerificationCodeHandlerImpl zoomVerifySMSVerificationCodeHandlerImpl = new ZoomVerifySMSVerificationCodeHandlerImpl(rTCVerifySMSVerificationCodeHandler);
                if (all != null) {
                    for (IListener smsListener : all) {
                        ((SmsListener) smsListener).onRetrieveSMSVerificationCodeResultNotification(mobileRTCSMSVerificationError, zoomVerifySMSVerificationCodeHandlerImpl);
                    }
                }
            }
        };
        this.realNameAuthListener = listener;
        SMSHelper.getInstance().addIRealNameAuthEventListener(listener);
    }

    @Override
    public void addListener(SmsListener smsListener) {
        this.listeners.add(smsListener);
    }

    @Override
    public void removeListener(SmsListener smsListener) {
        this.listeners.remove(smsListener);
    }

    @Override
    public String getRealNameAuthPrivacyURL() {
        ConfMgr confMgr = ConfMgr.getInstance();
        // A missing ConfMgr returns an empty string rather than null.
        if (confMgr == null) {
            return "";
        }
        return confMgr.getConfContext().getRealNameAuthPrivacyURL();
    }

    @Override
    public boolean enableZoomAuthRealNameMeetingUIShown(boolean z) {
        // The flag is written to preferences before SMSHelper is called, so it stays saved even
        // when SMSHelper returns false.
        PreferenceUtil.writeBooleanValue("sdk_enable_zoomauthrealname_meetingui_shown", z);
        return SMSHelper.getInstance().enableZoomAuthRealNameMeetingUIShown(z);
    }

    @Override
    public boolean setDefaultCellPhoneInfo(String str, String str2) {
        return SMSHelper.getInstance().setDefaultCellPhoneInfo(str, str2);
    }

    @Override
    public IZoomRetrieveSMSVerificationCodeHandler getResendSMSVerificationCodeHandler() {
        return SMSHelper.getInstance().getResendSMSVerificationCodeHandler();
    }

    @Override
    public IZoomVerifySMSVerificationCodeHandler getReVerifySMSVerificationCodeHandler() {
        return SMSHelper.getInstance().getReVerifySMSVerificationCodeHandler();
    }

    @Override
    public List<ZoomSDKCountryCode> getSupportPhoneNumberCountryList() {
        MeetingInfoProtos.CountryCodes supportPhoneNumberCountryList = SMSHelper.getInstance().getSupportPhoneNumberCountryList();
        if (supportPhoneNumberCountryList != null) {
            // The list is sized to the proto entry count. When SMSHelper has no country data this
            // method returns null, whereas the event path always supplies a list.
            ArrayList arrayList = new ArrayList(supportPhoneNumberCountryList.getCountryCodesList().size());
            for (MeetingInfoProtos.CountryCode countryCode : supportPhoneNumberCountryList.getCountryCodesList()) {
                arrayList.add(new ZoomSDKCountryCode(countryCode.getId(), countryCode.getName(), countryCode.getCode(), countryCode.getNumber()));
            }
            return arrayList;
        }
        return null;
    }
}
