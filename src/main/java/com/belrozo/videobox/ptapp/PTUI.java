/*
 * Fans engine account events out to typed listener lists held by one lazily created PTUI, and
 * handles leave-meeting notices itself. Each add method accepts only its own interface type and
 * fills one list, which is what lets each dispatch method cast every entry back without checks.
 * Proxy and certificate prompts go instead to a single optional listener, and are dropped while
 * none is set. The leave-meeting entry points only log, except the two carrying an extra, which
 * show the join-failure message when the leave reason and action call for it.
 */
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;
import us.zoom.androidlib.util.ZMLog;

/**
 * Dispatcher of the engine's account-side ("PT") events: sign-in and sign-out, SDK auth, meeting
 * list and schedule results, room and call-out events, network prompts. Each event goes to every
 * listener of its kind, in the order they were added.
 */
public class PTUI {
    /**
     * Log tag for this class's dispatch and leave-meeting traces.
     */
    private static final String TAG = PTUI.class.getSimpleName();

    /** Sign-in (event 0) and sign-out (event 1) results and other account events. */
    public interface IPTUIListener extends IListener {
        /**
         * lParam is the event's result value; dispatchPTAppEvent logs it under that name before
         * delivery.
         */
        void onPTAppEvent(int eventType, long lParam);

        void onDataNetworkStatusChanged(boolean connected);

        /**
         * Delivered by dispatchPTAppCustomEvent to the same listeners as onPTAppEvent, without
         * logging.
         */
        void onPTAppCustomEvent(int eventType, long data);
    }

    /** Results of the meeting list, schedule, edit and delete requests. */
    public interface IMeetingMgrListener extends IListener {
        /**
         * meetingInfoProto and internalErrorCode may be null, since dispatchUpdateMeetingResult
         * accepts null for both; the same holds for the schedule and PMI results.
         */
        void onUpdateMeetingResult(int result, MeetingInfoProtos.MeetingInfoProto meetingInfoProto, String internalErrorCode);

        void onScheduleMeetingResult(int result, MeetingInfoProtos.MeetingInfoProto meetingInfoProto, String internalErrorCode);

        void onPMIEvent(int result, int userId, MeetingInfoProtos.MeetingInfoProto meetingItem, String internalErrorCode);

        void onDeleteMeetingResult(int result);

        void onListMeetingResult(int result);

        void onListCalendarEventsResult(int result);

        /**
         * Sent to the meeting-manager listeners, so a screen hears of a failed start only by
         * registering through addMeetingMgrListener.
         */
        void onStartFailBeforeLaunch(int errorCode);
    }

    /**
     * No list and no dispatch method in this class serve this kind; the share-screen dialog
     * receives it through a field on IpcHelper.
     */
    public interface IPresentToRoomStatusListener extends IListener {
        void presentToRoomStatusUpdate(int status);
    }

    public interface ISDKAuthListener extends IListener {
        void onSDKAuth(int result);
    }

    public interface INotifyZAKListener extends IListener {
        void notifyZAKRefreshFailed(int errorCode);
    }

    /**
     * Held in a single field rather than a list; see setNetworkConnectionListener.
     */
    public interface INetworkConnectionListener extends IListener {
        void onProxySettingNotification(String proxyHost, int proxyPort);

        void onSSLCertVerifyNotification(VerifyCertEvent verifyCertEvent);
    }

    public interface IRoomCallListener extends IListener {
        void onRoomCallEvent(int eventType, long result, boolean isActiveMeeting);
    }

    public interface IParingCodeListener extends IListener {
        void onParingCodeEvent(long retryState, long result, boolean isActiveMeeting);
    }

    public interface IInviteByCallOutListener extends IListener {
        void onCallOutStatusChanged(int status);
    }

    public interface IConfFailListener extends IListener {
        void onConfFail(int reason, int error);
    }

    public interface ICallMeListener extends IListener {
        void onCallMeStatusChanged(int status);
    }

    /**
     * Created on the first getInstance call; nothing here clears it.
     */
    @Nullable
    private static PTUI instance;

    /**
     * Receives the three IPTUIListener calls: app events, custom events and data-network changes.
     */
    @NonNull
    private final ListenerList ptuiListeners = new ListenerList();
    /**
     * Receives all seven IMeetingMgrListener results, including onStartFailBeforeLaunch.
     */
    @NonNull
    private final ListenerList meetingMgrListeners = new ListenerList();
    @NonNull
    private final ListenerList sdkAuthListeners = new ListenerList();
    @NonNull
    private final ListenerList zakListeners = new ListenerList();
    @NonNull
    private final ListenerList roomCallListeners = new ListenerList();
    @NonNull
    private final ListenerList paringCodeListeners = new ListenerList();
    @NonNull
    private final ListenerList callOutListeners = new ListenerList();
    @NonNull
    private final ListenerList confFailListeners = new ListenerList();
    @NonNull
    private final ListenerList callMeListeners = new ListenerList();
    /**
     * While null, the proxy and SSL certificate notifications are dropped without a trace.
     */
    @Nullable
    private INetworkConnectionListener networkConnectionListener;

    /**
     * Synchronized so that two threads asking first at the same time still share one instance.
     */
    @NonNull
    public static synchronized PTUI getInstance() {
        if (instance == null) {
            instance = new PTUI();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the dispatcher.
     */
    private PTUI() {
    }

    /**
     * Typed as IPTUIListener so every entry of ptuiListeners can be cast back in the dispatch
     * methods.
     */
    public void addPTUIListener(@Nullable IPTUIListener listener) {
        ptuiListeners.add(listener);
    }

    public void removePTUIListener(@Nullable IPTUIListener listener) {
        ptuiListeners.remove(listener);
    }

    public void addMeetingMgrListener(@Nullable IMeetingMgrListener listener) {
        meetingMgrListeners.add(listener);
    }

    public void removeMeetingMgrListener(@Nullable IMeetingMgrListener listener) {
        meetingMgrListeners.remove(listener);
    }

    public void addSDKAuthListener(@Nullable ISDKAuthListener listener) {
        sdkAuthListeners.add(listener);
    }

    public void addINotifyZAKListener(@Nullable INotifyZAKListener listener) {
        zakListeners.add(listener);
    }

    /** One listener only: a later call replaces the earlier one. */
    public void setNetworkConnectionListener(@Nullable INetworkConnectionListener listener) {
        networkConnectionListener = listener;
    }

    public void addRoomCallListener(@Nullable IRoomCallListener listener) {
        roomCallListeners.add(listener);
    }

    public void removeRoomCallListener(@Nullable IRoomCallListener listener) {
        roomCallListeners.remove(listener);
    }

    public void addParingCodeListener(@Nullable IParingCodeListener listener) {
        paringCodeListeners.add(listener);
    }

    public void addInviteByCallOutListener(@Nullable IInviteByCallOutListener listener) {
        callOutListeners.add(listener);
    }

    public void addConfFailListener(@Nullable IConfFailListener listener) {
        confFailListeners.add(listener);
    }

    public void addCallMeListener(@Nullable ICallMeListener listener) {
        callMeListeners.add(listener);
    }

    // ----- dispatch, called by the engine -----

    public void dispatchPTAppEvent(int eventType, long lParam) {
        // Only this dispatch logs; lParam is printed as the event's result.
        ZMLog.d(TAG, "dispatchPTAppEvent event=%d result=%d", eventType, lParam);
        // The cast holds because only addPTUIListener adds to this list.
        for (IListener l : ptuiListeners.getAll()) {
            ((IPTUIListener) l).onPTAppEvent(eventType, lParam);
        }
    }

    public void dispatchPTAppCustomEvent(int eventType, long data) {
        for (IListener l : ptuiListeners.getAll()) {
            ((IPTUIListener) l).onPTAppCustomEvent(eventType, data);
        }
    }

    /**
     * Goes to the same listeners as the two methods above; the listener in ZMPTIMeetingMgr ignores
     * this call.
     */
    public void dispatchDataNetworkStatusChanged(boolean connected) {
        for (IListener l : ptuiListeners.getAll()) {
            ((IPTUIListener) l).onDataNetworkStatusChanged(connected);
        }
    }

    /**
     * meeting and internalErrorCode are passed through unchecked, so listeners must accept null
     * for both.
     */
    public void dispatchScheduleMeetingResult(int result, @Nullable MeetingInfoProtos.MeetingInfoProto meeting, @Nullable String internalErrorCode) {
        for (IListener l : meetingMgrListeners.getAll()) {
            ((IMeetingMgrListener) l).onScheduleMeetingResult(result, meeting, internalErrorCode);
        }
    }

    public void dispatchUpdateMeetingResult(int result, @Nullable MeetingInfoProtos.MeetingInfoProto meeting, @Nullable String internalErrorCode) {
        for (IListener l : meetingMgrListeners.getAll()) {
            ((IMeetingMgrListener) l).onUpdateMeetingResult(result, meeting, internalErrorCode);
        }
    }

    public void dispatchPMIEvent(int result, int userId, @Nullable MeetingInfoProtos.MeetingInfoProto meeting, @Nullable String internalErrorCode) {
        for (IListener l : meetingMgrListeners.getAll()) {
            ((IMeetingMgrListener) l).onPMIEvent(result, userId, meeting, internalErrorCode);
        }
    }

    public void dispatchDeleteMeetingResult(int result) {
        for (IListener l : meetingMgrListeners.getAll()) {
            ((IMeetingMgrListener) l).onDeleteMeetingResult(result);
        }
    }

    public void dispatchListMeetingResult(int result) {
        for (IListener l : meetingMgrListeners.getAll()) {
            ((IMeetingMgrListener) l).onListMeetingResult(result);
        }
    }

    public void dispatchListCalendarEventsResult(int result) {
        for (IListener l : meetingMgrListeners.getAll()) {
            ((IMeetingMgrListener) l).onListCalendarEventsResult(result);
        }
    }

    public void dispatchStartFailBeforeLaunch(int errorCode) {
        for (IListener l : meetingMgrListeners.getAll()) {
            ((IMeetingMgrListener) l).onStartFailBeforeLaunch(errorCode);
        }
    }

    public void dispatchSDKAuth(int result) {
        for (IListener l : sdkAuthListeners.getAll()) {
            ((ISDKAuthListener) l).onSDKAuth(result);
        }
    }

    public void dispatchZAKRefreshFailed(int errorCode) {
        for (IListener l : zakListeners.getAll()) {
            ((INotifyZAKListener) l).notifyZAKRefreshFailed(errorCode);
        }
    }

    public void dispatchProxySettingNotification(String proxyHost, int proxyPort) {
        // Read once into a local so that a concurrent setNetworkConnectionListener(null) between
        // the null check and the call cannot leave the call on a null reference.
        INetworkConnectionListener l = networkConnectionListener;
        if (l != null) {
            l.onProxySettingNotification(proxyHost, proxyPort);
        }
    }

    /**
     * Same single-listener rule as the proxy notification above.
     */
    public void dispatchSSLCertVerifyNotification(VerifyCertEvent event) {
        INetworkConnectionListener l = networkConnectionListener;
        if (l != null) {
            l.onSSLCertVerifyNotification(event);
        }
    }

    public void dispatchRoomCallEvent(int eventType, long result, boolean isActiveMeeting) {
        for (IListener l : roomCallListeners.getAll()) {
            ((IRoomCallListener) l).onRoomCallEvent(eventType, result, isActiveMeeting);
        }
    }

    public void dispatchParingCodeEvent(long retryState, long result, boolean isActiveMeeting) {
        for (IListener l : paringCodeListeners.getAll()) {
            ((IParingCodeListener) l).onParingCodeEvent(retryState, result, isActiveMeeting);
        }
    }

    public void dispatchCallOutStatusChanged(int status) {
        for (IListener l : callOutListeners.getAll()) {
            ((IInviteByCallOutListener) l).onCallOutStatusChanged(status);
        }
    }

    public void dispatchConfFail(int reason, int error) {
        for (IListener l : confFailListeners.getAll()) {
            ((IConfFailListener) l).onConfFail(reason, error);
        }
    }

    public void dispatchCallMeStatusChanged(int status) {
        for (IListener l : callMeListeners.getAll()) {
            ((ICallMeListener) l).onCallMeStatusChanged(status);
        }
    }

    /** From the meeting process: whether the joiner may join now. No listener in the tree takes it. */
    public void onJoinConfMeetingStatus(boolean canJoinNow, boolean hasScreenName) {
        // Logging only: no listener is called and no screen changes.
        ZMLog.i(TAG, "onJoinConfMeetingStatus canJoinNow=%b hasScreenName=%b", canJoinNow, hasScreenName);
    }

    /** From the meeting process on leaving it: what the home screen should do next. */
    public void notifyLeaveAndPerformAction(int errorType, int action, int subAction) {
        // Logging only: unlike the two variants below, no join-failure message is shown here.
        ZMLog.i(TAG, "notifyLeaveAndPerformAction error=%d action=%d sub=%d", errorType, action, subAction);
    }

    public void notifyLeaveAndPerformActionWithExtra(int errorType, int action, @Nullable String extra) {
        ZMLog.i(TAG, "notifyLeaveAndPerformActionWithExtra error=%d action=%d", errorType, action);
        // No error description is passed, so the failure message shows without one.
        showJoinError(errorType, action, extra, null);
    }

    public void notifyLeaveAndPerformActionWithExtraAndErrorDesc(int errorType, int action, @Nullable String extra, @Nullable String errorDesc) {
        ZMLog.i(TAG, "notifyLeaveAndPerformActionWithExtraAndErrorDesc error=%d action=%d desc=%s", errorType, action, errorDesc);
        // Stays null when errorDesc is null, is not a JSON object, or has no "errorDesc" key,
        // since optString with a null fallback returns that fallback.
        String desc = null;
        if (errorDesc != null) {
            try {
                // For instance a payload of {"errorDesc":"Meeting locked"} yields desc "Meeting
                // locked", while {"code":3} yields null.
                desc = new org.json.JSONObject(errorDesc).optString("errorDesc", null);
            } catch (org.json.JSONException e) {
                // The parse failure is logged and swallowed, so showJoinError still runs with a
                // null description.
                ZMLog.e(TAG, e, "errorDesc");
            }
        }
        showJoinError(errorType, action, extra, desc);
    }

    /** A meeting left with a join error (action: the leave code): the failure message is shown. */
    private void showJoinError(int errorType, int action, @Nullable String extra, @Nullable String errorDesc) {
        com.belrozo.videobox.VideoBoxApplication app = com.belrozo.videobox.VideoBoxApplication.getInstance();
        // errorType is compared with the ordinal of SHOW_JOIN_ERROR, so reordering the
        // LeaveConfAction constants changes which value matches; actions 10 and 23 never show the
        // message.
        if (app == null || errorType != com.belrozo.videobox.common.LeaveConfAction.SHOW_JOIN_ERROR.ordinal()
                || action == 10 || action == 23) {
            // Without an application instance there is no context to start the failure screen
            // from, so nothing is shown.
            return;
        }
        // Passes the application as context and JoinMeetingFailDialog's class name, together with
        // the leave action, the extra and the parsed description.
        com.belrozo.videobox.JoinMeetingFailActivity.showJoinFailedMessage(app,
                com.belrozo.videobox.dialog.JoinMeetingFailDialog.class.getName(), action, extra, errorDesc);
    }
}
