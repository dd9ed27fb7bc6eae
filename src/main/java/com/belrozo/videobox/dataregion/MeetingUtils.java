/*
 * Static helpers that read and act on the running conference held by the ConfMgr singleton. Most
 * methods fetch a sub-object (conference context, status, my own user, or the audio, share,
 * record, breakout or poll manager) and then return a guarded answer or issue a command. Missing
 * pieces usually fall back to false, an empty string or audio type 2. Apart from the log tag the
 * class keeps no state; shared state lives in ConfMgr, its ConfDataHelper flags and PreferenceUtil
 * values. Audio routing, call-out, recording, leaving and participant grouping are chains in which
 * public entry points call private checks in a fixed order, such as shouldShowCallMeByNetwork,
 * then tryAutoCallOut, then startCallOutAndShowDialog. UI helpers build intents, dialogs, tips and
 * the meeting-id label from the same state.
 */
package com.belrozo.videobox.dataregion;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.cmmlib.ZoomAppPropData;
import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.IPTService;
import com.belrozo.videobox.IntegrationActivity;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.common.LeaveConfAction;
import com.belrozo.videobox.common.PerformanceConfig;
import com.belrozo.videobox.common.ipcdata.JMFInfo;
import com.belrozo.videobox.confapp.AudioSessionMgr;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.confapp.CustomizeInfo;
import com.belrozo.videobox.confapp.InterpretationMgr;
import com.belrozo.videobox.confapp.RecordMgr;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.TipMessageType;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.ZoomRaiseHandInWebinar;
import com.belrozo.videobox.confapp.bo.BOMgr;
import com.belrozo.videobox.confapp.bo.BOUtil;
import com.belrozo.videobox.confapp.component.ZMConfEnumViewMode;
import com.belrozo.videobox.confapp.meeting.ConfParams;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.confapp.param.ZMConfIntentParam;
import com.belrozo.videobox.confapp.poll.PollingMgr;
import com.belrozo.videobox.confapp.qa.ZoomQABuddy;
import com.belrozo.videobox.dialog.AutoCallingDialog;
import com.belrozo.videobox.dialog.RaiseHandTipDialog;
import com.belrozo.videobox.dialog.SelectAudioOutputDialog;
import com.belrozo.videobox.dialog.StartRecordingDisclaimerDialog;
import com.belrozo.videobox.fragment.CallMyPhoneFragment;
import com.belrozo.videobox.fragment.ConfChatFragment;
import com.belrozo.videobox.fragment.MessageDialogFragment;
import com.belrozo.videobox.fragment.SelectCountryCodeFragment;
import com.belrozo.videobox.fragment.meeting.qa.QAPanelFragment;
import com.belrozo.videobox.logging.ConfUiLogger;
import com.belrozo.videobox.poll.PollingDoc;
import com.belrozo.videobox.ptapp.MeetingHelper;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.util.ActivityLauncher;
import com.belrozo.videobox.util.AttendeeUtil;
import com.belrozo.videobox.util.DeviceUtil;
import com.belrozo.videobox.util.DialogUtil;
import com.belrozo.videobox.util.InviteLinkUtil;
import com.belrozo.videobox.util.IpcHelper;
import com.belrozo.videobox.util.PolicySettings;
import com.belrozo.videobox.util.PreferenceUtil;
import com.belrozo.videobox.util.ZMPolicyDataHelper;
import com.belrozo.videobox.view.ConfToolbar;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.InMeetingInfoBottomSheet;
import com.belrozo.videobox.view.MessageTipFragment;
import com.belrozo.videobox.view.MoreBottomSheetFragment;
import com.belrozo.videobox.view.PListView;
import com.belrozo.videobox.view.ParticipantListItem;
import com.belrozo.videobox.view.ScheduledMeetingItem;
import com.belrozo.videobox.view.ToastTipFragment;
import com.belrozo.videobox.view.video.AbsVideoScene;
import com.belrozo.videobox.view.video.AbsVideoSceneMgr;
import com.belrozo.videobox.view.video.ShareVideoScene;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.webrtc.voiceengine.VoiceEngineCompat;

import us.belrozo.mdm.MdmPolicyHelper;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMFragment;
import us.zoom.androidlib.util.EventAction;
import us.zoom.androidlib.util.HeadsetUtil;
import us.zoom.androidlib.util.IUIElement;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.utils.ZmIntentUtils;
import us.zoom.androidlib.utils.ZmMimeTypeUtils;
import us.zoom.androidlib.utils.ZmNetworkUtils;
import us.zoom.androidlib.utils.ZmOsUtils;
import us.zoom.androidlib.utils.ZmPhoneNumberUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Conference Utility.
 */
public class MeetingUtils {

    /**
     * Log tag for most ZMLog calls here; several audio helpers log under their own literal tag
     * instead.
     */
    private static final String TAG = "ZmMeetingUtils";

    /**
     * The private constructor keeps the class from being instantiated outside itself; every member
     * is static.
     */
    private MeetingUtils() {
    }

    /**
     * Update states of toolbar buttons.
     *
     * @param toolbar
     */
    public static void updateToolbarButtons(@NonNull ConfToolbar toolbar, @Nullable CmmUser user) {
        ConfMgr confMgr = ConfMgr.getInstance();

        // chat (0x100), Q&A (0x80) and raise hand (0x40) are shown by default
        int buttons = 448;
        // When the conference is not connected, the default mask goes to the toolbar unchanged.
        // When it is connected but the context is null, the method returns before setButtons, so
        // the toolbar keeps whatever mask it had before.
        if (confMgr.isConfConnected()) {
            CmmConfContext confContext = confMgr.getConfContext();
            if (confContext == null) {
                return;
            }

            // Compute buttons
            if (user != null) {
                ConfAppProtos.CmmAudioStatus audioStatus = user.getAudioStatusObj();
                if (audioStatus != null) {
                    // Audio type 2 adds bit 0x2, a view-only user who may talk adds 34 (0x20 plus
                    // 0x2), and anyone else adds 0x20; no audio status adds nothing. Example: a
                    // user with audio type 2 and chat turned off, with nothing else cleared, gets
                    // 448 + 2 = 450, then 450 & ~0x100 = 194.
                    if (audioStatus.getAudiotype() == 2L) {
                        buttons += 2;
                    } else if (user.isViewOnlyUserCanTalk()) {
                        buttons += 34;
                    } else {
                        buttons += 32;
                    }
                }
            }

            // Every step from here only clears bits, so a check can remove a default button but
            // never adds one.
            if (confContext.isQANDAOFF()) {
                buttons &= ~0x80;
            }

            if (confContext.isChatOff()) {
                buttons &= ~0x100;
            } else {
                // The unread badge is refreshed only while the conference allows chat. The
                // sdk_no_chat preference below removes the chat button afterwards without
                // resetting a badge count already set here.
                int[] unreadIndexes = confMgr.getUnreadChatMessageIndexes();
                if (unreadIndexes != null) {
                    toolbar.setChatsButton(unreadIndexes.length);
                }
            }

            if (PreferenceUtil.readBooleanValue("sdk_no_chat", false)) {
                buttons &= ~0x100;
            }

            CmmConfStatus confStatusObj = confMgr.getConfStatusObj();
            // A missing status object leaves the raise hand bit set.
            if (confStatusObj != null && !confStatusObj.isAllowRaiseHand()) {
                buttons &= ~0x40;
            }

            // Clearing 0x20 also undoes the bit added for the user's audio state above, since both
            // the 32 and the 34 case set 0x20.
            if (!MoreBottomSheetFragment.canShowMoreMenu()) {
                buttons &= ~0x20;
            }

        }
        toolbar.setButtons(buttons);
    }

    /**
     * @param userId
     * @return true if is the current selected user or myself, otherwise, false.
     */
    public static boolean isMyselfOrSelectedUser(@Nullable ConfActivity activity, long userId) {
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmConfStatus confStatus = confMgr.getConfStatusObj();

        // With no status object, every id is answered as myself-or-selected.
        if (confStatus == null) {
            return true;
        }

        if (confStatus.isMyself(userId)) {
            return true;
        }

        // The selected user of the chat fragment is compared through isSameUser, not by plain
        // equality of ids; without that fragment only the myself check can give true.
        ConfChatFragment userInfoFragment = ConfChatFragment.getChatFragment(activity.getSupportFragmentManager());
        if (userInfoFragment != null) {
            if (confStatus.isSameUser(userId, userInfoFragment.getSelectedUserId())) {
                return true;
            }
        }

        return false;
    }



    /**
     * @return true if audio is connected.
     */
    public static boolean isAudioConnected() {
        // Connected here means an audio status exists and its type is anything but 2. A missing
        // audio manager, self user or audio status counts as not connected, and only the missing
        // manager is logged.
        ConfMgr confMgr = ConfMgr.getInstance();
        AudioSessionMgr audioMgr = confMgr.getAudioObj();
        if (audioMgr == null) {
            ZMLog.e(TAG, "isAudioConnected: get audioMgr failed", new Object[0]);
            return false;
        }
        CmmUser user = confMgr.getMyself();
        if (user == null) {
            return false;
        }
        ConfAppProtos.CmmAudioStatus audioStatus = user.getAudioStatusObj();
        if (audioStatus == null) {
            return false;
        }
        return 2L != audioStatus.getAudiotype();
    }

    /**
     * @return true if audio is muted.
     */
    public static boolean isAudioMuted() {
        // Only the muted flag is reported; unlike isAudioUnMuted, the audio type is not consulted.
        ConfMgr confMgr = ConfMgr.getInstance();
        AudioSessionMgr audioMgr = confMgr.getAudioObj();
        if (audioMgr == null) {
            ZMLog.e(TAG, "isAudioMuted: get audioMgr failed", new Object[0]);
            return false;
        }
        CmmUser mySelf = confMgr.getMyself();
        if (mySelf == null) {
            return false;
        }
        ConfAppProtos.CmmAudioStatus audioStatus = mySelf.getAudioStatusObj();
        if (audioStatus == null) {
            return false;
        }
        return audioStatus.getIsMuted();
    }

    /**
     * @return true if audio is un-muted.
     */
    public static boolean isAudioUnMuted() {
        // True only for an audio type other than 2 with the muted flag clear. This means
        // isAudioMuted and isAudioUnMuted can both be false, for example with type 2 and the flag
        // clear.
        ConfMgr confMgr = ConfMgr.getInstance();
        AudioSessionMgr audioMgr = confMgr.getAudioObj();
        if (audioMgr == null) {
            ZMLog.e(TAG, "isAudioUnMuted: get audioMgr failed", new Object[0]);
            return false;
        }
        CmmUser mySelf = confMgr.getMyself();
        if (mySelf == null) {
            return false;
        }
        ConfAppProtos.CmmAudioStatus audioStatus = mySelf.getAudioStatusObj();
        if (audioStatus == null) {
            return false;
        }
        return audioStatus.getAudiotype() != 2L && !audioStatus.getIsMuted();
    }

    /**
     * Switches my audio to the computer audio session. Audio type 0, the type isComputerAudioOnly
     * accepts, returns false without any call. Type 1 first hangs up through the conference status
     * and then turns the session on, and any other type turns it on directly. The result is
     * turnOnOffAudioSession's, and it is false as well when the manager, self user or audio status
     * is missing.
     */
    public static boolean connectVoIP() {
        ConfMgr confMgr = ConfMgr.getInstance();
        AudioSessionMgr audioMgr = confMgr.getAudioObj();
        if (audioMgr == null) {
            ZMLog.e(TAG, "connectVoIP: get audioMgr failed", new Object[0]);
            return false;
        }
        CmmUser mySelf = confMgr.getMyself();
        if (mySelf == null) {
            return false;
        }
        ConfAppProtos.CmmAudioStatus audioStatus = mySelf.getAudioStatusObj();
        if (audioStatus == null) {
            return false;
        }
        long audioType = audioStatus.getAudiotype();
        boolean succ = true;
        if (0 != audioType) {
            if (1 == audioType) {
                CmmConfStatus status = confMgr.getConfStatusObj();
                if (status != null) {
                    status.hangUp();
                }
            }
            succ = turnOnOffAudioSession(true);
        } else {
            succ = false;
        }
        return succ;
    }

    /**
     * Returns the audio manager's result, or false without a manager. Only when turning on does it
     * ask the PT service whether it is connected. A connected service makes ConfUI try to retrieve
     * the microphone after the switch, whatever the switch returned.
     */
    public static boolean turnOnOffAudioSession(boolean on) {
        //disable phone RTP
        boolean isPhoneRTPDispable = false;

        if (on) {
            // The service check runs before the audio manager is fetched, so it happens even when
            // the method then returns false for a missing manager. An exception from the service
            // is logged, and the flag stays false.
            IPTService service = VideoBoxApplication.getNonNullInstance().getPTService();
            if (service != null) {
                try {
                    isPhoneRTPDispable = service.isConnected();
                } catch (Exception e) {
                    ZMLog.e(TAG, e, "turnOnOffAudioSession: disablePhoneAudio failed", new Object[0]);
                }
            }
        }

        ConfMgr confMgr = ConfMgr.getInstance();
        AudioSessionMgr audioMgr = confMgr.getAudioObj();
        if (audioMgr == null) {
            ZMLog.e(TAG, "turnOnOffAudioSession: get audioMgr failed", new Object[0]);
            return false;
        }

        boolean succ = audioMgr.turnOnOffAudioSession(on);
        if (on && isPhoneRTPDispable) {
            //need retieve microphone
            ConfUI.getInstance().tryRetrieveMicrophone();
        }

        return succ;
    }

    /**
     * Let the user choose the audio output when both bluetooth and wired headsets are on,
     * otherwise update the loud speaker status.
     */
    public static void resolveAudioRoute(@NonNull ZMActivity activity) {
        if (HeadsetUtil.getInstance().isBTAndWiredHeadsetsOn()) {
            SelectAudioOutputDialog.show(activity.getSupportFragmentManager());
        } else {
            updateLoudSpeakerStatus(activity);
        }
    }

    /**
     * The preferred loudspeaker state is flipped only when all of these hold: the phone counts as
     * off hook, telephony is supported or a headset is on, and either ConfUI reports off hook or
     * my audio type is 0. In every other case nothing changes.
     */
    public static void updateLoudSpeakerStatus(@NonNull Context context) {
        AudioSessionMgr audioMgr = ConfMgr.getInstance().getAudioObj();
        if (audioMgr == null) {
            return;
        }

        // The value from org.webrtc.voiceengine.a.a() decides the off-hook state. Zero means off
        // hook, a negative value counts only when ConfUI also reports off hook, and a positive
        // value never does. Example: −1 with ConfUI off hook gives true, −1 without it gives
        // false, and 3 gives false.
        int callState = org.webrtc.voiceengine.a.a();
        boolean isCallOffHook = callState == 0;

        if (!isCallOffHook) {
            isCallOffHook = (callState < 0);
            if (isCallOffHook && ConfUI.getInstance().isCallOffHook()) {
                isCallOffHook = true;
            } else {
                isCallOffHook = false;
            }
        }

        boolean isTelephony = VoiceEngineCompat.isFeatureTelephonySupported(context);

        // This flag only records whether a Bluetooth or wired headset is on, and it can stand in
        // for telephony support in the check below.
        boolean isAudioFocusSupported =
                HeadsetUtil.getInstance().isBluetoothHeadsetOn() || HeadsetUtil.getInstance().isWiredHeadsetOn();


        if (isCallOffHook && (isTelephony || isAudioFocusSupported) && (ConfUI.getInstance().isCallOffHook() || getMyAudioType() == 0)) {
            // An active speaker is switched off unless Bluetooth SCO audio is both on and
            // supported. In every other case the preference is set to on, including a speaker that
            // is already on while SCO is on and supported.
            if (audioMgr.getLoudSpeakerStatus() && !(HeadsetUtil.getInstance().isBluetoothScoAudioOn()
                    && VoiceEngineCompat.isBluetoothScoSupported())) {
                setLoudSpeakerStatus(false);
            } else {
                setLoudSpeakerStatus(true);
            }
        }


    }

    /**
     * Join and leave tips need policy 250 to be queried successfully and to be true; a failed
     * query is logged and counts as disabled. Each later check can only turn the answer off:
     * put-on-hold on entry, a view-only meeting, a view-only self user, a direct share client, or
     * the no_user_join_or_leave_tip preference.
     */
    public static boolean shouldShowUserJoinLeaveTip() {
        ZMPolicyDataHelper.BooleanQueryResult result = ZMPolicyDataHelper.getInstance().queryBooleanPolicy(250);
        boolean enable = false;
        if (!result.isSuccess()) {
            ZMLog.e(TAG, "queryBooleanPolicy failed", new Object[0]);
        } else {
            enable = result.getResult();
        }
        if (!enable) {
            return false;
        }
        if (ConfMgr.getInstance().isPutOnHoldOnEntryOn()) {
            return false;
        }
        if (ConfMgr.getInstance().isViewOnlyMeeting()) {
            return false;
        }
        CmmUser user = ConfMgr.getInstance().getMyself();
        // A missing self user does not block the tip.
        if (user == null ? false : user.isViewOnlyUser()) {
            return false;
        }
        if (MeetingUtils.isDirectShareClient()) {
            return false;
        }
        return !PreferenceUtil.readBooleanValue("no_user_join_or_leave_tip", false);
    }

    /**
     * Judge whether you are the host or co-host, or can admit others when there is no host.
     *
     * @return
     */
    public static boolean isHostOrCanAdmitOthers() {
        CmmUser me = ConfMgr.getInstance().getMyself();
        CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
        if (me == null || confStatus == null) {
            return false;
        }
        // A host or co-host in silent mode is not treated as host here, but can still pass through
        // the admit-when-no-host check that follows.
        boolean isHost = me.isHostCoHost();
        isHost = isHost && !me.inSilentMode();

        if (isHost) {
            return true;
        }

        if (confStatus.canIAdmitOthersWhenNoHost()) {
            return true;
        }

        return false;
    }

    public static boolean isInBOMeeting() {
        // False when the breakout manager is missing.
        BOMgr shareObj = ConfMgr.getInstance().getBOMgr();
        if (shareObj != null && shareObj.isInBOMeeting()) {
            return true;
        }
        return false;
    }

    /**
     * Applies an output route picked by the user; the route values tested here are 1, 2 and 3. The
     * off-hook and telephony or headset checks match updateLoudSpeakerStatus, and after them the
     * change goes ahead only for userId 0 or while ConfUI reports off hook.
     */
    public static void changeAudioOutputRoute(@NonNull Context context, long userId, int route) {
        AudioSessionMgr audioMgr = ConfMgr.getInstance().getAudioObj();
        if (audioMgr == null) {
            return;
        }

        int callState = org.webrtc.voiceengine.a.a();
        boolean isCallOffHook = callState == 0;

        if (!isCallOffHook) {
            isCallOffHook = (callState < 0);
            if (isCallOffHook && ConfUI.getInstance().isCallOffHook()) {
                isCallOffHook = true;
            } else {
                isCallOffHook = false;
            }
        }

        boolean isTelephony = VoiceEngineCompat.isFeatureTelephonySupported(context);

        HeadsetUtil headsetUtil = HeadsetUtil.getInstance();
        boolean isAudioFocusSupported =
                headsetUtil.isBluetoothHeadsetOn() || headsetUtil.isWiredHeadsetOn();

        if (isCallOffHook && (isTelephony || isAudioFocusSupported)) {
            if (userId == 0 || ConfUI.getInstance().isCallOffHook()) {
                // Routes 1 and 2, and route 3 while a Bluetooth headset is on, set the preferred
                // loudspeaker state to 0. Any other route, including 3 with no Bluetooth headset,
                // sets it to 1. ConfUI applies the route after the preference has been stored.
                if ((route == 3 && headsetUtil.isBluetoothHeadsetOn())
                    || route == 2 || route == 1) {
                        audioMgr.setPreferedLoudSpeakerStatus(0);
                    } else {
                        audioMgr.setPreferedLoudSpeakerStatus(1);
                    }
                ConfUI.getInstance().changeAudioOutput(route);
            }
        }

    }

    /**
     * Set the preferred loud speaker status and check opening the loud speaker.
     *
     * @param enableSpeaker
     */
    private static void setLoudSpeakerStatus(boolean enableSpeaker) {
        // Without an audio manager neither the preference nor the loudspeaker check is touched.
        AudioSessionMgr audioMgr = ConfMgr.getInstance().getAudioObj();
        if (audioMgr == null) {
            return;
        }
        audioMgr.setPreferedLoudSpeakerStatus(enableSpeaker ? 1 : 0);
        ConfUI.getInstance().checkOpenLoudSpeaker();
    }


    /**
     * Mutes myself through user command 51, and only when a conference context exists. The
     * mute-by-self flag is set to false before the command. If the command fails, the flag is
     * restored from the value the context derives from the conference option.
     */
    public static void muteAudio() {
        ConfMgr confMgr = ConfMgr.getInstance();
        AudioSessionMgr audioSessionMgr = confMgr.getAudioObj();
        if (audioSessionMgr == null) {
            ZMLog.e(TAG, "muteAudio: get audioMgr failed", new Object[0]);
            return;
        }
        CmmConfContext confContext = confMgr.getConfContext();
        if (confContext != null) {
            // The option is read before the command is sent, so the restore value comes from the
            // state before the attempt.
            long opt = confContext.getConfOption();
            audioSessionMgr.setMutebySelfFlag(false);
            int cmd = 51;
            if (!confMgr.handleUserCmd(cmd, 0)) {
                audioSessionMgr.setMutebySelfFlag(confContext.getOldMuteMyselfFlag(opt));
            }
        }
    }

    /**
     * Judge if the host or co-host should handle users put in the waiting room upon entry.
     *
     * @return
     */
    public static boolean shouldPutUserInWaitingRoom() {
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmConfContext confContext = confMgr.getConfContext();
        CmmUser myself = confMgr.getMyself();
        BOMgr boMgr = confMgr.getBOMgr();
        CmmUserList userList = confMgr.getUserList();

        // All four objects and the context must exist. Then every condition must hold: not a
        // webinar, not in a breakout room, host or co-host, the entry feature supported,
        // waiting-room messages supported, and at least one user in silent mode.
        if (confContext != null && myself != null && boMgr != null && userList != null) {
            boolean isWebinar = confContext.isWebinar();
            boolean isHost = myself.isHostCoHost();
            boolean inBo = boMgr.isInBOMeeting();
            boolean supportFeature = confContext.isMMRSupportWaitingRoomMsg();

            boolean validToken = confContext.supportPutUserinWaitingListUponEntryFeature();
            int userCount = userList.getSilentModeUserCount();
            return !isWebinar && !inBo && isHost && validToken && supportFeature && userCount > 0;
        } else {
            return false;
        }
    }

    public static void showMutedTip(@NonNull ConfActivity activity, int bottomTipType) {

        // Types 5 to 8 each show their own message for 3000 ms, keyed by the TipMessageType name;
        // any other value shows nothing.
        switch (bottomTipType) {
            case 5:
            MessageTipFragment.showMessageFor(activity.getSupportFragmentManager(),
                    TipMessageType.TIP_AUDIO_MUTED_BY_HOST.name(),
                    activity.getString(R.string.zm_msg_muted_by_host_150992),
                    3000);
                break;
            case 6: {
                MessageTipFragment.showMessageFor(activity.getSupportFragmentManager(),
                        TipMessageType.TIP_AUDIO_MUTED_BY_HOST_MUTEALL.name(),
                        activity.getString(R.string.zm_msg_muted_by_host_mute_all_150992),
                        3000);
            }
                break;
            case 7:
                MessageTipFragment.showMessageFor(activity.getSupportFragmentManager(),
                        TipMessageType.TIP_AUDIO_UNMUTED_BY_HOST.name(),
                        activity.getString(R.string.zm_msg_unmuted_by_host_150992),
                        3000);
                break;
            case 8: {
                MessageTipFragment.showMessageFor(activity.getSupportFragmentManager(),
                        TipMessageType.TIP_AUDIO_UNMUTED_BY_HOST_UNMUTEALL.name(),
                        activity.getString(R.string.zm_msg_unmuted_by_host_unmute_all_150992),
                        3000);
            }
                break;
        }

    }

    /**
     * True in a view-only meeting unless my user may talk; always false outside view-only
     * meetings.
     */
    public static boolean isViewOnlyMeetingNoTalk() {
        return ConfMgr.getInstance().isViewOnlyMeeting() && !isMyselfViewOnlyCanTalk();
    }

    private static boolean isViewOnlyMeetingNotMMR() {
        return ConfMgr.getInstance().isViewOnlyMeeting() && !ConfMgr.getInstance().isViewOnlyClientOnMMR();
    }

    /**
     * Judge if the meeting is active, i.e. not only calling out with fewer than two users.
     *
     * @return
     */
    public static boolean isConfActive() {
        // Inactive only while calling out with fewer than two client users. For example, one user
        // calling out gives false, and two users calling out give true.
        ConfMgr confMgr = ConfMgr.getInstance();
        return !(confMgr.getClientUserCount() < 2 && confMgr.isCallingOut());
    }

    public static boolean isMyselfViewOnlyCanTalk() {
        CmmUser user = ConfMgr.getInstance().getMyself();
        return user != null && user.isViewOnlyUserCanTalk();
    }

    /**
     * Only a host changes the live layout, and only when the requested mode differs from the
     * current attendee layout mode. The flag passed is true exactly for mode 0.
     */
    public static void updateLiveLayoutMode(int attendeeVideoLayoutMode) {
        CmmUser user = ConfMgr.getInstance().getMyself();
        if (user != null && user.isHost()) {
            CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
            if (confStatus != null && confStatus.getAttendeeVideoLayoutMode() != attendeeVideoLayoutMode) {
                confStatus.setLiveLayoutMode(attendeeVideoLayoutMode == 0);
            }
        }
    }

    private static void updateVideoControlMode(int videoControlMode) {
        CmmUser user = ConfMgr.getInstance().getMyself();
        if (user != null && user.isHost()) {
            CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
            if (confStatus != null) {
                confStatus.setAttendeeVideoControlMode(videoControlMode);
                ZMLog.e(MeetingUtils.class.getName(), "setAttendeeVideoControlMode: ====videoControlMode=%d",
                        confStatus.getAttendeeVideoControlMode());
            }

        }
    }

    /**
     * Judge whether users without videos should be hidden.
     *
     * @return
     */
    public static boolean shouldHideNoVideoUsers() {
        VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoObj();
        // By Java precedence this reads as (video manager present and hiding no-video users in
        // wall view) or (view-only client on MMR), so the second condition alone is enough even
        // without a video manager.
        return (
                videoMgr != null
                        && videoMgr.hideNoVideoUserInWallView() || ConfMgr.getInstance().isViewOnlyClientOnMMR()
        );
    }

    public static boolean canSendChat() {
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmUser mySelf = confMgr.getMyself();
        // A missing self user or a view-only meeting blocks chat. Hosts and co-hosts then pass
        // without any look at the chat settings. Others are blocked when the context is missing or
        // when chat or private chat is off.
        if (mySelf == null || confMgr.isViewOnlyMeeting()) {
            return false;
        }

        if (mySelf.isHost() || mySelf.isCoHost()) {
            return true;
        }

        CmmConfContext confContext = confMgr.getConfContext();
        if (confContext == null || confContext.isChatOff() || confContext.isPrivateChatOFF()) {
            return false;
        }

        return true;
    }

    /**
     * Judge if you are the host, a co-host or a breakout room moderator.
     *
     * @return
     */
    public static boolean isHostOrCoHostOrModerator() {
        CmmUser me = ConfMgr.getInstance().getMyself();
        return me != null && (me.isHost() || me.isCoHost() || me.isBOModerator());
    }

    public static boolean isHostOrCoHost() {
        CmmUser me = ConfMgr.getInstance().getMyself();
        return me != null && (me.isHost() || me.isCoHost());
    }

    /**
     * Judge if the attendee is the host.
     *
     * @return
     */
    public static boolean isDisplayAsHostSelf() {
        CmmUser me = ConfMgr.getInstance().getMyself();
        return me != null && ConfUI.getInstance().isDisplayAsHost(me.getNodeId());
    }

    /**
     * Judge if the attendee is the co-host.
     *
     * @return
     */
    public static boolean isCoHost() {
        CmmUser me = ConfMgr.getInstance().getMyself();
        return me != null && me.isCoHost();
    }

    public static boolean isHandRaised(String userId) {
        ZoomRaiseHandInWebinar api = ConfMgr.getInstance().getRaiseHandAPIObj();
        return api != null && api.getRaisedHandStatus(userId);
    }

    public static boolean isUserTalking(long userId) {
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        if (user == null) {
            return false;
        }
        ConfAppProtos.CmmAudioStatus audioStatus = user.getAudioStatusObj();
        return audioStatus != null && audioStatus.getIsTalking();
    }

    public static boolean isWebinar() {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        return confContext != null && confContext.isWebinar();
    }

    public static boolean shouldHighlightGuest(@Nullable CmmUser user) {
        if (user == null) {
            return false;
        }

        // A view-only user who may talk is judged by the Q&A buddy found for their node id through
        // isHighlightGuestBuddy; a missing buddy gives false.
        if (user.isViewOnlyUserCanTalk()) {
            ZoomQABuddy buddy = AttendeeUtil.getQABuddyByNodeId(user.getNodeId());
            return buddy != null && isHighlightGuestBuddy(buddy);
        }

        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        return (
                confContext != null
                        && confContext.isHighlightGuestFeatureEnabled()
                        && user.isGuest()
                && !confContext.amIGuest()
        );
    }

    public static boolean amIGuest() {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        return confContext != null && confContext.amIGuest();
    }

    private static boolean isHighlightGuestById(long nodeId) {
        ZoomQABuddy buddy = AttendeeUtil.getQABuddyByNodeId(nodeId);
        return buddy != null && isHighlightGuestBuddy(buddy);
    }

    public static boolean isHighlightGuestBuddy(@Nullable ZoomQABuddy buddy) {
        if (buddy == null) {
            return false;
        }

        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        return (
                confContext != null
                        && confContext.isHighlightGuestFeatureEnabled()
                        && buddy.isGuest()
                && !confContext.amIGuest()
        );
    }

    /**
     * Get current audio status of myself.
     *
     * @return AudioStatus object.
     */
    @Nullable
    public static ConfAppProtos.CmmAudioStatus getMyAudioStatus() {
        ConfMgr confMgr = ConfMgr.getInstance();
        // Null when the conference is not connected or there is no self user; otherwise whatever
        // my user holds, which may also be null.
        if (!confMgr.isConfConnected()) {
            return null;
        }
        CmmUser user = confMgr.getMyself();
        if (user == null) {
            return null;
        }
        return user.getAudioStatusObj();
    }

    /**
     * get text of water marker
     *
     * @return
     */
    public static String getWatermarkText() {
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmConfContext confContext = confMgr.getConfContext();
        // Empty unless the context supports the confidential watermark, a status object exists,
        // the watermark is on, and the text is non-empty. createWatermarkBitmap treats the empty
        // result as no watermark.
        StringBuffer watermark = new StringBuffer();
        CmmConfStatus status = confMgr.getConfStatusObj();
        if (confContext != null && confContext.isSupportConfidentialWaterMarker() && status != null
            && status.isWatermarkOn()) {
            String confidentialWatermark = confContext.getConfidentialWaterMarker();
            if (!ZmStringUtils.isEmptyOrNull(confidentialWatermark)) {
                watermark.append(confidentialWatermark);
            }
        }
        return watermark.toString();
    }

    public static boolean needShowPresenterNameWatermark() {
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmConfContext confContext = confMgr.getConfContext();
        return confContext != null && confContext.needShowPresenterNameToWaterMark();
    }


    /**
     * Renders the watermark text once, centred and rotated along the diagonal of a bitmap with the
     * aspect ratio of width by height. Returns null when there is no text or the bitmap cannot be
     * created. Width and height only set the ratio and must be positive, because a zero width
     * makes the integer divisions throw. color is a color resource id, resolved through the
     * application resources.
     */
    @Nullable
    public static Bitmap createWatermarkBitmap(int width, int height, int color) {
        String watermark = getWatermarkText();
        if (ZmStringUtils.isEmptyOrNull(watermark)) {
            return null;
        }
        // A portrait size is scaled up by height/width while its ratio is kept. Example: width 100
        // and height 200 give height 200 × 200 / 100 = 400 and width 200, still 1:2.
        if (width < height) {
            int oldHeight = height;
            height = height * height / width;
            width = oldHeight;
        }
        TextPaint paint = new TextPaint();
        VideoBoxApplication appContext = VideoBoxApplication.getNonNullInstance();
        paint.setTypeface(new TextView(appContext).getTypeface());
        // Text is drawn at 36 sp in the typeface a default TextView uses.
        paint.setTextSize(ZmUIUtils.sp2px(appContext, 36));
        paint.setColor(appContext.getResources().getColor(color));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        float gapRate = 1.f;
        // With gapRate 1, the layout width is the measured width of the text truncated to an int.
        int textWidth = (int) (paint.measureText(watermark) / gapRate);
        final StaticLayout staticLayout = new StaticLayout(watermark, paint, textWidth,
                Layout.Alignment.ALIGN_CENTER, 1.f, 0.f, false);

        int textHeight = staticLayout.getHeight();
        int bitmapWidth;

        // width of the bitmap holding the text rotated along its diagonal
        if (width >= height) {
            // For width ≥ height, the text height is stretched by width/height, added to the text
            // width, and projected with cos(atan(height/width)). Example: width 400, height 300
            // and text 200 by 40 px give (40 × 1.333 + 200) × 0.8 ≈ 202, and bitmapHeight = 202 ×
            // 300 / 400 = 151.
            bitmapWidth = (int)((textHeight * ((double)width / height) + textWidth) *
                    Math.cos(Math.atan((float)height / width)));
        } else {
            // The portrait branch mirrors this with height/width and sin(atan(width/height)).
            // After the scaling above, every portrait input lands here, because the scaled height
            // still exceeds the scaled width.
            bitmapWidth = (int)((textHeight * ((double)height / width) + textWidth) *
                    Math.sin(Math.atan((float)width / height)));
        }
        // The bitmap keeps the ratio of width to height, so its diagonal has the same slope as the
        // diagonal of a width by height area.
        int bitmapHeight = bitmapWidth * height / width;


        Bitmap bitmap;
        try {
            // Exceptions from createBitmap, for example for a zero size, give null instead of
            // propagating.
            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            // allocation failed
            return null;
        }

        Canvas canvasTemp = new Canvas(bitmap);
        Matrix matrix = new Matrix();

        // The canvas is rotated counter-clockwise by the bitmap's diagonal angle around its
        // centre; for 202 by 151 that is about 36.8 degrees. The translation then centres the text
        // layout, so the text runs along that diagonal.
        matrix.setRotate(-(float) Math.toDegrees(Math.atan((float) bitmapHeight / bitmapWidth)),
                bitmapWidth / 2, bitmapHeight / 2);
        canvasTemp.setMatrix(matrix);
        canvasTemp.translate((bitmapWidth - textWidth) / 2, (bitmapHeight - textHeight) / 2);
        staticLayout.draw(canvasTemp);  // draw main text

        // The faint outline pass in black at alpha 0x1A reuses the translated and rotated canvas,
        // so it lands on the main text. It is skipped when high text contrast is on. A stroke
        // width of 0 draws a hairline.
        if (!ZmAccessibilityUtils.isHighTextContrastEnabled(appContext)) {
            paint.setColor(0x1A000000);  // draw outline text
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(0.f);
            new StaticLayout(watermark, paint, textWidth, Layout.Alignment.ALIGN_CENTER,
                    1.f, 0.f, false)
                    .draw(canvasTemp);
        }

        return bitmap;
    }

    public static void openChatForFragment(@Nullable ZMFragment fragment, long receiver) {
        if (fragment == null) {
            return;
        }
        // The host activity is cast to ZMActivity, so it must be one. A detached fragment has no
        // activity and opens nothing.
        ZMActivity activity = (ZMActivity) fragment.getActivity();
        if (activity == null) {
            return;
        }
        openChat(activity, receiver);
    }

    public static void openChat(@Nullable ZMActivity activity, long receiver) {
        // The sdk_no_chat preference disables this entry to chat. A non-zero receiver means a
        // private chat, which also needs a context with private chat allowed; receiver 0 opens
        // chat regardless of that setting. Tablets get a sheet, and phones get an activity with
        // request code 0.
        if (PreferenceUtil.readBooleanValue("sdk_no_chat", false)) {
            return;
        }

        if (activity == null) {
            return;
        }

        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (receiver != 0 && (confContext == null || confContext.isPrivateChatOFF())) {
            return;
        }

        if (DeviceUtil.isTablet(activity)) {
            ConfChatFragment.showAsSheet(activity.getSupportFragmentManager(), receiver);
        } else {
            ConfChatFragment.showAsActivity(activity, 0, receiver);
        }

    }

    public static boolean isActiveMeetingItem(@NonNull ScheduledMeetingItem item) {
        // An item is active only while a call is active and the conference process runs. It then
        // matches by meeting number first and, failing that, by an active call id equal to the
        // item's id.
        boolean ret = PTApp.getInstance().hasActiveCall()
                && VideoBoxApplication.getInstance().isConfProcessRunning();
        if (ret) {
            ret = (PTApp.getInstance().getActiveMeetingNo() == item.getMeetingNo());

            if (!ret) {
                //check meeting Id
                String activeCallId = PTApp.getInstance().getActiveCallId();
                ret = (activeCallId != null && activeCallId.equals(item.getId()));
            }
        }

        return ret;
    }

    @Nullable
    private static String getAlterHostNames(@Nullable Context context, long meetingNumber) {
        if (context == null) {
            return null;
        }
        PTApp ptApp = PTApp.getInstance();
        MeetingHelper helper = ptApp.getMeetingHelper();
        if (helper == null) {
            return null;
        }
        MeetingInfoProtos.MeetingInfoProto meetingItem = helper.getMeetingItemByNumber(meetingNumber);
        if (meetingItem == null) {
            return null;
        }
        return buildAlterHostDisplayName(context, meetingItem.getAlterHostList());
    }

    /**
     * Null for a null or empty list. Only the first non-null host gives a name, since the loop
     * breaks after it: first name plus last name when present, or the email when both names are
     * empty. With more than one entry, the size of the list minus one is formatted into a resource
     * string, null entries included. Example: three hosts give the first one's name and 2.
     */
    public static @Nullable String buildAlterHostDisplayName(@NonNull Context context, @Nullable List<MeetingInfoProtos.AlterHost> alternativeHostList) {
        if (alternativeHostList == null || alternativeHostList.isEmpty()) return null;
        StringBuilder builder = new StringBuilder();
        String firstName = null;
        for (MeetingInfoProtos.AlterHost altHost : alternativeHostList) {
            if (altHost == null) {
                continue;
            }
            firstName = altHost.getFirstName();

            if (ZmStringUtils.isEmptyOrNull(firstName)) {
                firstName = altHost.getLastName();
            } else {
                builder.append(firstName);
                if (!ZmStringUtils.isEmptyOrNull(altHost.getLastName())) {
                    builder.append(" ").append(altHost.getLastName());
                }
            }
            if (ZmStringUtils.isEmptyOrNull(firstName)) {
                builder.append(altHost.getEmail());
            }

            break;
        }

        if (alternativeHostList.size() > 1) {
            return context.getString(
                    R.string.zm_desc_alterhost_21201,
                    builder.toString(),
                    alternativeHostList.size() - 1
            );
        } else {
            return builder.toString();
        }
    }

    @NonNull
    public static List<MeetingInfoProtos.AlterHost> buildAlterHostList(
            @Nullable List<IMAddrBookItem> alternativeHosts,
            @NonNull Set<String> enterEmailAlterHostSet
    ) {
        // Always a new list, never null, holding one AlterHost per address-book item in input
        // order. enterEmailAlterHostSet is an output that collects the emails of manually typed
        // entries.
        List<MeetingInfoProtos.AlterHost> ret = new ArrayList<>();

        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();

        // build it
        if (alternativeHosts != null && !alternativeHosts.isEmpty()) {
            for (IMAddrBookItem item : alternativeHosts) {
                // start to construct AlterHost

                MeetingInfoProtos.AlterHost.Builder altHostBuilder = MeetingInfoProtos.AlterHost.newBuilder();

                String email = ZmStringUtils.safeString(item.getAccountEmail());
                if (item.isManualInput()) {
                    enterEmailAlterHostSet.add(email);
                }

                String jid = item.getJid();
                altHostBuilder.setEmail(email);
                altHostBuilder.setPmi(item.getPmi());
                altHostBuilder.setFirstName(ZmStringUtils.safeString(item.getScreenName()));
                // Without the messenger, an entry carries only the email, the PMI, and the screen
                // name as its first name.
                if (zoomMessenger == null) {
                    ret.add(altHostBuilder.build());
                    continue;
                }
                // use the buddy's info when the jid is known
                if (!ZmStringUtils.isEmptyOrNull(jid)) {
                    ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(jid);
                    if (buddy != null) {
                        altHostBuilder.setHostID(jid);
                        altHostBuilder.setFirstName(ZmStringUtils.safeString(buddy.getFirstName()));
                        altHostBuilder.setLastName(ZmStringUtils.safeString(buddy.getLastName()));
                    }
                }
                ret.add(altHostBuilder.build());
            }
        }

        return ret;
    }

    public static void saveAlternativeHostCache(
            @Nullable List<MeetingInfoProtos.AlterHost> alternativeHosts,
            @NonNull Set<String> enterEmailAlterHostSet
    ) {

        // Stores, as a JSON array string under android.alternate.host.cache, the emails of the
        // given hosts that were typed by hand, merged with the emails already cached. When no host
        // email is in enterEmailAlterHostSet, it returns before writing, so the old cache stays as
        // it was. Example: hosts a and b, with a typed by hand and c already cached, store a and c
        // in HashSet order.
        if (alternativeHosts == null || alternativeHosts.isEmpty()) {
            return;
        }
        Set<String> enterEmailAlterHostNewSet = new HashSet<>();

        for (MeetingInfoProtos.AlterHost host : alternativeHosts) {
            String scheduleEmail = host.getEmail();
            if (enterEmailAlterHostSet.contains(scheduleEmail)) {
                enterEmailAlterHostNewSet.add(scheduleEmail);
            }
        }
        if (enterEmailAlterHostNewSet.isEmpty()) {
            return;
        }
        ZoomAppPropData instance = ZoomAppPropData.getInstance();
        if (instance == null) {
            return;
        }
        Set<String> oldCache = loadAlternativeHostCache();
        if (oldCache != null && !oldCache.isEmpty()) {
            enterEmailAlterHostNewSet.addAll(oldCache);
        }

        // Any exception while building the JSON or storing it is swallowed without a log.
        try {
            instance.setKeyValue("android.alternate.host.cache", new JSONArray(enterEmailAlterHostNewSet).toString());
        } catch (Exception e) {
        }
    }

    @Nullable
    public static Set<String> loadAlternativeHostCache() {
        // Null when there is no property store, no stored string, or a string that does not parse
        // as a JSON array. A stored empty array gives an empty set instead. Each element goes
        // through toString, so non-string JSON values are kept in text form.
        Set<String> ret = null;

        ZoomAppPropData instance = ZoomAppPropData.getInstance();
        if (instance == null) {
            return null;
        }

        String jsonStr = instance.queryWithKey("android.alternate.host.cache", null);
        if (ZmStringUtils.isEmptyOrNull(jsonStr)) {
            return null;
        }
        try {
            ret = new HashSet<>();
            JSONArray jsonArray = new JSONArray(jsonStr);
            int len = jsonArray.length();
            for (int i = 0; i < len; ++i) {
                String email = jsonArray.get(i).toString();
                ret.add(email);
            }
            return ret;
        } catch (Exception e) {
        }
        return null;
    }

    public static void handleRecordingDisclaimer(ZMActivity zmActivity) {
        // Without an activity, a context, or a disclaimer to prompt, recording starts at once.
        // Otherwise the disclaimer, with its type set to 3, is shown in a dialog and this method
        // starts nothing. A null disclaimer shows nothing and starts nothing.
        CmmConfContext context = ConfMgr.getInstance().getConfContext();

        if (zmActivity == null || context == null || !context.needPromptStartRecordingDisclaimer()) {
            startCMRRecording();
            return;
        }

        CustomizeInfo info = context.getStartRecordingDisclaimer();
        if (info != null) {
            info.setType(3);
            StartRecordingDisclaimerDialog.show(zmActivity, info);
        }
    }

    public static boolean startCMRRecording() {
        // Starts CMR recording only when the record manager allows it; only a successful start is
        // logged as a recording change.
        RecordMgr recObj = ConfMgr.getInstance().getRecordMgr();
        if (recObj == null || !recObj.canStartCMR()) {
            return false;
        }

        if (recObj.startCMR()) {
            ConfUiLogger.logRecordingChanged(true, true);
            return true;
        }
        return false;
    }

    public static boolean stopCMRRecording(boolean force) {
        // Returns true whenever a record manager exists, whether or not the stop succeeded, and
        // only a successful stop is logged. stopRecord gets true when force is set or a recording
        // is in progress; for a paused recording it gets force as passed. The logger receives
        // whether recording was in progress or paused before the stop.
        RecordMgr recObj = ConfMgr.getInstance().getRecordMgr();
        if (recObj == null) {
            return false;
        }
        boolean oldIsPaused = recObj.isCMRInProgress() || recObj.isCMRPaused();
        if (recObj.stopRecord(force || recObj.isCMRInProgress())) {
            ConfUiLogger.logRecordingChanged(false, oldIsPaused);
        }
        return true;
    }

    public static boolean resumeCMRRecording() {
        RecordMgr recObj = ConfMgr.getInstance().getRecordMgr();
        if (recObj == null) {
            return false;
        }

        // Resume and pause both require canControlCMR, and they return the manager's own result.
        if (!recObj.canControlCMR()) {
            return false;
        }

        return recObj.resumeCMR();
    }

    public static boolean pauseCMRRecording() {
        RecordMgr recObj = ConfMgr.getInstance().getRecordMgr();
        if (recObj == null) {
            return false;
        }

        if (!recObj.canControlCMR()) {
            return false;
        }

        return recObj.pauseCMR();
    }


    /**
     * Convert conf leave reason in background to those in SDK.
     *
     * @param confLeaveRetCode
     * @return
     */
    public static int toConfLeaveReasonCode(int confLeaveRetCode) {
        // Each listed leave code maps to one SDK reason code, for example 9 to 13 and 15 to 7. Any
        // code not listed, such as 2, 4 or 10, maps to 34.
        switch (confLeaveRetCode) {
            case 1:
                return 14;

            case 3:
                return 15;

            case 5:
                return 22;

            case 6:
                return 17;

            case 8:
                return 18;

            case 9:
                return 13;

            case 11:
                return 16;

            case 12:
                return 23;

            case 13:
                return 20;

            case 14:
                return 21;

            case 15:
                return 7;

            case 16:
                return 31;

            case 19:
                return 24;

            case 20:
                return 25;

            case 21:
                return 26;

            case 22:
                return 27;

            case 23:
                return 29;


            default:
                return 34; //others
        }
    }

    /**
     * Get leave reason extra info.
     *
     * @param confLeaveRetCode
     * @return
     */
    private static int getLeaveErrorExtra(int confLeaveRetCode) {
        // −1 means no extra. Code 1 carries the last network error code, and code 9 carries the
        // participant limit, or −1 when there is no context.
        int extra = -1;

        switch (confLeaveRetCode) {
            case 1:
                extra = ConfMgr.getInstance().getLastNetworkErrorCode();
                break;
            case 9:
                CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
                if (confContext != null) {
                    extra = confContext.getParticipantLimit();
                }
                break;
        }

        return extra;
    }

    public static void handleCallLeave(@Nullable ConfActivity confActivity, long number) {
        if (confActivity == null) {
            return;
        }

        // Zero is ignored; any other number must equal the current conference number before
        // anything happens.
        if (number == 0) {
            return;
        }
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmConfContext confContext = confMgr.getConfContext();
        if (confContext == null) {
            return;
        }

        if (number != confContext.getConfNumber()) {
            return;
        }
        int launchReason = confContext.getLaunchReason();

        // Only a call started with launch reason 1 is closed here. The original host goes through
        // endCall and everyone else through leaveCall; other conferences are untouched.
        if (confContext.isCall() && launchReason == 1) {
            if (confContext.getOrginalHost()) {
                endCall(confActivity);
            } else {
                leaveCall(confActivity);
            }
        }

    }

    /**
     * Same as leaveAndUpdateWithReason without the leave reason description.
     */
    public static void leaveWithErrorCode(@NonNull ConfActivity confActivity, int confLeaveRetCode) {
        leaveAndUpdateWithReason(confActivity, confLeaveRetCode, false);
    }

    public static void leaveAndUpdateWithReason(@NonNull ConfActivity confActivity,
                                                int confLeaveRetCode, boolean showErrorDesc) {
        // jmfInfo carries the report-problem flag to IpcHelper and, on the general path, the live
        // stream URL and the error extra as well.
        JMFInfo jmfInfo = new JMFInfo();

        ConfMgr confMgr = ConfMgr.getInstance();
        jmfInfo.setNeedReportProblem(confMgr.isNeedReportProblem());

        // Code 10 leaves the conference before notifying and finishing, and sends ConfMgr no leave
        // reason. Code 23 sends its mapped reason (29) but does not call leaveConference here.
        // Every other code takes the last branch.
        if (confLeaveRetCode == 10) {
            ZMLog.i(TAG, "leaveAndUpdate", new Object[0]);
            confMgr.leaveConference();
            IpcHelper.getInstance().notifyLeaveAndPerformActionWithExtra(
                    LeaveConfAction.SHOW_JOIN_ERROR.ordinal(), confLeaveRetCode, jmfInfo, null);
            confActivity.finish(true);
        } else if (confLeaveRetCode == 23) {
            ZMLog.i(TAG, "leaveAndLogin", new Object[0]);
            confMgr.notifyConfLeaveReason(String.valueOf(toConfLeaveReasonCode(confLeaveRetCode)), true, false);
            IpcHelper.getInstance().notifyLeaveAndPerformActionWithExtra(
                    LeaveConfAction.SHOW_JOIN_ERROR.ordinal(), confLeaveRetCode, jmfInfo, null);
            confActivity.finish(true);
        } else {
            // For code 9 in a webinar, a non-empty live stream view URL is attached to jmfInfo.
            if (confLeaveRetCode == 9) {
                CmmConfContext context = confMgr.getConfContext();
                if (context != null && context.isWebinar()) {
                    String url = context.getLiveStreamViewUrl();
                    if (!ZmStringUtils.isEmptyOrNull(url)) {
                        jmfInfo.setWlsUrl(url);
                    }
                }
            }

            jmfInfo.setExtra(getLeaveErrorExtra(confLeaveRetCode));
            // The third argument is true only for code 1.
            confMgr.notifyConfLeaveReason(String.valueOf(toConfLeaveReasonCode(confLeaveRetCode)),
                    true, confLeaveRetCode == 1);
            String reasonDesc = null;
            // The description is read only when asked for and a context exists; otherwise null is
            // sent.
            if (showErrorDesc && confMgr.getConfContext() != null) {
                reasonDesc = confMgr.getConfContext().getLeaveReasonErrorDesc();
            }
            IpcHelper.getInstance().notifyLeaveAndPerformActionWithExtra(
                    LeaveConfAction.SHOW_JOIN_ERROR.ordinal(), confLeaveRetCode, jmfInfo, reasonDesc);
            // leaveCall runs after the notification, finishing the activity and then leaving the
            // conference.
            leaveCall(confActivity);
        }
    }

    public static void leaveWithStatus(@NonNull ConfActivity confActivity) {
        // Conference status 8 or 9 is reported as leave reason "10", and any other status as "1".
        // A null activity still sends the reason, but leaveCall then does nothing.
        int confStatus = ConfMgr.getInstance().getConfStatus();
        String errCode;
        if (confStatus == 8 || confStatus == 9) {
            errCode = "10";
        } else {
            errCode = "1";
        }
        ConfMgr.getInstance().notifyConfLeaveReason(errCode, true);
        leaveCall(confActivity);
    }

    public static void leaveCall(@Nullable ConfActivity confActivity) {
        // The activity is finished first and the conference left second; a null activity does
        // neither.
        if (confActivity != null) {
            ZMLog.i(TAG, "leaveCall", new Object[0]);
            confActivity.finish(true);
            ConfMgr.getInstance().leaveConference();
        }
    }

    public static void leaveConfWithReason(ConfActivity confActivity) {
        // Same steps and status mapping as leaveWithStatus.
        int confStatus = ConfMgr.getInstance().getConfStatus();
        String errCode;
        if (confStatus == 8 || confStatus == 9) {
            errCode = "10";
        } else {
            errCode = "1";
        }
        ConfMgr.getInstance().notifyConfLeaveReason(errCode, true);
        leaveCall(confActivity);
    }

    public static void showConfAlertDialog(final ConfActivity confActivity, String title,
                                           String message) {
        // The dialog cannot be cancelled, so its only button leaves the call.
        new ZMAlertDialog.Builder(confActivity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(us.zoom.androidlib.R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MeetingUtils.leaveCall(confActivity);
                    }
                })
                .create().show();
    }

    public static void endCall(@Nullable ConfActivity confActivity) {
        // Like leaveCall, but the conference is ended rather than left after the activity
        // finishes.
        if (confActivity != null) {
            ZMLog.i(TAG, "endCall", new Object[0]);
            confActivity.finish(true);
            ConfMgr.getInstance().endConference();
        }
    }

    public static void endOtherMeeting() {
        ZMLog.i(TAG, "endOtherMeeting", new Object[0]);
        // Sends conference command 69 without any checks.
        ConfMgr.getInstance().handleConfCmd(69);

    }

    /**
     * return empty string if live channel is not enabled
     *
     * @return
     */
    public static String getLiveChannelName() {
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmConfStatus confStatus = confMgr.getConfStatusObj();
        if (confStatus == null || !confStatus.isLiveOn()) {
            return "";
        }

        // Scans channels from index 0 and returns the name of the first one that is on; empty when
        // live is off or no channel is on.
        int count = confStatus.getLiveChannelsCount();

        for (int i = 0; i < count; ++i) {
            if (confStatus.isLiveChannelsOn(i)) {
                return confStatus.getLiveChannelsName(i);
            }
        }
        return "";
    }

    /**
     * return empty string if live channel is not enabled
     *
     * @return
     */
    public static String getLiveChannelUrl() {
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmConfStatus confStatus = confMgr.getConfStatusObj();
        if (confStatus == null || !confStatus.isLiveOn()) {
            return "";
        }

        // Uses the same scan as getLiveChannelName, so the name and the URL point to the same
        // channel as long as the status does not change between the two calls.
        int count = confStatus.getLiveChannelsCount();

        for (int i = 0; i < count; ++i) {
            if (confStatus.isLiveChannelsOn(i)) {
                return confStatus.getLiveChannelUrL(i);
            }
        }
        return "";
    }

    /**
     * @return
     */
    public static boolean isInSilentMode() {
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmConfContext context = confMgr.getConfContext();
        if (context == null) {
            return false;
        }
        return context.inSilentMode();
    }

    /**
     * it means current is  an direct share connect instead of meeting call
     *
     * @return
     */
    public static boolean isDirectShareClient() {
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmConfContext context = confMgr.getConfContext();
        if (context == null) {
            return false;
        }
        return context.isDirectShareClient();
    }

    /**
     * check if has shared video.
     *
     * @return true, vdo merged on share session, otherwise false.
     */
    public static boolean isVideoMergedOnShare() {
        ConfMgr confMgr = ConfMgr.getInstance();
        ShareSessionMgr shareObj = confMgr.getShareObj();
        if (shareObj == null) {
            return false;
        }

        return shareObj.isVideoMergedOnShare();
    }

    /**
     * count video merged on share user.
     *
     * @return count of user who merge video on share.
     */
    private static int countVideoMergedOnSharingUsers() {
        if (!isVideoMergedOnShare()) {
            return 0;
        }

        ConfMgr confMgr = ConfMgr.getInstance();
        CmmUserList userList = confMgr.getUserList();
        if (userList == null) {
            return 0;
        }
        int nUserCount = userList.getUserCount();
        int nCount = 0;
        for (int i = 0; i < nUserCount; ++i) {
            CmmUser user = userList.getUserAt(i);
            if (user == null) {
                continue;
            }
            if (user.isVideoMergedOnSharingDoc()) {
                ++nCount;
            }
        }
        return nCount;
    }

    public static boolean isShareStartedOrPaused() {
        ShareSessionMgr shareObj = ConfMgr.getInstance().getShareObj();
        if (shareObj == null) {
            return false;
        }

        // True only for share status 1 or 2. Status 3 is the one isShareRunning and
        // isRemoteControlPrivilegeHeld test.
        if (2 != shareObj.getShareStatus() &&
                1 != shareObj.getShareStatus()) {
            return false;
        }

        return true;
    }

    public static boolean isShareRunning() {
        ShareSessionMgr shareObj = ConfMgr.getInstance().getShareObj();
        if (shareObj == null) {
            return false;
        }

        if (3 == shareObj.getShareStatus()) {
            return true;
        }

        return false;
    }

    /**
     * check if has shared ppt.
     *
     * @return true, ppt is shared, otherwise false.
     */
    public static boolean isPPTShared() {
        ConfMgr confMgr = ConfMgr.getInstance();
        ShareSessionMgr shareObj = confMgr.getShareObj();
        if (shareObj == null) {
            return false;
        }

        return shareObj.isPPTShare();
    }

    public static void openQAPanel(ConfActivity activity) {
        ConfMgr confMgr = ConfMgr.getInstance();

        // View-only meetings get the view-only Q&A fragment, and every other meeting gets the full
        // Q&A panel.
        if (!confMgr.isViewOnlyMeeting()) {
            QAPanelFragment.show(activity);
        } else {
            com.belrozo.videobox.fragment.meeting.qa.QAViewOnlyFragment.show(activity);
        }
    }

    /**
     * Ends by calling connectVoIP, so a true result means computer audio was just switched on.
     * Before that it needs a context, VoIP supported and not disabled by MdmPolicyHelper, and a
     * meeting item with self telephony off.
     */
    private static boolean canDialOutForCall(boolean forceRun) {
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmConfContext confContext = confMgr.getConfContext();
        if (confContext == null) {
            return false;
        }

        if (confContext.notSupportVoIP() || MdmPolicyHelper.isVoipDisabled()) {
            return false;
        }

        // Fails only when the conference is not a call, the launch reason is not 1, and forceRun
        // is false. forceRun skips nothing else.
        if (!confContext.isCall()
                && confContext.getLaunchReason() != 1
                && !forceRun) {
            return false;
        }

        MeetingInfoProtos.MeetingInfoProto meetingItem = confContext.getMeetingItem();

        if (meetingItem == null || meetingItem.getIsSelfTelephonyOn()) {
            return false;
        }

        return connectVoIP();
    }

    public static boolean shouldShowCallMeByNetwork(@NonNull ZMActivity activity) {
        // The auto-connect policy picks the path. Values 0 and 1 try VoIP for calls, 2 tries
        // calling my phone, and 3 decides by network type: type 1 forces VoIP and type 2 calls my
        // phone. Any other value gives false. Each path may already act by turning on VoIP or
        // starting a call-out.
        int autoConnectAudio = PolicySettings.getAutoConnectAudio();
        if (autoConnectAudio == 0) {
            return canDialOutForCall(false);
        }
        if (autoConnectAudio == 1) {
            return canDialOutForCall(false);
        }
        if (autoConnectAudio == 2) {
            return tryAutoCallOut(activity);
        }
        if (autoConnectAudio == 3) {
            switch (ZmNetworkUtils.getDataNetworkType(activity)) {
                case 1:
                    return canDialOutForCall(true);
                case 2:
                    return tryAutoCallOut(activity);
                default:
                    return false;
            }
        }
        return false;
    }

    public static int getZoomConfType(@NonNull CmmConfContext confContext) {
        // init zoom conf type;
        boolean audioMeeting = confContext.isAudioOnlyMeeting();
        boolean shareMeeting = confContext.isShareOnlyMeeting();
        boolean call = confContext.isCall();
        ZMLog.d(TAG, "getZoomConfType, isAudioOnlyMeeting=%b, isShareOnlyMeeting=%b, isCall=%b",
                audioMeeting, shareMeeting, call);

        // Audio-only wins when both flags are set. The results are: audio-only call 0, audio-only
        // meeting 3, share-only call 2, share-only meeting 4, other call 1, other meeting 3.
        if (audioMeeting) {
            if (call) {
                return 0;
            }
            return 3;
        }
        if (shareMeeting) {
            if (call) {
                return 2;
            }
            return 4;
        }

        // has computer audio and video.
        if (call) {
            return 1;
        }
        return 3;
    }

    public static boolean disableConfAudio() {
        ConfMgr confMgr = ConfMgr.getInstance();
        AudioSessionMgr audioMgr = confMgr.getAudioObj();
        if (audioMgr == null) {
            ZMLog.e(TAG, "disableConfAudio: get audioMgr failed", new Object[0]);
            return false;
        }
        CmmUser me = confMgr.getMyself();
        if (me == null) {
            return false;
        }
        ConfAppProtos.CmmAudioStatus audioStatus = me.getAudioStatusObj();
        // A missing audio status counts as type 2, so no microphone is unselected. Type 0
        // unselects the microphone before updateAudioSessionState switches the session off.
        long oldAudioType = (audioStatus == null ? 2L : audioStatus.getAudiotype());
        if (oldAudioType == 0) {
            audioMgr.unSelectMicrophone();
        }
        updateAudioSessionState();

        // ConfUI gets inner event 2 with the audio type from before the change, cast to int. The
        // method returns true once the audio manager and self user exist.
        ConfUI.getInstance().handleConfInnerEvent(2, (int) oldAudioType);
        return true;
    }

    public static void updateAudioSessionState() {
        CmmUser user = ConfMgr.getInstance().getMyself();
        if (user == null) {
            return;
        }
        ConfAppProtos.CmmAudioStatus audioStatus = user.getAudioStatusObj();
        if (audioStatus == null) {
            return;
        }

        // Type 0 turns the audio session off, type 1 hangs up through the conference status, and
        // other types need nothing here.
        long audioType = audioStatus.getAudiotype();
        if (0L == audioType) {
            turnOnOffAudioSession(false);
        } else if (1L == audioType) {
            CmmConfStatus status = ConfMgr.getInstance().getConfStatusObj();
            if (status != null) {
                status.hangUp();
            }
        }
    }

    public static void handleCallOutStatusChanged(@NonNull ZMActivity activity, long ret) {
        ZMLog.d(TAG, "handleCallOutStatusChanged ret=" + ret, new Object[0]);

        // For result 0 and results 4 to 16, the auto-calling dialog is dismissed and the
        // ConfDataHelper flag is set, which keeps tryAutoCallOut from calling again. Results 1 to
        // 3 leave the dialog and the flag alone.
        switch ((int) ret) {
            case 0:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                AutoCallingDialog.dismissIfShowing(activity.getSupportFragmentManager());
                ConfMgr.getInstance().getConfDataHelper().setmIsAutoCalledOrCanceledCall(true);
                break;
        }

        switch ((int) ret) {
            // Results 4, 7 and 9 offer a retry to the saved number through
            // startCallOutAndShowDialog, which sets the flags again. Results 12, 14 and 15 say the
            // number is not supported, and 5 offers to change the number through callMyPhone.
            case 4:
            case 7:
            case 9: {
                final String phoneNumber = getCallMePhoneNumber();
                // With no saved number, no dialog is shown.
                if (!ZmStringUtils.isEmptyOrNull(phoneNumber)) {
                    DialogUtil.showConfirmDialog(activity, activity.getString(R.string.zm_title_fail_to_call_41171), phoneNumber,
                            R.string.zm_btn_retry, R.string.zm_btn_cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    MeetingUtils.startCallOutAndShowDialog(activity, phoneNumber);
                                }
                            }
                    );
                }
                break;
            }
            case 12:
            case 14:
            case 15: {
                DialogUtil.showSimpleMessageDialog(activity, R.string.zm_msg_number_not_support_41171, R.string.zm_btn_ok);
                break;
            }
            case 5: {
                final String phoneNumber = getCallMePhoneNumber();
                if (!ZmStringUtils.isEmptyOrNull(phoneNumber)) {
                    DialogUtil.showConfirmDialog(activity, activity.getString(R.string.zm_title_fail_to_call_41171), phoneNumber,
                            R.string.zm_btn_modify_41171, R.string.zm_btn_cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    MeetingUtils.callMyPhone(activity);
                                }
                            }
                    );
                }
                break;
            }
        }
    }


    /**
     * Check if we need auto call my phone.
     *
     * @return true if auto call is needed.
     */
    private static boolean tryAutoCallOut(@NonNull ZMActivity activity) {
        // Once a call-out has been started or has ended, this flag keeps another automatic
        // call-out from starting.
        if (ConfMgr.getInstance().getConfDataHelper().ismIsAutoCalledOrCanceledCall()) {
            return false;
        }

        if (!isAutoCallMyPhoneNeeded()) {
            return false;
        }
        final String callMePhoneNumber = getCallMePhoneNumber();

        if (ZmStringUtils.isEmptyOrNull(callMePhoneNumber)) {
            return false;
        }
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmUser user = confMgr.getMyself();
        if (user == null) {
            return false;
        }

        ConfAppProtos.CmmAudioStatus audioStatus = user.getAudioStatusObj();
        if (audioStatus == null) {
            return false;
        }

        long audioType = audioStatus.getAudiotype();

        // Audio type 0 has its session switched off before my phone is called; other types are
        // left as they are.
        if (0 == audioType) {
            turnOnOffAudioSession(false);
        }

        startCallOutAndShowDialog(activity, callMePhoneNumber);
        // True means a call-out was attempted; startCallOutAndShowDialog may still return early
        // without a status object or on a failed start.
        return true;
    }

    private static void startCallOutAndShowDialog(@NonNull ZMActivity activity, @NonNull String phoneNumber) {
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmConfStatus confStatusObj = confMgr.getConfStatusObj();

        if (confStatusObj == null) {
            return;
        }

        // Both flags are set before startCallOut so that status changes arriving during the call
        // see them. A failed start clears them again and shows no dialog.
        ConfDataHelper dataHelper = confMgr.getConfDataHelper();
        dataHelper.setmIsAutoCalledOrCanceledCall(true);
        dataHelper.setmIsNeedHandleCallOutStatusChangedInMeeting(true);

        if (!confStatusObj.startCallOut(phoneNumber)) {
            dataHelper.setmIsAutoCalledOrCanceledCall(false);
            dataHelper.setmIsNeedHandleCallOutStatusChangedInMeeting(false);
            return;
        }

        AutoCallingDialog.show(activity, phoneNumber);
    }

    private static boolean isAutoCallMyPhoneNeeded() {
        ConfMgr confMgr = ConfMgr.getInstance();

        // Each check returns false on its own and most log why: joined without audio, no context,
        // not logged in, a non-share-only call with launch reason 1, the no_dial_out_to_phone
        // parameter, no meeting item, telephony off, no call-out type, or no call-out country
        // codes. The final answer also needs a meeting that is not view-only and a context outside
        // silent mode.
        if (confMgr.isJoinWithOutAudio()) {
            ZMLog.i(TAG, "checkIfNeedAutoCallMyPhone isJoinWithOutAudio=%b", confMgr.isJoinWithOutAudio());
            return false;
        }

        CmmConfContext confContext = confMgr.getConfContext();
        if (confContext == null) {
            return false;
        }

        if (!confContext.isPTLogin()) {
            ZMLog.i(TAG, "checkIfNeedAutoCallMyPhone no login");
            return false;
        }

        if (confContext.getLaunchReason() == 1
            && confContext.isCall()
                && !confContext.isShareOnlyMeeting()) {
            ZMLog.i(TAG, "checkIfNeedAutoCallMyPhone launchReason=%d isCall=%b isShareOnlyMeeting=%b",
                    confContext.getLaunchReason(),
                    confContext.isCall(),
                    confContext.isShareOnlyMeeting()
            );
            return false;
        }

        if (confContext.getAppContextParams().getBoolean("no_dial_out_to_phone", false)) {
            ZMLog.i(TAG, "checkIfNeedAutoCallMyPhone CONF_PARAM_NO_DIAL_OUT is true");
            return false;
        }

        MeetingInfoProtos.MeetingInfoProto meetingItem = confContext.getMeetingItem();
        if (meetingItem == null) {
            ZMLog.i(TAG, "checkIfNeedAutoCallMyPhone meetingItem is null");
            return false;
        }

        if (meetingItem.getTelephonyOff()) {
            ZMLog.i(TAG, "checkIfNeedAutoCallMyPhone meetingItem Telephony is Off");
            return false;
        }

        if (meetingItem.getSupportCallOutType() == 0) {
            ZMLog.i(TAG, "checkIfNeedAutoCallMyPhone not support call out");
            return false;
        }

        if (meetingItem.getCalloutCountryCodesCount() == 0) {
            ZMLog.i(TAG, "checkIfNeedAutoCallMyPhone call out country number is 0");
            return false;
        }

        ZMLog.i(TAG, "checkIfNeedAutoCallMyPhone isViewOnlyMeeting=%b inSilentMode=%b",
                confMgr.isViewOnlyMeeting(),
                confContext.inSilentMode()
        );

        return (!confMgr.isViewOnlyMeeting() && !confContext.inSilentMode());
    }

    @Nullable
    private static String getCallMePhoneNumber() {
        // Needs both a saved number and a saved country with a code; the number is then formatted
        // with that code. Either one missing gives null.
        String phoneNumber = PreferenceUtil.readStringValue("callme.phone_number", null);
        if (ZmStringUtils.isEmptyOrNull(phoneNumber)) {
            return null;
        }
        SelectCountryCodeFragment.CountryCodeItem item =
                SelectCountryCodeFragment.CountryCodeItem.readFromPreference("callme.select_country");

        if (item == null || ZmStringUtils.isEmptyOrNull(item.countryCode)) {
            return null;
        }

        return ZmPhoneNumberUtils.formatNumber(phoneNumber, item.countryCode);
    }

    public static void callMyPhone(@NonNull ZMActivity activity) {
        // An activity answering the package-specific CallMyPhone action is preferred and is
        // started with request code 1008; a failure to start it is only logged. With no such
        // activity, CallMyPhoneFragment is shown instead.
        Intent i = new Intent(activity.getPackageName() + ".intent.action.CallMyPhone");

        if (ZmMimeTypeUtils.hasActivityForIntent(activity, i)) {
            try {
                ActivityLauncher.startActivityForResult(activity, i, 1008);
            } catch (Exception e) {
                ZMLog.w(TAG, e, "", new Object[]{});
            }
        } else {
            CallMyPhoneFragment.show(activity);
        }
    }

    public static long getMyAudioType() {
        ConfMgr confMgr = ConfMgr.getInstance();
        // Returns 2 when not connected or with no self user or audio status, the same value
        // isAudioConnected reads as not connected.
        if (!confMgr.isConfConnected()) {
            return 2L;
        }
        CmmUser user = confMgr.getMyself();
        if (user == null) {
            return 2L;
        }

        ConfAppProtos.CmmAudioStatus audioStatus = user.getAudioStatusObj();
        if (audioStatus == null) {
            return 2L;
        }
        return audioStatus.getAudiotype();
    }

    public static boolean isMyselfById(long startId) {
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmConfStatus confStatus = confMgr.getConfStatusObj();
        if (confStatus != null) {
            if (confStatus.isMyself(startId)) {
                return true;
            }
        }
        return false;
    }

    public static boolean raiseMyHand(@NonNull ZMActivity activity, @Nullable View anchorView) {
        CmmUser user = ConfMgr.getInstance().getMyself();

        if (user == null) {
            return false;
        }

        // Raising is refused when hasPureCallinUsers reports true; lowerRaisedHand then shows a
        // tip dialog.
        boolean noAudioCall = hasPureCallinUsers(activity);

        if (noAudioCall) {
            return false;
        }

        // User command 36 is sent with my node id. True is returned even when the command fails.
        // The spoken announcement follows only a success with an anchor view and spoken feedback
        // on.
        if (ConfMgr.getInstance().handleUserCmd(36, user.getNodeId())
                && anchorView != null) {
            if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(activity)) {
                ZmAccessibilityUtils.announceForAccessibilityCompat(anchorView, R.string.zm_description_msg_myself_already_raise_hand_17843);
            }
        }
        return true;
    }

    /**
     * try to check if there were users pure call in
     */
    private static boolean hasPureCallinUsers(@NonNull Context context) {
        // False when ZmUIUtils.isPhone is true. Otherwise true only when my audio type is 2, self
        // telephony is off in the meeting item, and at least one pure call-in user exists. In a
        // webinar with none, view-only telephony users are counted instead; for example, 0 pure
        // call-in users and 2 such users give true.
        if (ZmUIUtils.isPhone(context)) {
            return false;
        }
        CmmUser me = ConfMgr.getInstance().getMyself();
        if (me == null) {
            return false;
        }

        ConfAppProtos.CmmAudioStatus audioStatus = me.getAudioStatusObj();
        if (audioStatus == null) {
            return false;
        }

        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext == null) {
            return false;
        }

        MeetingInfoProtos.MeetingInfoProto meeting = confContext.getMeetingItem();
        if (meeting == null) {
            return false;
        }

        boolean hasPureCallin = audioStatus.getAudiotype() == 2L && !meeting.getIsSelfTelephonyOn();
        if (hasPureCallin) {
            int pureCallinUserCount = ConfMgr.getInstance().getPureCallinUserCount();
            if (pureCallinUserCount == 0 && isWebinar()) {
                pureCallinUserCount += ConfMgr.getInstance().getViewOnlyTelephonyUserCount();
            }
            hasPureCallin = pureCallinUserCount > 0;
        }
        return hasPureCallin;
    }

    /**
     * return RotateAngle from rotation which get by orientation listener
     * @param rotation orientation listener's rotation
     * @return rotate angle, 0, 90, 180, 270; or -1 means None
     */
    public static int getRotationAngle(int rotation) {
        // Values outside 10 to 350 count as 0, which covers −1 and 355. Inside that range only
        // 81–99, 171–189 and 261–279 snap to 90, 180 and 270; anything else, such as 45, gives −1.
        if (rotation <= 350 && rotation >= 10) {
            if (rotation > 80 && rotation < 100) {
                return 90;
            }
            if (rotation > 170 && rotation < 190) {
                return 180;
            }
            if (rotation > 260 && rotation < 280) {
                return 270;
            }
        } else {
            return 0;
        }
        return -1;
    }

    public static boolean isParticipantRenameAllowed() {
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmConfStatus confStatus = null;
        confStatus = confMgr.getConfStatusObj();
        return confStatus != null ? confStatus.isAllowParticipantRename() : false;
    }

    @NonNull
    public static String getMeetingHostName() {
        // Never null: a missing context, meeting item or host name all give an empty string.
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmConfContext confContext = confMgr.getConfContext();
        if (confContext == null) {
            return "";
        }

        String chairmanName = "";
        MeetingInfoProtos.MeetingInfoProto meetingItem = confContext.getMeetingItem();
        if (meetingItem != null) {
            chairmanName = meetingItem.getMeetingHostName();
            if (chairmanName == null) {
                chairmanName = "";
            }
        }
        return chairmanName;
    }

    public static boolean isPollingActive(String pollingID) {
        PollingMgr obj = ConfMgr.getInstance().getPollObj();
        if (obj == null) {
            return false;
        }

        // Active means the document exists and its polling state is 3.
        PollingDoc pollingDoc = obj.getPollingDocById(pollingID);
        return (pollingDoc != null) && pollingDoc.getPollingState() == 3;
    }

    private static int getGalleryVideoUserCount() {
        ConfMgr confMgr = ConfMgr.getInstance();
        int videoUserCount = confMgr.getVideoUserCount();
        CmmUser user = confMgr.getMyself();
        boolean isMyVideoSending = confMgr.getConfDataHelper().ismIsShowMyVideoInGalleryView()
                || user == null
                || !isMyVideoSending(user);
        return isMyVideoSending ? videoUserCount : (videoUserCount > 1 ? videoUserCount - 1 : videoUserCount);
    }

    private static boolean isMyVideoSending(@Nullable CmmUser userMyself) {
        // MMR users, pure call-in users and users in silent mode never count as sending video.
        if (userMyself == null || userMyself.isMMRUser() || userMyself.isPureCallInUser() || userMyself.inSilentMode()) {
            return false;
        }

        ConfAppProtos.CmmVideoStatus myVideoStatus = userMyself.getVideoStatusObj();
        return myVideoStatus != null && myVideoStatus.getIsSending();
    }

    public static boolean shouldShowGalleryView() {
        // Share mode and view-only meetings rule gallery view out.
        if (com.belrozo.videobox.util.ShareStatusHelper.isInShareMode() || ConfMgr.getInstance().isViewOnlyMeeting()) {
            return false;
        }
        boolean hideNoVideoUsers = shouldHideNoVideoUsers();
        boolean showSelfInGalleryView = ConfMgr.getInstance().getConfDataHelper().ismIsShowMyVideoInGalleryView();
        // With no-video users hidden, the gallery count decides. If my video is sending and shown
        // in the gallery, at least 2 are needed. If it is sending but not shown, 1 is enough. If
        // it is not sending, at least 2 are needed. Otherwise at least 2 users in the list are
        // needed, and a missing list gives false.
        if (hideNoVideoUsers) {
            CmmUser myself = ConfMgr.getInstance().getMyself();
            int userCount = getGalleryVideoUserCount();
            if (isMyVideoSending(myself)) {
                if (showSelfInGalleryView) {
                    if (userCount >= 2) {
                        return true;
                    }
                    return false;
                }
                if (userCount > 0) {
                    return true;
                }
                return false;
            }
            if (userCount >= 2) {
                return true;
            }
            return false;
        } else {
            CmmUserList userList = ConfMgr.getInstance().getUserList();
            if (userList != null) {
                if (userList.getUserCount() >= 2) {
                    return true;
                }
                return false;
            }
            return false;
        }
    }

    public static void joinConfWithInput(@NonNull ConfActivity confActivity, String password, String screenName) {
        // An empty password means a confirmed join; the screen name is then saved even when empty.
        // A password is sent along with the screen name, and the name is saved only when
        // non-empty.
        if (ZmStringUtils.isEmptyOrNull(password)) {
            PreferenceUtil.saveStringValue("screen_name", screenName);

            ConfMgr confMgr = ConfMgr.getInstance();
            confMgr.onUserConfirmToJoin(true, screenName);

            // The view switches to the conference only in switch-call mode while not calling out.
            boolean isInSwitchCallMode = (confActivity.getRetainedFragment().isInSwitchCallMode() && !confMgr.isCallingOut());
            if (isInSwitchCallMode) {
                confActivity.switchViewTo(ZMConfEnumViewMode.CONF_VIEW);
            }
        } else {
            if (!ZmStringUtils.isEmptyOrNull(screenName)) {
                PreferenceUtil.saveStringValue("screen_name", screenName);
            }
            ConfMgr confMgr = ConfMgr.getInstance();
            confMgr.onUserInputPassword(password, screenName, false);
        }
    }

    public static boolean isVoIPEnabled2() {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        // True without a context or meeting item. Otherwise VoIP must not be off in the meeting,
        // and device audio must not be disabled by MdmPolicyHelper.
        if (confContext != null) {
            MeetingInfoProtos.MeetingInfoProto meetingItem = confContext.getMeetingItem();
            if (meetingItem != null) {
                ZMLog.d("ZmMeetingUtilsAudio", "isVoIPEnabled() meetingItem.getVoipOff()==" + meetingItem.getVoipOff() +
                        " ZMPolicyUIHelper.isDisableDeviceAudio()==" + MdmPolicyHelper.isDisableDeviceAudio(), new Object[0]);
                return !meetingItem.getVoipOff() && !MdmPolicyHelper.isDisableDeviceAudio();
            }
        } else {
            ZMLog.d(TAG, "isVoIPEnabled() confContext==null", new Object[0]);
        }

        return true;
    }

    public static boolean isDialInEnabled() {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        // True without a context; otherwise telephony must be supported and call-in available.
        if (confContext == null) {
            ZMLog.d(TAG, "isDialInEnabled() confContext==null", new Object[0]);
            return true;
        }

        if (confContext.notSupportTelephony())
            return false;

        return confContext.isSupportCallIn();
    }

    public static boolean isCallMeEnabled2() {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        // True without a context. Telephony off in the meeting item, the no_dial_out_to_phone
        // parameter, or missing telephony support each give false.
        if (confContext == null) {
            ZMLog.d(TAG, "isCallMeEnabled() confContext==null", new Object[0]);
            return true;
        }
        MeetingInfoProtos.MeetingInfoProto meetingItem = confContext.getMeetingItem();
        if (meetingItem != null && meetingItem.getTelephonyOff()) {
            ZMLog.d(TAG, "isCallMeEnabled() getTelephonyOff", new Object[0]);
            return false;
        }

        if (confContext.getAppContextParams().getBoolean("no_dial_out_to_phone", false)) {
            ZMLog.d(TAG, "isCallMeEnabled() ConfParams.CONF_PARAM_NO_DIAL_OUT", new Object[0]);
            return false;
        }

        if (confContext.notSupportTelephony()) {
            return false;
        }
        // Call-out counts when the meeting has a call-out type, or when a user phone exists and
        // isPSTNPhoneNumberNotMatchCallout2 is true. In a view-only meeting, attendee toll-free
        // call-out must be enabled as well.
        boolean hasCallOut = (meetingItem != null && meetingItem.getSupportCallOutType() != 0);
        boolean hasCallOutUserPhone = MeetingUtils.getFirstUserPhoneInfo() != null && MeetingUtils.isPSTNPhoneNumberNotMatchCallout2();

        if (ConfMgr.getInstance().isViewOnlyMeeting()) {
            if ((hasCallOut || hasCallOutUserPhone) && confContext.isAttendeeTollFreeCallOutEnabled()) {
                return true;
            }
            return false;
        } else {
            if (hasCallOut || hasCallOutUserPhone) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true if no audio option is available.
     */
    public static boolean hasNoAudioOptions() {
        // Each of the three checks is true without a context, so this is false whenever the
        // context is missing.
        return !isVoIPEnabled2() && !isDialInEnabled() && !isCallMeEnabled2();
    }

    /**
     * Reads one flag from the meeting item; false when the context or item is missing, as in the
     * two helpers below.
     */
    private static boolean isPSTNOnlyUseTelephone2() {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();

        if (confContext != null) {
            MeetingInfoProtos.MeetingInfoProto meetingItem = confContext.getMeetingItem();

            if (meetingItem != null) {
                ZMLog.d("ZmMeetingUtilsAudio", "isPSTNOnlyUseTelephone()==" + meetingItem.getPstnOnlyUseTelephone(), new Object[0]);
                return meetingItem.getPstnOnlyUseTelephone();
            }
        }

        return false;
    }

    private static boolean isPSTNUseOwnPhoneNumber2() {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();

        if (confContext != null) {
            MeetingInfoProtos.MeetingInfoProto meetingItem = confContext.getMeetingItem();

            if (meetingItem != null) {
                ZMLog.d("ZmMeetingUtilsAudio", "isPSTNUseOwnPhoneNumber()==" + meetingItem.getPstnUseOwnPhoneNumber(), new Object[0]);
                return meetingItem.getPstnUseOwnPhoneNumber();
            }
        }

        return false;
    }

    private static boolean isPSTNPhoneNumberNotMatchCallout2() {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();

        if (confContext != null) {
            MeetingInfoProtos.MeetingInfoProto meetingItem = confContext.getMeetingItem();

            if (meetingItem != null) {
                ZMLog.d("ZmMeetingUtilsAudio", "isPSTNPhoneNumberNotMatchCallout()==" + meetingItem.getPstnPhoneNumberNotMatchCallout(), new Object[0]);
                return meetingItem.getPstnPhoneNumberNotMatchCallout();
            }
        }

        return false;
    }

    public static boolean isPSTNTelephoneOnlyOwnNumber() {
        // True only when both flags are set.
        boolean isPSTNOnlyUseTelephone = isPSTNOnlyUseTelephone2();
        boolean isPSTNUseOwnPhoneNumber = isPSTNUseOwnPhoneNumber2();

        return (isPSTNOnlyUseTelephone && isPSTNUseOwnPhoneNumber);
    }

    public static boolean canCallOutToUserPhone() {
        // The same test isCallMeEnabled2 uses for a callable user phone.
        return getFirstUserPhoneInfo() != null && isPSTNPhoneNumberNotMatchCallout2();
    }

    public static boolean isPSTNHideInviteByPhone() {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();

        if (confContext != null) {
            MeetingInfoProtos.MeetingInfoProto meetingItem = confContext.getMeetingItem();

            if (meetingItem != null) {
                ZMLog.d("ZmMeetingUtilsAudio", "isPSTNHideInviteByPhone()==" + meetingItem.getPstnHideInviteByPhone(), new Object[0]);
                return meetingItem.getPstnHideInviteByPhone();
            }
        }

        return false;
    }

    @Nullable
    public static MeetingInfoProtos.UserPhoneInfo getFirstUserPhoneInfo() {
        // First entry of the context's user phone list; null when there is no context, no list, or
        // an empty list.
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext != null) {
            MeetingInfoProtos.UserPhoneInfoList userPhoneInfoList = confContext.getUserPhoneInfos();
            if (userPhoneInfoList == null) {
                ZMLog.d("ZmMeetingUtilsAudio", "isPSTNgetUserPhoneInfo()== null", new Object[0]);
                return null;
            }
            List<MeetingInfoProtos.UserPhoneInfo> userPhoneInfos = userPhoneInfoList.getUserPhoneInfosList();

            if ((userPhoneInfos != null) && (userPhoneInfos.size() != 0)) {

                ZMLog.d("ZmMeetingUtilsAudio", "getUserPhoneInfo==" + userPhoneInfos.size() +
                        " " + userPhoneInfos.get(0).getCountryCode() +
                        " " + userPhoneInfos.get(0).getCountryId() +
                        " " + userPhoneInfos.get(0).getPhoneNumber(), new Object[0]);
                return userPhoneInfos.get(0);
            }

            return null;
        }

        return null;
    }

    /**
     * @return 是否有可選音訊選項（）voip call me call in）
     */
    public static boolean hasAvailableAudioOption() {
        // False when not connected or when the self user, audio status or context is missing. With
        // audio type 2 the answer depends on VoIP, call-me and dial-in; any other type gives true
        // at once.
        ConfMgr confMgr = ConfMgr.getInstance();

        if (!confMgr.isConfConnected()) {
            return false;
        }
        CmmUser user = confMgr.getMyself();
        if (user == null) {
            return false;
        }

        ConfAppProtos.CmmAudioStatus audioStatus = user.getAudioStatusObj();
        if (audioStatus == null) {
            return false;
        }
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext == null) {
            return false;
        }

        if (2L == audioStatus.getAudiotype()) {
            if (!isVoIPEnabled2() && !isCallMeEnabled2() && !isDialInEnabled()) {
                return false;
            } else {
                return true;
            }
        } else {
            return (true);
        }
    }

    public static boolean isInVideoCompanionMode() {
        ConfMgr confMgr = ConfMgr.getInstance();

        CmmConfContext confContext = confMgr.getConfContext();
        return confContext != null && confContext.isInVideoCompanionMode();
    }

    public static boolean canSendVideoForReason(int reason) {
        CmmConfContext context = ConfMgr.getInstance().getConfContext();
        if (context == null) {
            return false;
        }
        // True when the disable-send reason equals reason or shares any bit with it. Example: 6
        // and 2 give true since 6 & 2 = 2, 4 and 2 give false, and 0 and 0 give true through the
        // equality.
        int disableReason = context.getDisableSendVideoReason();
        return disableReason == reason || ((disableReason & reason) > 0);
    }

    public static boolean canReceiveVideo() {
        CmmConfContext context = ConfMgr.getInstance().getConfContext();
        if (context == null) {
            return false;
        }
        // True only when the disable-receive reason is 0.
        int disableReason = context.getDisableRecvVideoReason();
        return disableReason == 0 || ((disableReason & 0) > 0);
    }

    public static boolean isInterpretationActive(@Nullable InterpretationMgr interpretationMgr) {
        return interpretationMgr != null
                && interpretationMgr.isInterpretationEnabled()
                && interpretationMgr.isInterpretationStarted();
    }

    public static boolean isInterpreterActive(@Nullable InterpretationMgr interpretationMgr) {
        if (interpretationMgr == null) {
            return false;
        }

        if (!isInterpretationActive(interpretationMgr)) {
            return false;
        }

        return interpretationMgr.isInterpreter();
    }

    public static boolean isListeningToInterpretation(@Nullable InterpretationMgr interpretationMgr) {
        // Requires computer audio only as well, so calling out or any audio type other than 0
        // rules it out.
        return interpretationMgr != null
                && interpretationMgr.isInterpretationEnabled()
                && interpretationMgr.isInterpretationStarted()
                && !interpretationMgr.isInterpreter()
                && isComputerAudioOnly();
    }

    /**
     * @return Whether only computer audio is used.
     */
    public static boolean isComputerAudioOnly() {
        // Calling out rules this out even when my audio type is 0.
        if (ConfMgr.getInstance().isCallingOut()) {
            return false;
        }
        CmmUser user = ConfMgr.getInstance().getMyself();
        if (user == null) {
            return false;
        }
        ConfAppProtos.CmmAudioStatus audioStatus = user.getAudioStatusObj();
        if (audioStatus == null) {
            return false;
        }

        return 0L == audioStatus.getAudiotype();
    }



    /**
     * Sets the mute-by-self flag to true before stopAudio and restores the conference-option value
     * if stopping fails. audioMgr must not be null, and without a context nothing happens.
     */
    public static void muteAudioBySelf(AudioSessionMgr audioMgr) {
        CmmConfContext context = ConfMgr.getInstance().getConfContext();
        if (context != null) {
            long opt = context.getConfOption();
            audioMgr.setMutebySelfFlag(true);
            if (!audioMgr.stopAudio()) {
                audioMgr.setMutebySelfFlag(context.getOldMuteMyselfFlag(opt));
            }
        }
    }

    public static boolean isShareScreenEnabled(Context context) {
        // Needs device support for screen sharing, a context, and desktop sharing not disabled.
        if (!ZmIntentUtils.isSupportShareScreen(context)) {
            return false;
        }

        ConfMgr confMgr = ConfMgr.getInstance();
        CmmConfContext context2 = confMgr.getConfContext();
        if (context2 == null) {
            return false;
        }
        ZMLog.e(TAG, "confContext.isShareDesktopDisabled() = " + context2.isShareDesktopDisabled(), new Object[0]);
        if (context2.isShareDesktopDisabled()) {
            return false;
        }
        return true;
    }

    public static boolean checkDataNetwork(@NonNull Fragment fragment) {
        // Without a data network a message dialog is shown and false returned; the dialog needs
        // the fragment's manager, so the fragment should be attached.
        if (!ZmNetworkUtils.hasDataNetwork(VideoBoxApplication.getInstance())) {
            MessageDialogFragment.newInstance(R.string.zm_alert_network_disconnected).show(fragment.getFragmentManager(), MessageDialogFragment.class.getName());
            return false;
        }
        return true;
    }

    public static void distributeStatusLists(
            @NonNull HashMap<String, List<ParticipantListItem>> statusLists,
            @NonNull List<ParticipantListItem> localList,
            @NonNull List<ParticipantListItem> poolList
    ) {
        // Walks the status groups in enum declaration order, so earlier groups fill localList
        // first. The first group that would push localList past PerformanceConfig.rankScaleSecond
        // is split, and every later group goes whole to poolList. Example with limit L: localList
        // holding L − 3 and a 5-item group give subLeft 3, so 3 items stay local and 2 go to the
        // pool.
        PListView.StatusPListItem[] values = PListView.StatusPListItem.values();
        boolean offloadToPool = false;
        for (PListView.StatusPListItem value : values) {
            List<ParticipantListItem> list = statusLists.get(value.name());
            if (list != null && !list.isEmpty()) {
                if (offloadToPool) {
                    poolList.addAll(list);
                } else {
                    offloadToPool = (list.size() + localList.size()) > PerformanceConfig.rankScaleSecond;
                    if (offloadToPool) {
                        int subLeft = PerformanceConfig.rankScaleSecond - localList.size();
                        // A subLeft of 0 puts the whole group in the pool.
                        if (subLeft > 0) {
                            localList.addAll(list.subList(0, subLeft));
                        }
                        if (subLeft < list.size()) {
                            poolList.addAll(list.subList(subLeft, list.size()));
                        }
                    } else {
                        localList.addAll(list);
                    }
                }
            }
        }
    }

    public static void classifyParticipantIntoList(
            @NonNull ParticipantListItem listItem,
            @NonNull CmmUser user,
            @NonNull ConfUI confUi,
            @NonNull HashMap<String, List<ParticipantListItem>> statusLists,
            @Nullable CmmConfStatus confStatus
    ) {
        // Each participant goes into exactly one group, tested in this order: displayed as host,
        // sharing pure computer audio, interpreter, displayed as co-host, hand raised, myself,
        // audio type other than 2 and unmuted, others. A group's list is created on first use and
        // stored under the enum name, the key distributeStatusLists reads.
        List<ParticipantListItem> assignedList;
        if (confUi.isDisplayAsHost(listItem.nodeId)) {
            assignedList = statusLists.get(PListView.StatusPListItem.Host.name());
            if (assignedList == null) {
                assignedList = new ArrayList<>();
                statusLists.put(PListView.StatusPListItem.Host.name(), assignedList);
            }
            assignedList.add(listItem);
        } else if (user.isSharingPureComputerAudio()) {
            assignedList = statusLists.get(PListView.StatusPListItem.ComputerAudio.name());
            if (assignedList == null) {
                assignedList = new ArrayList<>();
                statusLists.put(PListView.StatusPListItem.ComputerAudio.name(), assignedList);
            }
            assignedList.add(listItem);
        } else if (user.isInterpreter()) {
            assignedList = statusLists.get(PListView.StatusPListItem.Interpreter.name());
            if (assignedList == null) {
                assignedList = new ArrayList<>();
                statusLists.put(PListView.StatusPListItem.Interpreter.name(), assignedList);
            }
            assignedList.add(listItem);
        } else if (confUi.isDisplayAsCohost(listItem.nodeId)) {
            assignedList = statusLists.get(PListView.StatusPListItem.Cohost.name());
            if (assignedList == null) {
                assignedList = new ArrayList<>();
                statusLists.put(PListView.StatusPListItem.Cohost.name(), assignedList);
            }
            assignedList.add(listItem);
        } else if (user.getRaiseHandState()) {
            assignedList = statusLists.get(PListView.StatusPListItem.RaisedHands.name());
            if (assignedList == null) {
                assignedList = new ArrayList<>();
                statusLists.put(PListView.StatusPListItem.RaisedHands.name(), assignedList);
            }
            assignedList.add(listItem);
        } else if (confStatus != null && confStatus.isMyself(listItem.nodeId)) {
            assignedList = statusLists.get(PListView.StatusPListItem.MySelf.name());
            if (assignedList == null) {
                assignedList = new ArrayList<>();
                statusLists.put(PListView.StatusPListItem.MySelf.name(), assignedList);
            }
            assignedList.add(listItem);
        } else {
            ConfAppProtos.CmmAudioStatus audioStatus = user.getAudioStatusObj();
            if (audioStatus != null && audioStatus.getAudiotype() != 2L && !audioStatus.getIsMuted()) {
                assignedList = statusLists.get(PListView.StatusPListItem.UnmuteAudio.name());
                if (assignedList == null) {
                    assignedList = new ArrayList<>();
                    statusLists.put(PListView.StatusPListItem.UnmuteAudio.name(), assignedList);
                }
                assignedList.add(listItem);
            } else {
                assignedList = statusLists.get(PListView.StatusPListItem.Others.name());
                if (assignedList == null) {
                    assignedList = new ArrayList<>();
                    statusLists.put(PListView.StatusPListItem.Others.name(), assignedList);
                }
                assignedList.add(listItem);
            }
        }
    }

    public static int getParticipantStatusItem(@NonNull ParticipantListItem item) {
        // Uses the item's own user when set; otherwise it looks the user up by node id, which can
        // also give null.
        CmmUser user = item.user;
        if (user == null) {
            user = ConfMgr.getInstance().getUserById(item.nodeId);
        }
        return getParticipantStatusOrdinal(item, user);
    }

    public static int getParticipantStatusOrdinal(@NonNull ParticipantListItem participantListItem, @Nullable CmmUser user) {
        ConfUI confUi = ConfUI.getInstance();
        CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
        // The order here is myself, host, computer audio, raised hand, co-host, interpreter,
        // unmuted audio, others. With no user, only the myself and host tests run before Others.
        if (confStatus != null && confStatus.isMyself(participantListItem.nodeId)) {
            return PListView.StatusPListItem.MySelf.ordinal();
        }
        if (confUi.isDisplayAsHost(participantListItem.nodeId)) {
            return PListView.StatusPListItem.Host.ordinal();
        }
        if (user != null) {
            if (user.isSharingPureComputerAudio()) {
                return PListView.StatusPListItem.ComputerAudio.ordinal();
            }
            if (user.getRaiseHandState()) {
                return PListView.StatusPListItem.RaisedHands.ordinal();
            }
            if (confUi.isDisplayAsCohost(participantListItem.nodeId)) {
                return PListView.StatusPListItem.Cohost.ordinal();
            }
            if (user.isInterpreter()) {
                return PListView.StatusPListItem.Interpreter.ordinal();
            }
            ConfAppProtos.CmmAudioStatus audioStatus = user.getAudioStatusObj();
            if (audioStatus != null && audioStatus.getAudiotype() != 2L && !audioStatus.getIsMuted()) {
                return PListView.StatusPListItem.UnmuteAudio.ordinal();
            }
        }
        return PListView.StatusPListItem.Others.ordinal();
    }

    /**
     * @return Whether share can be used.
     */
    public static boolean isShareEnabled(@NonNull ConfParams confParams) {
        // Needs a context with screen share allowed and a share button not disabled in confParams.
        CmmConfContext context = ConfMgr.getInstance().getConfContext();
        if (context == null) {
            return false;
        }

        if (context.isScreenShareDisabled()) {
            return false;
        }

        return !confParams.isShareButtonDisabled();
    }

    public static boolean isInVideoSharingView(@Nullable AbsVideoSceneMgr videoSceneMgr) {
        if (videoSceneMgr == null) {
            return false;
        }
        // Only an active ShareVideoScene that is viewing a share counts.
        AbsVideoScene scene = videoSceneMgr.getActiveScene();
        if (!(scene instanceof ShareVideoScene)) {
            return false;
        }

        return ((ShareVideoScene) scene).isViewingShare();
    }



    public static boolean isRemoteControlPrivilegeHeld() {
        ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareObj();
        if (shareMgr == null) {
            return false;
        }

        // Checked only while share status is 3; the privilege is then looked up for my node id.
        if (shareMgr.getShareStatus() != 3) {
            return false;
        }
        CmmUser myself = ConfMgr.getInstance().getMyself();
        if (myself == null) {
            return false;
        }

        return shareMgr.hasRemoteControlPrivilegeWithUserId(myself.getNodeId());
    }

    /**
     * Switch back to the meeting activity.
     *
     * @param context
     */
    public static void returnToConf(@NonNull Context context) {
        ZMLog.i(TAG, "returnToConf, context=%s", context.toString());
        // CLEAR_TOP brings an existing conference activity forward and removes what lies above it.
        // NEW_TASK is added for non-Activity contexts, which Android needs to start an activity
        // from outside an activity.
        Intent launchIntent = new Intent(context, getConfActivityClass(context));
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!(context instanceof Activity)) {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        launchIntent.setAction(ZMConfIntentParam.ACTION_RETURN_TO_CONF);
        ActivityLauncher.startActivity(context, launchIntent);
        ConfUiLogger.logReturnToConf();
    }

    /**
     * Switch back to the meeting activity and display the panel of participants.
     *
     * @param context
     */
    public static void returnToPList(@NonNull Context context) {
        ZMLog.i(TAG, "returnToPList, context=%s", context.toString());
        // Unlike returnToConf, no NEW_TASK flag is added, so the context should be an Activity.
        Intent launchIntent = new Intent(context, getConfActivityClass(context));
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchIntent.setAction(ZMConfIntentParam.ACTION_RETURN_TO_PLIST);
        ActivityLauncher.startActivity(context, launchIntent);
        ConfUiLogger.logReturnToConf();
    }

    public static void returnToConfForShare(@NonNull Context context, @NonNull String urlAction) {
        ZMLog.i(TAG, "returnToConf, context=%s", context.toString());
        Intent launchIntent = new Intent(context, getConfActivityClass(context));
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!(context instanceof Activity)) {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        launchIntent.setAction(ZMConfIntentParam.ACTION_RETURN_TO_CONF_SHARE);
        // urlAction travels as an extra under the key urlAction, together with the share return
        // action.
        launchIntent.putExtra("urlAction", urlAction);
        ActivityLauncher.startActivity(context, launchIntent);
        ConfUiLogger.logReturnToConf();
    }

    public static void startIntegrationActivity(Context context) {
        Intent intent = new Intent(context, IntegrationActivity.class);
        intent.setAction(IntegrationActivity.ACTION_INTEGRATION);
        ActivityLauncher.startActivity(context, intent);
    }

    @NonNull
    public static Class<?> getConfActivityClass(@NonNull Context context) {
        com.belrozo.videobox.theme.AppThemeUtil.logCall("getConfActivityImplClass");
        // The class name comes from a string resource. Any failure to load it is logged, and
        // ConfActivityNormal is used instead, so the result is never null.
        String className = context.getString(R.string.zm_config_conf_activity);
        Class<?> ret = null;
        try {
            ret = Class.forName(className);
        } catch (Exception e) {
            ZMLog.e(TAG, e, null, new Object[0]);
        }
        if (ret == null) {
            ret = ConfActivityNormal.class;
        }
        return ret;
    }

    public static boolean isFeatureDisabled() {
        return false;
    }

    public static void lowerRaisedHand(@Nullable ZMActivity activity, @Nullable View anchorView) {
        CmmUser user = ConfMgr.getInstance().getMyself();
        if (user == null) {
            return;
        }
        // Works as a toggle. A raised hand is lowered with user command 37, announced when the
        // command succeeds with an anchor and spoken feedback on. Otherwise a hand is raised, and
        // a refused raise shows RaiseHandTipDialog for my node id. A null activity stops only the
        // raise path.
        if (user.getRaiseHandState()) {
            if (ConfMgr.getInstance().handleUserCmd(37, user.getNodeId())
                    && anchorView != null) {
                if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(activity)) {
                    ZmAccessibilityUtils.announceForAccessibilityCompat(anchorView, R.string.zm_description_msg_myself_already_lower_hand_17843);
                }

            }
        } else {
            if (activity == null) {
                return;
            }
            if (!raiseMyHand(activity, anchorView)) {
                RaiseHandTipDialog.show(activity, user.getNodeId());
            }
        }
    }

    public static boolean isInBOMeetingAsController() {
        // Reduces to: in the BO controller, and either in a breakout meeting or with BO control
        // status 2.
        return (BOUtil.isInBOMeeting() || (BOUtil.isInBOController() && BOUtil.getBOControlStatus() == 2)) && BOUtil.isInBOController();
    }

    @NonNull
    public static String getMeetingTopicOrDefault() {
        // A non-empty topic is returned as is. Otherwise my screen name is formatted into the
        // default topic string, and with no self user the result is empty.
        String topic = ConfMgr.getInstance().getMeetingTopic();
        if (!ZmStringUtils.isEmptyOrNull(topic)) {
            return topic;
        }
        CmmUser user = ConfMgr.getInstance().getMyself();
        if (user == null) {
            return "";
        }

        topic = VideoBoxApplication.getNonNullInstance().getString(R.string.zm_mi_meeting_topic_name_105983);
        return ZmStringUtils.safeString(String.format(topic, user.getScreenName()));
    }

    @NonNull
    public static String getFormattedMeetingNumber() {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext == null) {
            return "";
        }
        MeetingInfoProtos.MeetingInfoProto meetingItem = confContext.getMeetingItem();
        if (meetingItem == null) {
            return "";
        }
        return ZmStringUtils.safeString(ZmStringUtils.formatConfNumber(meetingItem.getMeetingNumber()));
    }

    @NonNull
    public static String getRawMeetingPasswordSafe() {
        // Empty inside a breakout meeting and without a context; otherwise the context's raw
        // password, with null turned into text by safeString.
        if (BOUtil.isInBOMeeting()) {
            return "";
        }
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext == null) {
            return "";
        }

        return ZmStringUtils.safeString(confContext.getRawMeetingPassword());
    }

    @NonNull
    public static String getJoinMeetingUrlForInvite() {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext == null) {
            return "";
        }
        MeetingInfoProtos.MeetingInfoProto meetingItem = confContext.getMeetingItem();
        if (meetingItem == null) {
            return "";
        }
        return ZmStringUtils.safeString(meetingItem.getJoinMeetingUrlForInvite());
    }

    @NonNull
    public static String getMyAttendeeId() {
        CmmUser user = ConfMgr.getInstance().getMyself();
        return user == null ? "" : String.valueOf(user.getAttendeeID());
    }

    public static void showCopyInviteLinkTip(@Nullable ZMActivity activity, boolean isMakeSound, boolean showToastNow) {
        if (activity == null) {
            return;
        }

        // Nothing is shown unless copying the invite link succeeded.
        if (!InviteLinkUtil.copyInviteLink(activity)) {
            return;
        }

        final String tipStr = activity.getString(R.string.zm_lbl_turn_on_auto_copy_invite_link_topic_155922);
        // With showToastNow a plain long toast appears at once. Otherwise a 4000 ms
        // ToastTipFragment with the same text is queued on the activity's event task manager, and
        // it is also announced when spoken feedback is on.
        if (showToastNow) {
            Toast.makeText(activity, tipStr, Toast.LENGTH_LONG).show();
        } else {
            activity.getNonNullEventTaskManagerOrThrowException().pushLater(
                    "copyInviteLinkAndShowTip",
                    new EventAction("copyInviteLinkAndShowTip") {
                        @Override
                        public void run(@NonNull IUIElement listener) {
                            ZMLog.i(TAG, "copyInviteLinkAndShowTip", new Object[0]);
                            if (activity != null) {
                                ToastTipFragment.showToast(
                                        activity.getSupportFragmentManager(),
                                        tipStr,
                                        4000L,
                                        isMakeSound
                                );
                                if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(activity)) {
                                    ZmAccessibilityUtils.announceForAccessibilityCompat(activity.getWindow().getDecorView(), R.string.zm_lbl_turn_on_auto_copy_invite_link_topic_155922);
                                }
                            }
                        }
                    }
            );
        }
    }

    public static void showBroadcastingTip(@Nullable ZMActivity activity, boolean isMakeSound) {
        if (activity == null) {
            return;
        }

        final String tipStr = activity.getString(R.string.zm_msg_tip_webinar_practice_is_live_166972);
        // Always queued rather than shown at once, and the tip lasts 5000 ms.
        activity.getNonNullEventTaskManagerOrThrowException().pushLater(
                "showBroadcastingTip",
                new EventAction("copyInviteLinkAndShowTip") {
                    @Override
                    public void run(@NonNull IUIElement listener) {
                        ZMLog.i(TAG, "showBroadcastingTip", new Object[0]);
                        if (activity != null) {
                            ToastTipFragment.showToast(
                                    activity.getSupportFragmentManager(),
                                    tipStr,
                                    5000L,
                                    isMakeSound
                            );
                            if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(activity)) {
                                ZmAccessibilityUtils.announceForAccessibilityCompat(activity.getWindow().getDecorView(), R.string.zm_msg_tip_webinar_practice_is_live_166972);
                            }
                        }
                    }
                }
        );
    }

    public static void updateMeetingIdTextView(@Nullable ZMActivity activity, @Nullable TextView tvMeetingId, boolean useLightIcons) {
        // Shorthand with no title prefix, no ConfParams and no number details.
        updateMeetingIdTextView(activity, tvMeetingId, "", null, false, useLightIcons);
    }

    public static void updateMeetingIdTextView(@Nullable ZMActivity activity, @Nullable TextView tvMeetingId, String meetingTitlePrefix, @Nullable ConfParams confParams, boolean needNumberDetails, boolean useLightIcons) {
        if (activity == null || tvMeetingId == null) {
            return;
        }
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext == null) {
            return;
        }
        // confParams can hide the label; a later call without that setting makes it visible again.
        if (confParams != null && confParams.isMeetingIdTextDisabled()) {
            tvMeetingId.setVisibility(View.GONE);
            return;
        }

        tvMeetingId.setVisibility(View.VISIBLE);

        // Outside breakout rooms the label is the prefix or the default meeting title; inside one,
        // it is the breakout room name.
        if (!BOUtil.isInBOMeeting()) {
            if (!ZmStringUtils.isEmptyOrNull(meetingTitlePrefix)) {
                tvMeetingId.setText(meetingTitlePrefix);
            } else {
                tvMeetingId.setText(R.string.zm_meeting_title);
            }
        } else {
            tvMeetingId.setText(BOUtil.getMyBOMeetingName(2));
        }

        // The content description starts with the label text and collects each later part,
        // separated by commas, for screen readers.
        StringBuilder contentDescription = new StringBuilder();
        contentDescription.append(tvMeetingId.getText());
        contentDescription.append(", ");
        if (needNumberDetails) {

            contentDescription.append(activity.getString(R.string.zm_lbl_meeting_info));
            contentDescription.append(", ");
            contentDescription.append(activity.getString(R.string.zm_sip_sms_session_member_item_detail_desc_137657));
            contentDescription.append(", ");
        }

        int dropDownDrawableId;

        int ecbDrawableId;
        int gcmDrawableId;

        if (!useLightIcons) {
            dropDownDrawableId = R.drawable.ic_drop_down_on_dark;
            ecbDrawableId = R.drawable.ic_encryption_ecb_on_dark;
            gcmDrawableId = R.drawable.ic_encryption_gcm_on_dark;
        } else {
            dropDownDrawableId = R.drawable.ic_drop_down;
            ecbDrawableId = R.drawable.ic_encryption_ecb;
            gcmDrawableId = R.drawable.ic_encryption_gcm;
        }

        // Below Android N the encryption icons switch to icon_ecb and icon_gcm for both icon
        // themes.
        if (!ZmOsUtils.isAtLeastN()) {
            ecbDrawableId = R.drawable.icon_ecb;
            gcmDrawableId = R.drawable.icon_gcm;
        }
        // Without number details, the drop-down arrow is replaced by a transparent drawable.
        if (!needNumberDetails) {
            dropDownDrawableId = R.drawable.zm_transparent;
        }

        Drawable drawableRight = activity.getDrawable(dropDownDrawableId);

        if (drawableRight != null) {
            // setCompoundDrawables uses the drawables' bounds as set, so each one gets its minimum
            // size here or it would not be drawn.
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
        }

        int confEncryption = confContext.getConfEncryptionAlg();
        Drawable drawableLeft;
        // Encryption algorithm 1 shows the ECB icon and adds its text, 2 shows the GCM icon and
        // text, and anything else shows a transparent icon with no text.
        if (confEncryption == 1) {
            drawableLeft = activity.getDrawable(ecbDrawableId);
            contentDescription.append(activity.getString(R.string.zm_lbl_encryption_ecb_155209));
        } else if (confEncryption == 2) {
            drawableLeft = activity.getDrawable(gcmDrawableId);
            contentDescription.append(activity.getString(R.string.zm_lbl_encryption_gcm_155209));
        } else {
            drawableLeft = activity.getDrawable(R.drawable.zm_transparent);
        }
        if (drawableLeft != null) {
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        }

        tvMeetingId.setCompoundDrawables(drawableLeft, null, drawableRight, null);

        tvMeetingId.setCompoundDrawablePadding(ZmUIUtils.dip2px(activity, 10));
        // The click listener that opens the meeting info sheet is set only when number details are
        // wanted.
        if (needNumberDetails) {
            tvMeetingId.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    InMeetingInfoBottomSheet.showInfoSheet(activity.getSupportFragmentManager());
                }
            });
        }

        tvMeetingId.setContentDescription(contentDescription.toString());
    }

    public static void announceCountryCodeSelected(@Nullable View anchorView, @Nullable String countryCode) {
        // Speaks only when both anchor and code are present and spoken feedback is on.
        if (anchorView == null || countryCode == null) {
            return;
        }
        Context context = anchorView.getContext();
        if (context == null) {
            return;
        }
        if (!ZmAccessibilityUtils.isSpokenFeedbackEnabled(context)) {
            return;
        }
        String s = context.getString(R.string.zm_accessibility_region_country_code_selected_46328, countryCode);
        ZmAccessibilityUtils.announceForAccessibilityCompat(anchorView, s);
    }

    public static void openChatFromBundle(Activity activity, Bundle bundle, FragmentManager fm) {
        if (PreferenceUtil.readBooleanValue("sdk_no_chat", false)) {
            return;
        }

        if (activity == null) {
            return;
        }
        boolean isQAEnabled = false;
        ConfMgr confMgr = ConfMgr.getInstance();
        // Webinar status decides whether the sender is picked, and it is read only while
        // connected.
        if (confMgr.isConfConnected()) {
            CmmConfContext confContext = confMgr.getConfContext();
            if (confContext != null) {
                isQAEnabled = confContext.isWebinar();
            }
        }

        long userSelectedID = 0;
        if (bundle != null) {
            long sender = bundle.getLong("sender");
            long receiver = bundle.getLong("receiver");

            // In a webinar the sender is always selected; otherwise only for a message whose
            // receiver is 0. Missing keys read as 0 from the Bundle, which selects no one.
            if (isQAEnabled || receiver == 0) {
                userSelectedID = sender;
            }
        }

        // Phones open the chat activity with request code 1002, which requires the activity to be
        // a ZMActivity.
        if (DeviceUtil.isTablet(activity)) {
            ConfChatFragment.showAsSheet(fm, userSelectedID);
        } else {
            ConfChatFragment.showAsActivity((ZMActivity) activity, 1002, userSelectedID);
        }
    }

    public static String getInviteCopyText(String defaultStr) {
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmConfContext confContext = confMgr.getConfContext();
        // With a context the text is built by the context around the localised passcode label;
        // defaultStr is used only without one.
        if (confContext != null) {
            VideoBoxApplication appImpl = VideoBoxApplication.getNonNullInstance();
            String passcode = appImpl.getString(R.string.zm_lbl_passcode_171920);
            return confContext.getJoinMeetingUrlForInviteCopy(passcode);
        }
        return defaultStr;
    }

    public static void saveCountryCode(String country) {
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmConfContext confContext = confMgr.getConfContext();
        if (confContext == null) {
            return;
        }

        ZMLog.i(TAG, "saveCountryCodeToLocal: country: " + country, new Object[0]);
        confContext.saveCountryCodeToLocal(country);
    }

    @Nullable
    public static String getSavedCountryCode() {
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmConfContext confContext = confMgr.getConfContext();
        // Empty string without a context; otherwise whatever the context returns, which may be
        // null.
        if (confContext == null) {
            return "";
        }

        String savedCountryId = confContext.getSavedCountryCode();

        ZMLog.i(TAG, "getSavedCountryCode: savedCountryId: " + savedCountryId, new Object[0]);


        return savedCountryId;
    }

    public static boolean isPracticeSessionActive() {
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmConfContext confContext = confMgr.getConfContext();
        // Needs a webinar, a status object, and me as host or co-host. The practice session
        // feature must then be on, and the status must be in a practice session.
        if (confContext == null) {
            return false;
        }

        if (!confContext.isWebinar()) {
            return false;
        }

        CmmConfStatus confStatusObj = confMgr.getConfStatusObj();
        if (confStatusObj == null) {
            return false;
        }

        CmmUser myself = confMgr.getMyself();
        if (myself == null) {
            return false;
        }
        boolean isHost = myself.isHost() || myself.isCoHost();
        if (!isHost) {
            return false;
        }

        return confContext.isPracticeSessionFeatureOn() && confStatusObj.isInPracticeSession();
    }

    public static boolean isAnnotationEnabled() {
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmConfContext confContext = confMgr.getConfContext();
        if (confContext == null) {
            return false;
        }

        // Needs a share object, annotation not turned off, share mode, and a sender that supports
        // annotation when queried with 0.
        ShareSessionMgr shareObj = confMgr.getShareObj();
        return shareObj != null && !confContext.isAnnoationOff()
                && com.belrozo.videobox.util.ShareStatusHelper.isInShareMode() && shareObj.senderSupportAnnotation(0);
    }

    public static boolean canManageUser(@NonNull CmmUser confUser, @NonNull CmmUser targetUser) {
        // Rules in order: a host manages anyone, and a co-host manages users who are neither host
        // nor co-host. The master conference host manages anyone. A breakout moderator manages
        // users who are neither moderators nor the master conference host. Without a status
        // object, only the first two rules can grant.
        if (confUser.isHost()) {
            return true;
        }
        if (confUser.isCoHost() && !targetUser.isHostCoHost()) {
            return true;
        }
        CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
        if (confStatus == null) {
            return false;
        }
        if (confStatus.isMasterConfHost(confUser.getNodeId())) {
            return true;
        }
        return confUser.isBOModerator() && !targetUser.isBOModerator() && !confStatus.isMasterConfHost(targetUser.getNodeId());
    }
    /** The host of a meeting whose breakout rooms are open may close them all. */
    public static boolean canEndAllBO() {
        // False without a self user; control status 2 is the same value isInBOMeetingAsController
        // tests.
        CmmUser myself = ConfMgr.getInstance().getMyself();
        return myself != null && myself.isHost() && BOUtil.getBOControlStatus() == 2;
    }

    /** Interpretation is offered when the meeting has it started and the user is no interpreter. */
    public static boolean canShowLanguageInterpretation(@Nullable InterpretationMgr interpretationMgr) {
        // isInterpreterActive is false whenever interpretation is not active, so this reduces to
        // enabled, started and not an interpreter.
        return interpretationMgr != null && interpretationMgr.isInterpretationEnabled()
                && interpretationMgr.isInterpretationStarted() && !isInterpreterActive(interpretationMgr);
    }

    public static boolean isClosedCaptionEnabled() {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        return confContext != null && confContext.isClosedCaptionOn();
    }

    /** The recording status stays hidden in a breakout room, where the main session records. */
    public static boolean shouldHideRecordStatus() {
        return BOUtil.isInBOMeeting();
    }

    /** Leaves the breakout room for the main session; outside a room, leaves the meeting. */
    public static void leaveBOMeeting(@NonNull ConfActivity confActivity) {
        // Outside a breakout room, leaveWithStatus reports the status-based reason and leaves.
        // Inside one, nothing happens when there is no breakout manager.
        if (!BOUtil.isInBOMeeting()) {
            leaveWithStatus(confActivity);
            return;
        }
        BOMgr boMgr = ConfMgr.getInstance().getBOMgr();
        if (boMgr != null) {
            boMgr.leaveBO();
        }
    }

    /** In drive mode the meeting shows no toolbar: it goes again once a card over it has closed. */
    public static void handleDriveMode(@NonNull ConfActivity confActivity, boolean inDriveMode) {
        // Only entering drive mode acts here; false leaves the toolbar as it is.
        if (inDriveMode) {
            confActivity.showToolbar(false, false);
        }
    }
}
