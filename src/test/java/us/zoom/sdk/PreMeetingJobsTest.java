/*
 * Robolectric tests drive PreMeetingServiceImpl after a real sign-in against AccountServer. setUp
 * starts the app for SDK use, gives one account a room system with sharing key "K4", logs in and
 * idles the main looper so the login finishes before the service is built. Each test calls the
 * service and then idles the looper so queued callbacks reach the SdkCalls recorder, whose heard
 * strings and lastArgs the assertions read. Scheduling, listing and deleting answer through the
 * service listener, and direct share answers through the event set on the share helper. tearDown
 * logs out so that each test starts from a fresh login.
 */
package us.zoom.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.ptapp.PTApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.TimeZone;

import standin.AccountServer;

/**
 * For a signed-in host app: PreMeetingServiceImpl built as ZoomSDK does after a
 * successful app-key check.
 */
@RunWith(RobolectricTestRunner.class)
public class PreMeetingJobsTest {
    /**
     * host makes recording listeners: heard keeps each callback as "name[args]" in order, and
     * lastArgs keeps the arguments of the latest callback.
     */
    private final SdkCalls host = new SdkCalls();
    private PreMeetingServiceImpl service;

    @Before
    public void setUp() {
        VideoBoxApplication.initializeForSDK(RuntimeEnvironment.getApplication(), false, 0, 0, false);
        AccountServer.reset();
        AccountServer.Account a = AccountServer.getInstance().addAccount("ann@example.com", "pw1", "Ann", "Lee");
        AccountServer.RoomSystem room = new AccountServer.RoomSystem("Room 4", null, "+4930123", 1, 0);
        room.sharingKey = "K4";
        a.roomSystems.add(room);
        PTApp.getInstance().loginZoom("ann@example.com", "pw1".getBytes(StandardCharsets.UTF_8), true);
        ShadowLooper.idleMainLooper();
        service = new PreMeetingServiceImpl();
        // The listener is added before any call, so onScheduleMeeting is the first entry in heard.
        service.addListener(host.listener(PreMeetingServiceListener.class));
    }

    @After
    public void tearDown() {
        PTApp.getInstance().logout(0);
        // Idling after logout runs the work that logout queued before the next test logs in again.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void scheduleListAndDeleteAMeeting() {
        MeetingItem item = service.createScheduleMeetingItem();
        item.setMeetingTopic("Retro");
        item.setTimeZoneId(TimeZone.getDefault().getID());
        // The meeting starts one hour ahead, which is 3,600,000 ms after now.
        item.setStartTime(System.currentTimeMillis() + 3600_000L);
        item.setDurationInMinutes(30);
        item.getSpecifiedDomains().add("example.com");
        assertEquals(PreMeetingService.ScheduleOrEditMeetingError.SUCCESS, service.scheduleMeeting(item));
        // scheduleMeeting only returns whether the request was accepted; the meeting number
        // arrives later in the callback.
        ShadowLooper.idleMainLooper();
        // onScheduleMeeting(result, number) puts the new meeting number in lastArgs[1].
        long number = (Long) host.lastArgs[1];
        assertEquals("onScheduleMeeting[0, " + number + "]", host.heard.get(0));
        assertEquals("Retro", service.getMeetingItemByUniqueId(number).getMeetingTopic());
        // Only signed-in users of the given domains may join.
        assertEquals("[example.com]", service.getMeetingItemByUniqueId(number).getSpecifiedDomains().toString());
        // The dial-in countries set on the web come with their hash and toll-free choice, so an edit keeps them.
        java.util.Map<Long, MeetingInfoProtos.MeetingInfoProto> saved = AccountServer.getInstance().findByEmail("ann@example.com").meetings;
        // Editing the stored proto directly shows that getMeetingItemByUniqueId reads the
        // account's current record on each call.
        saved.put(number, saved.get(number).toBuilder().setAvailableDialinCountry(MeetingInfoProtos.AvailableDialinCountry
                .newBuilder().setHash("h1").setIncludedTollfree(true)).build());
        assertTrue(service.getMeetingItemByUniqueId(number).getAvailableDialinCountry().isIncludedTollfree());

        assertEquals(MobileRTCSDKError.SDKERR_SUCCESS, service.listMeeting());
        ShadowLooper.idleMainLooper();
        // has() searches every recorded callback, and the failure message prints them all.
        assertTrue(host.heard.toString(), host.has("onListMeeting[0, [" + number + "]]"));
        assertEquals(MobileRTCSDKError.SDKERR_SUCCESS, service.deleteMeeting(number));
        ShadowLooper.idleMainLooper();
        assertTrue(host.has("onDeleteMeeting[0]"));
    }

    @Test
    public void meetingWithoutTopicIsRefused() {
        MeetingItem item = service.createScheduleMeetingItem();
        item.setTimeZoneId(TimeZone.getDefault().getID());
        // No topic was set, so the refusal is returned at once and no looper idle is needed.
        assertEquals(PreMeetingService.ScheduleOrEditMeetingError.INVAILD_MEETING_TOPIC, service.scheduleMeeting(item));
    }

    @Test
    public void directShareToARoomByItsPairingCode() {
        IDirectShareServiceHelper share = service.getDirectShareService();
        share.setEvent(host.listener(IDirectShareServiceHelperEvent.class));
        // canStartDirectShare needs ZoomSDK's account service: closed while the app key is refused.
        assertEquals(MobileRTCSDKError.SDKERR_NO_PERMISSION, share.startDirectShare());
        // What startDirectShare asks of the engine after that check:
        PTApp.getInstance().presentToRoom(2, "", 0L, false);
        // The engine's answer is queued, so the looper must run before lastArgs holds the event
        // and its handler.
        ShadowLooper.idleMainLooper();
        assertEquals("DirectShare_Need_MeetingID_Or_PairingCode", host.lastArgs[0].toString());

        IDirectShareViaMeetingIDOrPairingCodeHandler handler = (IDirectShareViaMeetingIDOrPairingCodeHandler) host.lastArgs[1];
        // "xx" matches no room, but the try itself still reports success; the wrong-code outcome
        // arrives as an event.
        assertEquals(MobileRTCSDKError.SDKERR_SUCCESS, handler.tryWithPairingCode("xx"));
        ShadowLooper.idleMainLooper();
        assertEquals("DirectShare_WrongMeetingID_Or_SharingKey", host.lastArgs[0].toString());
        // "k4" matches the room's "K4", so the pairing code is compared without regard to case.
        assertEquals(MobileRTCSDKError.SDKERR_SUCCESS, handler.tryWithPairingCode("k4"));
        ShadowLooper.idleMainLooper();
        assertEquals("DirectShare_In_Direct_Share_Mode", host.lastArgs[0].toString());
        assertTrue(share.isDirectShareInProgress());
        // Stopping returns at once, and the DirectShare_Ended status only comes after the looper
        // runs.
        assertEquals(MobileRTCSDKError.SDKERR_SUCCESS, share.stopDirectShare());
        ShadowLooper.idleMainLooper();
        assertEquals("DirectShare_Ended", host.lastArgs[0].toString());
    }
}
