/*
 * Keeps a single dispatcher through which meeting engine events reach registered listeners on the
 * main thread. Each engine-facing method may first update a little shared state on the caller's
 * thread: the leave and cleanup flags, or the active video user. It then wraps the callback in a
 * Delivery and hands it to dispatch, which runs it for each listener and discards any boolean
 * result. Apart from events, it answers host, co-host and phone-call queries through ConfMgr and
 * the telephony service. It also pauses, resumes and routes meeting audio through ConfMgr's audio
 * object and AudioManager.
 */
package com.belrozo.videobox.confapp;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

/**
 * The meeting engine's event dispatcher: the engine reports conference, user, chat and join events
 * here and every registered listener gets each of them, on the main thread. The SDK's bridge
 * (SdkConfUIBridge) is registered from the start, so the SDK's services hear every event.
 */
public class ConfUI {

    /**
     * Created lazily in getInstance under the class lock; later calls return the same object.
     */
    private static ConfUI instance;

    private final ListenerList mListenerList = new ListenerList();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts true, so before any meeting the leave counts as complete. Status 2 of
     * onConfStatusChanged clears it, and status 1 of onConfStatusChanged2 sets it again.
     */
    private boolean mLeaveComplete = true;
    /**
     * Set by status 15 of onConfStatusChanged; cleared by status 2 there or by status 1 of
     * onConfStatusChanged2.
     */
    private boolean mCleaningUp;
    /**
     * Node id from the last onUserStatusChanged with event 10; it stays 0 until one arrives.
     */
    private long mActiveVideo;
    /**
     * True only when pauseAudio actually stopped audio, so resumeAudio restarts only what
     * pauseAudio stopped, and a second pause does not stop again.
     */
    private boolean mAudioPaused;
    private boolean mPtWebSignedOn;
    private String mPtUserName = "";
    private long mCanceledIncomingMeetingNo;

    public static synchronized ConfUI getInstance() {
        if (instance == null) {
            instance = new ConfUI();
            // The bridge is added inside the null check, so it is registered once, before any
            // caller can register, and hears events even when no screen listens.
            instance.addListener(SdkConfUIBridge.getInstance());
        }
        return instance;
    }

    private ConfUI() {
    }

    /**
     * Listeners join through addListener; dispatch drops the boolean results, so a true return
     * stops no other listener from hearing the event.
     */
    public interface IConfUIListener extends IListener {
        boolean onConfStatusChanged(int status);

        boolean onConfStatusChanged2(int status, long result);

        boolean onPTInvitationSent(String e164Number);

        void onPTInviteRoomSystemResult(boolean success, String roomId, String errorMessage, String sessionId,
                int event, int result);

        boolean onUserStatusChanged(int event, long userId, int value);

        boolean onUserEvent(int event, long userId, int value);

        /** The SDK reads the arguments as (msgId, senderId, senderName, receiverId, receiverName, content, time). */
        boolean onChatMessageReceived(String msgId, long senderId, String senderName, long receiverId,
                String receiverName, String content, long time);

        void onClosedCaptionMessageReceived(String messageId, String content, long timeStamp);

        /** Someone (the user too) sent an emoji reaction: a ReactionDrawables type and skin tone. */
        default void onEmojiReactionReceived(long senderId, int reactionType, int skinTone) {
        }

        void onRealtimeClosedCaptionMessageReceived(String content);

        void onLiveTranscriptionClosedCaptionMessageReceived(ConfAppProtos.CCMessage ccMessage, int ccIdx);

        void onPTAskToLeave(int reason);

        void onJoinConfVerifyMeetingInfo(int result);

        void onJoinConfConfirmMeetingInfo(boolean isWebinar, boolean isAuthUser, boolean isRegister);

        void onJoinConfConfirmPasswordValidateResult(boolean bValidated, boolean isWaitingConfirm);

        void onJoinConfConfirmMeetingStatus(boolean isMeetingLocked, boolean isMeetingStarted);

        boolean onJoinConf_ConfirmMultiVanityURLs();

        boolean onJoinConf_ConfirmUnreliableVanityURL();

        void onCallTimeOut();

        void onLaunchConfParamReady();

        void onDeviceStatusChanged(int audioDeviceType, int event);

        void onAudioSourceTypeChanged(int audioSource);

        void onWebinarNeedRegister(boolean vanityValid);

        /**
         * The meeting asks for an account of domain, and the user is signed in as account: they may
         * see how to switch at url, skip it this time (when skipShown) or leave.
         */
        default void onSignToJoinDomainChoice(String url, boolean skipShown, String account, String domain) {
        }

        void onUpgradeThisFreeMeeting(int result);

        void onCheckCMRPrivilege(int result, boolean retry);

        void notifyConnectStart();

        void notifyConnectResult(boolean imConnected);

        void onVerifyMyGuestRoleResult(boolean success, boolean canExit);

        void onHostBindTelNotification(long time, long result, boolean success);

        void onAnnotateStartedUp(boolean isMine, long sharingUserId);

        void onAnnotateShutDown();

        void onWBPageChanged(int totalPage, int currentPage, int sharingId, int resourceId);

        void onConfSilentModeChangedNotification(boolean inSilentMode, List<Long> listUserId, boolean hasUserComeBack);

        void onLeavingSilentModeStatusChanged(long ts, boolean fSameWaitingUsers);
    }

    /** Every callback does nothing; those returning boolean return false. */
    public static class SimpleConfUIListener implements IConfUIListener {
        /**
         * Subclasses override only the callbacks they need. SimpleInMeetingActivity overrides just
         * onConfStatusChanged2.
         */
        @Override
        public boolean onConfStatusChanged(int status) {
            return false;
        }

        @Override
        public boolean onConfStatusChanged2(int status, long result) {
            return false;
        }

        @Override
        public boolean onPTInvitationSent(String e164Number) {
            return false;
        }

        @Override
        public void onPTInviteRoomSystemResult(boolean success, String roomId, String errorMessage,
                String sessionId, int event, int result) {
        }

        @Override
        public boolean onUserStatusChanged(int event, long userId, int value) {
            return false;
        }

        @Override
        public boolean onUserEvent(int event, long userId, int value) {
            return false;
        }

        @Override
        public boolean onChatMessageReceived(String msgId, long senderId, String senderName, long receiverId,
                String receiverName, String content, long time) {
            return false;
        }

        @Override
        public void onClosedCaptionMessageReceived(String messageId, String content, long timeStamp) {
        }

        @Override
        public void onRealtimeClosedCaptionMessageReceived(String content) {
        }

        @Override
        public void onLiveTranscriptionClosedCaptionMessageReceived(ConfAppProtos.CCMessage ccMessage, int ccIdx) {
        }

        @Override
        public void onPTAskToLeave(int reason) {
        }

        @Override
        public void onJoinConfVerifyMeetingInfo(int result) {
        }

        @Override
        public void onJoinConfConfirmMeetingInfo(boolean isWebinar, boolean isAuthUser, boolean isRegister) {
        }

        @Override
        public void onJoinConfConfirmPasswordValidateResult(boolean bValidated, boolean isWaitingConfirm) {
        }

        @Override
        public void onJoinConfConfirmMeetingStatus(boolean isMeetingLocked, boolean isMeetingStarted) {
        }

        @Override
        public boolean onJoinConf_ConfirmMultiVanityURLs() {
            return false;
        }

        @Override
        public boolean onJoinConf_ConfirmUnreliableVanityURL() {
            return false;
        }

        @Override
        public void onCallTimeOut() {
        }

        @Override
        public void onLaunchConfParamReady() {
        }

        @Override
        public void onDeviceStatusChanged(int audioDeviceType, int event) {
        }

        @Override
        public void onAudioSourceTypeChanged(int audioSource) {
        }

        @Override
        public void onWebinarNeedRegister(boolean vanityValid) {
        }

        @Override
        public void onUpgradeThisFreeMeeting(int result) {
        }

        @Override
        public void onCheckCMRPrivilege(int result, boolean retry) {
        }

        @Override
        public void notifyConnectStart() {
        }

        @Override
        public void notifyConnectResult(boolean imConnected) {
        }

        @Override
        public void onVerifyMyGuestRoleResult(boolean success, boolean canExit) {
        }

        @Override
        public void onHostBindTelNotification(long time, long result, boolean success) {
        }

        @Override
        public void onAnnotateStartedUp(boolean isMine, long sharingUserId) {
        }

        @Override
        public void onAnnotateShutDown() {
        }

        @Override
        public void onWBPageChanged(int totalPage, int currentPage, int sharingId, int resourceId) {
        }

        @Override
        public void onConfSilentModeChangedNotification(boolean inSilentMode, List<Long> listUserId,
                boolean hasUserComeBack) {
        }

        @Override
        public void onLeavingSilentModeStatusChanged(long ts, boolean fSameWaitingUsers) {
        }
    }

    /** A listener already registered is moved to the end rather than added twice. */
    public void addListener(@Nullable IConfUIListener listener) {
        // A null listener is ignored, so the unchecked cast in dispatch never meets a null entry
        // added here.
        if (listener == null) {
            return;
        }
        // Removing before adding keeps each listener in the list once, so each event reaches it
        // once.
        mListenerList.remove(listener);
        mListenerList.add(listener);
    }

    public void removeListener(@Nullable IConfUIListener listener) {
        if (listener != null) {
            mListenerList.remove(listener);
        }
    }

    /**
     * Binds one callback with the event's arguments captured as finals, so dispatch can replay it
     * for each listener and repost it unchanged.
     */
    private interface Delivery {
        void deliver(IConfUIListener listener);
    }

    /** Runs now on the main thread, else posts there; every listener of the moment gets it. */
    private void dispatch(@NonNull final Delivery delivery) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The cast holds because addListener, the only way in, accepts only IConfUIListener.
            for (IListener l : mListenerList.getAll()) {
                delivery.deliver((IConfUIListener) l);
            }
        } else {
            // The posted runnable calls dispatch again, now on the main thread, so it takes the
            // first branch. The list is read when the post runs, so a listener removed in between
            // does not get the event.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(delivery);
                }
            });
        }
    }

    // ------------------------------------------------------------------
    // Events from the engine
    // ------------------------------------------------------------------

    public void onConfStatusChanged(final int status) {
        // Flags change on the caller's thread before dispatch, so isLeaveComplete and
        // isSDKCleanUpconfing already report the new state while a posted delivery is still
        // waiting.
        if (status == 15) {
            mCleaningUp = true;
        } else if (status == 2) {
            mLeaveComplete = false;
            mCleaningUp = false;
        }
        dispatch(new Delivery() {
            @Override
            public void deliver(IConfUIListener l) {
                l.onConfStatusChanged(status);
            }
        });
    }

    public void onConfStatusChanged2(final int status, final long result) {
        // Status 1 ends the meeting as far as the flags go: the leave is complete and cleanup is
        // over.
        if (status == 1) {
            mLeaveComplete = true;
            mCleaningUp = false;
        }
        dispatch(new Delivery() {
            @Override
            public void deliver(IConfUIListener l) {
                l.onConfStatusChanged2(status, result);
            }
        });
    }

    /** The recording server's answer to a cloud recording asked for: an SSB_MC_RECORDER_MSG code. */
    public void onCheckCMRPrivilege(final int result, final boolean retry) {
        dispatch(new Delivery() {
            @Override
            public void deliver(IConfUIListener l) {
                l.onCheckCMRPrivilege(result, retry);
            }
        });
    }

    public void onUserStatusChanged(final int event, final long userId, final int value) {
        // Only event 10 records the user as the active video; every event, 10 included, is still
        // dispatched.
        if (event == 10) {
            mActiveVideo = userId;
        }
        dispatch(new Delivery() {
            @Override
            public void deliver(IConfUIListener l) {
                l.onUserStatusChanged(event, userId, value);
            }
        });
    }

    public void onUserEvent(final int event, final long userId, final int value) {
        dispatch(new Delivery() {
            @Override
            public void deliver(IConfUIListener l) {
                l.onUserEvent(event, userId, value);
            }
        });
    }

    /**
     * Several users joined (0) or left (1) at once: each listener hears one onUserEvent per user,
     * then the SDK's bridge gets the batch.
     */
    public void onBatchUserEvent(final int event, @NonNull List<Long> users) {
        // The copy is taken at call time, so later changes to the caller's list do not alter what
        // a posted delivery sends.
        final List<Long> copy = new ArrayList<>(users);
        dispatch(new Delivery() {
            @Override
            public void deliver(IConfUIListener l) {
                for (Long id : copy) {
                    // The value is always 0. Example: event 0 with users [5, 7] gives every
                    // listener onUserEvent(0, 5, 0) and then onUserEvent(0, 7, 0).
                    l.onUserEvent(event, id, 0);
                }
                // The identity check against the bridge singleton means only the bridge gets the
                // batch, after its single events, in a copy of its own that it cannot use to
                // change the list for later listeners.
                if (l == SdkConfUIBridge.getInstance()) {
                    SdkConfUIBridge.getInstance().onBatchUserEvent(event, new ArrayList<>(copy));
                }
            }
        });
    }

    public void onChatMessageReceived(final String msgId, final long senderId, final String senderName,
            final long receiverId, final String receiverName, final String content, final long time) {
        dispatch(new Delivery() {
            @Override
            public void deliver(IConfUIListener l) {
                l.onChatMessageReceived(msgId, senderId, senderName, receiverId, receiverName, content, time);
            }
        });
    }

    public void onEmojiReactionReceived(final long senderId, final int reactionType, final int skinTone) {
        dispatch(new Delivery() {
            @Override
            public void deliver(IConfUIListener l) {
                l.onEmojiReactionReceived(senderId, reactionType, skinTone);
            }
        });
    }

    public void onJoinConfConfirmPasswordValidateResult(final boolean bValidated, final boolean isWaitingConfirm) {
        dispatch(new Delivery() {
            @Override
            public void deliver(IConfUIListener l) {
                l.onJoinConfConfirmPasswordValidateResult(bValidated, isWaitingConfirm);
            }
        });
    }

    public void onJoinConfConfirmMeetingInfo(final boolean isWebinar, final boolean isAuthUser,
            final boolean isRegister) {
        dispatch(new Delivery() {
            @Override
            public void deliver(IConfUIListener l) {
                l.onJoinConfConfirmMeetingInfo(isWebinar, isAuthUser, isRegister);
            }
        });
    }

    public void onJoinConfConfirmMeetingStatus(final boolean isMeetingLocked, final boolean isMeetingStarted) {
        dispatch(new Delivery() {
            @Override
            public void deliver(IConfUIListener l) {
                l.onJoinConfConfirmMeetingStatus(isMeetingLocked, isMeetingStarted);
            }
        });
    }

    /** The meeting admits only those registered for it; the user registers on its page. */
    public void onWebinarNeedRegister(final boolean vanityValid) {
        dispatch(new Delivery() {
            @Override
            public void deliver(IConfUIListener l) {
                l.onWebinarNeedRegister(vanityValid);
            }
        });
    }

    public void onSignToJoinDomainChoice(final String url, final boolean skipShown, final String account,
            final String domain) {
        // A lambda works here because Delivery has a single method; it behaves like the anonymous
        // classes used elsewhere.
        dispatch(l -> l.onSignToJoinDomainChoice(url, skipShown, account, domain));
    }

    public void onConfSilentModeChangedNotification(final boolean inSilentMode, @Nullable List<Long> users,
            final boolean hasUserComeBack) {
        // A null list becomes empty, so listeners never receive null.
        final List<Long> copy = users == null ? new ArrayList<Long>() : new ArrayList<>(users);
        dispatch(new Delivery() {
            @Override
            public void deliver(IConfUIListener l) {
                // Each listener gets its own copy, so one listener changing its list does not
                // affect the next.
                l.onConfSilentModeChangedNotification(inSilentMode, new ArrayList<>(copy), hasUserComeBack);
            }
        });
    }

    public void onAnnotateStartedUp(final boolean isMine, final long sharingUserId) {
        dispatch(new Delivery() {
            @Override
            public void deliver(IConfUIListener l) {
                l.onAnnotateStartedUp(isMine, sharingUserId);
            }
        });
    }

    public void onAnnotateShutDown() {
        dispatch(new Delivery() {
            @Override
            public void deliver(IConfUIListener l) {
                l.onAnnotateShutDown();
            }
        });
    }

    public void onAudioSourceTypeChanged(final int audioSource) {
        dispatch(new Delivery() {
            @Override
            public void deliver(IConfUIListener l) {
                l.onAudioSourceTypeChanged(audioSource);
            }
        });
    }

    public void onPTAskToLeave(final int reason) {
        dispatch(new Delivery() {
            @Override
            public void deliver(IConfUIListener l) {
                l.onPTAskToLeave(reason);
            }
        });
    }

    /** A room-system call placed from the main process changed state. */
    public void onRoomSystemCallStatus(final int event, final long result, final boolean isActiveMeeting) {
        dispatch(new Delivery() {
            @Override
            public void deliver(IConfUIListener l) {
                // Result 0 means success. Example: result 0 gives success true, result 3 gives
                // false with 3 passed on. The room id, error message and session id are sent as
                // empty strings.
                l.onPTInviteRoomSystemResult(result == 0, "", "", "", event, (int) result);
            }
        });
    }

    /** A call offered to this meeting's user was withdrawn before it was answered. */
    public void onNewIncomingCallCanceled(long meetingNo) {
        // Each call overwrites the meeting number from the previous one.
        mCanceledIncomingMeetingNo = meetingNo;
    }

    /** The main process reports its sign-in state to the meeting side. */
    public void onPtLoginResultEvent(boolean isWebSignedOn, String urlAction, String userName) {
        mPtWebSignedOn = isWebSignedOn;
        // A null user name is stored as an empty string.
        mPtUserName = userName == null ? "" : userName;
    }

    /** Inner events of the meeting side; 2 reports that the user's audio type changed (value: the old type). */
    public void handleConfInnerEvent(int event, int value) {
        // Only event 2 is acted on; all other inner events are dropped.
        if (event == 2) {
            CmmUser me = ConfMgr.getInstance().getMyself();
            if (me != null) {
                // It is re-reported as user status 21 for the user's own node id, with the old
                // type as value, so it goes through normal dispatch. If ConfMgr has no self user,
                // nothing is sent.
                onUserStatusChanged(21, me.getNodeId(), value);
            }
        }
    }

    // ------------------------------------------------------------------
    // Queries and audio helpers
    // ------------------------------------------------------------------

    public boolean isLeaveComplete() {
        return mLeaveComplete;
    }

    public boolean isSDKCleanUpconfing() {
        return mCleaningUp;
    }

    public long getActiveVideo() {
        return mActiveVideo;
    }

    public boolean isDisplayAsHost(long nodeId) {
        // An unknown node id, for example a user who has left, gives false.
        CmmUser user = ConfMgr.getInstance().getUserById(nodeId);
        return user != null && user.isHost();
    }

    public boolean isDisplayAsCohost(long nodeId) {
        CmmUser user = ConfMgr.getInstance().getUserById(nodeId);
        // Host wins: a user flagged as both host and co-host counts as host only.
        return user != null && !user.isHost() && user.isCoHost();
    }

    /** True while a phone call holds the line. */
    public boolean isCallOffHook() {
        // Before VideoBoxApplication is initialized the global context is null, so no call is
        // assumed.
        Context context = VideoBoxApplication.getGlobalContext();
        if (context == null) {
            return false;
        }
        // getCallState can throw SecurityException when the phone-state permission is missing;
        // that is treated as no call.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm != null && tm.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK;
        } catch (SecurityException e) {
            return false;
        }
    }

    /** Stops the meeting audio for a while (the SDK host pauses the meeting). */
    public void pauseAudio() {
        AudioSessionMgr audio = ConfMgr.getInstance().getAudioObj();
        // The flag takes stopAudio's result, so a failed stop leaves it false, and resumeAudio
        // then starts nothing.
        if (audio != null && !mAudioPaused) {
            mAudioPaused = audio.stopAudio();
        }
    }

    public void resumeAudio() {
        AudioSessionMgr audio = ConfMgr.getInstance().getAudioObj();
        if (audio != null && mAudioPaused) {
            // The flag is cleared whatever startAudio returns.
            audio.startAudio();
            mAudioPaused = false;
        }
    }

    /** Takes the microphone back after another app or a call used it; true when the meeting audio runs. */
    public boolean tryRetrieveMicrophone() {
        AudioSessionMgr audio = ConfMgr.getInstance().getAudioObj();
        // While a phone call holds the line the microphone is left to it, and the pause flag is
        // not touched.
        if (audio == null || isCallOffHook()) {
            return false;
        }
        // Clearing the flag stops a later resumeAudio from starting audio a second time.
        mAudioPaused = false;
        return audio.startAudio();
    }

    /** Puts the output on the loudspeaker when the user prefers it and nothing else is plugged in. */
    public void checkOpenLoudSpeaker() {
        AudioSessionMgr audio = ConfMgr.getInstance().getAudioObj();
        Context context = VideoBoxApplication.getGlobalContext();
        if (audio == null || context == null) {
            return;
        }
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            // A plugged headset or active Bluetooth SCO overrides the preference. Example: speaker
            // preferred with a wired headset on gives speaker off; no preference always turns the
            // speaker off.
            boolean speaker = audio.getLoudSpeakerStatus() && !am.isWiredHeadsetOn() && !am.isBluetoothScoOn();
            am.setSpeakerphoneOn(speaker);
        }
    }

    /** route: 0 earpiece, 1 loudspeaker, 2 wired headset, 3 bluetooth. */
    public void changeAudioOutput(int route) {
        AudioSessionMgr audio = ConfMgr.getInstance().getAudioObj();
        Context context = VideoBoxApplication.getGlobalContext();
        if (audio != null) {
            // Only route 1 saves the loudspeaker preference; every other route saves 0. The
            // preference is stored even when the context is null and the rest is skipped.
            audio.setPreferedLoudSpeakerStatus(route == 1 ? 1 : 0);
        }
        if (context == null) {
            return;
        }
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            // Routes 0 and 2 take the same path here: the speaker is switched off and any active
            // SCO is dropped.
            am.setSpeakerphoneOn(route == 1);
            // Route 3 starts Bluetooth SCO; any other route tears SCO down if it is on. Example:
            // route 1 while SCO is on gives speaker on and SCO off.
            if (route == 3) {
                am.startBluetoothSco();
                am.setBluetoothScoOn(true);
            } else if (am.isBluetoothScoOn()) {
                am.setBluetoothScoOn(false);
                am.stopBluetoothSco();
            }
        }
    }
}
