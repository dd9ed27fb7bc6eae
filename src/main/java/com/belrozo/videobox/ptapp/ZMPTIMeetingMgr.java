/*
 * Bridges PTUI events to the home screens by registering two private listener objects with PTUI
 * and re-sending a chosen subset of their calls to its own two lists. Nothing reaches those lists
 * until the matching addMySelf method has run, and because the bridging objects are final fields,
 * the remove methods pass PTUI the same object that was added. The pull methods start engine
 * requests whose answers return through PTUI's meeting-manager dispatch and end as
 * onMeetingListLoadDone with the source.
 */
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

/**
 * Home-screen side of the meeting list: asks the engine for the account's meetings and tells the
 * screens when a list has loaded, and passes on call-status, sign-in and calendar events.
 */
public class ZMPTIMeetingMgr {

    /** Where a loaded meeting list came from. */
    public enum SourceMeetingList {
        /**
         * Reported after onListMeetingResult, the answer to pullCloudMeetings.
         */
        CLOUD,
        /**
         * Reported after onListCalendarEventsResult, the answer to pullCalendarIntegrationConfig.
         */
        CALENDAR
    }

    public interface IMeetingStatusListener extends IListener {
        void onMeetingListLoadDone(SourceMeetingList source);
    }

    public interface IPTUIStatusListener extends IListener {
        void onCallStatusChanged(long status);

        void onWebLogin(long status);

        void onCalendarConfigReady(long status);

        void onRefreshMyNotes();
    }

    @Nullable
    private static ZMPTIMeetingMgr instance;

    @NonNull
    private final ListenerList meetingStatusListeners = new ListenerList();
    @NonNull
    private final ListenerList ptuiStatusListeners = new ListenerList();

    /**
     * Registered with PTUI only by addMySelfToPTUIListener.
     */
    @NonNull
    private final PTUI.IPTUIListener ptuiListener = new PTUI.IPTUIListener() {
        @Override
        public void onPTAppEvent(int eventType, long lParam) {
            // Only call-status, login and calendar-config events are re-sent, each with lParam
            // unchanged as the status; any other event type falls to default and is dropped.
            switch (eventType) {
                case PT_EVENT.PT_EVENT_ON_CALLSTATUSCHANGE:
                    for (IListener l : ptuiStatusListeners.getAll()) {
                        ((IPTUIStatusListener) l).onCallStatusChanged(lParam);
                    }
                    break;
                case PT_EVENT.PT_EVENT_ON_LOGIN:
                    for (IListener l : ptuiStatusListeners.getAll()) {
                        ((IPTUIStatusListener) l).onWebLogin(lParam);
                    }
                    break;
                case PT_EVENT.PT_EVENT_ON_CALENDARCONFIG_READY:
                    for (IListener l : ptuiStatusListeners.getAll()) {
                        ((IPTUIStatusListener) l).onCalendarConfigReady(lParam);
                    }
                    break;
                default:
                    break;
            }
        }

        // Data-network and custom events are not passed on.
        @Override
        public void onDataNetworkStatusChanged(boolean connected) {
        }

        @Override
        public void onPTAppCustomEvent(int eventType, long data) {
        }
    };

    @NonNull
    private final PTUI.IMeetingMgrListener meetingMgrListener = new PTUI.IMeetingMgrListener() {
        // Schedule, update, PMI, delete and start-failure results are ignored here.
        @Override
        public void onUpdateMeetingResult(int result, MeetingInfoProtos.MeetingInfoProto meetingInfoProto, String internalErrorCode) {
        }

        @Override
        public void onScheduleMeetingResult(int result, MeetingInfoProtos.MeetingInfoProto meetingInfoProto, String internalErrorCode) {
        }

        @Override
        public void onPMIEvent(int result, int userId, MeetingInfoProtos.MeetingInfoProto meetingItem, String internalErrorCode) {
        }

        @Override
        public void onDeleteMeetingResult(int result) {
        }

        @Override
        public void onListMeetingResult(int result) {
            // The result code is not passed on: whatever result arrives, the screens are told the
            // cloud list has loaded.
            notifyListLoaded(SourceMeetingList.CLOUD);
        }

        @Override
        public void onListCalendarEventsResult(int result) {
            // Likewise any calendar result is reported as a CALENDAR load.
            notifyListLoaded(SourceMeetingList.CALENDAR);
        }

        @Override
        public void onStartFailBeforeLaunch(int errorCode) {
        }
    };

    /**
     * Synchronized lazy creation, so every caller shares the same listener lists.
     */
    @NonNull
    public static synchronized ZMPTIMeetingMgr getInstance() {
        if (instance == null) {
            instance = new ZMPTIMeetingMgr();
        }
        return instance;
    }

    private ZMPTIMeetingMgr() {
    }

    private void notifyListLoaded(@NonNull SourceMeetingList source) {
        // The cast holds because addIMeetingStatusListener only accepts IMeetingStatusListener.
        for (IListener l : meetingStatusListeners.getAll()) {
            ((IMeetingStatusListener) l).onMeetingListLoadDone(source);
        }
    }

    public void addMySelfToPTUIListener() {
        // Passes the same field each time, which is what lets removeMySelfFromPTUIListener find
        // it.
        PTUI.getInstance().addPTUIListener(ptuiListener);
    }

    public void removeMySelfFromPTUIListener() {
        PTUI.getInstance().removePTUIListener(ptuiListener);
    }

    /**
     * Must run before the pull methods, or their answers never reach notifyListLoaded.
     */
    public void addMySelfToMeetingMgrListener() {
        PTUI.getInstance().addMeetingMgrListener(meetingMgrListener);
    }

    public void removeMySelfFromMeetingMgrListener() {
        PTUI.getInstance().removeMeetingMgrListener(meetingMgrListener);
    }

    public void addIMeetingStatusListener(@Nullable IMeetingStatusListener listener) {
        meetingStatusListeners.add(listener);
    }

    public void removeIMeetingStatusListener(@Nullable IMeetingStatusListener listener) {
        meetingStatusListeners.remove(listener);
    }

    public void addIPTUIStatusListener(@Nullable IPTUIStatusListener listener) {
        ptuiStatusListeners.add(listener);
    }

    public void removeIPTUIStatusListener(@Nullable IPTUIStatusListener listener) {
        ptuiStatusListeners.remove(listener);
    }

    /** Asks the engine for the account's meetings from the server; the answer comes as onListMeetingResult. */
    public void pullCloudMeetings() {
        MeetingHelper helper = PTApp.getInstance().getMeetingHelper();
        // With no meeting helper nothing is requested, so no onListMeetingResult and no load-done
        // notice follows.
        if (helper != null) {
            helper.listMeetingUpcoming();
        }
    }

    /** Asks the engine for the calendar's events; the answer comes as onListCalendarEventsResult. */
    public void pullCalendarIntegrationConfig() {
        MeetingHelper helper = PTApp.getInstance().getMeetingHelper();
        if (helper != null) {
            // A null helper likewise means no request and no CALENDAR notice.
            helper.listCalendarEvents();
        }
    }
}
