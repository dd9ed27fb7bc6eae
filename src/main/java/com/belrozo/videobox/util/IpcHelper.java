/*
 * Moves calls that arrive on other threads onto the Android main thread, using one Handler bound
 * to the main Looper. Notification methods capture their arguments in a Runnable that forwards
 * them to a UI singleton such as PTUI, ConfUI, PTUIDelegation or BOStatusChangeMgrOnPT, then
 * return at once. Query methods post a FutureTask and block in get() until the main thread has run
 * it, returning a fixed fallback value when the task throws or the wait fails. Several public
 * entry points return early while VideoBoxApplication.getInstance() is null and then delegate to a
 * private worker. Some also call the conference service binder directly on the calling thread,
 * catching RemoteException.
 */
package com.belrozo.videobox.util;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.IMActivity;
import com.belrozo.videobox.IConfService;
import com.belrozo.videobox.IPTService;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.common.ipcdata.JMFInfo;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.confapp.LeaveReasonErrorDesc;
import com.belrozo.videobox.confapp.bo.BOStatusChangeMgrOnPT;
import com.belrozo.videobox.fragment.NeedUpdateDialogFragment;
import com.belrozo.videobox.ptapp.ABContactsCache;
import com.belrozo.videobox.ptapp.ABContactsHelper;
import com.belrozo.videobox.ptapp.FavoriteMgr;
import com.belrozo.videobox.ptapp.IMHelper;
import com.belrozo.videobox.ptapp.IncomingCallManager;
import com.belrozo.videobox.ptapp.MeetingHelper;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.ptapp.PTBuddyHelper;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.ptapp.PTUserProfile;
import com.belrozo.videobox.ptapp.ZoomContact;
import com.belrozo.videobox.ptapp.delegate.PTUIDelegation;
import com.belrozo.videobox.ptapp.mm.BuddyNameUtil;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.sdk.MeetingUiHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStringUtils;

/**
 * Singleton: the handler and the listener field are shared by every caller that obtains the object
 * through getInstance().
 */
public final class IpcHelper {
    /**
     * Created on the first getInstance() call and never cleared, so the object lives as long as
     * the class stays loaded.
     */
    @Nullable
    private static IpcHelper instance = null;
    private static final String logTag = "IPCHelper";
    /**
     * Bound to the main Looper when the object is built, so every Runnable or FutureTask posted
     * here runs on the main thread in posting order, whichever thread posted it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Public and unsynchronized; notifyPresentToRoomStatusListener and presentToRoomStatusUpdate3
     * read it on the calling thread and skip it while it is null.
     */
    public PTUI.IPresentToRoomStatusListener presentToRoomStatusListener;

    /**
     * Private so that getInstance() is the only way to obtain an object.
     */
    private IpcHelper() {
    }

    /**
     * The synchronized method and the inner block lock the same IpcHelper.class monitor, which
     * Java allows because monitors are reentrant. The null check and the assignment therefore run
     * as one step, so concurrent first calls still create exactly one instance.
     */
    @NonNull
    public static synchronized IpcHelper getInstance() {
        IpcHelper ipcHelper;
        synchronized (IpcHelper.class) {
            if (instance == null) {
                instance = new IpcHelper();
            }
            ipcHelper = instance;
        }
        return ipcHelper;
    }

    /**
     * The arguments are logged before the customized-UI check, so the event is logged even when it
     * is then dropped. When MeetingUiHelper reports a customized UI, BOStatusChangeMgrOnPT never
     * receives the change. Otherwise the final parameters are replayed on the main thread.
     */
    public void sendBOStatusChangeStart(final boolean join, final int joinReason, final String boMeetingName) {
        if (VideoBoxApplication.getInstance() == null) {
            return;
        }
        ZMLog.i(logTag, "sendBOStatusChangeStartSDK join=" + join + " joinReason=" + joinReason + " boMeetingName=" + boMeetingName, new Object[0]);
        if (MeetingUiHelper.isCustomizedUiEnabled()) {
            return;
        }
        // post() returns at once and the handler call runs later, so the caller cannot learn
        // whether the status change succeeded.
        this.mainHandler.post(new Runnable() {
            public final void run() {
                BOStatusChangeMgrOnPT.getInstance().handleStatusChangeStart(join, joinReason, boMeetingName);
            }
        });
    }

    /**
     * Same gating as sendBOStatusChangeStart: it needs the application to exist and the customized
     * UI to be off before it queues the completion for the main thread.
     */
    public void sendBOStatusChangeComplete() {
        if (VideoBoxApplication.getInstance() == null) {
            return;
        }
        ZMLog.i(logTag, "sendBOStatusChangeCompleteSDK", new Object[0]);
        if (MeetingUiHelper.isCustomizedUiEnabled()) {
            return;
        }
        this.mainHandler.post(new Runnable() {
            public final void run() {
                BOStatusChangeMgrOnPT.getInstance().handleStatusChangeComplete();
            }
        });
    }

    /**
     * Unlike the breakout-room methods there is no customized-UI check; once the application
     * exists, both flags always reach PTUI.onJoinConfMeetingStatus on the main thread.
     */
    public void sendJoinConfConfirmMeetingStatus(final boolean canJoinNow, final boolean hasScreenName) {
        if (VideoBoxApplication.getInstance() == null) {
            return;
        }
        ZMLog.i(logTag, "sendJoinConfConfirmMeetingStatusSDK canJoinNow=" + canJoinNow + " hasScreenName=" + hasScreenName, new Object[0]);
        this.mainHandler.post(new Runnable() {
            public final void run() {
                PTUI.getInstance().onJoinConfMeetingStatus(canJoinNow, hasScreenName);
            }
        });
    }

    /**
     * Only the event name is logged, not the status; the status value reaches
     * PTUI.dispatchCallMeStatusChanged unchanged on the main thread.
     */
    public void sendCallOutStatus(final int status) {
        if (VideoBoxApplication.getInstance() == null) {
            return;
        }
        ZMLog.i(logTag, "sendCallOutStatusSDK", new Object[0]);
        this.mainHandler.post(new Runnable() {
            public final void run() {
                PTUI.getInstance().dispatchCallMeStatusChanged(status);
            }
        });
    }

    /**
     * Forwards the event, result and meeting flag unchanged to ConfUI on the main thread; the log
     * line carries all three values.
     */
    public void sendRoomSystemCallStatus(final int event, final long result, final boolean isActiveMeeting) {
        if (VideoBoxApplication.getInstance() == null) {
            return;
        }
        ZMLog.i(logTag, "sendRoomSystemCallStatusSDK event=" + event + " result=" + result + " isActiveMeeting=" + isActiveMeeting, new Object[0]);
        this.mainHandler.post(new Runnable() {
            public final void run() {
                ConfUI.getInstance().onRoomSystemCallStatus(event, result, isActiveMeeting);
            }
        });
    }

    /**
     * Queues the cancellation for ConfUI on the main thread; the meeting number is only logged and
     * passed through.
     */
    public void onNewIncomingCallCanceled(final long meetingNo) {
        if (VideoBoxApplication.getInstance() == null) {
            return;
        }
        ZMLog.i(logTag, "onNewIncomingCallCanceledSDK meetingNo=" + meetingNo, new Object[0]);
        this.mainHandler.post(new Runnable() {
            public final void run() {
                ConfUI.getInstance().onNewIncomingCallCanceled(meetingNo);
            }
        });
    }

    /**
     * Reads the URL action, the sign-on state and the user name on the calling thread and posts
     * only the captured values, so ConfUI sees a snapshot taken at call time. The user name stays
     * "" unless web sign-on is active and a profile exists. For example, signed on with a profile
     * named "Ann" gives (true, action, "Ann"), and signed off gives (false, action, "").
     */
    public void dispatchPtLoginResultToConf() {
        if (VideoBoxApplication.getInstance() != null) {
            String action = PTApp.getInstance().getUrlAction();
            PTUserProfile profile = null;
            String userName = "";
            // The assignment inside the condition only runs when isWebSignedOn() is true, because
            // && short-circuits; profile stays null otherwise.
            if (PTApp.getInstance().isWebSignedOn() && (profile = PTApp.getInstance().getCurrentUserProfile()) != null) {
                userName = profile.getUserName();
            }
            final boolean isWebSignedOn = PTApp.getInstance().isWebSignedOn();
            final String str = userName;
            final String str2 = action;
            ZMLog.i(logTag, "dispacthPtLoginResultEventToConfSDK ", new Object[0]);
            this.mainHandler.post(new Runnable() {
                public final void run() {
                    ConfUI.getInstance().onPtLoginResultEvent(isWebSignedOn, str2, str);
                }
            });
            return;
        }
    }

    /**
     * Variant for callers that have already gathered the three values; it skips the application
     * check and the PTApp reads and only posts them to ConfUI.
     */
    private void dispatchPtLoginResultToConf(final boolean isWebSignedOn, final String action, final String userName) {
        ZMLog.i(logTag, "dispacthPtLoginResultEventToConfSDK ", new Object[0]);
        this.mainHandler.post(new Runnable() {
            public final void run() {
                ConfUI.getInstance().onPtLoginResultEvent(isWebSignedOn, action, userName);
            }
        });
    }

    /**
     * Fixes subAction at -1 and forwards through notifyLeaveAndPerformAction3 once the application
     * exists.
     */
    public void notifyLeaveAndPerformAction4(int errorType, int action) {
        if (VideoBoxApplication.getInstance() == null) {
            return;
        }
        notifyLeaveAndPerformAction3(errorType, action, -1);
    }

    /**
     * Has no application check of its own; both callers perform it before delegating here.
     */
    private void notifyLeaveAndPerformAction3(final int errorType, final int action, final int subAction) {
        this.mainHandler.post(new Runnable() {
            public final void run() {
                PTUI.getInstance().notifyLeaveAndPerformAction(errorType, action, subAction);
            }
        });
    }

    /**
     * Same as notifyLeaveAndPerformAction4 but passes the caller's subAction through instead of
     * -1.
     */
    private void notifyLeaveAndPerformAction2(int errorType, int action, int subAction) {
        if (VideoBoxApplication.getInstance() == null) {
            return;
        }
        notifyLeaveAndPerformAction3(errorType, action, subAction);
    }

    /**
     * Delegates only after the application check; info must be a JMFInfo and error, when given, a
     * LeaveReasonErrorDesc for the JSON to be built.
     */
    public void notifyLeaveAndPerformActionWithExtra(int errorType, int action, @NonNull Object info, Object error) {
        if (VideoBoxApplication.getInstance() == null) {
            return;
        }
        notifyLeaveAndPerformActionWithExtra2(errorType, action, info, error);
    }

    /**
     * Builds the JSON on the calling thread and posts only the resulting strings. If the casts or
     * puts throw, the exception is logged and any string not yet assigned stays null, and that
     * null is still passed on to PTUI.
     */
    private void notifyLeaveAndPerformActionWithExtra2(final int errorType, final int action, @NonNull final Object info, final Object error) {
        String extraInfo = null;
        String errorInfo = null;
        try {
            JMFInfo jmfInfo = (JMFInfo) info;
            JSONObject extraObject = new JSONObject();
            extraObject.put("needReportProblem", jmfInfo.isNeedReportProblem());
            extraObject.put("extra", jmfInfo.getExtra());
            extraObject.put("wlsUrl", jmfInfo.getWlsUrl());
            // extraInfo is serialized here, before any error key is added, so it holds only the
            // three JMFInfo fields.
            extraInfo = extraObject.toString();
            // The same JSONObject is extended and serialized a second time, so errorInfo carries
            // the three JMFInfo keys plus errorTitle, errorDesc and errorDescLink.
            if (error != null) {
                LeaveReasonErrorDesc errorDesc = (LeaveReasonErrorDesc) error;
                extraObject.put("errorTitle", errorDesc.getErrorTitle());
                extraObject.put("errorDesc", errorDesc.getErrorDesc());
                extraObject.put("errorDescLink", errorDesc.getErrorDescLink());
                errorInfo = extraObject.toString();
            }
        } catch (Exception e) {
            ZMLog.e(logTag, e.toString(), new Object[0]);
        }
        final String str = extraInfo;
        final String str2 = errorInfo;
        this.mainHandler.post(new Runnable() {
            public final void run() {
                // The branch follows whether error was supplied, not whether errorInfo was built,
                // so the error-description variant can receive a null str2 when building failed.
                if (error == null) {
                    PTUI.getInstance().notifyLeaveAndPerformActionWithExtra(errorType, action, str);
                } else {
                    PTUI.getInstance().notifyLeaveAndPerformActionWithExtraAndErrorDesc(errorType, action, str, str2);
                }
            }
        });
    }

    /**
     * Discards the boolean from callOutRoomSystem2; the caller still blocks until the main thread
     * has finished the call-out.
     */
    public void callOutRoomSystem(String ip, int reason) {
        if (VideoBoxApplication.getInstance() == null) {
            return;
        }
        callOutRoomSystem2(ip, reason);
    }

    // Runs on the main thread and blocks the caller until the result is ready.
    private boolean callOutRoomSystem2(final String ip, final int reason) {
        // Returns false without calling out when PTApp has no MeetingHelper; the constant 2 is
        // passed through unchanged as the third argument.
        FutureTask<Boolean> task = new FutureTask<>(new Callable<Boolean>() {
            public final Boolean call() {
                MeetingHelper meetingHelper = PTApp.getInstance().getMeetingHelper();
                if (meetingHelper == null) {
                    return Boolean.valueOf(false);
                }
                return Boolean.valueOf(meetingHelper.callOutRoomSystem(ip, reason, 2));
            }
        });
        // get() waits for this queued task, so this must not run on the main thread itself: the
        // task could never start while that thread is waiting.
        this.mainHandler.post(task);
        try {
            // An exception thrown inside call() arrives as ExecutionException, and an interrupt
            // arrives as InterruptedException; both end in the catch below and become false.
            return ((Boolean) task.get()).booleanValue();
        } catch (Exception e) {
            ZMLog.e(logTag, e, "", new Object[0]);
            return false;
        }
    }

    /**
     * Returns false without posting anything when the application is missing; otherwise returns
     * ConfMgr's answer, computed on the main thread.
     */
    public boolean notifyPTStartLogin3(String loginData) {
        if (VideoBoxApplication.getInstance() == null) {
            return false;
        }
        return notifyPTStartLogin2(loginData);
    }

    /**
     * Blocks like callOutRoomSystem2; a failure while waiting is logged and reported as false, the
     * same value as a refused login.
     */
    private boolean notifyPTStartLogin2(final String loginData) {
        FutureTask<Boolean> task = new FutureTask<>(new Callable<Boolean>() {
            public final Boolean call() throws Exception {
                return Boolean.valueOf(ConfMgr.getInstance().notifyPTStartLogin(loginData));
            }
        });
        this.mainHandler.post(task);
        try {
            return ((Boolean) task.get()).booleanValue();
        } catch (Exception e) {
            ZMLog.e(logTag, e, "", new Object[0]);
            return false;
        }
    }

    /**
     * First blocks on tryRetrieveMicrophone2 and ignores its result. Then, on the calling thread,
     * it asks the conf service binder isJoined() and also ignores the answer; a RemoteException is
     * only logged.
     */
    public void tryRetrieveConfMicrophone() {
        if (VideoBoxApplication.getInstance() == null) {
            return;
        }
        tryRetrieveMicrophone2();
        ZMLog.i(logTag, "[tryRetrieveConfMicrophone]", new Object[0]);
        // getNonNullInstance() is used because the null check above has already passed.
        IConfService confService = VideoBoxApplication.getNonNullInstance().getConfService();
        if (confService != null) {
            try {
                confService.isJoined();
            } catch (RemoteException e) {
                ZMLog.e(logTag, e, "[tryRetrieveConfMicrophone] RemoteException", new Object[0]);
            }
        }
    }

    /**
     * Runs ConfUI.tryRetrieveMicrophone on the main thread and waits for it; false covers both a
     * refusal and a failed wait.
     */
    private boolean tryRetrieveMicrophone2() {
        FutureTask<Boolean> task = new FutureTask<>(new Callable<Boolean>() {
            public final Boolean call() throws Exception {
                return Boolean.valueOf(ConfUI.getInstance().tryRetrieveMicrophone());
            }
        });
        this.mainHandler.post(task);
        try {
            return ((Boolean) task.get()).booleanValue();
        } catch (Exception e) {
            ZMLog.e(logTag, e, "", new Object[0]);
            return false;
        }
    }

    /**
     * Same behaviour as sendBOStatusChangeStart, but without the application null check.
     */
    private void sendBOStatusChangeStart2(final boolean join, final int joinReason, final String boMeetingName) {
        ZMLog.i(logTag, "sendBOStatusChangeStartSDK join=" + join + " joinReason=" + joinReason + " boMeetingName=" + boMeetingName, new Object[0]);
        if (MeetingUiHelper.isCustomizedUiEnabled()) {
            return;
        }
        this.mainHandler.post(new Runnable() {
            public final void run() {
                BOStatusChangeMgrOnPT.getInstance().handleStatusChangeStart(join, joinReason, boMeetingName);
            }
        });
    }

    /**
     * Same as sendBOStatusChangeComplete without the application check; the customized-UI test is
     * inverted so that the post is inside the if.
     */
    private void sendBOStatusChangeComplete2() {
        ZMLog.i(logTag, "sendBOStatusChangeCompleteSDK", new Object[0]);
        if (!MeetingUiHelper.isCustomizedUiEnabled()) {
            this.mainHandler.post(new Runnable() {
                public final void run() {
                    BOStatusChangeMgrOnPT.getInstance().handleStatusChangeComplete();
                }
            });
        }
    }

    /**
     * Mirrors sendJoinConfConfirmMeetingStatus without the application check.
     */
    private void sendJoinConfConfirmMeetingStatus2(final boolean canJoinNow, final boolean hasScreenName) {
        ZMLog.i(logTag, "sendJoinConfConfirmMeetingStatusSDK canJoinNow=" + canJoinNow + " hasScreenName=" + hasScreenName, new Object[0]);
        this.mainHandler.post(new Runnable() {
            public final void run() {
                PTUI.getInstance().onJoinConfMeetingStatus(canJoinNow, hasScreenName);
            }
        });
    }

    /**
     * Mirrors sendCallOutStatus without the application check.
     */
    private void sendCallOutStatus2(final int status) {
        ZMLog.i(logTag, "sendCallOutStatusSDK", new Object[0]);
        this.mainHandler.post(new Runnable() {
            public final void run() {
                PTUI.getInstance().dispatchCallMeStatusChanged(status);
            }
        });
    }

    /**
     * Mirrors sendRoomSystemCallStatus without the application check.
     */
    private void sendRoomSystemCallStatus2(final int event, final long result, final boolean isActiveMeeting) {
        ZMLog.i(logTag, "sendRoomSystemCallStatusSDK event=" + event + " result=" + result + " isActiveMeeting=" + isActiveMeeting, new Object[0]);
        this.mainHandler.post(new Runnable() {
            public final void run() {
                ConfUI.getInstance().onRoomSystemCallStatus(event, result, isActiveMeeting);
            }
        });
    }

    /**
     * Mirrors onNewIncomingCallCanceled without the application check.
     */
    private void onNewIncomingCallCanceled2(final long meetingNo) {
        ZMLog.i(logTag, "onNewIncomingCallCanceledSDK meetingNo=" + meetingNo, new Object[0]);
        this.mainHandler.post(new Runnable() {
            public final void run() {
                ConfUI.getInstance().onNewIncomingCallCanceled(meetingNo);
            }
        });
    }

    /**
     * True only when a front ZMActivity exists and reports itself active; no binder is consulted.
     */
    private static boolean isAtFrontForSDK() {
        ZMLog.d(logTag, "isAtFrontForSDK", new Object[0]);
        ZMActivity zmActivity = ZMActivity.getFrontActivity();
        if (zmActivity == null || !zmActivity.isActive()) {
            return false;
        }
        return true;
    }

    /**
     * Calls getInstance() with no null check, so the application must already exist.
     */
    private static IPTService getPTService2() {
        return VideoBoxApplication.getInstance().getPTService();
    }

    /**
     * Same precondition as getPTService2: a null application instance throws NullPointerException
     * here.
     */
    private static IConfService getConfService2() {
        return VideoBoxApplication.getInstance().getConfService();
    }

    /**
     * Decision order: with no application the answer is false. In SDK mode only the local front
     * activity counts. Otherwise an active local front activity answers true. Failing that, a
     * conf-app process asks the PT service isReady() and any other process asks the conf service
     * isEnabled(). A missing binder or a RemoteException falls through to false.
     */
    private static boolean isAnyAppAtFront() {
        VideoBoxApplication appCtx = VideoBoxApplication.getInstance();
        if (appCtx == null) {
            return false;
        }
        if (appCtx.isSDKMode()) {
            return isAtFrontForSDK();
        }
        ZMActivity zmActivity = ZMActivity.getFrontActivity();
        if (zmActivity != null && zmActivity.isActive()) {
            return true;
        }
        // Which service is asked depends on the process: a conf-app process asks the PT side, and
        // any other process asks the conf side.
        if (appCtx.isConfApp()) {
            IPTService ptService = appCtx.getPTService();
            if (ptService != null) {
                try {
                    if (ptService.isReady()) {
                        return true;
                    }
                    return false;
                } catch (RemoteException e) {
                    ZMLog.e(logTag, e, "call PT service isPTAppAtFront() failure.", new Object[0]);
                }
            }
        } else {
            IConfService confService = appCtx.getConfService();
            if (confService != null) {
                try {
                    if (confService.isEnabled()) {
                        return true;
                    }
                    return false;
                } catch (RemoteException e2) {
                    ZMLog.e(logTag, e2, "call conf service isConfAppAtFront() failure.", new Object[0]);
                }
            }
        }
        return false;
    }

    /**
     * Posts an ActivityMoveToFrontTask built with this helper; its work therefore runs on the main
     * thread after this method returns.
     */
    private void onActivityMoveToFront2() {
        ZMLog.d(logTag, "onActivityMoveToFrontSDK", new Object[0]);
        this.mainHandler.post(new ActivityMoveToFrontTask(this));
    }

    /**
     * Public entry with no application check; it delegates directly.
     */
    public void onActivityMoveToFront() {
        onActivityMoveToFront2();
    }

    /**
     * Posts a UiMoveToBackgroundTask built with this helper to run on the main thread.
     */
    private void onUIMoveToBackground2() {
        ZMLog.d(logTag, "onUIMoveToBackgroundSDK", new Object[0]);
        this.mainHandler.post(new UiMoveToBackgroundTask(this));
    }

    private static boolean isUIReady() {
        return true;
    }

    public void onUIMoveToBackground() {
        onUIMoveToBackground2();
    }

    /**
     * True when either a positive conf process id is recorded or a conf service binder is held.
     * For example, id 0 with no binder gives false, and id 1234 with no binder gives true. The
     * application must exist, because getInstance() is dereferenced without a check.
     */
    public static boolean hasConfProcess() {
        if (VideoBoxApplication.getInstance().getConfProcessId() <= 0 && VideoBoxApplication.getInstance().getConfService() == null) {
            return false;
        }
        return true;
    }

    /**
     * Posts the network flag to PTUIDelegation.sinkNetworkState on the main thread; there is no
     * application check.
     */
    private void sinkDataNetworkStatusChanged2(final boolean hasDataNetwork) {
        ZMLog.d(logTag, "sinkDataNetworkStatusChangedSDK hasDataNetwork =" + hasDataNetwork, new Object[0]);
        this.mainHandler.post(new Runnable() {
            public final void run() {
                PTUIDelegation.getInstance().sinkNetworkState(hasDataNetwork);
            }
        });
    }

    public void sinkDataNetworkStatusChanged(boolean hasDataNetwork) {
        sinkDataNetworkStatusChanged2(hasDataNetwork);
    }

    /**
     * Forwards the event code and result unchanged to PTUIDelegation.dispatchPTAppEvent on the
     * main thread.
     */
    private void sinkPTAppEvent2(final int ptEvent, final long result) {
        ZMLog.d(logTag, "sinkPTAppEventSDK ptEvent =" + ptEvent + " result=" + result, new Object[0]);
        this.mainHandler.post(new Runnable() {
            public final void run() {
                PTUIDelegation.getInstance().dispatchPTAppEvent(ptEvent, result);
            }
        });
    }

    public void sinkPTAppEvent(int ptEvent, long result) {
        sinkPTAppEvent2(ptEvent, result);
    }

    private static boolean isFeatureDisabled() {
        return false;
    }

    /**
     * The array reference is captured, not copied, so the caller must not modify it until the main
     * thread has run the post.
     */
    private void sinkIMBuddyPic2(final byte[] picData) {
        ZMLog.d(logTag, "sinkIMBuddyPicSDK", new Object[0]);
        this.mainHandler.post(new Runnable() {
            public final void run() {
                PTUIDelegation.getInstance().sinkIMBuddyPic(picData);
            }
        });
    }

    public void sinkIMBuddyPic(byte[] picData) {
        sinkIMBuddyPic2(picData);
    }

    /**
     * Like sinkIMBuddyPic2, the presence bytes are captured by reference and delivered later on
     * the main thread.
     */
    private void sinkIMBuddyPresence2(final byte[] presenceData) {
        ZMLog.d(logTag, "sinkIMBuddyPresenceSDK", new Object[0]);
        this.mainHandler.post(new Runnable() {
            public final void run() {
                PTUIDelegation.getInstance().sinkIMBuddyPresence(presenceData);
            }
        });
    }

    public void sinkIMBuddyPresence(byte[] presenceData) {
        sinkIMBuddyPresence2(presenceData);
    }

    /**
     * Posts a BuddySortTask built with this helper; nothing is passed besides the helper.
     */
    private void sinkIMBuddySort2() {
        ZMLog.d(logTag, "sinkIMBuddySortSDK", new Object[0]);
        this.mainHandler.post(new BuddySortTask(this));
    }

    public void sinkIMBuddySort() {
        sinkIMBuddySort2();
    }

    /**
     * Forwards the local status code unchanged to PTUIDelegation on the main thread.
     */
    private void sinkIMLocalStatusChanged2(final int status) {
        ZMLog.d(logTag, "sinkIMLocalStatusChangedSDK  status=" + status, new Object[0]);
        this.mainHandler.post(new Runnable() {
            public final void run() {
                PTUIDelegation.getInstance().sinkIMLocalStatusChanged(status);
            }
        });
    }

    public void sinkIMLocalStatusChanged(int status) {
        sinkIMLocalStatusChanged2(status);
    }

    /**
     * Captures the message bytes by reference for delivery on the main thread.
     */
    private void sinkIMReceived2(final byte[] data) {
        ZMLog.d(logTag, "sinkIMReceivedSDK", new Object[0]);
        this.mainHandler.post(new Runnable() {
            public final void run() {
                PTUIDelegation.getInstance().sinkIMReceived(data);
            }
        });
    }

    /**
     * Queues the payload for PTUIDelegation and also hands the same bytes to the conf service's
     * sendPayload on the calling thread. The binder call can therefore complete before the
     * main-thread delivery runs. getInstance() is dereferenced without a null check.
     */
    public void sinkIMReceived(byte[] data) {
        sinkIMReceived2(data);
        IConfService confService = VideoBoxApplication.getInstance().getConfService();
        if (confService != null) {
            try {
                confService.sendPayload(data);
            } catch (RemoteException e) {
                ZMLog.e(logTag, e, "notify conferen service failed", new Object[0]);
            }
        }
    }

    /**
     * ConfMgr.getInstance() is null-checked inside the task, so leaveConference() is skipped when
     * no manager exists at run time.
     */
    private void stopConference2() {
        ZMLog.d(logTag, "stopConferenceSDK", new Object[0]);
        this.mainHandler.post(new Runnable() {
            public final void run() {
                ConfMgr confMgr = ConfMgr.getInstance();
                if (confMgr != null) {
                    confMgr.leaveConference();
                }
            }
        });
    }

    /**
     * After queuing the leave, it calls setMuted(false) on the conf service from the calling
     * thread. That binder call is not ordered with the queued leave, and a RemoteException is only
     * logged.
     */
    public void stopConference() {
        stopConference2();
        IConfService confService = VideoBoxApplication.getInstance().getConfService();
        if (confService != null) {
            try {
                confService.setMuted(false);
            } catch (RemoteException e) {
                ZMLog.e(logTag, e, "call pt service leaveCurrentMeeting() failure.", new Object[0]);
            }
        }
    }

    private static boolean isFeatureOff() {
        return false;
    }

    /**
     * Reads the buddy count and each item's bytes on the calling thread, then posts one Runnable
     * per item. With 3 buddies, three posts replay items 0, 1 and 2 in that order as presence
     * updates. A missing buddy helper or a count of zero posts nothing.
     */
    private void reloadAllBuddyItems2() {
        ZMLog.d(logTag, "reloadAllBuddyItemsSDK", new Object[0]);
        PTBuddyHelper buddyHelper = PTApp.getInstance().getBuddyHelper();
        if (buddyHelper != null) {
            int count = buddyHelper.getBuddyItemCount();
            for (int i = 0; i < count; i++) {
                // Declared final inside the loop so that each Runnable captures its own item, not
                // the last one read.
                final byte[] buddyItem = buddyHelper.getBuddyItemData(i);
                this.mainHandler.post(new Runnable() {
                    public final void run() {
                        PTUIDelegation.getInstance().sinkIMBuddyPresence(buddyItem);
                    }
                });
            }
        }
    }

    public void reloadAllBuddyItems() {
        reloadAllBuddyItems2();
    }

    /**
     * The binder is checked first; only when no conf service is bound does the process-running
     * flag decide.
     */
    private static boolean hasConfRunning() {
        if (VideoBoxApplication.getInstance().getConfService() != null) {
            return true;
        }
        return VideoBoxApplication.getInstance().isConfProcessRunning();
    }

    /**
     * Returns true as soon as the task is queued, before anything is shown, and false only when
     * the customized UI is enabled. On the main thread, an active front IMActivity gets the
     * NeedUpdateDialogFragment. Otherwise the need-update mark is set and IMActivity is brought
     * up, from the front activity if there is one or from the application context.
     */
    private boolean showNeedUpdate() {
        ZMLog.d(logTag, "showNeedUpdateSDK", new Object[0]);
        if (MeetingUiHelper.isCustomizedUiEnabled()) {
            return false;
        }
        this.mainHandler.post(new Runnable() {
            public final void run() {
                ZMActivity frontActivity = ZMActivity.getFrontActivity();
                if (!(frontActivity instanceof IMActivity) || !frontActivity.isActive()) {
                    IMActivity.markNeedUpdate();
                    if (frontActivity != null) {
                        IMActivity.show(frontActivity);
                    } else {
                        // Starting from the application context rather than from an activity is
                        // why the new-task flag below is required.
                        Intent intent = new Intent(VideoBoxApplication.getInstance(), IMActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_REORDER_TO_FRONT
                        intent.addFlags(268566528);
                        VideoBoxApplication.getInstance().startActivity(intent);
                    }
                } else {
                    NeedUpdateDialogFragment.show(frontActivity.getSupportFragmentManager());
                }
            }
        });
        return true;
    }

    /**
     * Public entry for showNeedUpdate; it passes the result through unchanged.
     */
    public boolean showNeedUpdate2() {
        return showNeedUpdate();
    }

    /**
     * Returns null both when no ABContactsHelper exists and when the wait fails, and an empty
     * array when the helper finds no matches. Callers can therefore tell "none found" apart from
     * "unavailable".
     */
    private String[] getMatchedPhoneNumbers() {
        ZMLog.d(logTag, "getMatchedPhoneNumbersSDK", new Object[0]);
        FutureTask<String[]> task = new FutureTask<>(new Callable<String[]>() {
            public final String[] call() throws Exception {
                ABContactsHelper helper = PTApp.getInstance().getABContactsHelper();
                if (helper == null) {
                    return null;
                }
                ArrayList<String> numbers = new ArrayList<>();
                helper.getMatchedPhoneNumbers(numbers);
                // The helper fills the list, which is then copied into an array of exactly its
                // size.
                return (String[]) numbers.toArray(new String[numbers.size()]);
            }
        });
        this.mainHandler.post(task);
        try {
            return (String[]) task.get();
        } catch (Exception e) {
            ZMLog.e(logTag, e, "", new Object[0]);
            return null;
        }
    }

    private String[] getMatchedPhoneNumbers2() {
        return getMatchedPhoneNumbers();
    }

    /**
     * Returns 1 without posting anything when either argument is null; the task also returns 1
     * when no helper exists, and 11 comes back when waiting fails. The log line prints the array's
     * identity string, not its numbers.
     */
    private int inviteABContacts(final String[] phoneNumbers, final String invitationMsgTemplate) {
        if (phoneNumbers == null || invitationMsgTemplate == null) {
            return 1;
        }
        ZMLog.d(logTag, "inviteABContactsSDK phoneNumbers=" + phoneNumbers + " invitationMsgTemplate=" + invitationMsgTemplate, new Object[0]);
        FutureTask<Integer> task = new FutureTask<>(new Callable<Integer>() {
            public final Integer call() throws Exception {
                ABContactsHelper helper = PTApp.getInstance().getABContactsHelper();
                if (helper == null) {
                    return Integer.valueOf(1);
                }
                // The helper takes a list, so the array is copied element by element into a new
                // ArrayList on the main thread.
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < phoneNumbers.length; i++) {
                    list.add(phoneNumbers[i]);
                }
                return Integer.valueOf(helper.inviteABContacts(list, invitationMsgTemplate));
            }
        });
        this.mainHandler.post(task);
        try {
            return ((Integer) task.get()).intValue();
        } catch (Exception e) {
            ZMLog.e(logTag, e, "", new Object[0]);
            return 11;
        }
    }

    private int inviteABContacts2(String[] phoneNumbers, String invitationMsgTemplate) {
        return inviteABContacts(phoneNumbers, invitationMsgTemplate);
    }

    /**
     * Obtains the favorites as serialized bytes from serializeFavoriteList and deserializes them
     * with ObjectInputStream, appending the ZoomContact objects to the caller's list. The list
     * only changes on success; null bytes or any read failure return false and leave it untouched.
     */
    private boolean getFavoriteListWithFilter(String filter, List<ZoomContact> list) {
        ZMLog.d(logTag, "getFavoriteListWithFilterSDK filter=" + filter, new Object[0]);
        byte[] listData = serializeFavoriteList(filter);
        if (listData == null) {
            return false;
        }
        ByteArrayInputStream bis = new ByteArrayInputStream(listData);
        try {
            // The unchecked cast relies on serializeFavoriteList writing an ArrayList of
            // ZoomContact; addAll only runs after readObject has returned.
            list.addAll((List) new ObjectInputStream(bis).readObject());
            return true;
        } catch (Exception e) {
            ZMLog.w(logTag, e, "loadCapabilitiesFromConfig: read object failed", new Object[0]);
            return false;
        }
    }

    /**
     * On the main thread, this fetches the favorites into a fresh list and writes it with
     * ObjectOutputStream. If ZoomContact were not Serializable, writeObject would throw
     * NotSerializableException, an IOException, which is logged and turned into null.
     */
    private byte[] serializeFavoriteList(final String filter) {
        FutureTask<byte[]> task = new FutureTask<>(new Callable<byte[]>() {
            public final byte[] call() throws Exception {
                FavoriteMgr mgr = PTApp.getInstance().getFavoriteMgr();
                if (mgr == null) {
                    return null;
                }
                ArrayList<ZoomContact> list = new ArrayList<>();
                if (!mgr.getFavoriteListWithFilter(filter, list)) {
                    return null;
                }
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                try {
                    new ObjectOutputStream(bos).writeObject(list);
                    return bos.toByteArray();
                } catch (IOException e) {
                    ZMLog.w(IpcHelper.logTag, e, "FavoriteMgr_getFavoriteListWithFilter: failed", new Object[0]);
                    return null;
                }
            }
        });
        this.mainHandler.post(task);
        try {
            // null reaches the caller in three cases: no FavoriteMgr, a failed filter query, or a
            // failed serialization or wait.
            return (byte[]) task.get();
        } catch (Exception e) {
            ZMLog.e(logTag, e, "", new Object[0]);
            return null;
        }
    }

    private boolean getFavoriteListWithFilter2(String filter, List<ZoomContact> list) {
        return getFavoriteListWithFilter(filter, list);
    }

    /**
     * Returns the FavoriteMgr's path for the email, or null when no manager exists or the wait
     * fails.
     */
    private String getLocalPicturePath(final String email) {
        ZMLog.d(logTag, "getLocalPicturePathSDK email=" + email, new Object[0]);
        FutureTask<String> task = new FutureTask<>(new Callable<String>() {
            public final String call() throws Exception {
                FavoriteMgr mgr = PTApp.getInstance().getFavoriteMgr();
                if (mgr == null) {
                    return null;
                }
                return mgr.getLocalPicturePath(email);
            }
        });
        this.mainHandler.post(task);
        try {
            return (String) task.get();
        } catch (Exception e) {
            ZMLog.e(logTag, e, "", new Object[0]);
            return null;
        }
    }

    private String getLocalPicturePath2(String email) {
        return getLocalPicturePath(email);
    }

    /**
     * Returns false when no IMHelper exists, when the user is not signed on, and when the wait
     * fails, so false alone does not say which case happened.
     */
    private boolean isIMSignedOn2() {
        ZMLog.d(logTag, "initIMSignedOnSDK", new Object[0]);
        FutureTask<Boolean> task = new FutureTask<>(new Callable<Boolean>() {
            public final Boolean call() throws Exception {
                IMHelper helper = PTApp.getInstance().getIMHelper();
                if (helper == null || !helper.isIMSignedOn()) {
                    return Boolean.valueOf(false);
                }
                return Boolean.valueOf(true);
            }
        });
        this.mainHandler.post(task);
        try {
            return ((Boolean) task.get()).booleanValue();
        } catch (Exception e) {
            ZMLog.e(logTag, e, "", new Object[0]);
            return false;
        }
    }

    public boolean isIMSignedOn() {
        ZMLog.e(logTag, "initIMSignedOn ", new Object[0]);
        return isIMSignedOn2();
    }

    /**
     * Returns PTApp's login type read on the main thread, or 102 when the wait fails.
     */
    private int getPTLoginType3() {
        ZMLog.d(logTag, "getPTLoginTypeSDK", new Object[0]);
        FutureTask<Integer> task = new FutureTask<>(new Callable<Integer>() {
            public final Integer call() throws Exception {
                return Integer.valueOf(PTApp.getInstance().getPTLoginType());
            }
        });
        this.mainHandler.post(task);
        try {
            return ((Integer) task.get()).intValue();
        } catch (Exception e) {
            ZMLog.e(logTag, e, "", new Object[0]);
            return 102;
        }
    }

    public int getPTLoginType2() {
        ZMLog.e(logTag, "getPTLoginType ", new Object[0]);
        return getPTLoginType3();
    }

    /**
     * All five arguments pass unchanged to PTApp.inviteBuddiesToConf on the main thread; -1 comes
     * back when the wait fails.
     */
    private int inviteBuddiesToConf2(final String[] buddyIds, final String[] buddyNames, final String invitationMsgTemplate, final long meetingNumber, final String groupId) {
        ZMLog.d(logTag, "inviteBuddiesToConfSDK", new Object[0]);
        FutureTask<Integer> task = new FutureTask<>(new Callable<Integer>() {
            public final Integer call() throws Exception {
                return Integer.valueOf(PTApp.getInstance().inviteBuddiesToConf(buddyIds, buddyNames, invitationMsgTemplate, meetingNumber, groupId));
            }
        });
        this.mainHandler.post(task);
        try {
            return ((Integer) task.get()).intValue();
        } catch (Exception e) {
            ZMLog.e(logTag, e, "", new Object[0]);
            return -1;
        }
    }

    private int inviteBuddiesToConf(String[] buddyIds, String[] buddyNames, String invitationMsgTemplate, long meetingNumber, String groupId) {
        ZMLog.e(logTag, "inviteBuddiesToConf ", new Object[0]);
        return inviteBuddiesToConf2(buddyIds, buddyNames, invitationMsgTemplate, meetingNumber, groupId);
    }

    /**
     * Logs and returns false without querying any service.
     */
    private static boolean isPTAppAtFront2() {
        ZMLog.e(logTag, "isPTAppAtFront", new Object[0]);
        return false;
    }

    /**
     * Calls the single field listener on the calling thread, not through the handler.
     */
    private void notifyPresentToRoomStatusListener(int status) {
        if (this.presentToRoomStatusListener != null) {
            this.presentToRoomStatusListener.presentToRoomStatusUpdate(status);
        }
    }

    /**
     * Fans out in this order, all on the calling thread: the field listener, then the conf
     * service's setMode(status), then every listener in list. Each entry is cast to
     * IPresentToRoomStatusListener, so an entry of another type throws ClassCastException. That
     * exception goes to the default uncaught-exception handler instead of propagating, and the
     * loop stops at that entry.
     */
    private void presentToRoomStatusUpdate3(int status, ListenerList list) {
        ZMLog.e(logTag, "presentToRoomStatusUpdate ", new Object[0]);
        if (this.presentToRoomStatusListener != null) {
            this.presentToRoomStatusListener.presentToRoomStatusUpdate(status);
        }
        IConfService confService = VideoBoxApplication.getInstance().getConfService();
        if (confService != null) {
            try {
                confService.setMode(status);
            } catch (RemoteException e) {
                ZMLog.e(logTag, e, "notify presentToRoomStatusUpdate failed", new Object[0]);
            }
        }
        try {
            IListener[] listeners = list.getAll();
            if (listeners != null) {
                for (IListener listener : listeners) {
                    ((PTUI.IPresentToRoomStatusListener) listener).presentToRoomStatusUpdate(status);
                }
            }
        } catch (Throwable e2) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e2);
        }
    }

    private static void doNothing() {
    }

    /**
     * Sends the invitation to the conf service with sendBytesWithId after filling in a missing
     * caller name. IncomingCallManager is then told on every path, with the unmodified
     * invitationItem argument, whether or not a conf service exists or the send failed.
     */
    public static void sinkIMCall(PTAppProtos.InvitationItem invitationItem, int seq) {
        ZMLog.e(logTag, "sinkIMCall ", new Object[0]);
        IConfService confService = VideoBoxApplication.getNonNullInstance().getConfService();
        if (confService != null) {
            try {
                PTAppProtos.InvitationItem item = invitationItem;
                // Fill in a missing caller name from the buddy list or the address book.
                if (ZmStringUtils.isEmptyOrNull(invitationItem.getFromUserScreenName())) {
                    String from = item.getSenderJID();
                    String phoneNumber = item.getCallerPhoneNumber();
                    ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
                    if (zoomMessenger != null) {
                        ZoomBuddy userA = null;
                        // 64 is the char code for '@'. A position above 0 means the sender looks
                        // like a JID and is looked up that way; for example "a@b" gives 1. A
                        // result of 0 or -1, as in "@x" or "5551234", leads to the phone-number
                        // lookup.
                        if (from.indexOf(64) > 0) {
                            userA = zoomMessenger.getBuddyWithJID(from);
                        } else {
                            userA = zoomMessenger.getBuddyWithPhoneNumber(from);
                        }
                        if (userA != null) {
                            String name = BuddyNameUtil.getBuddyDisplayName(userA, null);
                            // When the buddy has no display name but a caller phone number exists,
                            // the first address-book contact with that number supplies the name,
                            // or else the raw number itself.
                            if (ZmStringUtils.isEmptyOrNull(name) && !ZmStringUtils.isEmptyOrNull(phoneNumber)) {
                                ABContactsCache.Contact contact = ABContactsCache.getInstance().getFirstContactByPhoneNumber(phoneNumber);
                                if (contact == null) {
                                    name = phoneNumber;
                                } else {
                                    name = contact.displayName;
                                }
                            }
                            if (!ZmStringUtils.isEmptyOrNull(name)) {
                                // The protobuf item is rebuilt through a builder because messages
                                // are immutable; item is only replaced when a non-empty name was
                                // found.
                                item = PTAppProtos.InvitationItem.newBuilder(item).setFromUserScreenName(name).build();
                            }
                        }
                    }
                }
                // seq is passed through unchanged with the serialized bytes of the possibly
                // renamed item.
                confService.sendBytesWithId(seq, item.toByteArray());
            } catch (RemoteException e) {
                ZMLog.e(logTag, e, "send call accepted to conf process failed", new Object[0]);
            }
        }
        IncomingCallManager.getInstance().onAcceptEventFromPTEvent(invitationItem);
    }
}
