// Stand-in for the native engine's meeting helper: the signed-in account's meetings (scheduled,
// listed, edited, deleted) and room systems, held by standin.AccountServer. Results come back as
// PTUI events, posted to the main thread. No network.
package com.belrozo.videobox.ptapp;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import standin.AccountServer;

public class MeetingHelper {

    /** Room call event: the call-out status of a room system. */
    public static final int ROOM_CALL_EVENT_CALLOUT_STATUS = 8;

    @NonNull
    private final AccountServer.Account account;
    @NonNull
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The list as last loaded from the server; null until the first load. */
    @Nullable
    private List<MeetingInfoProtos.MeetingInfoProto> loaded;
    @Nullable
    private PTAppProtos.GoogCalendarEventList calendarEvents;
    private boolean loading;
    @NonNull
    private final List<RoomDevice> recentRooms = new ArrayList<>();
    @Nullable
    private RoomDevice callingRoom;

    MeetingHelper(@NonNull AccountServer.Account account) {
        this.account = account;
    }

    private void post(@NonNull Runnable r) {
        mainHandler.post(r);
    }

    // ----- meeting list -----

    /** Asks the server for the upcoming meetings; the answer comes as onListMeetingResult. */
    public boolean listMeetingUpcoming() {
        loading = true;
        post(new Runnable() {
            @Override
            public void run() {
                loaded = new ArrayList<>(account.meetings.values());
                loading = false;
                PTUI.getInstance().dispatchListMeetingResult(0);
            }
        });
        return true;
    }

    /** Loads the list, and the calendar's meetings, once, the first time a screen needs them. */
    public void checkIfNeedToListUpcomingMeeting() {
        if (loaded == null && !loading) {
            listMeetingUpcoming();
            if (calendarEvents == null) {
                listCalendarEvents();
            }
        }
    }

    public boolean isLoadingMeetingList() {
        return loading;
    }

    /** Asks for the account's calendar events; the answer comes as onListCalendarEventsResult. */
    public boolean listCalendarEvents() {
        post(new Runnable() {
            @Override
            public void run() {
                calendarEvents = PTAppProtos.GoogCalendarEventList.newBuilder()
                        .addAllGoogCalendarEvent(account.calendarEvents).build();
                PTUI.getInstance().dispatchListCalendarEventsResult(0);
                PTUI.getInstance().dispatchPTAppEvent(PT_EVENT.PT_EVENT_ON_CALENDARCONFIG_READY, 0);
            }
        });
        return true;
    }

    @Nullable
    public PTAppProtos.GoogCalendarEventList getCalendarEvents() {
        return calendarEvents;
    }

    public int getFilteredMeetingCount() {
        return loaded == null ? 0 : loaded.size();
    }

    @Nullable
    public MeetingInfoProtos.MeetingInfoProto getFilteredMeetingItemByIndex(int index) {
        if (loaded == null || index < 0 || index >= loaded.size()) {
            return null;
        }
        return loaded.get(index);
    }

    @Nullable
    public MeetingInfoProtos.MeetingInfoProto getMeetingItemByNumber(long meetingNumber) {
        return account.meetings.get(meetingNumber);
    }

    // ----- schedule, edit, delete -----

    /** Schedules for the account, or for the alternative host hostId; the result comes as onScheduleMeetingResult. */
    public boolean scheduleMeeting(@Nullable MeetingInfoProtos.MeetingInfoProto meeting, @Nullable String timeZoneId, @Nullable String hostId) {
        if (meeting == null) {
            return false;
        }
        MeetingInfoProtos.MeetingInfoProto.Builder b = meeting.toBuilder().clearMeetingNumber();
        if (timeZoneId != null) {
            b.setTimeZoneId(timeZoneId);
        }
        if (hostId != null) {
            for (MeetingInfoProtos.AlterHost h : account.altHosts) {
                if (hostId.equals(h.getHostID())) {
                    b.setMeetingHostID(hostId);
                    b.setMeetingHostName((h.getFirstName() + " " + h.getLastName()).trim());
                }
            }
        }
        final MeetingInfoProtos.MeetingInfoProto saved = AccountServer.getInstance().saveMeeting(account, b.build());
        post(new Runnable() {
            @Override
            public void run() {
                loaded = new ArrayList<>(account.meetings.values());
                PTUI.getInstance().dispatchScheduleMeetingResult(0, saved, "");
            }
        });
        return true;
    }

    /** Changes one of the account's meetings; the result comes as onUpdateMeetingResult. */
    public boolean editMeeting(@Nullable MeetingInfoProtos.MeetingInfoProto meeting, @Nullable String timeZoneId) {
        if (meeting == null || !account.meetings.containsKey(meeting.getMeetingNumber())) {
            return false;
        }
        MeetingInfoProtos.MeetingInfoProto.Builder b = account.meetings.get(meeting.getMeetingNumber()).toBuilder().mergeFrom(meeting);
        if (timeZoneId != null) {
            b.setTimeZoneId(timeZoneId);
        }
        final MeetingInfoProtos.MeetingInfoProto saved = AccountServer.getInstance().saveMeeting(account, b.build());
        post(new Runnable() {
            @Override
            public void run() {
                loaded = new ArrayList<>(account.meetings.values());
                PTUI.getInstance().dispatchUpdateMeetingResult(0, saved, "");
            }
        });
        return true;
    }

    /** Deletes one of the account's meetings; the result comes as onDeleteMeetingResult. */
    public boolean deleteMeeting(long meetingNumber) {
        if (!AccountServer.getInstance().deleteMeeting(account, meetingNumber)) {
            return false;
        }
        post(new Runnable() {
            @Override
            public void run() {
                loaded = new ArrayList<>(account.meetings.values());
                PTUI.getInstance().dispatchDeleteMeetingResult(0);
            }
        });
        return true;
    }

    // ----- links -----

    @Nullable
    public MeetingInfoProtos.MeetingURLInfo parseMeetingURL(@Nullable String url) {
        return parseUrl(url);
    }

    /** A join link: "/j/<number>" with an optional "pwd" query parameter; null for anything else. */
    @Nullable
    static MeetingInfoProtos.MeetingURLInfo parseUrl(@Nullable String url) {
        if (url == null || url.trim().isEmpty()) {
            return null;
        }
        Uri uri = Uri.parse(url.trim());
        List<String> segments = uri.getPathSegments();
        if (segments == null) {
            return null;
        }
        for (int i = 0; i + 1 < segments.size(); i++) {
            if ("j".equals(segments.get(i)) && segments.get(i + 1).matches("\\d{9,11}")) {
                MeetingInfoProtos.MeetingURLInfo.Builder b = MeetingInfoProtos.MeetingURLInfo.newBuilder()
                        .setMeetingNumber(segments.get(i + 1));
                String pwd = uri.isHierarchical() ? uri.getQueryParameter("pwd") : null;
                if (pwd != null) {
                    b.setMeetingPassword(pwd);
                }
                return b.build();
            }
        }
        return null;
    }

    // ----- room systems -----

    /** All of the account's room systems. */
    public boolean getRoomDevices(@Nullable List<RoomDevice> out) {
        if (out == null) {
            return false;
        }
        for (AccountServer.RoomSystem r : account.roomSystems) {
            out.add(new RoomDevice(r.name, r.ip, r.e164, r.type, r.encrypt));
        }
        return true;
    }

    @NonNull
    List<RoomDevice> getRecentRoomDevices() {
        return new ArrayList<>(recentRooms);
    }

    /** Calls a room system by address (ip or E.164): a room of the account answers (0), any other address fails. */
    public boolean callOutRoomSystem(@Nullable String address, int deviceType, int encrypt) {
        if (address == null || address.isEmpty() || callingRoom != null) {
            return false;
        }
        AccountServer.RoomSystem found = null;
        for (AccountServer.RoomSystem r : account.roomSystems) {
            if (address.equals(r.ip) || address.equals(r.e164)) {
                found = r;
            }
        }
        final int result = found == null ? 3 : 0;
        RoomDevice device = found == null ? new RoomDevice(address, address, null, deviceType, encrypt)
                : new RoomDevice(found.name, found.ip, found.e164, found.type, found.encrypt);
        callingRoom = device;
        recentRooms.remove(device);
        recentRooms.add(0, device);
        post(new Runnable() {
            @Override
            public void run() {
                PTUI.getInstance().dispatchRoomCallEvent(ROOM_CALL_EVENT_CALLOUT_STATUS, 1, true);
                if (result != 0) {
                    callingRoom = null;
                }
                PTUI.getInstance().dispatchRoomCallEvent(ROOM_CALL_EVENT_CALLOUT_STATUS, result, true);
            }
        });
        return true;
    }

    public boolean cancelRoomDevice() {
        if (callingRoom == null) {
            return false;
        }
        callingRoom = null;
        return true;
    }

    /** Pairs a room by its sharing key with the current meeting: 0, or 3021 for an unknown key. */
    public boolean sendMeetingParingCode(final long retryState, @Nullable String pairingCode) {
        if (pairingCode == null || pairingCode.isEmpty()) {
            return false;
        }
        final int result = AccountServer.getInstance().findRoomBySharingKey(account, pairingCode) != null ? 0 : 3021;
        post(new Runnable() {
            @Override
            public void run() {
                PTUI.getInstance().dispatchParingCodeEvent(retryState, result, true);
            }
        });
        return true;
    }
}
