/*
 * Serves as the single entry point of the SDK: a lazily created singleton that checks
 * initialization parameters, prepares the native app layer on first use, and starts app
 * verification. The result of verification arrives later through an auth listener and is passed on
 * to the caller's initialization listener. The constructor registers inner listeners with PTUI,
 * and engine events such as login, logout, token expiry, proxy prompts and certificate prompts are
 * forwarded to listener lists that callers manage. Verification results are cached in preferences
 * under keys built from the package name, so a repeated initialize with the same key or token can
 * return at once. Login, logout and the cached service getters all depend on isInitialized, which
 * reads the engine's auth result.
 */
package us.zoom.sdk;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.belrozo.cmmlib.AppContext;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTAppAPI4SDKSinkUI;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.ptapp.VerifyCertEvent;
import com.belrozo.videobox.sdk.TaskQueue;
import com.belrozo.videobox.util.PreferenceUtil;

import java.lang.ref.SoftReference;
import java.util.Locale;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.LanguageUtil;
import us.zoom.androidlib.util.ListenerList;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.internal.RTCConference;
import us.zoom.videomeetings.R;

/**
 * <code>ZoomSDK</code> class defines the initialization method of Zoom SDK and generates and returns instance for accessing all kinds of services:
 * <ul>
 * <li>Authentication Service: {@link ZoomSDKAuthenticationListener}</li>
 * <li>Meeting Service: {@link MeetingService}</li>
 * <li>Meeting Settings: {@link MeetingSettingsHelper}</li>
 * <li>InMeeting Service: {@link InMeetingService}</li>
 * <li>ZoomUI Service: {@link ZoomUIService}</li>
 * </ul>
 *
 * Most services are only available after the SDK has been initialized.
 * */
public final class ZoomSDK {

    /**
     * The name of <code>ZoomSDK</code> class, used in the logs.
     * */
    private static final String TAG = ZoomSDK.class.getSimpleName();

    /**
     * Preference key suffix for the last verified app key.
     * */
    private static final String KEY_LAST_VERIFIED_APP_KEY = ".last_verified_app_key";

    /**
     * Preference key suffix for the last verified JWT token.
     * */
    private static final String KEY_LAST_VERIFIED_JWT_TOKEN = ".last_verified_jwt_token";

    /**
     * Preference key suffix for the last verified app secret.
     * */
    private static final String KEY_LAST_VERIFIED_APP_SECRET = ".last_verified_app_secret";

    /**
     * Preference key suffix for whether the app has been verified.
     * */
    private static final String KEY_IS_APP_VERIFIED = ".is_app_verified";

    private static final String ZOOM_BOX_APP_REDIRECT_URL = "http://localhost";

    /**
     * Singleton slot, filled on the first getInstance call; getInstance is synchronized so
     * concurrent first calls build only one instance.
     */
    private static ZoomSDK instance = null;
    /**
     * Application context stored on the first successful pass through initialize; the
     * preference-key getters and stopListenNetworkState dereference it, so they need initialize to
     * have run first.
     */
    private Context mContext;
    private MeetingService mMeetingService;
    private SmsService smsService;
    private ZoomSDKVideoSourceHelper videoSourceHelper;
    private PreMeetingService mPreMeetingService;
    private AccountService mAccountService;
    private InMeetingService mInMeetingService;
    private ZoomUIService mZoomUIService;
    private MeetingSettingsHelper mMeetingSettingsHelper;

    /**
     * Holds ZoomSDKAuthenticationListener entries; the dispatch methods cast every entry back to
     * that type, so only that type should be added.
     */
    private ListenerList mAuthenticationListener = new ListenerList();

    /**
     * Holds NetworkConnectionListener entries, filled and emptied by the public add/remove methods
     * and read by the proxy and certificate dispatchers.
     */
    private ListenerList mNetworkConnectionListener = new ListenerList();
    private BroadcastReceiver mNetworkStateReceiver;
    private String mJwtToken;

    /**
     * Held softly, so a listener the caller no longer references can be reclaimed under memory
     * pressure; every use calls get() and checks for null before notifying.
     */
    private SoftReference<ZoomSDKInitializeListener> mInitializeListener;
    private String mAppKey;
    private String mAppSecret;
    /**
     * Set when an auth request is started and cleared in onSDKAuth, so a second verifyApp call
     * made while a request is pending returns without asking the engine again.
     */
    private boolean mbVerifying = false;
    /**
     * Guards against overlapping logins: set before a login call, cleared when the engine refuses
     * to start it or when onSDKLoginReturn delivers the result.
     */
    private boolean mbLogining = false;
    private boolean mbAutoRetryVerifyApp = false;
    private Handler mHandler = new Handler();

    /**
     * Bare host name without scheme, for example "zoom.us"; setDomain and switchDomain store only
     * the part after "://" of the formatted URL.
     */
    private String mDomain = "zoom.us";


    /**
     * Converts an engine login or logout code into the value passed to listeners: 1001 becomes 2,
     * 1002 becomes 3 and 2104 becomes 1, and any other code, including 0, is passed on unchanged.
     */
    private int mappingLoginResult(int ret) {
        int retResult = ret;
        switch (ret) {
            case 1001:
                retResult = 2;
                break;
            case 1002:
                retResult = 3;
                break;
            case 2104:
                retResult = 1;
                break;
        }
        return retResult;
    }

    /**
     * Created on first request and then reused; unlike the other service getters, it does not
     * require the SDK to be initialized.
     */
    public ZoomSDKVideoSourceHelper getVideoSourceHelper() {
        if (null == videoSourceHelper) {
            videoSourceHelper = new ZoomSDKVideoSourceHelper();
        }
        return videoSourceHelper;
    }

    /**
     * Only event types 0 and 1 are handled, as login and logout results; the engine's long
     * parameter is narrowed to int before mapping.
     */
    private PTUI.IPTUIListener mPTUIListener = new PTUI.IPTUIListener() {
        @Override
        public void onPTAppEvent(int eventType, long lParam) {
            switch (eventType) {
                case 0:
                    onSDKLoginReturn(mappingLoginResult((int) lParam));
                    break;
                case 1:
                    onSDKLogoutReturn(mappingLoginResult((int) lParam));
                    break;

            }
        }

        @Override
        public void onDataNetworkStatusChanged(boolean connected) {

        }

        @Override
        public void onPTAppCustomEvent(int eventType, long data) {

        }
    };

    /**
     * Converts a verification error code into the code reported to the init listener: 3023, 3024
     * and 3025 all give 2, 3112 gives 4, and everything else gives 100.
     */
    private int mappingError(int error) {
        int retError = error;
        switch (error) {
            case 3023:
            case 3024:
            case 3025:
                retError = 2;
                break;
            case 3112:
                retError = 4;
                break;
            default:
                retError = 100;
                break;
        }
        return retError;
    }

    /**
     * Reacts only to codes 1001 and 1134, by signing out when a web session exists and then
     * telling auth listeners the identity expired; any other refresh failure code is ignored.
     */
    private PTUI.INotifyZAKListener mNotifyZAKListener = new PTUI.INotifyZAKListener() {
        @Override
        public void notifyZAKRefreshFailed(int errorCode) {
            switch (errorCode) {

                case 1001:
                case 1134:
                    if (isLoggedIn()) {
                        logoutZoom();
                    }
                    onZoomIdentityExpired(errorCode);
                    break;
            }
        }
    };


    /**
     * Handles the asynchronous verification result. On 0 it records the verified flag, token and
     * key in preferences, writes null for the secret, reports success and stops network watching.
     * On 3023 to 3025 it clears all four stored values and reports 2. On 3112 it reports 4 but
     * leaves stored values and network watching as they are. Any other code is reported as 3
     * together with the raw code, so mappingError's default of 100 never reaches the listener from
     * this path.
     */
    private void onSDKAuth(int ret) {
        mbVerifying = false;
        if (0 == ret) {
            PreferenceUtil.saveBooleanValue(getPreferenceKeyIsAppVerified(), true);
            PreferenceUtil.saveStringValue(getPreferenceKeyLastVerifiedJwtToken(), mJwtToken);
            PreferenceUtil.saveStringValue(getPreferenceKeyLastVerifiedAppKey(), mAppKey);
            PreferenceUtil.saveStringValue(getPreferenceKeyLastVerifiedAppSecret(), null);
            if (null != mInitializeListener && null != mInitializeListener.get()) {
                mInitializeListener.get().onZoomSDKInitializeResult(0, ret);
            }
            stopListenNetworkState();
            return;
        }

        switch (ret) {
            case 3023:
            case 3024:
            case 3025:
                PreferenceUtil.saveBooleanValue(getPreferenceKeyIsAppVerified(), false);
                PreferenceUtil.saveStringValue(getPreferenceKeyLastVerifiedJwtToken(), null);
                PreferenceUtil.saveStringValue(getPreferenceKeyLastVerifiedAppKey(), null);
                PreferenceUtil.saveStringValue(getPreferenceKeyLastVerifiedAppSecret(), null);
                if (null != mInitializeListener && null != mInitializeListener.get()) {
                    mInitializeListener.get().onZoomSDKInitializeResult(mappingError(ret), ret);
                }
                stopListenNetworkState();
                break;
            case 3112:
                if (null != mInitializeListener && null != mInitializeListener.get()) {
                    mInitializeListener.get().onZoomSDKInitializeResult(mappingError(ret), ret);
                }
                break;
            default:
                if (null != mInitializeListener && null != mInitializeListener.get()) {
                    mInitializeListener.get().onZoomSDKInitializeResult(3, ret);
                }
                break;
        }
    }

    /**
     * Registered in verifyApp just before the auth request, so the engine's auth result comes back
     * to the outer onSDKAuth.
     */
    private PTUI.ISDKAuthListener mSDKAuthListener = new PTUI.ISDKAuthListener() {
        @Override
        public void onSDKAuth(int result) {
            ZoomSDK.this.onSDKAuth(result);
        }
    };

    /**
     * Clears the login-in-progress flag before notifying, so a listener that starts a new login
     * from its callback is not rejected with 101.
     */
    private void onSDKLoginReturn(long result) {
        mbLogining = false;
        IListener[] listeners = mAuthenticationListener.getAll();
        if (null != listeners) {
            for (IListener l : listeners) {
                ((ZoomSDKAuthenticationListener) l).onZoomSDKLoginResult(result);
            }
        }
    }

    private void onSDKLogoutReturn(long result) {
        IListener[] listeners = mAuthenticationListener.getAll();
        if (null != listeners) {
            for (IListener l : listeners) {
                ((ZoomSDKAuthenticationListener) l).onZoomSDKLogoutResult(result);
            }
        }
    }

    private void onZoomIdentityExpired(long errorCode) {
        IListener[] listeners = mAuthenticationListener.getAll();
        if (null != listeners) {
            for (IListener l : listeners) {
                ((ZoomSDKAuthenticationListener) l).onZoomIdentityExpired();
            }
        }
    }

    /**
     * Token expiry from the SDK sink is sent to both the auth listeners and the saved init
     * listener, if that listener has not been reclaimed.
     */
    private void onZoomAuthIdentityExpired() {
        IListener[] listeners = mAuthenticationListener.getAll();
        if (null != listeners) {
            for (IListener l : listeners) {
                ((ZoomSDKAuthenticationListener) l).onZoomAuthIdentityExpired();
            }
        }
        if (null != mInitializeListener && null != mInitializeListener.get()) {
            mInitializeListener.get().onZoomAuthIdentityExpired();
        }
    }

    /**
     * Builds a separate settings object for each listener, so no listener sees changes made by
     * another; if the list is empty, nothing is created.
     */
    private void onProxySettingNotification(String host, int port) {
        IListener[] listeners = mNetworkConnectionListener.getAll();
        if (null != listeners) {
            for (IListener l : listeners) {
                ProxySettingsImpl proxySettings = new ProxySettingsImpl();
                proxySettings.setProxyHost(host);
                proxySettings.setProxyPort(port);
                ((NetworkConnectionListener) l).onProxySettingNotification(proxySettings);
            }
        }
    }

    /**
     * Events with no certificate item are dropped before any listener is called, and each listener
     * receives its own wrapper around the same event.
     */
    private void onSSLCertVerifyNotification(VerifyCertEvent verifyCertEvent) {
        if (null == verifyCertEvent || null == verifyCertEvent.cert_item_) {
            return;
        }
        IListener[] listeners = mNetworkConnectionListener.getAll();
        if (null != listeners) {
            for (IListener l : listeners) {
                ((NetworkConnectionListener) l).onSSLCertVerifyNotification(new CertVerificationImpl(verifyCertEvent));
            }
        }
    }


    private PTUI.INetworkConnectionListener mPTNetworkConnectionListener = new PTUI.INetworkConnectionListener() {
        @Override
        public void onProxySettingNotification(String proxyhost, int proxyport) {
            ZoomSDK.this.onProxySettingNotification(proxyhost, proxyport);
        }

        @Override
        public void onSSLCertVerifyNotification(VerifyCertEvent verifyCertEvent) {
            ZoomSDK.this.onSSLCertVerifyNotification(verifyCertEvent);
        }
    };

    /**
     * Field initializers run before this body, so the inner listener objects already exist when
     * they are registered with PTUI here; registration happens once because only getInstance calls
     * this.
     */
    private ZoomSDK() {
        PTUI.getInstance().addPTUIListener(mPTUIListener);
        PTUI.getInstance().addINotifyZAKListener(mNotifyZAKListener);
        PTUI.getInstance().setNetworkConnectionListener(mPTNetworkConnectionListener);
    }

    public static synchronized ZoomSDK getInstance() {
        if (null == instance) {
            instance = new ZoomSDK();
        }
        return instance;
    }

    public boolean hasRawDataLicense() {
        if (null == PTApp.getInstance()) {
            return false;
        }
        return PTApp.getInstance().hasRawDataLicense();
    }

    public void addAuthenticationListener(ZoomSDKAuthenticationListener listener) {
        mAuthenticationListener.add(listener);
    }

    public void removeAuthenticationListener(ZoomSDKAuthenticationListener listener) {
        mAuthenticationListener.remove(listener);
    }

    public void addNetworkConnectionListener(NetworkConnectionListener listener) {
        mNetworkConnectionListener.add(listener);
    }

    public void removeNetworkConnectionListener(NetworkConnectionListener listener) {
        mNetworkConnectionListener.remove(listener);
    }

    /**
     * Each overload below passes missing settings as defaults (the stored domain, no auto retry,
     * logging off, 5 MB log size) until the full parameter list is reached.
     */
    @Deprecated
    public void initialize(Context context, String appKey, String appSecret, ZoomSDKInitializeListener listener) {
        initialize(context, appKey, appSecret, mDomain, false, listener, false);
    }

    @Deprecated
    public void initialize(Context context, String appKey, String appSecret, boolean bAutoRetry, ZoomSDKInitializeListener listener) {
        initialize(context, appKey, appSecret, mDomain, bAutoRetry, listener, false);
    }

    /**
     * Initializes the SDK.<br/>
     *
     * @param context  android 's context
     * @param appKey   the developer's app key
     * @param appSecret the developer's app secret
     * @param domain     The user's zoom domain, usually it's "zoom.us".
     * @param listener   the callback to notify the caller whether the initialization is successful or not.
     */
    @Deprecated
    public void initialize(Context context, String appKey, String appSecret, String domain, ZoomSDKInitializeListener listener) {
        initialize(context, appKey, appSecret, domain, false, listener, false);
    }

    /**
     * @param listener  the callback to notify the caller whether the initialization is successful or not
     * @param enableLog to write log or not
     */
    @Deprecated
    public void initialize(Context context, String appKey, String appSecret, String domain, ZoomSDKInitializeListener listener, boolean enableLog) {
        initialize(context, appKey, appSecret, domain, false, listener, enableLog);

    }

    @Deprecated
    public void initialize(Context context, String appKey, String appSecret, String domain, ZoomSDKInitializeListener listener, boolean enableLog, int enableLogRotateSizeMB) {
        initialize(context, appKey, appSecret, domain, false, listener, enableLog, enableLogRotateSizeMB);

    }

    /**
     * Initializes the SDK.<br/>
     *
     * @param context  android 's context
     * @param appKey   the developer's app key
     * @param appSecret the developer's app secret
     * @param domain     The user's zoom domain, usually it's "zoom.us".
     * @param bAutoRetry whether app verification may be retried automatically
     * @param listener   the callback to notify the caller whether the initialization is successful or not
     * @param enableLog  to write log or not
     */

    @Deprecated
    public void initialize(Context context, String appKey, String appSecret, String domain, boolean bAutoRetry, ZoomSDKInitializeListener listener, boolean enableLog) {
        initialize(context, appKey, appSecret, domain, bAutoRetry, listener, enableLog, 5);
    }

    /**
     * Packs the legacy arguments into a ZoomSDKInitParams object without a JWT, so the checks for
     * the key and secret in the main initialize always apply on this path.
     */
    @Deprecated
    public void initialize(Context context, String appKey, String appSecret, String domain, boolean bAutoRetry,  ZoomSDKInitializeListener listener, boolean enableLog, int enableLogRotateSizeMB) {

        if (context == null)
            throw new NullPointerException("context cannot be null");

        if (appKey == null) {
            throw new NullPointerException("appKey cannot be null");
        }

        if (appSecret == null) {
            throw new NullPointerException("appSecret cannot be null");
        }


        if (listener == null) {
            throw new NullPointerException("listener cannot be null");
        }

        ZoomSDKInitParams zoomSDKInitParams = new ZoomSDKInitParams();
        zoomSDKInitParams.appKey = appKey;
        zoomSDKInitParams.appSecret = appSecret;
        zoomSDKInitParams.domain = domain;
        zoomSDKInitParams.autoRetryVerifyApp = bAutoRetry;
        zoomSDKInitParams.enableLog = enableLog;
        zoomSDKInitParams.logSize = enableLogRotateSizeMB;

        initialize(context, listener, zoomSDKInitParams);
    }


    /**
     * Main initialization path. A key and secret are required only when no JWT is given. One-time
     * setup runs only while the engine reports no successful auth. An unsupported device is
     * reported as 99 without throwing. Raw-data memory modes are switched to heap only when asked
     * for. A null locale maps to ordinal 0. The sink listener is then attached on every call. A
     * repeat call on an already verified app whose key or token matches the stored one is answered
     * with success at once; otherwise the domain is applied and verification starts.
     */
    public void initialize(Context context, ZoomSDKInitializeListener listener, ZoomSDKInitParams zoomSDKInitParams) {

        if (context == null)
            throw new NullPointerException("context cannot be null");

        if (zoomSDKInitParams == null)
            throw new NullPointerException("ZoomSDKInitParams cannot be null");


        if (TextUtils.isEmpty(zoomSDKInitParams.jwtToken)) {
            if (zoomSDKInitParams.appKey == null) {
                throw new NullPointerException("appKey cannot be null");
            }

            if (zoomSDKInitParams.appSecret == null) {
                throw new NullPointerException("appSecret cannot be null");
            }
        }

        if (listener == null) {
            throw new NullPointerException("listener cannot be null");
        }


        if (!isInitialized()) {
            if (!isDeviceSupported(context)) {
                listener.onZoomSDKInitializeResult(99, 0);
                return;
            }
            mContext = context.getApplicationContext();
            if (null == mContext) {
                throw new NullPointerException("call getApplicationContext() from the input context returns null");
            }
            VideoBoxApplication.setZoomSDKApplicationContext(mContext);

            if (zoomSDKInitParams.audioRawDataMemoryMode == ZoomSDKRawDataMemoryMode.ZoomSDKRawDataMemoryModeHeap) {
                RTCConference.getInstance().setAudioRawDataMemoryModeHeap(true);
            }

            if (zoomSDKInitParams.videoRawDataMemoryMode == ZoomSDKRawDataMemoryMode.ZoomSDKRawDataMemoryModeHeap) {
                RTCConference.getInstance().setVideoRawDataMemoryModeHeap(true);
            }

            if (zoomSDKInitParams.shareRawDataMemoryMode == ZoomSDKRawDataMemoryMode.ZoomSDKRawDataMemoryModeHeap) {
                RTCConference.getInstance().setShareRawDataMemoryModeHeap(true);
            }

            AppContext.initialize(mContext);
            int loc = 0;
            if (zoomSDKInitParams.appLocal == null) {
                loc = 0;
            } else {
                loc = zoomSDKInitParams.appLocal.ordinal();
            }
            VideoBoxApplication.initializeForSDK(mContext, zoomSDKInitParams.enableLog, zoomSDKInitParams.logSize, loc, zoomSDKInitParams.enableGenerateDump);
        }
        PTApp.getInstance().setPTAppAPI4SDKSink(PTAppAPI4SDKSinkUI.getInstance());

        PTAppAPI4SDKSinkUI.getInstance().addListener(mIPTAppAPI4SDKSinkUIListener);

        boolean isAppVerified = PreferenceUtil.readBooleanValue(getPreferenceKeyIsAppVerified(), false);
        String lastVerifiedJwtToken = PreferenceUtil.readStringValue(getPreferenceKeyLastVerifiedJwtToken(), null);

        String lastVerifiedAppKey = PreferenceUtil.readStringValue(getPreferenceKeyLastVerifiedAppKey(), null);

        if (isInitialized()
                && isAppVerified
                && (ZmStringUtils.isSameString(zoomSDKInitParams.appKey, lastVerifiedAppKey)
                || ZmStringUtils.isSameString(zoomSDKInitParams.jwtToken, lastVerifiedJwtToken))) {
            Log.w(TAG, "initialized twice!!!");
            listener.onZoomSDKInitializeResult(0, 0);
            return;
        }


        mInitializeListener = new SoftReference<>(listener);

        setDomain(zoomSDKInitParams.domain);
        verifyApp(zoomSDKInitParams.appKey, zoomSDKInitParams.appSecret, zoomSDKInitParams.jwtToken, zoomSDKInitParams.autoRetryVerifyApp);
    }

    public boolean switchDomain(String domain, boolean forceSwitch) {
        if (TextUtils.isEmpty(domain)) {
            return false;
        }
        if (!isInitialized()) {
            return false;
        }
        domain = formatDomain(domain);
        if (domain.equals(PTApp.getInstance().getWebDomain())) {
            return false;
        }
        boolean succeeded = PTApp.getInstance().switchDomain(domain, forceSwitch);
        if (succeeded) {
            mDomain = domain.split("://")[1];
        }
        return succeeded;
    }

    public String getVersion(Context context) {
        if (context == null)
            throw new NullPointerException("argument context is null");
        return context.getString(R.string.zm_version_name);
    }

    /**
     * reqGlEsVersion packs the major version in the upper 16 bits, so 0x20000 is GLES 2.0; devices
     * whose ABI is plain "armeabi" or starts with "armeabi-v6" are also refused.
     */
    public boolean isDeviceSupported(Context context) {
        if (context == null)
            throw new NullPointerException("argument context is null");

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // OpenGL ES 2.0 or newer is required
        if ((configurationInfo.reqGlEsVersion >= 0x20000) == false) {
            Log.w(TAG, "isDeviceSupported, GLES version is too low: " + String.format(Locale.US, "0x%05x", configurationInfo.reqGlEsVersion));
            return false;
        }
        if (Build.CPU_ABI.equals("armeabi") || Build.CPU_ABI.startsWith("armeabi-v6")) {
            Log.w(TAG, "isDeviceSupported, CPU ABI is not supported: " + Build.CPU_ABI);
            return false;
        }
        return true;

    }


    /**
     * Reports 2 to the init listener when neither a full key-and-secret pair nor a JWT is present.
     * Registers the auth listener, saves the retry flag and marks verification as running before
     * calling the engine. If the engine refuses to start the request, 1 is reported right away.
     */
    private void verifyApp(String appKey, String appSecret, String jwt_token, boolean bAutoRetry) {


        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            if (TextUtils.isEmpty(jwt_token)) {
                if (null != mInitializeListener && null != mInitializeListener.get()) {
                    mInitializeListener.get().onZoomSDKInitializeResult(2, 0);
                }
            }
        }

        if (mbVerifying) {
            return;
        }

        PTUI.getInstance().addSDKAuthListener(mSDKAuthListener);
        mbAutoRetryVerifyApp = bAutoRetry;
        mbVerifying = true;
        if (!PTApp.getInstance().sdk_Auth(appKey, appSecret, jwt_token)) {
            if (null != mInitializeListener && null != mInitializeListener.get()) {
                mInitializeListener.get().onZoomSDKInitializeResult(1, 0);
            }
        }
    }

    /**
     * True only when the engine's stored auth result is 0, so this reflects the result of
     * verification rather than whether initialize was ever called.
     */
    public boolean isInitialized() {
        return PTApp.getInstance().getSdkAuthResult() == 0;
    }

    /**
     * Checks run in a fixed order and stop at the first failure: not initialized gives 1, already
     * signed in gives 101, email login disabled gives 9, an empty email or password gives 6, and a
     * login already in progress gives 101. Otherwise the engine's return value is passed back, and
     * 0 means the result will arrive later through onSDKLoginReturn.
     */
    public int loginWithZoom(String email, String password) {

        if (!isInitialized()) {
            return 1;
        }

        if (isLoggedIn()) {
            return 101;
        }

        if (!PTApp.getInstance().isEmailLoginEnable()) {
            return 9;
        }

        if (email == null || email.length() == 0 || password == null || password.length() == 0) {
            return 6;
        }
        if (mbLogining)
            return 101;

        // Set before the call; cleared when the engine does not start the login, or in
        // onSDKLoginReturn when it reports the result.
        mbLogining = true;

        int ret = PTApp.getInstance().loginZoom(email, getPasswordByteArrayWithClearance(password), true);
        if (ret != 0) {
            mbLogining = false;
        }
        return ret;

    }

    /**
     * Copies the password into a char array and passes it to the ZmStringUtils helper, which turns
     * it into the UTF-8 byte array that loginZoom takes.
     */
    private byte[] getPasswordByteArrayWithClearance(String password) {
        char[] pwdArray = new char[password.length()];
        password.getChars(0, password.length(), pwdArray, 0);
        return ZmStringUtils.charArray2UTF8ByteArrayWithClearance(pwdArray);
    }

    /**
     * Follows the same check order as loginWithZoom but has no email-login check; a non-zero
     * engine return clears the in-progress flag at once, because no later callback will do it.
     */
    public int loginWithSSOToken(String ssoToken) {
        if (!isInitialized()) {
            return 1;
        }

        if (isLoggedIn()) {
            return 101;
        }

        if (ssoToken == null || ssoToken.length() == 0) {
            return 6;
        }
        if (mbLogining)
            return 101;

        mbLogining = true;

        int ret = PTApp.getInstance().loginWithSSOToken(ssoToken);
        if (ret != 0) {
            mbLogining = false;
        }
        return ret;
    }


    /**
     * Returns true whenever the SDK is initialized, because the engine's logout is started without
     * waiting for a result; the outcome reaches listeners through the PTUI event of type 1.
     */
    public boolean logoutZoom() {
        if (!isInitialized())
            return false;

        PTApp.getInstance().logout(0);
        return true;
    }

    public boolean isLoggedIn() {

        if (!isInitialized())
            return false;

        return PTApp.getInstance().isWebSignedOn();
    }

    /**
     * Tries to log in again with the locally stored token of the last login type.
     */
    public int tryAutoLoginZoom() {
        // Only login types 100 and 101 start an attempt; for any other type ret stays 101, so the
        // flag is cleared and 101 is returned without calling the engine.
        if (!isInitialized())
            return 1;

        if (mbLogining)
            return 101;
        mbLogining = true;
        int ret = 101;
        if (PTApp.getInstance().getPTLoginType() == 100) {
            ret = PTApp.getInstance().loginZoomWithLocalTokenForType(100);
        } else if (PTApp.getInstance().getPTLoginType() == 101) {
            ret = PTApp.getInstance().loginSSOWithLocalToken();
        }

        if (ret != 0) {
            mbLogining = false;
        }
        return ret;
    }

    /**
     * @param domain The user's zoom domain, usually it's "zoom.us".
     */
    public void setDomain(String domain) {
        if (domain == null || domain.length() <= 0) {
            return;
        }
        mDomain = formatDomain(domain).split("://")[1];
        AppContext appContext = new AppContext("config");
        appContext.setKeyValue("conf.webserver", formatDomain(domain), AppContext.APP_NAME_CHAT);
        appContext.setKeyValue("conf.webserver.before.cn", formatDomain(domain), AppContext.APP_NAME_CHAT);
        PTApp.getInstance().configZoomDomain(formatDomain(domain));
    }

    public String getDomain() {
        return mDomain;
    }

    public void setSdkLocale(Context ctx, Locale locale) {
        LanguageUtil.setAppLocale(ctx, locale);
    }

    public Locale getSdkLocale(Context ctx) {
        return LanguageUtil.getAppLocale(ctx);
    }

    /**
     * set whether the proxy server dialog is shown immediately when needed
     */
    public void setShowProxyServerDialogImmediatelyIfNeeded(boolean showImmediately) {
        // Passes the flag straight to the TaskQueue singleton as its active state.
        TaskQueue.getInstance().setActive(showImmediately);
    }

    public boolean isEmailLoginEnable() {
        if (!isInitialized())
            return false;

        return PTApp.getInstance().isEmailLoginEnable();
    }

    /**
     * The instance is created once and reused; it receives this object so it can reach the SDK,
     * and the sink listener calls it when the conference instance is destroyed.
     */
    public MeetingService getMeetingService() {
        if (!isInitialized()) {
            return null;
        }
        if (null != mMeetingService) {
            return mMeetingService;
        }

        mMeetingService = new MeetingServiceImpl(this);

        return mMeetingService;
    }

    public SmsService getSmsService() {
        if (!isInitialized()) {
            return null;
        }
        if (smsService != null) {
            return smsService;
        }
        smsService = new SmsServiceImpl();
        return smsService;
    }

    /**
     * The sign-in check runs on every call, so null is returned after logout even if an instance
     * was already cached.
     */
    public AccountService getAccountService() {
        if (!isInitialized())
            return null;
        if (!PTApp.getInstance().isWebSignedOn()) {
            return null;
        }
        if (null != mAccountService)
            return mAccountService;
        mAccountService = new AccountServiceImpl();
        return mAccountService;
    }

    /**
     * Like getAccountService, this requires both initialization and a web sign-in on every call
     * before returning the cached or newly created instance.
     */
    public PreMeetingService getPreMeetingService() {
        if (!isInitialized()) {
            return null;
        }
        if (!PTApp.getInstance().isWebSignedOn()) {
            return null;
        }
        if (null != mPreMeetingService) {
            return mPreMeetingService;
        }
        mPreMeetingService = new PreMeetingServiceImpl();
        return mPreMeetingService;
    }

    public InMeetingService getInMeetingService() {
        if (!isInitialized()) {
            return null;
        }
        if (mInMeetingService != null) {
            return mInMeetingService;
        }
        mInMeetingService = new InMeetingServiceImpl();
        return mInMeetingService;
    }

    public ZoomUIService getZoomUIService() {
        if (!isInitialized()) {
            return null;
        }
        if (mZoomUIService != null) {
            return mZoomUIService;
        }
        mZoomUIService = new ZoomUIServiceImpl();
        return mZoomUIService;
    }

    public MeetingSettingsHelper getMeetingSettingsHelper() {
        if (!isInitialized()) {
            return null;
        }
        if (mMeetingSettingsHelper != null) {
            return mMeetingSettingsHelper;
        }
        mMeetingSettingsHelper = new MeetingSettingsImpl();
        return mMeetingSettingsHelper;
    }

    /**
     * Each preference key is the app's package name followed by a fixed suffix, which keeps the
     * stored values separate for each app.
     */
    public String getPreferenceKeyLastVerifiedAppSecret() {
        return mContext.getPackageName() + KEY_LAST_VERIFIED_APP_SECRET;
    }

    public String getPreferenceKeyLastVerifiedAppKey() {
        return mContext.getPackageName() + KEY_LAST_VERIFIED_APP_KEY;
    }


    public String getPreferenceKeyLastVerifiedJwtToken() {
        return mContext.getPackageName() + KEY_LAST_VERIFIED_JWT_TOKEN;
    }


    public String getPreferenceKeyIsAppVerified() {
        return mContext.getPackageName() + KEY_IS_APP_VERIFIED;
    }

    /**
     * Unregisters the network receiver only when one is set, and then clears the field so a second
     * call does nothing.
     */
    private void stopListenNetworkState() {
        if (mNetworkStateReceiver != null) {
            mContext.unregisterReceiver(mNetworkStateReceiver);
            mNetworkStateReceiver = null;
        }
    }

    private String formatDomain(String domain) {
        while (domain != null && domain.length() != 0) {
            if (domain.endsWith("/")) {
                domain = domain.substring(0, domain.length() - 1);
                continue;
            } else {
                if (!domain.startsWith("http://") && !domain.startsWith("https://")) {
                    domain = "https://" + domain;
                }
                break;
            }
        }
        return domain;
    }

    /**
     * Attached to the sink on every initialize call. Conference destruction is forwarded only to a
     * meeting service that has already been created, and token expiry goes to both the auth
     * listeners and the init listener.
     */
    private PTAppAPI4SDKSinkUI.IPTAppAPI4SDKSinkUIListener mIPTAppAPI4SDKSinkUIListener = new PTAppAPI4SDKSinkUI.IPTAppAPI4SDKSinkUIListener() {
        @Override
        public void Notify_VideoConfInstanceDestroyed() {
            if (null != mMeetingService) {
                mMeetingService.notifyVideoConfInstanceDestroyed();
            }
        }

        @Override
        public void Notify_AuthTokenExpiredNotification() {
            onZoomAuthIdentityExpired();
        }
    };

}
