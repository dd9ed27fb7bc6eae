/*
 * Bridges a native real-name SMS verification layer to Java callers through one lazily created
 * instance. initialize() obtains a native handle, marks the helper ready and pushes the stored UI
 * preference down to the native layer. Until then most queries return false or null, and unInit()
 * releases the handle and clears the ready flag. Outgoing queries wrap native handler values in
 * SDK handler objects or parse protobuf bytes into a country-code list. The private on* methods
 * take raw bytes and long handles, wrap them, and fan each event out to every registered listener.
 */
package com.belrozo.videobox.ptapp;

import com.belrozo.videobox.util.PreferenceUtil;

import com.google.protobuf.InvalidProtocolBufferException;
import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.internal.RTCRetrieveSMSVerificationCodeHandler;
import us.zoom.internal.RTCVerifySMSVerificationCodeHandler;
import us.zoom.sdk.IZoomRetrieveSMSVerificationCodeHandler;
import us.zoom.sdk.IZoomVerifySMSVerificationCodeHandler;
import us.zoom.sdk.ZoomRetrieveSMSVerificationCodeHandlerImpl;
import us.zoom.sdk.ZoomVerifySMSVerificationCodeHandlerImpl;

public class SMSHelper {
    private final static  String TAG = "SMSHelper";
    /**
     * Gates the native queries: initialize() sets it and unInit() clears it.
     */
    private boolean isInit = false;

    private static SMSHelper instance = null;

    /**
     * Starts at -1 and then holds the value nativeInit() returned; unInit() passes it back but
     * does not reset it.
     */
    private long nativeHander = -1;

    /**
     * Holds the registered IRealNameAuthEventListener objects, and each event is delivered to all
     * of them.
     */
    ListenerList mIRealNameAuthSMSListeners = new ListenerList();

    private SMSHelper() {

    }

    /**
     * Each of the first two callbacks carries a handler object built from a native handle for the
     * next SMS step; the third carries only a result code.
     */
    public interface IRealNameAuthEventListener extends IListener {
        void onNeedRealNameAuthMeetingNotification(MeetingInfoProtos.CountryCodes countryCodesList, String url, RTCRetrieveSMSVerificationCodeHandler handler);
        void onRetrieveSMSVerificationCodeResultNotification(int result, RTCVerifySMSVerificationCodeHandler handler);
        void onVerifySMSVerificationCodeResultNotification(int result);
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public synchronized static SMSHelper getInstance() {
        if (instance == null) {
            instance = new SMSHelper();
        }
        return instance;
    }

    /**
     * Null listeners are ignored, which keeps the fan-out loops from calling into a null entry.
     */
    public void addIRealNameAuthEventListener(IRealNameAuthEventListener listener) {
        if (listener == null) {
            return;
        }
        mIRealNameAuthSMSListeners.add(listener);
    }

    public void removeIRealNameAuthEventListener(IRealNameAuthEventListener listener) {
        mIRealNameAuthSMSListeners.remove(listener);
    }

    public void initialize() {
        nativeHander = nativeInit();
        isInit = true;

        // The preference defaults to true, so the UI flag is enabled unless it was stored as
        // false. isInit must already be set, or this call would return early without reaching
        // native code.
        enableZoomAuthRealNameMeetingUIShown(PreferenceUtil.getBoolean("sdk_enable_zoomauthrealname_meetingui_shown", true));
    }

    public void unInit() {
        nativeUnInit(nativeHander);
        isInit = false;
    }

    /**
     * Returns false without reaching native code before initialize().
     */
    public boolean enableZoomAuthRealNameMeetingUIShown(boolean enable) {
        if (!isInit) {
            return false;
        }
        return enableZoomAuthRealNameMeetingUIShownImpl(enable);
    }

    public boolean setDefaultCellPhoneInfo(String cellPhoneNumber, String countryCodeInfo) {
        return setDefaultCellPhoneInfoImpl(cellPhoneNumber, countryCodeInfo);
    }

    public IZoomRetrieveSMSVerificationCodeHandler getResendSMSVerificationCodeHandler() {
        if (!isInit) {
            return null;
        }
        long handler = getResendSMSVerificationCodeHandlerImpl();
        // Both 0 and -1 are treated as no handler, giving null instead of a wrapper around an
        // invalid handle.
        if (handler == -1 || handler == 0) {
            return null;
        }
        return new ZoomRetrieveSMSVerificationCodeHandlerImpl(new RTCRetrieveSMSVerificationCodeHandler(handler));
    }

    /**
     * Uses the same checks as the resend handler: it returns null before initialize() or when the
     * native value is 0 or -1.
     */
    public IZoomVerifySMSVerificationCodeHandler getReVerifySMSVerificationCodeHandler() {
        if (!isInit) {
            return null;
        }
        long handler = getReVerifySMSVerificationCodeHandlerImpl();
        if (handler == -1 || handler == 0) {
            return null;
        }
        return new ZoomVerifySMSVerificationCodeHandlerImpl(new RTCVerifySMSVerificationCodeHandler(handler));
    }


    public MeetingInfoProtos.CountryCodes getSupportPhoneNumberCountryList() {
        if (!isInit) {
            return null;
        }
        byte[] byteArr = getSupportPhoneNumberCountryListImpl();
        // A null or empty byte array yields null, and a parse failure is caught silently and also
        // yields null.
        if (byteArr == null || byteArr.length == 0) {
            return null;
        }
        MeetingInfoProtos.CountryCodes countryCodeList = null;
        try {
            countryCodeList = MeetingInfoProtos.CountryCodes.parseFrom(byteArr);
        } catch (InvalidProtocolBufferException e) {
        }
        return countryCodeList;
    }

    private void onNeedRealNameAuthMeetingNotification(byte[] codes, String url, long handler) {
        MeetingInfoProtos.CountryCodes countryCodeList = null;
        try {
            countryCodeList = MeetingInfoProtos.CountryCodes.parseFrom(codes);
        } catch (InvalidProtocolBufferException e) {
            ZMLog.e(TAG, e, "getCountryCodes failed");
        }
        // Listeners are notified even when parsing failed, in which case they receive a null
        // country list.
        onNeedRealNameAuthMeetingNotificationImpl(countryCodeList, url, handler);
    }

    private void onNeedRealNameAuthMeetingNotificationWithUrl(String title, String url) {
        onNeedRealNameAuthMeetingNotificationWithUrlImpl(title, url);
    }

    private void onRetrieveSMSVerificationCodeResultNotification(int result, long handler) {
        onRetrieveSMSVerificationCodeResultNotificationImpl(result, handler);
    }

    private void onVerifySMSVerificationCodeResultNotification(int result) {
        onVerifySMSVerificationCodeResultNotificationImpl(result);
    }

    //impl
    private void onNeedRealNameAuthMeetingNotificationImpl(MeetingInfoProtos.CountryCodes countryCodesList, String url, long handler) {
        // One wrapper is built per event, and the same object is passed to every listener.
        RTCRetrieveSMSVerificationCodeHandler instance = new RTCRetrieveSMSVerificationCodeHandler(handler);
        IListener[] listeners = mIRealNameAuthSMSListeners.getAll();
        if (listeners != null) {
            for (IListener listener : listeners) {
                ((IRealNameAuthEventListener) listener).onNeedRealNameAuthMeetingNotification(countryCodesList, url, instance);
            }
        }
    }

    private void onRetrieveSMSVerificationCodeResultNotificationImpl(int result, long handler) {
        RTCVerifySMSVerificationCodeHandler instance = new RTCVerifySMSVerificationCodeHandler(handler);
        IListener[] listeners = mIRealNameAuthSMSListeners.getAll();
        if (listeners != null) {
            for (IListener listener : listeners) {
                ((IRealNameAuthEventListener) listener).onRetrieveSMSVerificationCodeResultNotification(result, instance);
            }
        }
    }

    /**
     * Carries only the result code, with no handler to wrap.
     */
    private void onVerifySMSVerificationCodeResultNotificationImpl(int result) {
        IListener[] listeners = mIRealNameAuthSMSListeners.getAll();
        if (listeners != null) {
            for (IListener listener : listeners) {
                ((IRealNameAuthEventListener) listener).onVerifySMSVerificationCodeResultNotification(result);
            }
        }
    }

    private void onNeedRealNameAuthMeetingNotificationWithUrlImpl(String title, String url) {
    }


    //native
    private native long nativeInit();
    /**
     * The handler getters return raw long values that the public methods wrap, and the country
     * list comes back as serialized protobuf bytes.
     */
    private native void nativeUnInit(long nativeHandle);
    private native boolean setDefaultCellPhoneInfoImpl(String cellPhoneNumber, String countryCodeInfo);
    private native boolean enableZoomAuthRealNameMeetingUIShownImpl(boolean bShow);
    private native long getResendSMSVerificationCodeHandlerImpl();
    private native long getReVerifySMSVerificationCodeHandlerImpl();
    private native byte[] getSupportPhoneNumberCountryListImpl();
    private native String getRealNameAuthPrivacyURLImpl();

}
