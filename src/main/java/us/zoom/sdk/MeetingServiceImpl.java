/*
 * Turns start and join requests into a custom-scheme URL and keeps one cached MeetingStatus that
 * callers and listeners see. Requests are validated, encoded into a query string, and passed
 * either to the in-process main board or to a URL-handling activity. Conference status,
 * join-confirm and failure callbacks, and app events, all from the listeners the constructor
 * registers, are mapped onto that cached status. Each change is posted to the meeting listeners on
 * the main thread. Dial-out requests go to the conference status object or the app layer depending
 * on fromUI, and call-out and call-me updates go to a separate dial-out listener list.
 */
package us.zoom.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belrozo.videobox.IntegrationActivity;
import com.belrozo.videobox.JoinByURLActivity;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.confapp.SdkConfUIBridge;
import com.belrozo.videobox.mainboard.Mainboard;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.sdk.MainThreadPoster;
import com.belrozo.videobox.sdk.MeetingUiHelper;
import com.belrozo.videobox.sdk.SdkUiState;
import com.belrozo.videobox.util.NotificationMgr;
import com.belrozo.videobox.util.PreferenceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

/**
 * A single instance registers itself and its two inner listeners in the constructor, and no method
 * in this class removes those registrations, so it keeps receiving callbacks for as long as the
 * singletons hold it.
 */
class MeetingServiceImpl implements PTUI.ICallMeListener, PTUI.IConfFailListener, PTUI.IInviteByCallOutListener,
        MeetingService {

    /**
     * Uses the interface's simple name, so log lines read as MeetingService; only
     * notifyMeetingStatus logs with it.
     */
    private static final String TAG = MeetingService.class.getSimpleName();
    /**
     * Bits 0x01, 0x02, 0x04 and 0x08 are set by events 8, 62, 6 and 5 in handleConfEvent; the join
     * is reported only when all four are set, a mask of 0x0F.
     */
    private static final int FLAG_BIT_1 = 0x01;
    private static final int FLAG_BIT_2 = 0x02;
    private static final int FLAG_BIT_4 = 0x04;
    private static final int FLAG_BIT_8 = 0x08;
    /**
     * Bits for the zc query value built in appendMeetingOptions: no_audio sets 8 and no_video sets
     * 16, so both together give zc=24.
     */
    private static final int CALL_FLAG_8 = 0x08;
    private static final int CALL_FLAG_16 = 0x10;

    /**
     * Queried for login state, initialization state and the URL domain; every status gate goes
     * through its isInitialized check.
     */
    private ZoomSDK mZoomSDK;

    /**
     * Meeting listeners; notifyMeetingStatus always reaches them through a post to the main
     * thread, never directly.
     */
    private ListenerList mListeners = new ListenerList();
    /**
     * Dial-out listeners; unlike meeting listeners they are called synchronously on the thread
     * that delivers the call-out or call-me callback.
     */
    private ListenerList mDialOutListeners = new ListenerList();
    /**
     * Written only by notifyMeetingStatus; starts idle and returns to idle only through
     * notifyVideoConfInstanceDestroyed.
     */
    private MeetingStatus mMeetingStatus = MeetingStatus.MEETING_STATUS_IDLE;

    private InviteRoomSystemHelper mInviteRoomSystemHelper;
    /**
     * Accumulates handleConfEvent bits across callbacks; cleared when all four bits complete and
     * when the conference instance is destroyed, so a new join starts from zero.
     */
    private int mConfFlags = 0;

    /**
     * Forwards the bridge's three callbacks into this class; both status callbacks report true to
     * the bridge whatever the mapping outcome.
     */
    private SdkConfUIBridge.ISDKConfUIListener mConfUIListener = new SdkConfUIBridge.SimpleSDKConfUIListener() {
        @Override
        public boolean onConfStatusChanged(int event) {
            return handleConfStatus(event);
        }

        @Override
        public boolean onConfStatusChanged2(int event, long status) {
            // The long status value is ignored; only the event type drives join detection.
            return handleConfEvent(event);
        }

        @Override
        public void onJoinConfConfirmPasswordValidateResult(boolean bValidated, boolean isWaitingConfirm) {
            onJoinConfirmValidated(bValidated, isWaitingConfirm);
        }
    };

    /**
     * Only onPTAppEvent acts; the network-status and custom-event callbacks are empty.
     */
    private PTUI.IPTUIListener mPTUIListener = new PTUI.IPTUIListener() {
        @Override
        public void onDataNetworkStatusChanged(boolean connected) {
        }

        @Override
        public void onPTAppEvent(int eventID, long lParam) {
            // On PT app event 58 the current meeting is left without ending it for everyone, and
            // then the failure is reported with reason 4, the same reason onConfFail uses for its
            // reason 6. Leaving comes first, as a failed status makes leaveCurrentMeeting do nothing.
            if (eventID == 58) {
                leaveCurrentMeeting(false);
                notifyMeetingStatus(MeetingStatus.MEETING_STATUS_FAILED, 4, (int) lParam);
            }
        }

        @Override
        public void onPTAppCustomEvent(int reason, long lParam) {
        }

    };
    /**
     * Set to true when a connecting code arrives in handleConfStatus and cleared when the
     * conference instance is destroyed.
     */
    private boolean mConnecting = false;

    /**
     * Registration happens before the constructor returns, so callbacks can reach this instance as
     * soon as it exists.
     */
    public MeetingServiceImpl(ZoomSDK sdk) {
        this.mZoomSDK = sdk;
        SdkConfUIBridge.getInstance().addListener(mConfUIListener);

        PTUI.getInstance().addConfFailListener(this);
        PTUI.getInstance().addInviteByCallOutListener(this);
        PTUI.getInstance().addCallMeListener(this);

        PTUI.getInstance().addPTUIListener(mPTUIListener);
    }

    @Override
    public void addListener(MeetingServiceListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeListener(MeetingServiceListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void addDialOutListener(DialOutStatusListener listener) {
        mDialOutListeners.add(listener);
    }

    @Override
    public void removeDialOutListener(DialOutStatusListener listener) {
        mDialOutListeners.remove(listener);
    }

    @Override
    public int startInstantMeeting(Context context, MeetingOptions options) {
        if (!mZoomSDK.isLoggedIn()) {
            return 101;
        }

        return startMeetingWithParams(context, new StartMeetingParams4NormalUser(), options);
    }

    @Override
    public int startMeetingWithParams(Context context, StartMeetingParams meetingParams, MeetingOptions options) {
        if (getMeetingStatus() != MeetingStatus.MEETING_STATUS_IDLE) {
            return 101;
        }

        if (context == null || meetingParams == null) {
            return 99;
        }

        // Any params type other than StartMeetingParamsWithoutLogin needs a logged-in SDK, and the
        // answer here is 99.
        if (!mZoomSDK.isLoggedIn() && !(meetingParams instanceof StartMeetingParamsWithoutLogin)) {
            return 99;
        }

        // A meeting number and a vanity ID cannot both be given; exactly one or neither may be set
        // at this point.
        if (!ZmStringUtils.isEmptyOrNull(meetingParams.meetingNo)
                && !ZmStringUtils.isEmptyOrNull(meetingParams.vanityID)) {
            return 99;
        }

        // For userType 0 a given meeting number must parse as a long. For example "12ab" fails the
        // parse and returns 99, and "0" returns 99 because no vanity ID can accompany it here.
        if (meetingParams instanceof StartMeetingParamsWithoutLogin) {
            StartMeetingParamsWithoutLogin p4u = (StartMeetingParamsWithoutLogin) meetingParams;
            if (p4u.userType == 0) {
                if (!ZmStringUtils.isEmptyOrNull(meetingParams.meetingNo)) {
                    long meetingNo = 0;
                    try {
                        meetingNo = Long.parseLong(meetingParams.meetingNo);
                    } catch (Exception e) {
                        return 99;
                    }
                    if (meetingNo == 0 && ZmStringUtils.isEmptyOrNull(meetingParams.vanityID)) {
                        return 99;
                    }

                }
            }
        }

        StringBuilder sb = new StringBuilder();
        sb.append(getUrlScheme(context) + "://");
        sb.append(mZoomSDK.getDomain());
        sb.append("/start?");

        Uri uri = null;
        sb.append("confno=");
        if (!ZmStringUtils.isEmptyOrNull(meetingParams.meetingNo)) {
            sb.append(meetingParams.meetingNo);
        } else if (!ZmStringUtils.isEmptyOrNull(meetingParams.vanityID)) {
            // A vanity start uses confno=0 followed by sdkVanityID, and the vanity value goes in
            // without URL encoding.
            appendParam("0&sdkVanityID=", meetingParams.vanityID, sb);
        } else {
            sb.append("0");
        }

        // The without-login path needs a meeting number or vanity ID, a logged-out SDK (else 101),
        // and non-empty userId, token and display name.
        if (meetingParams instanceof StartMeetingParamsWithoutLogin) {
            if (ZmStringUtils.isEmptyOrNull(meetingParams.meetingNo)
                    && ZmStringUtils.isEmptyOrNull(meetingParams.vanityID)) {
                return 99;
            }
            if (mZoomSDK.isLoggedIn()) {
                return 101;
            }
            StartMeetingParamsWithoutLogin p4u = (StartMeetingParamsWithoutLogin) meetingParams;
            if (ZmStringUtils.isEmptyOrNull(p4u.userId)
                    || ZmStringUtils.isEmptyOrNull(p4u.zoomAccessToken)
                    || ZmStringUtils.isEmptyOrNull(p4u.displayName)) {
                return 99;
            }
            // Only userType values -1 through 4 are accepted; anything else returns 99 before any
            // launch.
            if (!(p4u.userType == 0
                    || p4u.userType == 1
                    || p4u.userType == 2
                    || p4u.userType == 3
                    || p4u.userType == 4
                    || p4u.userType == -1)) {
                new StringBuilder()
                        .append("StartMeetingParamsWithoutLogin: invalid userType: ")
                        .append(p4u.userType);
                return 99;
            }

            // The mapped stype goes first, and the same userId is sent as both sid and uid.
            int stype = convertUserType(p4u.userType);
            appendParam("&stype=", new StringBuilder().append(stype).toString(), sb);
            appendParam("&sid=", p4u.userId, sb);
            appendParam("&uid=", p4u.userId, sb);
            appendParam("&zak=", p4u.zoomAccessToken, sb);

            try {
                // Newlines are removed before UTF-8 encoding so the name stays one query value;
                // for example "Ann\nLee" is sent as AnnLee.
                String name = p4u.displayName.replaceAll("\n", "");
                appendParam("&uname=", URLEncoder.encode(name, "UTF-8"), sb);
            } catch (UnsupportedEncodingException e2) {
                return 100;
            }
        } else if (meetingParams instanceof StartMeetingParams) {
            if (!mZoomSDK.isLoggedIn()) {
                return 101;
            }
        } else {
            return 99;
        }

        // Options are appended after every identity parameter, so they end the query string.
        appendMeetingOptions(options, sb);

        // A parse failure returns 100 and nothing is launched; the launch happens only after the
        // full URL parses.
        try {
            uri = Uri.parse(sb.toString());
        } catch (Exception e) {
            return 100;
        }

        openJoinUri(context, uri);

        return 0;
    }

    /**
     * Maps 0→99, 1→100, 2→0, 3→2 and 4→101; any other value, including the accepted -1, maps to
     * 102.
     */
    private static int convertUserType(int userType) {
        if (userType == 0) {
            return 99;
        } else if (userType == 1) {
            return 100;
        } else if (userType == 2) {
            return 0;
        } else if (userType == 3) {
            return 2;
        } else if (userType == 4) {
            return 101;
        } else {
            return 102;
        }
    }

    /**
     * Drops the whole prefix and value pair when the value is null, empty or whitespace, so each
     * prefix must carry its own leading ampersand.
     */
    private static void appendParam(String prefix, String value, StringBuilder sb) {
        if (!ZmStringUtils.isEmptyOrSpace(value)) {
            sb.append(prefix).append(value);
        }
    }

    @Override
    public int joinMeetingWithParams(Context context, JoinMeetingParams joinParams,
            JoinMeetingOptions options) {
        if (getMeetingStatus() != MeetingStatus.MEETING_STATUS_IDLE) {
            return 101;
        }
        if (context == null || joinParams == null) {
            return 99;
        }
        // Exactly one of meeting number and vanity ID must be set: neither gives 99, and both also
        // give 99.
        if ((ZmStringUtils.isEmptyOrNull(joinParams.meetingNo))
                && (ZmStringUtils.isEmptyOrNull(joinParams.vanityID))) {
            return 99;
        }
        if (!ZmStringUtils.isEmptyOrNull(joinParams.meetingNo)
                && !ZmStringUtils.isEmptyOrNull(joinParams.vanityID)) {
            return 99;
        }

        // A given meeting number must parse to a non-zero long; a failed parse leaves 0, so "12a"
        // and "0" both return 99.
        if (!ZmStringUtils.isEmptyOrSpace(joinParams.meetingNo)) {
            long meetingNo = 0;
            try {
                meetingNo = Long.parseLong(joinParams.meetingNo);
            } catch (NumberFormatException e) {
            }

            if (meetingNo == 0) {
                return 99;
            }
        }

        StringBuilder sb = new StringBuilder();
        sb.append(getUrlScheme(context) + "://");
        sb.append(mZoomSDK.getDomain());
        sb.append("/join?");

        // append meeting id
        sb.append("confno=");
        // A non-blank vanity ID takes precedence and sends confno=0 with the raw vanity value;
        // otherwise the meeting number is sent as given.
        if (!ZmStringUtils.isEmptyOrSpace(joinParams.vanityID)) {
            sb.append("0").append("&sdkVanityID=").append(joinParams.vanityID);
        } else {
            sb.append(joinParams.meetingNo);
        }

        // append display name
        sb.append("&uname=");
        try {
            if (joinParams.displayName != null) {
                String name = joinParams.displayName.replaceAll("\n", "");
                sb.append(URLEncoder.encode(name, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e2) {
            return 100;
        }

        // append meeting password
        if (!ZmStringUtils.isEmptyOrNull(joinParams.password)) {
            sb.append("&pwd=");
            try {
                sb.append(
                        URLEncoder.encode(joinParams.password, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                return 100;
            }
        }

        // append webinar token
        if (!ZmStringUtils.isEmptyOrNull(joinParams.webinarToken)) {
            sb.append("&tk=");
            try {
                sb.append(
                        URLEncoder.encode(joinParams.webinarToken, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                return 100;
            }
        }

        // The token is appended unencoded, under the parameter name exactly as written.
        if (joinParams != null && joinParams instanceof JoinMeetingParam4WithoutLogin) {
            JoinMeetingParam4WithoutLogin joinWithoutLogin = (JoinMeetingParam4WithoutLogin) joinParams;
            if (!ZmStringUtils.isEmptyOrNull(joinWithoutLogin.zoomAccessToken)) {
                sb.append("&toke4enfrocelogin=");
                sb.append(joinWithoutLogin.zoomAccessToken);
            }
        }

        appendMeetingOptions(options, sb);

        Uri uri = null;
        try {
            uri = Uri.parse(sb.toString());
        } catch (Exception e) {
            return 100;
        }
        openJoinUri(context, uri);
        return 0;
    }

    /**
     * Uses the in-process route only when the app enables the customized SDK UI and the
     * sdk_use_customized_meeting_ui preference is true. That route marks the conference UI as
     * preloaded and passes the URL string to the main board. Otherwise it fires a browsable VIEW
     * intent at JoinByURLActivity, with NEW_TASK so a non-activity context can start it.
     */
    private static void openJoinUri(Context context, Uri uri) {
        if (PTApp.getInstance().isSdkEnableCustomizedUI()
                && PreferenceUtil.getBoolean("sdk_use_customized_meeting_ui", false)) {
            VideoBoxApplication.getInstance().setConfUIPreloaded(true);
            Mainboard.getMainboard().notifyUrlAction(uri.toString());
            return;
        }

        Intent intent = new Intent(context, JoinByURLActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setData(uri);
        context.startActivity(intent);
    }

    @Override
    public MeetingStatus getMeetingStatus() {
        if (!mZoomSDK.isInitialized()) {
            return MeetingStatus.MEETING_STATUS_IDLE;
        }
        return mMeetingStatus;
    }

    @Override
    public void leaveCurrentMeeting(boolean b) {
        if (getMeetingStatus() != MeetingStatus.MEETING_STATUS_CONNECTING
                && getMeetingStatus() != MeetingStatus.MEETING_STATUS_INMEETING
                && getMeetingStatus() != MeetingStatus.MEETING_STATUS_IN_WAITING_ROOM
                && getMeetingStatus() != MeetingStatus.MEETING_STATUS_WAITINGFORHOST) {
            return;
        }
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmConfStatus confStatus = confMgr.getConfStatusObj();
        if (confStatus != null && b && confStatus.isHost()) {
            confMgr.endConference();
        } else {
            confMgr.leaveConference();
        }
    }

    @Override
    public void pauseCurrentMeeting() {
        if (getMeetingStatus() != MeetingStatus.MEETING_STATUS_INMEETING) {
            return;
        }
        ConfUI.getInstance().pauseAudio();
    }

    @Override
    public void resumeCurrentMeeting() {
        if (getMeetingStatus() != MeetingStatus.MEETING_STATUS_INMEETING) {
            return;
        }
        ConfUI.getInstance().resumeAudio();
    }

    @Override
    public void returnToMeeting(Context context) {
        if (MeetingUiHelper.isCustomizedUiEnabled()) {
            return;
        }
        if (getMeetingStatus() != MeetingStatus.MEETING_STATUS_CONNECTING
                && getMeetingStatus() != MeetingStatus.MEETING_STATUS_INMEETING
                && getMeetingStatus() != MeetingStatus.MEETING_STATUS_IN_WAITING_ROOM
                && getMeetingStatus() != MeetingStatus.MEETING_STATUS_WAITINGFORHOST) {
            return;
        }

        if (context == null) {
            context = VideoBoxApplication.getInstance();
        }
        Intent intent = new Intent(context, IntegrationActivity.class);
        intent.setAction(IntegrationActivity.ACTION_RETURN_TO_MEETING);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public String getCurrentRtcMeetingID() {
        if (!mZoomSDK.isInitialized()) {
            return "";
        }
        return PTApp.getInstance().getActiveCallId();
    }

    @Override
    public long getCurrentRtcMeetingNumber() {
        if (!mZoomSDK.isInitialized()) {
            return 0;
        }
        return PTApp.getInstance().getActiveMeetingNo();
    }

    @Override
    public String getCurrentMeetingUrl() {
        if (!mZoomSDK.isInitialized()) {
            return null;
        }
        MeetingInfoProtos.MeetingInfoProto meetingItem = PTApp.getInstance().getActiveMeetingItem();
        if (meetingItem != null) {
            return meetingItem.getJoinMeetingUrl();
        }
        return null;
    }

    @Override
    public boolean isCurrentMeetingLocked() {
        if (getMeetingStatus() != MeetingStatus.MEETING_STATUS_INMEETING) {
            return false;
        }
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmConfStatus confStatus = confMgr.getConfStatusObj();
        if (confStatus == null || !confStatus.isConfLocked()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isCurrentMeetingHost() {
        if (getMeetingStatus() != MeetingStatus.MEETING_STATUS_INMEETING) {
            return false;
        }
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmUser myUser = confMgr.getMyself();
        if (myUser == null || !myUser.isHost()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean dialOutUser(String number, String name, boolean fromUI) {
        if (getMeetingStatus() != MeetingStatus.MEETING_STATUS_INMEETING) {
            return false;
        }
        if (isDialOutInProgress()) {
            return false;
        }
        if (fromUI) {
            ConfMgr confMgr = ConfMgr.getInstance();
            CmmConfStatus confStatus = confMgr.getConfStatusObj();
            if (confStatus != null) {
                if (!confStatus.startCallOut(number)) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            if (!PTApp.getInstance().inviteCallOutUser(number, name)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean cancelDialOut(boolean fromUI) {
        if (getMeetingStatus() != MeetingStatus.MEETING_STATUS_INMEETING) {
            return false;
        }
        if (!isDialOutInProgress()) {
            return false;
        }
        if (fromUI) {
            ConfMgr confMgr = ConfMgr.getInstance();
            CmmConfStatus confStatus = confMgr.getConfStatusObj();
            if (confStatus != null) {
                if (!confStatus.hangUp()) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            if (!PTApp.getInstance().cancelCallOut()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isDialOutInProgress() {
        if ((isCallOutInProgress2(true) && getDialOutStatus(true) != 0)
                || isCallOutInProgress2(false) && getDialOutStatus(false) != 0) {
            return true;
        }
        return false;
    }

    /**
     * fromUI picks the conference status object; otherwise the app layer is asked, with a null
     * argument.
     */
    private boolean isCallOutInProgress2(boolean fromUI) {
        if (getMeetingStatus() != MeetingStatus.MEETING_STATUS_INMEETING) {
            return false;
        }

        if (fromUI) {
            ConfMgr confMgr = ConfMgr.getInstance();
            CmmConfStatus confStatus = confMgr.getConfStatusObj();
            if (confStatus == null || !confStatus.isCallOutInProgress()) {
                return false;
            }
        } else {
            if (!PTApp.getInstance().isCallOutInProgress(null)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The UI path reads the call-me status and the other path the call-out status; both give 0
     * outside the meeting, and the UI path also gives 0 without a status object.
     */
    private int getDialOutStatus(boolean fromUI) {
        if (getMeetingStatus() != MeetingStatus.MEETING_STATUS_INMEETING) {
            return 0;
        }
        if (fromUI) {
            ConfMgr confMgr = ConfMgr.getInstance();
            CmmConfStatus confStatus = confMgr.getConfStatusObj();
            if (confStatus != null) {
                return confStatus.getCallMeStatus();
            }
            return 0;
        } else {
            return PTApp.getInstance().getCallOutStatus();
        }
    }

    @Override
    public boolean isDialoutSupported() {
        if (getMeetingStatus() != MeetingStatus.MEETING_STATUS_INMEETING) {
            return false;
        }
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmConfContext confContext = confMgr.getConfContext();
        if (confContext == null) {
            return false;
        }

        MeetingInfoProtos.MeetingInfoProto meetingItem = confContext.getMeetingItem();
        if (meetingItem == null) {
            return false;
        }

        if (meetingItem.getSupportCallOutType() == 0
                || meetingItem.getTelephonyOff()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isInviteRoomSystemSupported() {
        if (getMeetingStatus() != MeetingStatus.MEETING_STATUS_INMEETING) {
            return false;
        }
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmConfContext confContext = confMgr.getConfContext();
        if (confContext == null) {
            return false;
        }

        MeetingInfoProtos.MeetingInfoProto meetingItem = confContext.getMeetingItem();
        if (meetingItem == null) {
            return false;
        }

        return meetingItem.getIsH323Enabled();
    }

    @Override
    public void configDSCP(int mode, int dmin, boolean debug) {
        if (VideoBoxApplication.getInstance().isPTApp()) {
            PTApp.getInstance().configSdkDSCP(mode, dmin, debug);
        }
    }

    /**
     * Maps codes 2, 5 and 10 to connecting, 15 to disconnecting, 17 and 18 to webinar promote and
     * depromote, and 22 to reconnecting. Any other code keeps the current status.
     */
    private boolean handleConfStatus(int status) {
        MeetingStatus newStatus = mMeetingStatus;
        switch (status) {
            case 2:
            case 5:
            case 10:
                newStatus = MeetingStatus.MEETING_STATUS_CONNECTING;
                mConnecting = true;
                break;
            case 15:
                newStatus = MeetingStatus.MEETING_STATUS_DISCONNECTING;
                break;
            case 17:
                newStatus = MeetingStatus.MEETING_STATUS_WEBINAR_PROMOTE;
                break;
            case 18:
                newStatus = MeetingStatus.MEETING_STATUS_WEBINAR_DEPROMOTE;
                break;
            case 22:
                newStatus = MeetingStatus.MEETING_STATUS_RECONNECTING;
                break;
            default:
                break;
        }
        // An unmapped code passes the unchanged status, which notifyMeetingStatus drops, so no
        // listener sees it.
        notifyMeetingStatus(newStatus);
        return true;
    }

    /**
     * Event 39 reports the join at once. The other four events are collected in mConfFlags, and
     * silent mode reports the waiting room instead of the meeting in both cases.
     */
    private boolean handleConfEvent(int eventType) {
        if (eventType == 39) {
            MeetingStatus newStatus;
            if (MeetingUtil.isInSilentMode()) {
                newStatus = MeetingStatus.MEETING_STATUS_IN_WAITING_ROOM;
            } else {
                newStatus = MeetingStatus.MEETING_STATUS_INMEETING;
            }
            notifyMeetingStatus(newStatus);
            return true;
        }

        // For example, events 5, 6 and 8 leave the mask at 0x0D, and event 62 then makes it 0x0F
        // and fires the status. Repeats of one event are harmless because the bits are ORed.
        boolean found = true;
        switch (eventType) {
            case 5:
                mConfFlags |= FLAG_BIT_8;
                break;
            case 6:
                mConfFlags |= FLAG_BIT_4;
                break;
            case 8:
                mConfFlags |= FLAG_BIT_1;
                break;
            case 62:
                mConfFlags |= FLAG_BIT_2;
                break;
            default:
                found = false;
                break;
        }
        if (found) {
            // the meeting counts as joined once all four events have arrived
            boolean allDone = mConfFlags == (FLAG_BIT_1 | FLAG_BIT_2 | FLAG_BIT_4 | FLAG_BIT_8);
            if (allDone) {
                MeetingStatus newStatus;
                if (MeetingUtil.isInSilentMode()) {
                    newStatus = MeetingStatus.MEETING_STATUS_IN_WAITING_ROOM;
                } else {
                    newStatus = MeetingStatus.MEETING_STATUS_INMEETING;
                }
                // The mask is cleared before notifying, so the next join must collect all four
                // events again.
                mConfFlags = 0;
                notifyMeetingStatus(newStatus);
            }
        }

        return true;
    }

    @Override
    public void onConfFail(int reason, int error) {
        switch (reason) {
            case 1:
                break;
            case 6:
                notifyMeetingStatus(MeetingStatus.MEETING_STATUS_FAILED, 4, error);
                break;
            case 7:
                notifyMeetingStatus(MeetingStatus.MEETING_STATUS_FAILED, 15, error);
                break;
            case 10:
                notifyMeetingStatus(MeetingStatus.MEETING_STATUS_FAILED, 21, error);
                break;
            case 13:
                notifyMeetingStatus(MeetingStatus.MEETING_STATUS_FAILED, 10, error);
                break;
            case 14:
                notifyMeetingStatus(MeetingStatus.MEETING_STATUS_FAILED, 5, error);
                break;
            case 15:
                notifyMeetingStatus(MeetingStatus.MEETING_STATUS_FAILED, 6, error);
                break;
            case 16:
                notifyMeetingStatus(MeetingStatus.MEETING_STATUS_FAILED, 11, error);
                break;
            case 17:
                notifyMeetingStatus(MeetingStatus.MEETING_STATUS_FAILED, 8, error);
                break;
            case 18:
                notifyMeetingStatus(MeetingStatus.MEETING_STATUS_FAILED, 9, error);
                break;
            case 20:
                notifyMeetingStatus(MeetingStatus.MEETING_STATUS_FAILED, 13, error);
                break;
            case 21:
                notifyMeetingStatus(MeetingStatus.MEETING_STATUS_FAILED, 14, error);
                break;
            case 22:
                notifyMeetingStatus(MeetingStatus.MEETING_STATUS_FAILED, 7, error);
                break;
            case 23:
                notifyMeetingStatus(MeetingStatus.MEETING_STATUS_FAILED, 12, error);
                break;
            case 24:
                notifyMeetingStatus(MeetingStatus.MEETING_STATUS_FAILED, 16, error);
                break;
            case 25:
                notifyMeetingStatus(MeetingStatus.MEETING_STATUS_FAILED, 17, error);
                break;
            case 26:
                notifyMeetingStatus(MeetingStatus.MEETING_STATUS_FAILED, 18, error);
                break;
            case 27:
                notifyMeetingStatus(MeetingStatus.MEETING_STATUS_FAILED, 19, error);
                break;
            case 29:
                notifyMeetingStatus(MeetingStatus.MEETING_STATUS_FAILED, 20, error);
                break;
            default:
                notifyMeetingStatus(MeetingStatus.MEETING_STATUS_FAILED, 100, error);
                break;
        }
    }

    /**
     * Skips a status equal to the cached one, which also drops the reasons of a repeat. The cache
     * is updated on the calling thread before the post, so getMeetingStatus already shows the new
     * value when listeners run.
     */
    private void notifyMeetingStatus(final MeetingStatus status, final int failReason, final int subFailReason) {
        if (status == mMeetingStatus) {
            return;
        }

        if (status != null && mMeetingStatus != null) {
            ZMLog.d(TAG, "notifyMeetingStatus: old status="
                    + mMeetingStatus + " new status" + status);
        }

        mMeetingStatus = status;

        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Listeners are read when the posted task runs, so one added between the post and
                // the run still receives this change.
                IListener[] listeners = mListeners.getAll();
                if (listeners != null) {
                    for (IListener l : listeners) {
                        ((MeetingServiceListener) l).onMeetingStatusChanged(status, failReason,
                                subFailReason);
                    }
                }
            }
        });
    }

    /**
     * Status-only changes carry 0 for both fail reasons.
     */
    private void notifyMeetingStatus(MeetingStatus status) {
        this.notifyMeetingStatus(status, 0, 0);
    }

    /**
     * Reports waiting for the host only when the password is validated and a confirm is pending;
     * any other result changes nothing.
     */
    private void onJoinConfirmValidated(boolean bValidated, boolean isWaitingConfirm) {
        if (bValidated && isWaitingConfirm) {
            notifyMeetingStatus(MeetingStatus.MEETING_STATUS_WAITINGFORHOST);
        }
    }

    /**
     * Matches only event 15, the code handleConfStatus maps to disconnecting.
     */
    private static boolean isDisconnectEvent(int event) {
        if (event == 15) {
            return true;
        }
        return false;
    }

    @Override
    public void onCallOutStatusChanged(int status) {
        notifyDialOutStatus(status);
    }

    @Override
    public void onCallMeStatusChanged(int status) {
        notifyDialOutStatus(status);
    }

    /**
     * A status of 0 is dropped; all other values go to every dial-out listener without posting to
     * the main thread.
     */
    private void notifyDialOutStatus(final int status) {
        if (status == 0) {
            return;
        }
        IListener[] listeners = mDialOutListeners.getAll();
        if (listeners != null) {
            for (IListener l : listeners) {
                ((DialOutStatusListener) l).onDialOutStatusChanged(status);
            }
        }
    }

    /**
     * The watermark flag depends only on the app layer and is added even when options is null;
     * every other parameter needs options. Encoding failures leave the key with an empty value
     * instead of failing the request.
     */
    private static void appendMeetingOptions(MeetingOptions options, StringBuilder sb) {
        if (PTApp.getInstance().isSdkNeedWaterMark()) {
            sb.append("&show_water_mark=1");
        }

        if (options == null) {
            return;
        }

        if (!ZmStringUtils.isEmptyOrNull(options.participant_id)) {
            sb.append("&participantid=");
            String pid = options.participant_id;
            // A participant ID longer than 32 characters is cut before encoding; for example, a
            // 40-character ID keeps its first 32.
            if (pid.length() > 32) {
                pid = pid.substring(0, 32);
            }
            try {
                sb.append(URLEncoder.encode(pid, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
            }
        }

        if (!ZmStringUtils.isEmptyOrNull(options.custom_meeting_id)) {
            sb.append("&custom_meeting_id=");
            try {
                sb.append(URLEncoder.encode(options.custom_meeting_id, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
            }
        }

        if (options.no_driving_mode) {
            sb.append("&no_driving_mode=1");
        }

        // The preference is written on every call with options, so a request without no_invite
        // clears a true left by an earlier one.
        if (options.no_invite) {
            sb.append("&no_invite=1");
            PreferenceUtil.setBoolean("sdk_no_invite", true);
        } else {
            PreferenceUtil.setBoolean("sdk_no_invite", false);
        }

        if (options.no_meeting_end_message) {
            sb.append("&no_meeting_end_message=1");
        }

        if (options.no_meeting_error_message) {
            sb.append("&no_meeting_error_message=1");
        }

        if (options.no_titlebar) {
            sb.append("&no_titlebar=1");
        }

        // no_bottom_toolbar and no_disconnect_audio each add keep_voip, so it can appear twice in
        // one URL.
        if (options.no_bottom_toolbar) {
            sb.append("&no_bottom_toolbar=1");
            sb.append("&keep_voip=1");
        }

        if (options.no_dial_in_via_phone) {
            sb.append("&no_dial_in_via_phone=1");
            // Besides the URL flag, it calls markReleased on the shared SdkUiState singleton.
            SdkUiState.getInstance().markReleased();
        }

        if (options.no_webinar_register_dialog) {
            sb.append("&no_webinar_register_dialog=1");
        }

        if (options.no_unmute_confirm_dialog) {
            sb.append("&no_unmute_dialog=1");
        }

        if (options.no_dial_out_to_phone) {
            sb.append("&no_dial_out_to_phone=1");
            // Besides the URL flag, it calls markInitialized on the shared SdkUiState singleton.
            SdkUiState.getInstance().markInitialized();
        }

        if (options.no_disconnect_audio) {
            sb.append("&no_disconnect_audio=1");
            sb.append("&keep_voip=1");
        }

        if (options.no_share) {
            sb.append("&no_share=1");
        }
        // Both option values are always appended, even when they are 0.
        sb.append("&meeting_views_options=").append(options.meeting_views_options);
        sb.append("&invite_options=").append(options.invite_options);
        // zc always ends the query when options is non-null; for example, no_video alone gives
        // zc=16 and no options set give zc=0.
        int nZoomCall = 0;
        if (options.no_video) {
            nZoomCall = CALL_FLAG_16;
        }

        if (options instanceof JoinMeetingOptions) {
            JoinMeetingOptions joinMeetingOptions = (JoinMeetingOptions) options;
            if (!ZmStringUtils.isEmptyOrNull(joinMeetingOptions.webinar_token)) {
                sb.append("&tk=");
                try {
                    sb.append(URLEncoder.encode(joinMeetingOptions.webinar_token, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                }
            }

            if (joinMeetingOptions.no_audio) {
                nZoomCall |= CALL_FLAG_8;
            }
        } else if (options instanceof StartMeetingOptions) {
            StartMeetingOptions startMeetingOptions = (StartMeetingOptions) options;
            if (startMeetingOptions.no_audio) {
                nZoomCall |= CALL_FLAG_8;
            }
        }
        sb.append("&zc=" + nZoomCall);
    }

    /**
     * Reads the scheme from a string resource and falls back to a fixed scheme when the resource
     * is empty.
     */
    private static String getUrlScheme(Context context) {
        String scheme = context.getString(R.string.zm_zoom_scheme);
        if (ZmStringUtils.isEmptyOrNull(scheme)) {
            scheme = "zoomus";
        }
        return scheme;
    }

    @Override
    public InviteRoomSystemHelper getInviteRoomSystemHelper() {
        if (mInviteRoomSystemHelper == null) {
            mInviteRoomSystemHelper = new InviteRoomSystemImpl();
        }
        return mInviteRoomSystemHelper;
    }

    @Override
    public boolean tryRetrieveMicrophone() {
        if (getMeetingStatus() != MeetingStatus.MEETING_STATUS_INMEETING) {
            return false;
        }

        return ConfUI.getInstance().tryRetrieveMicrophone();
    }

    @Override
    public void notifyVideoConfInstanceDestroyed() {
        mConnecting = false;
        mConfFlags = 0;
        notifyMeetingStatus(MeetingStatus.MEETING_STATUS_IDLE, 0, 0);
    }

    @Override
    public void removeMeetingNotification(Context context) {
        if (MeetingUiHelper.isCustomizedUiEnabled()) {
            return;
        }
        NotificationMgr.removeConfNotification(context);
    }

    @Override
    public boolean handZoomWebUrl(String url) {
        return PTApp.getInstance().handleZoomWebUrl(url);
    }
}
