package com.belrozo.videobox;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.common.pt.KillConfInPtRunnable;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.confapp.SSB_MC_FECC_PTZF_MOTION_TYPE;
import com.belrozo.videobox.confapp.component.ZMConfEnumViewMode;
import com.belrozo.videobox.confapp.component.sink.common.ZmFloatPanelLifeMgr;
import com.belrozo.videobox.confapp.meeting.ConfParams;
import com.belrozo.videobox.confapp.meeting.confhelper.BOComponent;
import com.belrozo.videobox.confapp.param.ZMConfIntentParam;
import com.belrozo.videobox.confapp.param.ZMConfRequestConstant;
import com.belrozo.videobox.dataregion.MeetingUtils;
import com.belrozo.videobox.dialog.PasswordEntryDialog;
import com.belrozo.videobox.dialog.RealNameDialog;
import com.belrozo.videobox.dialog.meeting.MeetingRegisterDialog;
import com.belrozo.videobox.dialog.meeting.PermissionPromptDialog;
import com.belrozo.videobox.dialog.meeting.RestrictedMeetingDialog;
import com.belrozo.videobox.dialog.meeting.SwitchCallDialog;
import com.belrozo.videobox.fragment.HostKeyFragment;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.util.ActivityLauncher;
import com.belrozo.videobox.util.IpcHelper;
import com.belrozo.videobox.util.NotificationMgr;
import com.belrozo.videobox.util.PreferenceUtil;
import com.belrozo.videobox.view.ConfToolbar;
import com.belrozo.videobox.view.FeccMessageTipFragment;
import com.belrozo.videobox.view.ZMPieView;
import com.belrozo.videobox.view.panel.LeaveMeetingInfo;
import com.belrozo.videobox.view.panel.LeaveMeetingType;
import com.belrozo.videobox.view.panel.ZmLeaveCancelPanel;
import com.belrozo.videobox.view.video.AbsVideoSceneMgr;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

/**
 * The in-meeting screen: joins the meeting its intent names through the engine, answers the
 * engine's join prompts, and once joined shows the meeting (title, video scene, toolbar, leave
 * bar). It finishes when the user leaves or the meeting ends.
 */
public class ConfActivity extends ZMActivity implements ConfToolbar.Listener, View.OnClickListener {
    private static final String TAG = "ConfActivity";
    /**
     * Checked again in onRequestPermissionsResult; the grant leads to unmuting.
     */
    public static final int REQUEST_PERMISSION_MIC = 1016;

    /** State kept across configuration changes of the screen. */
    public static class RetainedFragment extends Fragment {
        private boolean recordingTipShown;
        private boolean inSwitchCallMode;

        /**
         * The retained instance survives configuration changes, so these flags outlive a rotation
         * of the screen.
         */
        public RetainedFragment() {
            setRetainInstance(true);
        }

        public boolean isRecordingTipShown() {
            return recordingTipShown;
        }

        public void setRecordingTipShown(boolean shown) {
            recordingTipShown = shown;
        }

        public boolean isInSwitchCallMode() {
            return inSwitchCallMode;
        }

        public void setInSwitchCallMode(boolean inSwitchCallMode) {
            this.inSwitchCallMode = inSwitchCallMode;
        }

        /**
         * Results of screens started from this fragment arrive here, not in the activity.
         * showAudioChoices opens the call-in country picker from this fragment for that reason.
         * The dial happens only while the fragment is attached to a ConfActivity.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // The call-in country picked for dialling in (MeetingCallInCountryFragment's request 100).
            if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null && getActivity() instanceof ConfActivity) {
                ((ConfActivity) getActivity()).dialIn((com.belrozo.videobox.fragment.SelectCallInCountryFragment.CallInNumberItem)
                        data.getSerializableExtra(com.belrozo.videobox.fragment.SelectCallInCountryFragment.RESULT_CALL_IN_COUNTRY));
            }
        }
    }

    /**
     * Main-thread handler for the delayed toolbar hide; all its pending posts are removed in
     * onDestroy.
     */
    @NonNull
    private final Handler handler = new Handler(Looper.getMainLooper());
    @NonNull
    private final ConfUI.SimpleConfUIListener confUIListener = new ConfUIListener();
    /** A webinar attendee's hand comes through the Q&A side and is shown as any user's hand. */
    @NonNull
    private final com.belrozo.videobox.confapp.qa.ZoomQAUI.SimpleZoomQAUIListener attendeeHandListener =
            new com.belrozo.videobox.confapp.qa.ZoomQAUI.SimpleZoomQAUIListener() {
                @Override
                public void onWebinarAttendeeRaisedHand(long userId) {
                    // Event 36 is the one onUserStatusChanged handles as a raised hand, and 37 as
                    // a lowered one, so attendees are treated like any participant.
                    confUIListener.onUserStatusChanged(36, userId, 0);
                }

                @Override
                public void onWebinarAttendeeLowerHand(long userId) {
                    confUIListener.onUserStatusChanged(37, userId, 0);
                }
            };
    /**
     * Interpretation started or the interpreters changed: an interpreter gets the language switch,
     * a listener the tip of the languages offered; the badge follows the language heard.
     */
    @NonNull
    private final com.belrozo.videobox.confapp.InterpretationSinkUI.SimpleInterpretationSinkUIListener interpretationListener =
            new com.belrozo.videobox.confapp.InterpretationSinkUI.SimpleInterpretationSinkUIListener() {
                @Override
                public void OnInterpretationStart() {
                    showInterpreterSwitch();
                    // The tip shows once, on the meeting screen in front.
                    if (ZMActivity.getFrontActivity() == ConfActivity.this
                            && com.belrozo.videobox.view.InterpretationTipFragment.shouldShow(getSupportFragmentManager())) {
                        com.belrozo.videobox.view.InterpretationTipFragment.showForAnchor(getSupportFragmentManager(), R.id.btnMore);
                    }
                    ZmFloatPanelLifeMgr.getmInstance().onInterpretationChange();
                }

                @Override
                public void OnInterpretationStop() {
                    ZmFloatPanelLifeMgr.getmInstance().onInterpretationChange();
                }

                @Override
                public void OnParticipantActiveLanChanged(long userId) {
                    ZmFloatPanelLifeMgr.getmInstance().onInterpretationChange();
                }

                @Override
                public void OnInterpreterListChanged() {
                    showInterpreterSwitch();
                }
            };
    /** The meeting requires real-name authentication: unless the SDK's host shows its own, the prompt shows. */
    @NonNull
    private final com.belrozo.videobox.ptapp.SMSHelper.IRealNameAuthEventListener realNameListener =
            new com.belrozo.videobox.ptapp.SMSHelper.IRealNameAuthEventListener() {
                @Override
                public void onNeedRealNameAuthMeetingNotification(com.belrozo.videobox.ptapp.MeetingInfoProtos.CountryCodes codes,
                        String url, us.zoom.internal.RTCRetrieveSMSVerificationCodeHandler handler) {
                    // An unset preference counts as true, so the prompt shows by default.
                    if (PreferenceUtil.getBoolean("sdk_enable_zoomauthrealname_meetingui_shown", true)) {
                        RealNameDialog.show2(ConfActivity.this);
                    }
                }

                @Override
                public void onRetrieveSMSVerificationCodeResultNotification(int result,
                        us.zoom.internal.RTCVerifySMSVerificationCodeHandler handler) {
                }

                @Override
                public void onVerifySMSVerificationCodeResultNotification(int result) {
                }
            };
    /**
     * A default instance until onCreate reads the intent's params, so getConfParams never returns
     * null.
     */
    @NonNull
    private ConfParams confParams = new ConfParams();
    @Nullable
    private RetainedFragment retainedFragment;
    @Nullable
    private BOComponent boComponent;
    @Nullable
    protected ConfToolbar toolbar;
    @Nullable
    protected AbsVideoSceneMgr videoSceneMgr;
    @Nullable
    private ZmLeaveCancelPanel leaveCancelPanel;
    @Nullable
    private TextView txtMeetingId;
    /**
     * Handlers check this to know whether the join is still in progress (PRELOAD_VIEW,
     * WAITING_JOIN_VIEW) or the meeting is shown.
     */
    @NonNull
    private ZMConfEnumViewMode viewMode = ZMConfEnumViewMode.PRELOAD_VIEW;
    private boolean driveMode;
    /** The reactions floating over the meeting. */
    @Nullable
    private com.belrozo.videobox.view.FloatingEmojisView floatingEmojis;
    /**
     * Set by finish(true); the meeting-ended event checks it so the screen is not finished a
     * second time.
     */
    private boolean finishing;
    /**
     * After the first passcode prompt, every later prompt is shown as a wrong passcode.
     */
    private boolean passwordAsked;
    /** The user whose camera the far-end camera pad steers. */
    private long feccUserId;
    /** The pad's directions (1 down, 2 up, 3 left, 4 right) as camera motions. */
    private static final int[] FECC_MOTIONS = {0,
            SSB_MC_FECC_PTZF_MOTION_TYPE.SSB_MC_FECC_PTZF_MOTION_TITL_D,
            SSB_MC_FECC_PTZF_MOTION_TYPE.SSB_MC_FECC_PTZF_MOTION_TITL_U,
            SSB_MC_FECC_PTZF_MOTION_TYPE.SSB_MC_FECC_PTZF_MOTION_PAN_L,
            SSB_MC_FECC_PTZF_MOTION_TYPE.SSB_MC_FECC_PTZF_MOTION_PAN_R};

    /** Joins meeting {@code number} (or, with number 0, the one the password names) in the meeting screen. */
    public static void joinById(@NonNull Context context, long number, @Nullable String displayName,
            @Nullable String password, @Nullable String uname, boolean noAudio, boolean noVideo) {
        // getConfActivityClass picks which meeting-screen class opens; the rest of the intent is
        // the same for all.
        Intent intent = new Intent(context, MeetingUtils.getConfActivityClass(context));
        intent.setAction(ZMConfIntentParam.ACTION_JOIN_BY_ID);
        intent.putExtra(ZMConfIntentParam.ARG_CONF_NUMBER, number);
        // A non-empty uname wins over displayName.
        intent.putExtra(ZMConfIntentParam.ARG_SCREEN_NAME, ZmStringUtils.isEmptyOrNull(uname) ? displayName : uname);
        intent.putExtra(ZMConfIntentParam.ARG_PASSWORD, password);
        intent.putExtra(ZMConfIntentParam.ARG_NO_AUDIO, noAudio);
        intent.putExtra(ZMConfIntentParam.ARG_NO_VIDEO, noVideo);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ActivityLauncher.startActivity(context, intent);
    }

    /** Starts (hosts) meeting {@code meetingNumber}; the first one in a meeting hosts it. */
    public static boolean startMeeting(@NonNull ZMActivity activity, long meetingNumber, @Nullable String meetingId) {
        // Number 0 launches nothing and returns false.
        if (meetingNumber == 0) {
            return false;
        }
        Intent intent = new Intent(activity, MeetingUtils.getConfActivityClass(activity));
        intent.setAction(ZMConfIntentParam.ACTION_START_CONFERENCE);
        intent.putExtra(ZMConfIntentParam.ARG_CONF_NUMBER, meetingNumber);
        intent.putExtra(ZMConfIntentParam.ARG_SCREEN_NAME, getScreenName());
        ActivityLauncher.startActivity(activity, intent);
        return true;
    }

    /** The name the user last joined with, or, with none typed yet, the signed-in account's name. */
    @NonNull
    public static String getScreenName() {
        String name = PreferenceUtil.readStringValue("screen_name", "");
        com.belrozo.videobox.ptapp.PTUserProfile profile = PTApp.getInstance().getCurrentUserProfile();
        // The stored name wins whenever it is non-empty. With no stored name and no signed-in
        // profile, the result is "".
        return ZmStringUtils.isEmptyOrNull(name) && profile != null ? profile.getUserName() : name;
    }

    /**
     * Calls everyone of channel groupId: they are invited through the chat and the caller's own
     * meeting starts. abCallType 6 is an audio call, 3 a video call. 0 when the call starts;
     * otherwise the reason (see {@link #startCallWith}).
     */
    public static int startGroupCall(@NonNull Context context, @Nullable String groupId, int abCallType) {
        com.belrozo.videobox.ptapp.mm.ZoomMessenger messenger = com.belrozo.videobox.ptapp.PTApp.getInstance().getZoomMessenger();
        if (messenger == null) {
            return CALL_ERROR_NO_ACCOUNT;
        }
        com.belrozo.videobox.ptapp.mm.ZoomGroup group = messenger.getGroupById(groupId);
        if (group == null) {
            return CALL_ERROR_NOT_FOUND;
        }
        com.belrozo.videobox.ptapp.mm.ZoomBuddy myself = messenger.getMyself();
        List<String> jids = new java.util.ArrayList<>();
        // The caller is left out by JID. With no known myself, every member is kept, and a channel
        // holding only the caller gives an empty list.
        for (int i = 0; i < group.getBuddyCount(); i++) {
            com.belrozo.videobox.ptapp.mm.ZoomBuddy buddy = group.getBuddyAt(i);
            if (buddy != null && (myself == null || !buddy.getJid().equals(myself.getJid()))) {
                jids.add(buddy.getJid());
            }
        }
        // Only abCallType 6 gives an audio-only call; any other value starts with video.
        return startCallWith(context, jids.toArray(new String[0]), groupId, abCallType == 6);
    }

    /** Calls one contact (abCallType 1 video, 0 audio); 0 when the call starts. */
    public static int inviteToVideoCall(@NonNull Activity activity, @Nullable String jid, int abCallType) {
        com.belrozo.videobox.ptapp.mm.ZoomMessenger messenger = com.belrozo.videobox.ptapp.PTApp.getInstance().getZoomMessenger();
        if (messenger == null) {
            return CALL_ERROR_NO_ACCOUNT;
        }
        if (jid == null || messenger.getBuddyWithJID(jid) == null) {
            return CALL_ERROR_NOT_FOUND;
        }
        // Here abCallType 0 means audio-only; any other value starts with video. A null groupId
        // sends the invitation to the contact directly.
        return startCallWith(activity, new String[] {jid}, null, abCallType == 0);
    }

    /** Call results besides 0. */
    public static final int CALL_ERROR_BUSY = 1;
    public static final int CALL_ERROR_NO_ACCOUNT = 2;
    public static final int CALL_ERROR_NOT_FOUND = 3;
    public static final int CALL_ERROR_INVITE_FAILED = 4;

    /**
     * Starts the signed-in user's own meeting (their personal meeting number) in this screen and
     * sends the invitation to jids, to the channel's chat when groupId is given. Refused while a
     * meeting is on.
     */
    private static int startCallWith(@NonNull Context context, @NonNull String[] jids, @Nullable String groupId,
            boolean audioOnly) {
        com.belrozo.videobox.ptapp.PTApp ptApp = com.belrozo.videobox.ptapp.PTApp.getInstance();
        // Checked before the account, so a user who is already in a call gets BUSY even if the
        // account is missing.
        if (ptApp.hasActiveCall() || ConfMgr.getInstance().isConfConnected()) {
            return CALL_ERROR_BUSY;
        }
        com.belrozo.videobox.ptapp.PTUserProfile profile = ptApp.getCurrentUserProfile();
        com.belrozo.videobox.ptapp.mm.ZoomMessenger messenger = ptApp.getZoomMessenger();
        // A personal meeting number of 0 counts as having no account.
        if (profile == null || profile.getPMI() == 0 || messenger == null) {
            return CALL_ERROR_NO_ACCOUNT;
        }
        long number = profile.getPMI();
        // The invitation goes out before the meeting screen starts; if it fails, no meeting
        // starts.
        if (!messenger.inviteToMeeting(jids, null, number, groupId)) {
            return CALL_ERROR_INVITE_FAILED;
        }
        Intent intent = new Intent(context, MeetingUtils.getConfActivityClass(context));
        intent.setAction(ZMConfIntentParam.ACTION_START_CONFERENCE);
        intent.putExtra(ZMConfIntentParam.ARG_CONF_NUMBER, number);
        intent.putExtra(ZMConfIntentParam.ARG_SCREEN_NAME, profile.getUserName());
        // audioOnly only turns video off at the start; audio joins as usual.
        intent.putExtra(ZMConfIntentParam.ARG_NO_VIDEO, audioOnly);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ActivityLauncher.startActivity(context, intent);
        return 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zm_conf_main);
        // Read first, so getConfParams gives the intent's params to everything set up below.
        confParams = ConfParams.fromBundle(getIntent().getBundleExtra(ZMConfIntentParam.ARG_CONF_PARAMS));
        FragmentManager fm = getSupportFragmentManager();
        // Looked up by tag, so a recreated screen gets back the kept instance and its flags.
        retainedFragment = (RetainedFragment) fm.findFragmentByTag(RetainedFragment.class.getName());
        if (retainedFragment == null) {
            retainedFragment = new RetainedFragment();
            // commitNow, so the tag can be found at once, within this same onCreate.
            fm.beginTransaction().add(retainedFragment, RetainedFragment.class.getName()).commitNow();
        }
        boComponent = new BOComponent(this);
        toolbar = findViewById(R.id.confToolbar);
        toolbar.setListener(this);
        txtMeetingId = findViewById(R.id.txtMeetingId);
        txtMeetingId.setOnClickListener(this);
        leaveCancelPanel = findViewById(R.id.panelLeaveCancel);
        findViewById(R.id.btnLeave).setOnClickListener(this);
        videoSceneMgr = new AbsVideoSceneMgr.NormalVideoSceneMgr(this, findViewById(R.id.videoView));
        com.belrozo.videobox.confapp.component.ZMConfComponentMgr.getInstance().setShareView(findViewById(R.id.shareView));
        ((ZMPieView) findViewById(R.id.panelFecc)).setListener((type, direction) -> {
            // A positive direction indexes FECC_MOTIONS, so it must be 1 to 4; entry 0 only pads
            // the table.
            com.belrozo.videobox.confapp.VideoSessionMgr video = ConfMgr.getInstance().getVideoObj();
            if (video != null) {
                // A stop may come with direction -1 (the finger left the pad): no motion.
                video.feccControl(feccUserId, type, direction > 0 ? FECC_MOTIONS[direction] : 0);
            }
        });
        // Each listener added here is removed in onDestroy, so the engine never calls back into a
        // destroyed screen.
        ConfUI.getInstance().addListener(confUIListener);
        com.belrozo.videobox.confapp.qa.ZoomQAUI.getInstance().addListener(attendeeHandListener);
        com.belrozo.videobox.confapp.InterpretationSinkUI.getInstance().addListener(interpretationListener);
        com.belrozo.videobox.ptapp.SMSHelper.getInstance().addIRealNameAuthEventListener(realNameListener);
        ConfMgr confMgr = ConfMgr.getInstance();
        // A meeting already connected, after a recreation or a return to the screen, is shown
        // without a new join. A recreated screen with no meeting does nothing.
        if (confMgr.isConfConnected()) {
            switchViewTo(confMgr.getMyself() != null && confMgr.getMyself().inSilentMode()
                    ? ZMConfEnumViewMode.SILENT_VIEW : ZMConfEnumViewMode.CONF_VIEW);
        } else if (savedInstanceState == null) {
            switchViewTo(ZMConfEnumViewMode.PRELOAD_VIEW);
            Intent intent = getIntent();
            String action = intent.getAction();
            if (ZMConfIntentParam.ACTION_JOIN_BY_ID.equals(action) || ZMConfIntentParam.ACTION_START_CONFERENCE.equals(action)) {
                String name = intent.getStringExtra(ZMConfIntentParam.ARG_SCREEN_NAME);
                // The meeting service is started before the engine is asked to join.
                VideoBoxApplication.getNonNullInstance().startConfService();
                // A missing meeting number is sent as 0.
                if (confMgr.joinMeeting(intent.getLongExtra(ZMConfIntentParam.ARG_CONF_NUMBER, 0),
                        intent.getStringExtra(ZMConfIntentParam.ARG_PASSWORD), name)
                        && viewMode == ZMConfEnumViewMode.PRELOAD_VIEW) {
                    // Joined at once, without the engine's joined event having already shown the meeting.
                    onJoined();
                }
            } else {
                // Any other action with no meeting connected has nothing to show, so the screen
                // closes.
                finish();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        ConfMgr confMgr = ConfMgr.getInstance();
        // A join of the same meeting number falls through and only replaces the intent.
        if ((ZMConfIntentParam.ACTION_JOIN_BY_ID.equals(action) || ZMConfIntentParam.ACTION_START_CONFERENCE.equals(action))
                && confMgr.isConfConnected()
                && intent.getLongExtra(ZMConfIntentParam.ARG_CONF_NUMBER, 0) != confMgr.getConfContext().getConfNumber()) {
            // Another meeting is joined or started during this one: the user may leave this one for it.
            Bundle args = new Bundle();
            // The whole intent is kept as a URI, and switchCall rebuilds it with Intent.parseUri.
            args.putBoolean(SwitchCallDialog.ARG_IS_START, ZMConfIntentParam.ACTION_START_CONFERENCE.equals(action));
            args.putString(SwitchCallDialog.ARG_SCREEN_NAME, intent.getStringExtra(ZMConfIntentParam.ARG_SCREEN_NAME));
            args.putString(SwitchCallDialog.ARG_URL_ACTION, intent.toUri(0));
            SwitchCallDialog dialog = new SwitchCallDialog();
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), SwitchCallDialog.class.getName());
            return;
        }
        // Later reads of getIntent, such as the passcode prompt's screen name and ARG_NO_VIDEO,
        // see this newest intent.
        setIntent(intent);
        if (ZMConfIntentParam.ACTION_RETURN_TO_PLIST.equals(intent.getAction()) && ConfMgr.getInstance().isConfConnected()) {
            showPList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZmFloatPanelLifeMgr.getmInstance().onActivityResume();
        refreshToolbar();
        IpcHelper.getInstance().onActivityMoveToFront();
    }

    @Override
    protected void onPause() {
        ZmFloatPanelLifeMgr.getmInstance().onActivityPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        ZmFloatPanelLifeMgr.getmInstance().onActivityStop();
        super.onStop();
        // A screen that is closing does not send the meeting to the background.
        if (!isFinishing() && !VideoBoxApplication.getNonNullInstance().isAtFront()) {
            // No screen of the app is in front: the meeting goes on in the background.
            IpcHelper.getInstance().onUIMoveToBackground();
        }
    }

    @Override
    protected void onDestroy() {
        ConfUI.getInstance().removeListener(confUIListener);
        com.belrozo.videobox.confapp.qa.ZoomQAUI.getInstance().removeListener(attendeeHandListener);
        com.belrozo.videobox.confapp.InterpretationSinkUI.getInstance().removeListener(interpretationListener);
        com.belrozo.videobox.ptapp.SMSHelper.getInstance().removeIRealNameAuthEventListener(realNameListener);
        // Drops any pending toolbar hide, so it cannot run after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        ZmFloatPanelLifeMgr.getmInstance().onActivityDestroy();
        if (boComponent != null) {
            boComponent.onActivityDestroy();
        }
        // Only on a real close, not on recreation, and not while PTApp reports a call in progress.
        if (isFinishing() && !PTApp.getInstance().hasActiveCall()) {
            // The meeting is over (and no other one is being joined): its service stops, its notice goes.
            new KillConfInPtRunnable().run();
            NotificationMgr.removeServiceNotification(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ZmFloatPanelLifeMgr.getmInstance().onActivityResult(requestCode, resultCode, data);
        // Every result is offered to the floating panels and to the overlay-permission check
        // before the request codes below are matched.
        com.belrozo.videobox.sdk.MiniMeetingWindowManager.getInstance().handleOverlayPermissionResult(requestCode, this);
        if (requestCode == 1019 && resultCode == RESULT_OK) {
            // The number to call picked in SelectCallOutNumberFragment: the call-me prompt shows it.
            MeetingUtils.callMyPhone(this);
        }
        // A bookmark result without a bookmark_url starts no share.
        if (requestCode == com.belrozo.videobox.view.bookmark.BookmarkListDialog.REQUEST_CODE && resultCode == RESULT_OK
                && data != null && data.getStringExtra("bookmark_url") != null) {
            com.belrozo.videobox.confapp.component.ZMConfComponentMgr.getInstance()
                    .startShareWebview(data.getStringExtra("bookmark_url"), true);
        } else if (resultCode == RESULT_OK && (requestCode == ZMConfRequestConstant.REQUEST_CHOOSE_PICTURE
                || requestCode == ZMConfRequestConstant.REQUEST_DOCUMENT
                || requestCode == ZMConfRequestConstant.REQUEST_SHARE_SCREEN_PERMISSION)) {
            // The picture or file picked, or the screen's capture allowed, for the share chosen.
            com.belrozo.videobox.confapp.component.ZMConfComponentMgr.getInstance().startShareContent(data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // During joining, Back keeps its default action. Once a meeting view shows, it opens the
        // leave bar instead.
        if (keyCode == KeyEvent.KEYCODE_BACK && viewMode != ZMConfEnumViewMode.PRELOAD_VIEW) {
            onClickLeave();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @NonNull
    public ConfParams getConfParams() {
        return confParams;
    }

    @NonNull
    public RetainedFragment getRetainedFragment() {
        // Never returns null, even if it is called before onCreate has looked up the fragment.
        if (retainedFragment == null) {
            retainedFragment = new RetainedFragment();
        }
        return retainedFragment;
    }

    @Nullable
    public BOComponent getmBOComponent() {
        return boComponent;
    }

    @Nullable
    public AbsVideoSceneMgr getVideoSceneMgr() {
        return videoSceneMgr;
    }

    @NonNull
    public ZMConfEnumViewMode getViewMode() {
        return viewMode;
    }

    public boolean isInDriveMode() {
        return driveMode;
    }

    /** Closes the screen; {@code leaving}: because the user leaves the meeting, not for a return later. */
    public void finish(boolean leaving) {
        // Must be set before finish(), so the meeting-ended event, if it follows, sees the flag.
        finishing = leaving;
        finish();
    }

    /** Shows the joining screen, the meeting, the waiting room, or the wait for the host. */
    public void switchViewTo(@NonNull ZMConfEnumViewMode mode) {
        // Each of the four modes shows only its own panel; a mode outside the four hides them all.
        viewMode = mode;
        findViewById(R.id.panelConnecting).setVisibility(mode == ZMConfEnumViewMode.PRELOAD_VIEW ? View.VISIBLE : View.GONE);
        com.belrozo.videobox.view.NoHostView noHost = findViewById(R.id.panelNoHost);
        noHost.setVisibility(mode == ZMConfEnumViewMode.WAITING_JOIN_VIEW ? View.VISIBLE : View.GONE);
        if (mode == ZMConfEnumViewMode.WAITING_JOIN_VIEW) {
            // Meeting info is refreshed only when the wait-for-host panel is shown.
            noHost.updateMeetingInfo();
        }
        findViewById(R.id.panelWaitingRoom).setVisibility(mode == ZMConfEnumViewMode.SILENT_VIEW ? View.VISIBLE : View.GONE);
        findViewById(R.id.panelConf).setVisibility(mode == ZMConfEnumViewMode.CONF_VIEW ? View.VISIBLE : View.GONE);
        if (mode == ZMConfEnumViewMode.SILENT_VIEW) {
            ZmFloatPanelLifeMgr.getmInstance().switchViewToSilentView();
        }
        if (mode == ZMConfEnumViewMode.CONF_VIEW) {
            MeetingUtils.updateMeetingIdTextView(this, txtMeetingId, true);
            if (videoSceneMgr != null) {
                videoSceneMgr.refresh();
            }
            refreshToolbar();
        }
    }

    public void showToolbar(boolean show, boolean animate) {
        if (toolbar != null) {
            toolbar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** Hides the toolbar after {@code delay} ms, unless the meeting is not shown. */
    public void hideToolbarDelayed(long delay) {
        // The mode is checked when the hide is scheduled, not when it runs.
        if (viewMode != ZMConfEnumViewMode.CONF_VIEW) {
            return;
        }
        // Several calls schedule several hides; none is cancelled before onDestroy.
        handler.postDelayed(() -> showToolbar(false, true), delay);
    }

    /** Opens the host-key prompt with which a participant claims the host role. */
    public void enterHostKeyToClaimHost() {
        HostKeyFragment.show(this);
    }

    /** The host asked the user to unmute and the user agreed: unmute once the microphone may be used. */
    public void checkPermissionAndDoUnmuteByRequest() {
        if (zm_checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // Refused before: the reason is told first, and its answer asks again.
            if (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                PermissionPromptDialog.showDialog(getSupportFragmentManager());
            } else {
                doRequestPermission();
            }
            return;
        }
        unmuteMyself();
    }

    public void doRequestPermission() {
        requestPermissions(new String[] {Manifest.permission.RECORD_AUDIO}, REQUEST_PERMISSION_MIC);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is asked, so only the first result is read. A denial or an empty
        // result leaves the user muted.
        if (requestCode == REQUEST_PERMISSION_MIC && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            unmuteMyself();
        }
    }

    /** An invitation accepted from inside the meeting: the leave bar asks how to leave for it. */
    public void onClickAccept(@NonNull PTAppProtos.InvitationItem invitation) {
        if (leaveCancelPanel != null) {
            leaveCancelPanel.show(new LeaveMeetingInfo<>(MeetingUtils.isInBOMeeting()
                    ? LeaveMeetingType.BO_MEETING_NEW_INCOMING_CALL_LEAVE
                    : LeaveMeetingType.NORMAL_MEETING_NEW_INCOMING_CALL_LEAVE, invitation));
        }
    }

    /**
     * Leaves this meeting to join another (the switch-call prompt's answer); urlAction is the
     * meeting screen's intent, as a URI, that joins or starts the other one.
     */
    public void switchCall(@Nullable String urlAction, @Nullable String screenName) {
        // Kept in the retained fragment, so the flag survives a recreation that happens during the
        // leave.
        getRetainedFragment().setInSwitchCallMode(true);
        ConfMgr.getInstance().notifyConfLeaveReason("1", true);
        // The leave comes first, then the other meeting's intent starts.
        MeetingUtils.leaveCall(this);
        if (urlAction != null) {
            try {
                // A URI that does not parse leaves only the leave done.
                ActivityLauncher.startActivity(this, Intent.parseUri(urlAction, 0));
            } catch (java.net.URISyntaxException e) {
                // Not an intent of this screen: only the leave happens.
            }
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        int id = v.getId();
        if (id == R.id.btnLeave) {
            onClickLeave();
        } else if (id == R.id.txtMeetingId) {
            com.belrozo.videobox.view.InMeetingInfoBottomSheet.showInfoSheet(getSupportFragmentManager());
        }
    }

    /** The leave bar with the leave menu of a normal or a breakout-room meeting. */
    public void onClickLeave() {
        // While the leave bar shows, pressing leave again does not show it a second time.
        if (leaveCancelPanel != null && leaveCancelPanel.getVisibility() != View.VISIBLE) {
            leaveCancelPanel.show(new LeaveMeetingInfo<>(MeetingUtils.isInBOMeeting()
                    ? LeaveMeetingType.BO_MEETING_LEAVE : LeaveMeetingType.NORMAL_MEETING_LEAVE));
        }
    }

    @Override
    public void onClickAudio() {
        CmmUser myself = ConfMgr.getInstance().getMyself();
        // With no user object yet, nothing happens and the toolbar is not refreshed.
        if (myself == null) {
            return;
        }
        // In order: no audio gives the audio choices, muted goes through the microphone-permission
        // check to unmute, and otherwise the user mutes.
        if (!MeetingUtils.isAudioConnected()) {
            showAudioChoices();
        } else if (MeetingUtils.isAudioMuted()) {
            checkPermissionAndDoUnmuteByRequest();
        } else if (ConfMgr.getInstance().getAudioObj() != null) {
            MeetingUtils.muteAudioBySelf(ConfMgr.getInstance().getAudioObj());
        }
        refreshToolbar();
    }

    @Override
    public void onClickVideo() {
        com.belrozo.videobox.confapp.VideoSessionMgr video = ConfMgr.getInstance().getVideoObj();
        if (video != null) {
            com.belrozo.videobox.confapp.component.ZMConfComponentMgr.getInstance().sinkInMuteVideo(video.isVideoStarted());
        }
        refreshToolbar();
    }

    @Override
    public void onClickPList() {
        showPList();
    }

    @Override
    public void onClickRaiseHand() {
        MeetingUtils.lowerRaisedHand(this, toolbar);
        refreshToolbar();
    }

    @Override
    public void onClickChat() {
        MeetingUtils.openChat(this, 0);
    }

    @Override
    public void onClickQA() {
        MeetingUtils.openQAPanel(this);
    }

    @Override
    public void onClickMore() {
        com.belrozo.videobox.view.MoreBottomSheetFragment.show(getSupportFragmentManager());
    }

    @Override
    public void onClickShare() {
        com.belrozo.videobox.view.ShareBottomSheet.show(getSupportFragmentManager());
    }

    /** Audio not connected yet: computer audio, a call to the user's phone or dialling in, as the meeting offers them. */
    private void showAudioChoices() {
        // labels and choices are filled in step, so the row at index `which` runs the choice at
        // the same index. With no way offered, the dialog shows an empty list.
        List<String> labels = new java.util.ArrayList<>();
        List<Runnable> choices = new java.util.ArrayList<>();
        if (MeetingUtils.isVoIPEnabled2()) {
            labels.add(getString(R.string.zm_mi_computer_audio_19));
            choices.add(() -> MeetingUtils.connectVoIP());
        }
        if (MeetingUtils.isCallMeEnabled2()) {
            labels.add(getString(R.string.zm_title_call_my_phone));
            choices.add(() -> MeetingUtils.callMyPhone(this));
        }
        if (MeetingUtils.isDialInEnabled()) {
            labels.add(getString(R.string.zm_mi_dial_in_19));
            // Started from the retained fragment, so the chosen country arrives in
            // RetainedFragment.onActivityResult and then in dialIn.
            choices.add(() -> com.belrozo.videobox.fragment.MeetingCallInCountryFragment.show(getRetainedFragment()));
        }
        new us.zoom.androidlib.widget.ZMAlertDialog.Builder(this).setTitle(R.string.zm_btn_join_audio)
                .setAdapter(new android.widget.ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels),
                        (dialog, which) -> choices.get(which).run())
                .show();
    }

    /** Dials the meeting from the phone, at its number in the country picked, with the meeting and participant IDs. */
    void dialIn(@Nullable com.belrozo.videobox.fragment.SelectCallInCountryFragment.CallInNumberItem country) {
        com.belrozo.videobox.confapp.CmmConfContext context = ConfMgr.getInstance().getConfContext();
        com.belrozo.videobox.ptapp.MeetingInfoProtos.MeetingInfoProto item = context == null ? null : context.getMeetingItem();
        // Nothing is dialled when there is no meeting item or no country. Every entry whose id
        // matches opens a dialer.
        for (int i = 0; item != null && country != null && i < item.getCallinCountryCodesCount(); i++) {
            if (item.getCallinCountryCodes(i).getId().equals(country.countryId)) {
                // Commas are dial pauses and # ends each ID. For example, number "12 34", meeting
                // 987 and attendee 5 give "1234,,987#,,5#".
                String dial = item.getCallinCountryCodes(i).getNumber().replace(" ", "") + ",,"
                        + item.getMeetingNumber() + "#,," + MeetingUtils.getMyAttendeeId() + "#";
                ActivityLauncher.startActivity(this, new Intent(Intent.ACTION_DIAL, android.net.Uri.fromParts("tel", dial, null)));
            }
        }
    }

    private void showInterpreterSwitch() {
        com.belrozo.videobox.view.ConfInterpretationSwitch interpreterSwitch = findViewById(R.id.interpretationSwitch);
        if (interpreterSwitch != null) {
            interpreterSwitch.showInterpreterTip();
        }
    }

    /** The participant list, in its own screen. */
    public void showPList() {
        PListActivity.show(this);
    }

    protected void refreshToolbar() {
        // With no toolbar, the floating panels are not refreshed either.
        if (toolbar == null) {
            return;
        }
        CmmUser myself = ConfMgr.getInstance().getMyself();
        MeetingUtils.updateToolbarButtons(toolbar, myself);
        toolbar.refreshStates(myself);
        ZmFloatPanelLifeMgr.getmInstance().refreshToolBar(myself != null && myself.inSilentMode());
    }

    private void unmuteMyself() {
        CmmUser myself = ConfMgr.getInstance().getMyself();
        // The dialog shows only when the command fails and the engine also says the user may not
        // unmute.
        if (myself != null && !ConfMgr.getInstance().handleUserCmd(48, myself.getNodeId())
                && !ConfMgr.getInstance().canUnmuteMyself()) {
            com.belrozo.videobox.dialog.CannotUnmuteDialog.show(getSupportFragmentManager());
        }
        refreshToolbar();
    }

    /**
     * Reached from onCreate when the join succeeds at once, or from status 13 while joining or
     * waiting. The view-mode checks at both places stop it from running twice.
     */
    private void onJoined() {
        CmmUser myself = ConfMgr.getInstance().getMyself();
        switchViewTo(myself != null && myself.inSilentMode() ? ZMConfEnumViewMode.SILENT_VIEW : ZMConfEnumViewMode.CONF_VIEW);
        ZmFloatPanelLifeMgr.getmInstance().onConfReady();
        // Audio connects as the user's auto-connect setting says (computer audio, or a call to their phone).
        MeetingUtils.shouldShowCallMeByNetwork(this);
        // Joined with video asked for: the camera preview lets the user join with or without it.
        com.belrozo.videobox.confapp.VideoSessionMgr video = ConfMgr.getInstance().getVideoObj();
        // The camera preview is shown only by ConfActivityNormal, and never when the intent asked
        // for no video.
        if (this instanceof ConfActivityNormal && video != null && !video.neverConfirmVideoPrivacyWhenJoinMeeting()
                && !getIntent().getBooleanExtra(ZMConfIntentParam.ARG_NO_VIDEO, false)) {
            com.belrozo.videobox.dialog.PreviewVideoDialog.showPreviewDialog(this);
        }
        // The user's setting to copy the invite link once in the meeting, told by a tip.
        if (com.belrozo.videobox.util.ZMPolicyDataHelper.getInstance().queryBooleanPolicy(
                com.belrozo.videobox.ptapp.DummyPolicyIDType.zPolicy_EnableAutoCopyConfInvitationURL).getResult()) {
            MeetingUtils.showCopyInviteLinkTip(this, false, false);
        }
        com.belrozo.videobox.confapp.CmmConfStatus status = ConfMgr.getInstance().getConfStatusObj();
        if (status != null && status.isInPracticeSession() && myself != null && myself.isHostCoHost()) {
            com.belrozo.videobox.view.WebinarCardTip.show(getSupportFragmentManager(), 0);
        }
    }

    /**
     * Far-end camera control changed for userId: when they let this user steer their camera, the pad
     * shows for it; otherwise they ask to steer this user's camera, and the tip offers to approve.
     */
    private void onFeccUpdate(long userId) {
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        // Events for a user no longer in the meeting are ignored.
        if (user == null) {
            return;
        }
        // A non-zero camFecc means the pad shows and steers this user's camera.
        if (user.getVideoStatusObj().getCamFecc() != 0) {
            feccUserId = userId;
            findViewById(R.id.panelFecc).setVisibility(View.VISIBLE);
        } else {
            FeccMessageTipFragment.show(getSupportFragmentManager(), FeccMessageTipFragment.class.getName(), userId,
                    getString(R.string.zm_msg_fecc_request, user.getScreenName()),
                    getString(R.string.zm_btn_fecc_approve), 0);
        }
    }

    /** The engine asks for the meeting's passcode (again, after a wrong one). */
    private void showPasswordPrompt(boolean wrongPassword) {
        FragmentManager fm = getSupportFragmentManager();
        String tag = PasswordEntryDialog.class.getName();
        // A wrong passcode asks again, though the prompt it came from may not be removed yet.
        if (fm.findFragmentByTag(tag) != null && !wrongPassword) {
            return;
        }
        PasswordEntryDialog dialog = new PasswordEntryDialog();
        Bundle args = new Bundle();
        // Takes the screen name from the newest intent, which onNewIntent may have replaced.
        args.putString(PasswordEntryDialog.KEY_SCREEN_NAME, getIntent().getStringExtra(ZMConfIntentParam.ARG_SCREEN_NAME));
        args.putBoolean(PasswordEntryDialog.KEY_PASSWORD_ERROR, wrongPassword);
        args.putBoolean(PasswordEntryDialog.KEY_SHOW_SCREEN_NAME, false);
        args.putBoolean(PasswordEntryDialog.KEY_SHOW_PASSWORD, true);
        dialog.setArguments(args);
        dialog.show(fm, tag);
    }

    /** The meeting could not be joined: the reason goes to the account side, which shows it. */
    private void onJoinFailed(long serverError) {
        // A failure that arrives while the screen is closing is ignored.
        if (isFinishing()) {
            return;
        }
        // Server refusals to leave codes: no meeting 5, wrong passcode 1, locked 12, ended 8.
        int code = serverError == 1 ? 5 : serverError == 3 ? 12 : serverError == 4 ? 8 : 1;
        // For example, serverError 1 gives 5, 3 gives 12 and 4 gives 8; anything else, 0 or 2
        // included, gives 1.
        MeetingUtils.leaveAndUpdateWithReason(this, code, false);
    }

    private final class ConfUIListener extends ConfUI.SimpleConfUIListener {
        @Override
        public boolean onConfStatusChanged(int status) {
            // Status 13 acts only while joining or waiting for the host, so repeats after the
            // meeting shows do nothing.
            if (status == 13 && (viewMode == ZMConfEnumViewMode.PRELOAD_VIEW
                    || viewMode == ZMConfEnumViewMode.WAITING_JOIN_VIEW)) {
                onJoined();
            }
            return true;
        }

        @Override
        public boolean onConfStatusChanged2(int event, long result) {
            // Event 2 counts as a failed join only on the joining screen. Later, it falls to the
            // last branch and only refreshes the toolbar.
            if (event == 2 && viewMode == ZMConfEnumViewMode.PRELOAD_VIEW) {
                onJoinFailed(result);
            } else if (event == 1) {
                // Repeated end events finish the screen only once.
                if (!finishing && !isFinishing()) {
                    finish(true);
                }
            } else if (event == 39) {
                // Result 1 puts the user in the waiting room; any other value shows the meeting.
                switchViewTo(result == 1 ? ZMConfEnumViewMode.SILENT_VIEW : ZMConfEnumViewMode.CONF_VIEW);
            } else if (event == 69) {
                // The user hosts another meeting in progress: end it, or leave this one.
                RestrictedMeetingDialog.showDialog(getSupportFragmentManager());
            } else if (event == 35) {
                // The call to the user's phone rings, connects or fails ("Calling N", retry).
                MeetingUtils.handleCallOutStatusChanged(ConfActivity.this, result);
            } else {
                // Every event not matched above ends up refreshing the toolbar.
                if (event == 27 && result == 0) {
                    // The practice session is over: the webinar is live.
                    MeetingUtils.showBroadcastingTip(ConfActivity.this, false);
                }
                refreshToolbar();
            }
            return true;
        }

        @Override
        public void onCheckCMRPrivilege(int result, boolean retry) {
            // Only the full-storage result is handled; the retry flag is not read.
            if (result == com.belrozo.videobox.confapp.SSB_MC_RECORDER_MSG.SSB_MC_RECORDER_MSG_RECORDING_CMR_STORAGE_FULL) {
                new com.belrozo.videobox.dialog.CmrFullStorageDialog().show(getSupportFragmentManager(),
                        com.belrozo.videobox.dialog.CmrFullStorageDialog.class.getName());
            }
        }

        @Override
        public void onJoinConfConfirmMeetingStatus(boolean isMeetingLocked, boolean isMeetingStarted) {
            // The meeting has not started: the user waits for its host.
            if (!isMeetingLocked && !isMeetingStarted) {
                switchViewTo(ZMConfEnumViewMode.WAITING_JOIN_VIEW);
            }
        }

        @Override
        public void onWebinarNeedRegister(boolean vanityValid) {
            // Only those registered may join: the user registers on the meeting's page or leaves.
            new MeetingRegisterDialog().show(getSupportFragmentManager(), MeetingRegisterDialog.class.getName());
        }

        @Override
        public void onJoinConfConfirmPasswordValidateResult(boolean bValidated, boolean isWaitingConfirm) {
            if (bValidated) {
                return;
            }
            // The first prompt is an error only when the link or caller gave a passcode.
            String given = getIntent().getStringExtra(ZMConfIntentParam.ARG_PASSWORD);
            // For example, a link that carries a wrong passcode gets an error on the first prompt.
            // With no passcode given, the first prompt is plain and the second one is an error.
            showPasswordPrompt(passwordAsked || !ZmStringUtils.isEmptyOrNull(given));
            passwordAsked = true;
        }

        @Override
        public void onSignToJoinDomainChoice(String url, boolean skipShown, String account, String domain) {
            com.belrozo.videobox.dialog.DomainChoiceDialog.showChoiceDialog(getSupportFragmentManager(),
                    com.belrozo.videobox.dialog.DomainChoiceDialog.class.getName(), url, skipShown, account, domain);
        }

        @Override
        public boolean onUserStatusChanged(int event, long userId, int value) {
            CmmUser myself = ConfMgr.getInstance().getMyself();
            // The event is the user's own only when the node id matches; with no myself, every
            // event counts as someone else's.
            boolean mine = myself != null && myself.getNodeId() == userId;
            if ((event == 39 || event == 43) && mine) {
                switchViewTo(myself.inSilentMode() ? ZMConfEnumViewMode.SILENT_VIEW : ZMConfEnumViewMode.CONF_VIEW);
            } else if (event == 9 && mine && value >= 5 && value <= 8) {
                // Muted or unmuted by the host: a short tip says so.
                MeetingUtils.showMutedTip(ConfActivity.this, value);
            } else if (event == 28 && mine) {
                // A webinar attendee is allowed to talk: unmute now or stay muted.
                com.belrozo.videobox.dialog.AllowTalkDialog.show(getSupportFragmentManager());
            } else if (event == 51 && mine && MeetingUtils.isAudioMuted()) {
                // The host asks the user to unmute: the user decides.
                com.belrozo.videobox.dialog.UnmuteRequestDialog.show3(ConfActivity.this);
            } else if (event == 68 && !mine) {
                onFeccUpdate(userId);
            } else if (event == 36 && !mine && myself != null && myself.isHostCoHost()
                    && !com.belrozo.videobox.view.RaiseHandTipFragment.shouldSkipTip(videoSceneMgr)) {
                // A participant raised a hand: the host is told.
                CmmUser user = ConfMgr.getInstance().getUserById(userId);
                com.belrozo.videobox.view.RaiseHandTipFragment.showTip(getSupportFragmentManager(),
                        getString(R.string.zm_msg_raised_hand_19, user == null ? "" : user.getScreenName()));
            } else if ((event == 37 || event == 38) && !mine) {
                // A hand went down: the tip that told of it goes.
                com.belrozo.videobox.view.RaiseHandTipFragment.hideIfShowing(getSupportFragmentManager());
            }
            // Every user event, handled above or not, refreshes the video scene and the toolbar.
            if (videoSceneMgr != null) {
                videoSceneMgr.refresh();
            }
            refreshToolbar();
            return true;
        }

        @Override
        public boolean onChatMessageReceived(String msgId, long senderId, String senderName, long receiverId,
                String receiverName, String content, long time) {
            // In the waiting room the message only goes to the waiting-room chat: no bubble, and
            // no toolbar refresh.
            if (viewMode == ZMConfEnumViewMode.SILENT_VIEW) {
                // Held in the waiting room: the host's messages to it show in its chat.
                ((com.belrozo.videobox.view.ConfChatListViewForWaitingRoom) findViewById(R.id.waitingRoomChat))
                        .addPendingMessage(msgId, senderId);
                return true;
            }
            // A message from someone else, while the chat is not open: a bubble over the meeting.
            CmmUser me = ConfMgr.getInstance().getMyself();
            FragmentManager fm = getSupportFragmentManager();
            // The user's own messages and a chat already open give no bubble, nor does a screen
            // that is not active.
            if (isActive() && me != null && me.getNodeId() != senderId
                    && com.belrozo.videobox.fragment.ConfChatFragment.getChatFragment(fm) == null) {
                com.belrozo.videobox.view.ChatTipFragment.showChatTip(fm, senderName, content, senderId, receiverId, 0, msgId);
            }
            // The chat button counts the unread messages.
            refreshToolbar();
            return true;
        }

        @Override
        public void onEmojiReactionReceived(long senderId, int reactionType, int skinTone) {
            android.graphics.drawable.Drawable emoji =
                    com.belrozo.videobox.view.video.ReactionDrawables.getReactionDrawable(reactionType, skinTone);
            // Reactions of an unknown type, or any reaction outside CONF_VIEW, are dropped.
            if (emoji == null || viewMode != ZMConfEnumViewMode.CONF_VIEW) {
                return;
            }
            // Made on the first reaction shown, then reused for later ones.
            if (floatingEmojis == null) {
                floatingEmojis = new com.belrozo.videobox.view.FloatingEmojisManager(
                        new com.belrozo.videobox.view.FloatingEmojisManager.Builder(ConfActivity.this)).show();
            }
            floatingEmojis.addEmoji(emoji);
        }

        @Override
        public boolean onUserEvent(int event, long userId, int value) {
            CmmUser me = ConfMgr.getInstance().getMyself();
            // Only hosts and co-hosts get the waiting-room tip, and the tip is reused while it
            // shows.
            if (event == 2 && me != null && me.isHostCoHost()) {
                // The tip shown is updated in place; a new one is made only when none shows.
                FragmentManager fm = getSupportFragmentManager();
                Fragment shown = fm.findFragmentByTag(com.belrozo.videobox.dialog.meeting.WaitingRoomTip.class.getName());
                (shown instanceof com.belrozo.videobox.dialog.meeting.WaitingRoomTip
                        ? (com.belrozo.videobox.dialog.meeting.WaitingRoomTip) shown
                        : new com.belrozo.videobox.dialog.meeting.WaitingRoomTip()).showWaitingTip(fm);
            }
            if (videoSceneMgr != null) {
                videoSceneMgr.refresh();
            }
            refreshToolbar();
            return true;
        }

        @Override
        public void onConfSilentModeChangedNotification(boolean inSilentMode, List<Long> users, boolean b) {
            CmmUser myself = ConfMgr.getInstance().getMyself();
            // Applies only when the list holds the user's node id; a null list is ignored.
            if (myself != null && users != null && users.contains(myself.getNodeId())) {
                switchViewTo(inSilentMode ? ZMConfEnumViewMode.SILENT_VIEW : ZMConfEnumViewMode.CONF_VIEW);
            }
        }
    }
}
