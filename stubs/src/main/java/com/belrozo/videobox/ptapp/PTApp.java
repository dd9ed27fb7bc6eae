// Stand-in for the native engine's account side ("PT"): sign-in state, the signed-in account's
// profile, meetings and chat, settings and the engine's helpers, kept in memory; sign-in is checked
// against standin.AccountServer. Results come back as PTUI events, posted to the main thread.
// The SDK licence checks (sdk_Auth and its result, hasRawDataLicense) always refuse.
package com.belrozo.videobox.ptapp;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.CmmSavedMeeting;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.common.pt.ZMNativeSsoCloudInfo;
import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.ptapp.mm.IMAudioSessionMgr;
import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;
import com.belrozo.videobox.ptapp.mm.MMPrivateStickerMgr;
import com.belrozo.videobox.ptapp.mm.NotificationSettingMgr;
import com.belrozo.videobox.ptapp.mm.SearchMgr;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.sip.server.ISIPCallAPI;
import com.belrozo.videobox.util.IpcHelper;
import com.belrozo.videobox.util.ZMPolicyDataHelper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import standin.AccountServer;
import standin.MeetingServer;

/**
 * Each sign-in path first checks the app version, then builds every per-account helper and a newly
 * issued token in signIn. Those helpers are null before signIn and again after logout, so callers
 * must null-check them. The stored token and its type outlive the account: they back autoSignin
 * and the local-token logins until logout revokes them. An MFA sign-in stores the login type
 * before the account is set, and confirmMultiFactorAuth uses that type once the code is accepted.
 */
public class PTApp {

    /** Login types as the callers name them. */
    public static final int LOGIN_TYPE_NONE = -1;
    public static final int LOGIN_TYPE_PHONE = 11;
    public static final int LOGIN_TYPE_ZOOM = 100;
    public static final int LOGIN_TYPE_SSO = 101;

    /** Refusal of the SDK's app-key check (a licence check: always refused). */
    public static final int SDK_AUTH_REFUSED = 3023;

    /** Call status: 0 idle, 1 joining, 2 in a meeting. */
    public static final int CALL_STATUS_IDLE = 0;
    public static final int CALL_STATUS_JOINING = 1;
    public static final int CALL_STATUS_IN_MEETING = 2;

    public static boolean isEnableFullLog = false;

    @Nullable
    private static PTApp instance;

    @NonNull
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // sign-in
    @Nullable
    private AccountServer.Account account;
    private int loginType = LOGIN_TYPE_NONE;
    @Nullable
    private String storedToken;
    private int storedTokenType = LOGIN_TYPE_NONE;
    private int sdkAuthResult = -1;
    /** The second step of a sign-in that waits for its MFA code. */
    @Nullable
    private PTAppProtos.MultiFactorAuth pendingMfa;

    // signed-in objects
    @Nullable
    private PTUserProfile profile;
    @Nullable
    private MeetingHelper meetingHelper;
    @Nullable
    private ZoomMessenger messenger;
    @Nullable
    private NotificationSettingMgr notificationSettingMgr;
    @Nullable
    private MMFileContentMgr fileContentMgr;
    @Nullable
    private MMPrivateStickerMgr stickerMgr;
    @Nullable
    private SearchMgr searchMgr;
    @Nullable
    private FavoriteMgr favoriteMgr;
    @Nullable
    private PTBuddyHelper buddyHelper;
    @Nullable
    private IMHelper imHelper;
    @Nullable
    private ABContactsHelper abContactsHelper;

    // always there
    @NonNull
    private final PTSettingHelper settingHelper = new PTSettingHelper();
    @NonNull
    private final ZoomProductHelper productHelper = new ZoomProductHelper();
    @Nullable
    private ISIPCallAPI sipCallAPI;
    @Nullable
    private PTAppAPI4SDKSinkUI sdkSink;

    // meeting state reported by the meeting side
    private int callStatus = CALL_STATUS_IDLE;
    @Nullable
    private String activeCallId;
    private long activeMeetingNo;
    @Nullable
    private MeetingInfoProtos.MeetingInfoProto activeMeetingItem;
    private boolean callOutInProgress;
    @Nullable
    private String callOutNumber;
    private int callOutStatus;
    private int presentToRoomStatus;
    private boolean showPresentToRoomCancelStatus;
    @NonNull
    private final ArrayList<CmmSavedMeeting> savedMeetings = new ArrayList<>();

    // domain, SSO and network
    @NonNull
    private String webDomain = "";
    @Nullable
    private String ssoUrl;
    private int ssoVendor;
    private boolean needSwitchVendor;
    @NonNull
    private final Map<String, String[]> proxyCredentials = new HashMap<>();
    @NonNull
    private final List<VerifyCertEvent> trustedCerts = new ArrayList<>();
    @Nullable
    private String urlAction;
    @NonNull
    private final Map<String, String> zoomRoomDetections = new HashMap<>();

    // SDK meeting options
    private boolean hideFullPhoneNumber4PureCallinUser;
    private boolean forceAutoStartMyVideo;
    private boolean forceAutoStopMyVideo;
    private boolean autoShowSelectJoinAudioDlgDisabled;
    private boolean confidentialWatermarkDisabled;
    private int dscpMode;
    private int dscpMin;

    @NonNull
    public static synchronized PTApp getInstance() {
        if (instance == null) {
            instance = new PTApp();
        }
        return instance;
    }

    private PTApp() {
    }

    private void post(@NonNull Runnable r) {
        mainHandler.post(r);
    }

    private void postPTAppEvent(final int event, final long result) {
        post(new Runnable() {
            @Override
            public void run() {
                PTUI.getInstance().dispatchPTAppEvent(event, result);
            }
        });
    }

    // ----- SDK licence checks: always refused -----

    public void setPTAppAPI4SDKSink(@Nullable PTAppAPI4SDKSinkUI sink) {
        sdkSink = sink;
    }

    /** The app-key/JWT check is a licence check: the request is taken and the result is a refusal. */
    public boolean sdk_Auth(@Nullable String appKey, @Nullable String appSecret, @Nullable String jwtToken) {
        sdkAuthResult = SDK_AUTH_REFUSED;
        post(new Runnable() {
            @Override
            public void run() {
                PTUI.getInstance().dispatchSDKAuth(SDK_AUTH_REFUSED);
            }
        });
        return true;
    }

    /** Never 0: the app key is never accepted. */
    public int getSdkAuthResult() {
        return sdkAuthResult;
    }

    /** A licence check: always refused. */
    public boolean hasRawDataLicense() {
        return false;
    }

    public boolean isSdkEnableCustomizedUI() {
        return false;
    }

    public boolean isSdkNeedWaterMark() {
        return false;
    }

    // ----- sign-in -----

    public boolean isWebSignedOn() {
        return account != null;
    }

    public int getPTLoginType() {
        return account != null ? loginType : storedTokenType;
    }

    public boolean isEmailLoginEnable() {
        return true;
    }

    @NonNull
    private static String passwordOf(@Nullable byte[] password) {
        return password == null ? "" : new String(password, StandardCharsets.UTF_8);
    }

    /** Password sign-in; 0 means the request was sent, the result comes as PT event 0. */
    public int loginZoom(@Nullable String email, @Nullable byte[] password, boolean rememberMe) {
        AccountServer.Account a = AccountServer.getInstance().findByEmail(email);
        finishPasswordLogin(a, AccountServer.getInstance().checkPassword(a, passwordOf(password)), LOGIN_TYPE_ZOOM);
        return 0;
    }

    public int loginWithPhonePasswd(@Nullable String countryCode, @Nullable String number, @Nullable byte[] password, boolean rememberMe) {
        AccountServer.Account a = AccountServer.getInstance().findByPhone(countryCode, number);
        finishPasswordLogin(a, AccountServer.getInstance().checkPassword(a, passwordOf(password)), LOGIN_TYPE_PHONE);
        return 0;
    }

    /**
     * The sign-in carries the app's version; a server that takes only newer ones refuses it (error
     * 407) and the engine tells the app to update.
     */
    private boolean refusedAsTooOld() {
        android.content.Context context = VideoBoxApplication.getGlobalContext();
        if (context == null || AccountServer.getInstance().checkClientVersion(
                context.getString(us.zoom.videomeetings.R.string.zm_version_name)) == AccountServer.OK) {
            return false;
        }
        postPTAppEvent(PT_EVENT.PT_EVENT_ON_LOGIN, AccountServer.ERR_NEED_UPDATE);
        // The notice comes on the main looper after this call: showNeedUpdate2 posts it itself.
        IpcHelper.getInstance().showNeedUpdate2();
        return true;
    }

    private void finishPasswordLogin(@Nullable AccountServer.Account a, int result, int type) {
        if (refusedAsTooOld()) {
            return;
        }
        if (result == AccountServer.OK && a != null) {
            signIn(a, type);
            postPTAppEvent(PT_EVENT.PT_EVENT_ON_LOGIN, 0);
        } else if (result == AccountServer.ERR_MFA_REQUIRED && a != null) {
            pendingMfa = AccountServer.getInstance().startMultiFactorAuth(a);
            loginType = type;
            postPTAppEvent(PT_EVENT.PT_EVENT_ON_LOGIN, AccountServer.ERR_MFA_REQUIRED);
        } else {
            postPTAppEvent(PT_EVENT.PT_EVENT_ON_LOGIN, result);
        }
    }

    public int loginWithSSOToken(@Nullable String ssoToken) {
        finishTokenLogin(AccountServer.getInstance().findBySsoToken(ssoToken), LOGIN_TYPE_SSO);
        return 0;
    }

    private int loginWithStoredToken() {
        finishTokenLogin(AccountServer.getInstance().findByToken(storedToken), storedTokenType);
        return 0;
    }

    /** A token sign-in: the token's account, or null for a token the server does not know. */
    private void finishTokenLogin(@Nullable AccountServer.Account a, int type) {
        if (refusedAsTooOld()) {
            return;
        }
        if (a == null) {
            postPTAppEvent(PT_EVENT.PT_EVENT_ON_LOGIN, AccountServer.ERR_TOKEN);
        } else {
            signIn(a, type);
            postPTAppEvent(PT_EVENT.PT_EVENT_ON_LOGIN, 0);
        }
    }

    public int loginZoomWithLocalTokenForType(int type) {
        if (storedToken == null || storedTokenType != type) {
            return AccountServer.ERR_TOKEN;
        }
        return loginWithStoredToken();
    }

    public int loginSSOWithLocalToken() {
        return loginZoomWithLocalTokenForType(LOGIN_TYPE_SSO);
    }

    /** Signs in again with the token kept from the last sign-in, if any. */
    public void autoSignin() {
        if (account == null && storedToken != null) {
            loginWithStoredToken();
        }
    }

    /** The second step of the sign-in that asked for it (PT event 0 with ERR_MFA_REQUIRED), or null. */
    @Nullable
    public PTAppProtos.MultiFactorAuth getMultiFactorAuth() {
        return pendingMfa;
    }

    /** Asks for the second-factor code to be sent; 0 when the challenge is known. */
    public int requestMFACode(@Nullable String userMfaToken, int type) {
        return AccountServer.getInstance().accountOfMfaToken(userMfaToken) == null ? AccountServer.ERR_TOKEN : 0;
    }

    /** Sends the second-factor code; 0 means sent, the sign-in result comes as PT event 0. */
    public int confirmMultiFactorAuth(@Nullable String userMfaToken, @Nullable String code, int step) {
        final AccountServer.Account a = AccountServer.getInstance().accountOfMfaToken(userMfaToken);
        if (a == null) {
            return AccountServer.ERR_TOKEN;
        }
        int result = AccountServer.getInstance().checkMfaCode(userMfaToken, code);
        if (result == AccountServer.OK) {
            pendingMfa = null;
            signIn(a, loginType == LOGIN_TYPE_NONE ? LOGIN_TYPE_ZOOM : loginType);
        }
        postPTAppEvent(PT_EVENT.PT_EVENT_ON_LOGIN, result);
        return 0;
    }

    private void signIn(@NonNull AccountServer.Account a, int type) {
        account = a;
        loginType = type;
        AccountServer.getInstance().revokeToken(storedToken);
        storedToken = AccountServer.getInstance().issueToken(a);
        storedTokenType = type;
        profile = new PTUserProfile(a);
        meetingHelper = new MeetingHelper(a);
        notificationSettingMgr = new NotificationSettingMgr();
        fileContentMgr = new MMFileContentMgr();
        stickerMgr = new MMPrivateStickerMgr();
        searchMgr = new SearchMgr();
        favoriteMgr = new FavoriteMgr();
        buddyHelper = new PTBuddyHelper();
        imHelper = new IMHelper();
        abContactsHelper = new ABContactsHelper();
        messenger = new ZoomMessenger(a.email, a.displayName(), a.phoneNumber);
        messenger.connect();
        for (Map.Entry<Integer, Integer> policy : a.intPolicies.entrySet()) {
            ZMPolicyDataHelper.getInstance().setIntPolicy(policy.getKey(), policy.getValue());
        }
        for (Map.Entry<Integer, Boolean> policy : a.booleanPolicies.entrySet()) {
            ZMPolicyDataHelper.getInstance().setBooleanPolicy(policy.getKey(), policy.getValue());
        }
    }

    public void logout(int type) {
        logout(type, false);
    }

    /** Signs out; the stored token is dropped, so auto sign-in no longer works. */
    public void logout(int type, boolean switchVendor) {
        if (account == null) {
            return;
        }
        if (messenger != null) {
            messenger.disconnect();
        }
        AccountServer.getInstance().revokeToken(storedToken);
        for (int id : account.intPolicies.keySet()) {
            ZMPolicyDataHelper.getInstance().clearPolicy(id);
        }
        for (int id : account.booleanPolicies.keySet()) {
            ZMPolicyDataHelper.getInstance().clearPolicy(id);
        }
        storedToken = null;
        storedTokenType = LOGIN_TYPE_NONE;
        account = null;
        loginType = LOGIN_TYPE_NONE;
        profile = null;
        meetingHelper = null;
        messenger = null;
        notificationSettingMgr = null;
        fileContentMgr = null;
        stickerMgr = null;
        searchMgr = null;
        favoriteMgr = null;
        buddyHelper = null;
        imHelper = null;
        abContactsHelper = null;
        needSwitchVendor = switchVendor;
        postPTAppEvent(PT_EVENT.PT_EVENT_ON_LOGOUT, 0);
    }

    public void onUserSkipSignToJoinOption() {
        urlAction = null;
    }

    @Nullable
    public String getUrlAction() {
        return urlAction;
    }

    /** A push notification arrived; it is handed to the chat side of a signed-in account. */
    public void nos_NotificationReceived(@Nullable String notifyJson, @Nullable String notifyType) {
        if (account != null && messenger != null) {
            messenger.refreshFromServer();
        }
    }

    // ----- signed-in objects -----

    @Nullable
    public PTUserProfile getCurrentUserProfile() {
        return profile;
    }

    @Nullable
    public MeetingHelper getMeetingHelper() {
        return meetingHelper;
    }

    @Nullable
    public ZoomMessenger getZoomMessenger() {
        return messenger;
    }

    public boolean hasZoomMessenger() {
        return messenger != null;
    }

    public boolean hasMessenger() {
        return messenger != null;
    }

    @NonNull
    public PTSettingHelper getSettingHelper() {
        return settingHelper;
    }

    @Nullable
    public NotificationSettingMgr getNotificationSettingMgr() {
        return notificationSettingMgr;
    }

    @Nullable
    public MMFileContentMgr getZoomFileContentMgr() {
        return fileContentMgr;
    }

    @Nullable
    public MMPrivateStickerMgr getZoomPrivateStickerMgr() {
        return stickerMgr;
    }

    @Nullable
    public SearchMgr getSearchMgr() {
        return searchMgr;
    }

    @Nullable
    public FavoriteMgr getFavoriteMgr() {
        return favoriteMgr;
    }

    @Nullable
    public PTBuddyHelper getBuddyHelper() {
        return buddyHelper;
    }

    @Nullable
    public IMHelper getIMHelper() {
        return imHelper;
    }

    @Nullable
    public ABContactsHelper getABContactsHelper() {
        return abContactsHelper;
    }

    @NonNull
    public ZoomProductHelper getZoomProductHelper() {
        return productHelper;
    }

    @NonNull
    public synchronized ISIPCallAPI getSipCallAPI() {
        if (sipCallAPI == null) {
            sipCallAPI = new ISIPCallAPI();
        }
        return sipCallAPI;
    }

    @NonNull
    public String getMyName() {
        return account == null ? "" : account.displayName();
    }

    // ----- account settings -----

    public int getAltHostCount() {
        return account == null ? 0 : account.altHosts.size();
    }

    @Nullable
    public MeetingInfoProtos.AlterHost getAltHostAt(int index) {
        if (account == null || index < 0 || index >= account.altHosts.size()) {
            return null;
        }
        return account.altHosts.get(index);
    }

    public boolean isSignedInUserMeetingOn() {
        return account != null && account.signedInUserMeetingOn;
    }

    public boolean isSpecifiedDomainsMeetingOn() {
        return account != null && account.specifiedDomainsMeetingOn;
    }

    public boolean isCNMeetingON() {
        return account != null && account.cnMeetingOn;
    }

    public boolean isFileTransferDisabled() {
        return account != null && account.fileTransferDisabled;
    }

    public boolean isPhoneNumberRegistered() {
        return account != null && account.phoneNumberRegistered;
    }

    /** Sending files of any type is allowed unless the account has file transfer off. */
    public boolean isFileTypeAllowSendInChat(@Nullable String ext) {
        return !isFileTransferDisabled();
    }

    /** 0 blocked, 1 allowed: files come down unless the account has file transfer off. */
    public int isFileTypeAllowDownloadInPBX(@Nullable String ext, @Nullable String buddyId) {
        return isFileTransferDisabled() ? 0 : 1;
    }

    /** A signed-in account has the cloud phone. */
    public boolean isCloudPBXEnable() {
        return account != null;
    }

    public boolean isSipPhoneEnabled() {
        return false;
    }

    @Nullable
    public String getH323Gateway() {
        return account == null ? null : account.h323Gateway;
    }

    @Nullable
    public String getH323Password() {
        return account == null ? null : account.h323Password;
    }

    @NonNull
    public String getRegionCodeForNameFormating() {
        return Locale.getDefault().getCountry();
    }

    /** Room systems: type 2 the recently called ones, any other type all of the account's. */
    public boolean getAllRoomSystemList(int type, @Nullable List<RoomDevice> out) {
        if (out == null || meetingHelper == null) {
            return false;
        }
        out.clear();
        if (type == 2) {
            out.addAll(meetingHelper.getRecentRoomDevices());
            return true;
        }
        return meetingHelper.getRoomDevices(out);
    }

    @NonNull
    public String getURLByType(int type) {
        String url = AccountServer.getInstance().getUrl(type);
        return url == null ? "" : url;
    }

    // ----- meeting state, reported by the meeting side -----

    /** The meeting side tells the account side about the current meeting. */
    public void setActiveCall(int status, @Nullable String callId, long meetingNo, @Nullable MeetingInfoProtos.MeetingInfoProto meetingItem) {
        callStatus = status;
        activeCallId = status == CALL_STATUS_IDLE ? null : callId;
        activeMeetingNo = status == CALL_STATUS_IDLE ? 0 : meetingNo;
        activeMeetingItem = status == CALL_STATUS_IDLE ? null : meetingItem;
        if (status != CALL_STATUS_IDLE && callId != null) {
            boolean known = false;
            for (CmmSavedMeeting m : savedMeetings) {
                if (String.valueOf(meetingNo).equals(m.getmConfID())) {
                    known = true;
                }
            }
            if (!known && meetingNo > 0) {
                savedMeetings.add(new CmmSavedMeeting(String.valueOf(meetingNo)));
            }
        }
        postPTAppEvent(PT_EVENT.PT_EVENT_ON_CALLSTATUSCHANGE, status);
    }

    public int getCallStatus() {
        return callStatus;
    }

    public boolean hasActiveCall() {
        return callStatus != CALL_STATUS_IDLE;
    }

    @Nullable
    public String getActiveCallId() {
        return activeCallId;
    }

    public long getActiveMeetingNo() {
        return activeMeetingNo;
    }

    @Nullable
    public MeetingInfoProtos.MeetingInfoProto getActiveMeetingItem() {
        return activeMeetingItem;
    }

    /** Leaves the current meeting at once: the meeting side leaves it and reports no call. */
    public void forceSyncLeaveCurrentCall() {
        if (callStatus != CALL_STATUS_IDLE) {
            com.belrozo.videobox.confapp.ConfMgr.getInstance().leaveConference();
        }
        if (callStatus != CALL_STATUS_IDLE) {
            setActiveCall(CALL_STATUS_IDLE, null, 0, null);
        }
    }

    /** Runs what the engine has queued: here, the posted events. */
    public void dispatchIdleMessage() {
    }

    @NonNull
    public ArrayList<CmmSavedMeeting> getSavedMeetingList() {
        return new ArrayList<>(savedMeetings);
    }

    public boolean inviteCallOutUser(@Nullable String number, @Nullable String name) {
        if (!hasActiveCall() || number == null || number.isEmpty() || callOutInProgress) {
            return false;
        }
        callOutInProgress = true;
        callOutNumber = number;
        callOutStatus = 1;
        // The phone rings, then the meeting server says whether it answered and joined the meeting.
        final long meetingNo = activeMeetingNo;
        post(() -> callOutStatusChanged(CmmConfStatus.CALL_OUT_RINGING));
        mainHandler.postDelayed(() -> callOutStatusChanged(MeetingServer.get().callOut(meetingNo, 0, number,
                name == null ? number : name) ? CmmConfStatus.CALL_OUT_CONNECTED : CmmConfStatus.CALL_OUT_BUSY),
                CmmConfStatus.CALL_OUT_RING_MILLIS);
        return true;
    }

    private void callOutStatusChanged(int status) {
        if (!callOutInProgress) {
            return;
        }
        callOutStatus = status;
        callOutInProgress = status == CmmConfStatus.CALL_OUT_RINGING;
        PTUI.getInstance().dispatchCallOutStatusChanged(status);
    }

    public boolean cancelCallOut() {
        if (!callOutInProgress) {
            return false;
        }
        callOutInProgress = false;
        callOutNumber = null;
        callOutStatus = 0;
        return true;
    }

    public boolean isCallOutInProgress(@Nullable String number) {
        return callOutInProgress && (number == null || number.equals(callOutNumber));
    }

    public int getCallOutStatus() {
        return callOutStatus;
    }

    /** The SDK host hands a meeting web link to the app; it is taken when it parses as a join link. */
    public boolean handleZoomWebUrl(@Nullable String url) {
        UrlActionInfo info = new UrlActionInfo();
        if (!parseAppProtocol(info, url, false)) {
            return false;
        }
        urlAction = url;
        return true;
    }

    /** Parses a meeting link: scheme, host and the meeting number after "/j/". */
    public boolean parseAppProtocol(@Nullable UrlActionInfo info, @Nullable String url, boolean fromWeb) {
        MeetingInfoProtos.MeetingURLInfo parsed = MeetingHelper.parseUrl(url);
        if (info == null || parsed == null) {
            return false;
        }
        android.net.Uri uri = android.net.Uri.parse(url);
        String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase(Locale.ROOT);
        info.set(host.endsWith(".cn"),
                webDomain.toLowerCase(Locale.ROOT).endsWith(".cn"));
        return true;
    }

    // ----- present to room, room detection -----

    public boolean isShowPresentToRoomCancelStatus() {
        return showPresentToRoomCancelStatus;
    }

    public void setShowPresentToRoomCancelStatus(boolean show) {
        showPresentToRoomCancelStatus = show;
    }

    public int getPresentToRoomStatus() {
        return presentToRoomStatus;
    }

    /**
     * Direct share to a room. Kind 2 starts (the room's key is then needed), 5 gives a sharing key,
     * 6 a meeting number, 10 stops. A key or number the account's rooms know connects; others are
     * refused as wrong.
     */
    public boolean presentToRoom(int kind, @Nullable String sharingKey, long meetingNumber, boolean isAudioShare) {
        if (account == null) {
            return false;
        }
        int status;
        switch (kind) {
            case 2:
                status = 2;
                break;
            case 5:
                status = AccountServer.getInstance().findRoomBySharingKey(account, sharingKey) != null ? 16 : 25;
                break;
            case 6:
                status = account.meetings.containsKey(meetingNumber) || meetingNumber == account.pmi ? 16 : 25;
                break;
            case 10:
                status = 50;
                showPresentToRoomCancelStatus = true;
                break;
            default:
                return false;
        }
        presentToRoomStatus = status;
        final int s = status;
        post(new Runnable() {
            @Override
            public void run() {
                PTUI.IPresentToRoomStatusListener l = IpcHelper.getInstance().presentToRoomStatusListener;
                if (l != null) {
                    l.presentToRoomStatusUpdate(s);
                }
            }
        });
        return true;
    }

    /**
     * Looks for a room nearby; returns the request id. With a code given, the room is looked up by
     * it; else the engine listens for the pairing code a room sends (onPairCodeHeard). The answer,
     * the room or none, comes as ZmZRDetectManager.onDetectZoomRoom.
     */
    @Nullable
    public String detectZoomRoom(@Nullable String voipCode, boolean b1, boolean b2, int type, int voipCodeFlag) {
        String id = UUID.randomUUID().toString();
        zoomRoomDetections.put(id, voipCode == null ? "" : voipCode);
        if (voipCode == null || voipCode.isEmpty()) {
            IMAudioSessionMgr.getInstance().StartUltraSoundDetection();
        } else {
            answerZoomRoomDetection(id, voipCode);
        }
        return id;
    }

    /** The engine's audio heard a room's pairing code ("000000": none): the listening requests are answered. */
    public void onPairCodeHeard(@Nullable String code) {
        for (Map.Entry<String, String> e : new HashMap<>(zoomRoomDetections).entrySet()) {
            if (e.getValue().isEmpty()) {
                answerZoomRoomDetection(e.getKey(), code == null ? "" : code);
            }
        }
    }

    private void answerZoomRoomDetection(@NonNull final String id, @NonNull String code) {
        zoomRoomDetections.remove(id);
        AccountServer.RoomSystem found = null;
        for (AccountServer.RoomSystem room : account == null ? new ArrayList<AccountServer.RoomSystem>() : account.roomSystems) {
            if (code.equals(room.pairingCode)) {
                found = room;
            }
        }
        final PTAppProtos.DetectZoomRoomResponse response = found == null ? null : PTAppProtos.DetectZoomRoomResponse.newBuilder()
                .setSharingCode(found.sharingKey == null ? "" : found.sharingKey).setRoomName(found.name).build();
        post(new Runnable() {
            @Override
            public void run() {
                ZmZRDetectManager.getInstance().onDetectZoomRoom(id, response == null ? 1 : 0, response);
            }
        });
    }

    public boolean StopDetectingZoomRoom(@Nullable String requestId) {
        boolean stopped = requestId != null && zoomRoomDetections.remove(requestId) != null;
        if (stopped && zoomRoomDetections.isEmpty()) {
            IMAudioSessionMgr.getInstance().stopUltraSoundDetection();
        }
        return stopped;
    }

    // ----- domain, vendor, SSO, network -----

    @NonNull
    public String getWebDomain() {
        return webDomain;
    }

    public boolean switchDomain(@Nullable String domain, boolean force) {
        if (domain == null || domain.isEmpty()) {
            return false;
        }
        if (account != null && !force) {
            return false;
        }
        if (account != null) {
            logout(0);
        }
        webDomain = domain;
        return true;
    }

    public void configZoomDomain(@Nullable String domain) {
        if (domain != null) {
            webDomain = domain;
        }
    }

    public void configSdkDSCP(int mode, int dmin, boolean debug) {
        dscpMode = mode;
        dscpMin = dmin;
    }

    public void setSSOURL(@Nullable String url, int vendor) {
        ssoUrl = url;
        ssoVendor = vendor;
    }

    @Nullable
    public ZMNativeSsoCloudInfo getSSOCloudInfo() {
        if (ssoUrl == null) {
            return null;
        }
        return new ZMNativeSsoCloudInfo(ssoVendor, "", false);
    }

    public boolean isEnableCloudSwitch() {
        return !AccountServer.getInstance().cloudDomains.isEmpty();
    }

    /** Domains the sign-in screen may switch between; false when there are none. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public boolean getCloudSwitchList(@Nullable List out) {
        List<String> clouds = AccountServer.getInstance().cloudDomains;
        if (out == null || clouds.isEmpty()) {
            return false;
        }
        out.addAll(clouds);
        return true;
    }

    public void setmNeedSwitchVendor(boolean need) {
        needSwitchVendor = need;
    }

    public void userInputUsernamePasswordForProxy(@Nullable String host, int port, @Nullable String userName, @Nullable String password, boolean cancel) {
        String key = host + ":" + port;
        if (cancel) {
            proxyCredentials.remove(key);
        } else {
            proxyCredentials.put(key, new String[]{userName, password});
        }
    }

    /** Proxy credentials the user gave for host:port: 1 and both filled in, or 0. */
    public int getAuthInfo(int protocol, @Nullable String host, int port, @Nullable String[] userName, @Nullable String[] password) {
        String[] c = proxyCredentials.get(host + ":" + port);
        if (c == null || userName == null || password == null || userName.length == 0 || password.length == 0) {
            return 0;
        }
        userName[0] = c[0];
        password[0] = c[1];
        return 1;
    }

    public void VTLSConfirmAcceptCertItem(@Nullable VerifyCertEvent event, boolean accept, boolean permanently) {
        if (event != null && accept) {
            trustedCerts.add(event);
        }
    }

    // ----- SDK meeting options -----

    public void enableHideFullPhoneNumber4PureCallinUser(boolean hide) {
        hideFullPhoneNumber4PureCallinUser = hide;
    }

    public void enableForceAutoStartMyVideoWhenJoinMeeting(boolean enable) {
        forceAutoStartMyVideo = enable;
        if (enable) {
            forceAutoStopMyVideo = false;
        }
    }

    public void enableForceAutoStopMyVideoWhenJoinMeeting(boolean enable) {
        forceAutoStopMyVideo = enable;
        if (enable) {
            forceAutoStartMyVideo = false;
        }
    }

    public void disableAutoShowSelectJoinAudioDlgWhenJoinMeeting(boolean disable) {
        autoShowSelectJoinAudioDlgDisabled = disable;
    }

    public boolean disableConfidentialWatermark(boolean disable) {
        confidentialWatermarkDisabled = disable;
        return true;
    }

    /** Invites chat contacts to the current meeting: each gets an invitation message. */
    public int inviteBuddiesToConf(@Nullable String[] buddyIds, @Nullable String[] buddyNames, @Nullable String message, long meetingNumber, @Nullable String groupId) {
        if (messenger == null || buddyIds == null || buddyIds.length == 0) {
            return 1;
        }
        return messenger.inviteToMeeting(buddyIds, message, meetingNumber, groupId) ? 0 : 1;
    }
}
