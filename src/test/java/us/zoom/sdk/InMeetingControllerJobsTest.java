/*
 * Exercises the in-meeting controllers against meeting 4004 on MeetingServer, joined as Ann with
 * Bob added, checking each controller's returned error code and also the server-side participant
 * state it changed. setUp initializes the SDK application, resets the server, schedules the
 * meeting, builds the interpretation controller, joins, adds Bob and idles the main looper so the
 * queued join events are delivered before Ann's node id is read. Listeners come from the shared
 * SdkCalls instance, whose heard list, lastArgs and has() let the tests read back callbacks in the
 * order they arrived. tearDown clears the shadow camera entries and leaves the conference so no
 * test inherits cameras or a live meeting.
 */
package us.zoom.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.belrozo.sdkhost.SdkHost;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.ConfMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.MeetingServer;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.internal.InterpreterNative;

/** The host app (hosting the meeting) uses the in-meeting controllers. */
@RunWith(RobolectricTestRunner.class)
public class InMeetingControllerJobsTest {
    /**
     * Every listener a test registers records into this object, so heard holds calls from all
     * controllers in one order, and lastArgs holds the arguments of the most recent one.
     */
    private final SdkCalls host = new SdkCalls();
    private MeetingServer.Meeting meeting;
    /**
     * Node ids read from the engine and the server; tests pass them to controllers and use them to
     * look up participants in meeting.
     */
    private long me;
    private long bob;
    /** Made before the join, as a host app gets its controllers: it hears the join events. */
    private InterpretationControllerImpl interpretation;

    @Before
    public void setUp() {
        // Runs first so the engine behind ConfMgr is ready before the server reset and the join.
        VideoBoxApplication.initializeForSDK(RuntimeEnvironment.getApplication(), false, 0, 0, false);
        // MeetingServer.get() is shared across tests, so meetings and participants from an earlier
        // test are dropped here.
        MeetingServer.reset();
        // Empty passcode, so the join below needs none.
        meeting = MeetingServer.get().scheduleMeeting(4004L, "", "Sync", false, false);
        interpretation = new InterpretationControllerImpl();
        assertTrue(ConfMgr.getInstance().joinMeeting(4004L, "", "Ann"));
        // Added after the join so Bob reaches Ann's side as a join event rather than as part of
        // the initial roster.
        bob = MeetingServer.get().addParticipant(4004L, "Bob").nodeId;
        // Delivers the queued join events; getMyself is read only after this.
        ShadowLooper.idleMainLooper();
        me = ConfMgr.getInstance().getMyself().getNodeId();
    }

    @After
    public void tearDown() {
        // Removes the camera entries the video tests add, so the camera selection test sees only
        // its own two.
        ShadowCamera.clearCameraInfo();
        ConfMgr.getInstance().leaveConference();
        // Lets the leave events run before the next test resets the server.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void audioOfMyselfAndOfAnAttendee() {
        InMeetingAudioControllerImpl audio = new InMeetingAudioControllerImpl();
        // false unmutes Ann; the server flag confirms the engine passed it on.
        assertEquals(MobileRTCSDKError.SDKERR_SUCCESS, audio.muteMyAudio(false));
        assertFalse(meeting.participant(me).muted);
        // Bob's audio is turned on server side first, so the host mute acts on an unmuted
        // attendee.
        MeetingServer.get().setAudio(4004L, bob, false);
        assertEquals(MobileRTCSDKError.SDKERR_SUCCESS, audio.muteAttendeeAudio(true, bob));
        assertTrue(meeting.participant(bob).muted);
    }

    @Test
    public void videoOfMyselfAndSpotlight() {
        // A single front-facing camera gives muteMyVideo(false) a device to turn video on with.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        InMeetingVideoControllerImpl video = new InMeetingVideoControllerImpl();
        assertEquals(MobileRTCSDKError.SDKERR_SUCCESS, video.muteMyVideo(false));
        assertTrue(meeting.participant(me).videoOn);
        // Bob's video is on before he is spotlighted, and stopAttendeeVideo below turns the server
        // flag back off.
        MeetingServer.get().setVideo(4004L, bob, true);
        assertEquals(MobileRTCSDKError.SDKERR_SUCCESS, video.spotLightVideo(true, bob));
        assertTrue(video.isUserVideoSpotLighted(bob));
        assertEquals(MobileRTCSDKError.SDKERR_SUCCESS, video.stopAttendeeVideo(bob));
        assertFalse(meeting.participant(bob).videoOn);
    }

    @Test
    public void switchToTheNextCameraAndNotToOneTheDeviceLacks() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // A fresh CameraInfo faces back by default, so id 0 is the back camera and id 1 the front
        // one.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, front);
        InMeetingVideoControllerImpl video = new InMeetingVideoControllerImpl();
        // With both present the front camera, id 1, is selected first.
        assertEquals("1", video.getSelectedCameraId());
        // With two cameras the next after 1 is 0.
        assertTrue(video.switchToNextCamera());
        assertEquals("0", video.getSelectedCameraId());
        // Id 7 is not among the device's cameras: the switch is refused and the selection stays at
        // 0.
        assertFalse(video.switchCamera("7"));
        assertEquals("0", video.getSelectedCameraId());
    }

    @Test
    public void remoteControlOfBobsSharedScreen() {
        RemoteControllerImpl remote = new RemoteControllerImpl();
        // The listener is registered before the first call, so the refusal below would also show
        // in heard if it raised a callback; the final assertion proves it does not.
        remote.addListener(host.listener(InMeetingRemoteControlListener.class));
        // Nobody is sharing yet, so there is no screen to control.
        assertEquals(MobileRTCSDKError.SDKERR_NO_PERMISSION, remote.startRemoteControl());
        MeetingServer.get().startShare(4004L, bob);
        ShadowLooper.idleMainLooper();
        assertEquals(MobileRTCSDKError.SDKERR_SUCCESS, remote.startRemoteControl());
        // The started callback is only delivered on idling, after startRemoteControl has returned.
        ShadowLooper.idleMainLooper();
        assertTrue(remote.isRemoteController());
        assertEquals(MobileRTCSDKError.SDKERR_SUCCESS, remote.remoteControlSingleTap(10, 20));
        // Exactly one callback: the tap raises none, and the id carried is that of Bob, the
        // sharer.
        assertEquals("[remoteControlStarted[" + bob + "]]", host.heard.toString());
    }

    @Test
    public void chatToBobAndFromBob() {
        InMeetingServiceImpl service = new InMeetingServiceImpl();
        // Incoming chat is reported through the meeting service listener, not the chat controller.
        service.addListener(host.listener(InMeetingServiceListener.class));
        MeetingChatControllerImpl chat = new MeetingChatControllerImpl();
        assertEquals(MobileRTCSDKError.SDKERR_SUCCESS, chat.sendChatToUser(bob, "hi Bob"));
        assertEquals("hi Bob", meeting.chat.get(0).text);
        // A second send within 100 ms is refused; 100 ms later it goes.
        SystemClock.sleep(99);
        assertEquals(MobileRTCSDKError.SDKERR_WRONG_USEAGE, chat.sendChatToUser(bob, "again"));
        SystemClock.sleep(1);
        assertEquals(MobileRTCSDKError.SDKERR_SUCCESS, chat.sendChatToUser(bob, "again"));

        // The server delivers Bob's message on the looper; the idle below hands it to the
        // listener.
        MeetingServer.get().sendChat(4004L, bob, 0, "hello all");
        ShadowLooper.idleMainLooper();
        // The chat callback is the last one heard, so its first argument is the message.
        InMeetingChatMessage msg = (InMeetingChatMessage) host.lastArgs[0];
        assertEquals("hello all", msg.getContent());
        assertEquals("Bob", msg.getSenderDisplayName());
    }

    @Test
    public void interpretationBehindTheCallerCheck() {
        interpretation.setEvent(host.listener(IMeetingInterpretationControllerEvent.class));
        // Index 0 is EN; index 1 is the second language, used as de.
        List<IInterpretationLanguage> languages = interpretation.getAllLanguageList();
        assertEquals("EN", languages.get(0).getLanguageAbbreviations());
        int en = languages.get(0).getLanguageID();
        int de = languages.get(1).getLanguageID();
        // Registers Bob as interpreting between the two language ids.
        assertTrue(interpretation.addInterpreter(bob, en, de));
        // The SDK caller check (isVaildCallForSDK) refuses: the host sees wrong usage.
        assertEquals(MobileRTCSDKError.SDKERR_WRONG_USEAGE, interpretation.startInterpretation());
        // Behind it, by the test's own call: the list startInterpretation hands the engine.
        IInterpreter bobs = interpretation.getInterpreterList().get(0);
        // The stored entry keeps the id pair given to addInterpreter, second language second.
        assertEquals(de, bobs.getLanguageID2());
        ArrayList<InterpreterNative> list = new ArrayList<>();
        // The engine entry carries language abbreviations rather than ids, built from the same two
        // list entries.
        list.add(new InterpreterNative(bob, languages.get(0).getLanguageAbbreviations(),
                languages.get(1).getLanguageAbbreviations(), ""));
        assertTrue(ConfMgr.getInstance().getInterpretationObj().startInterpretation(list));
        // The start event reaches the listener only on idling.
        ShadowLooper.idleMainLooper();
        assertTrue(host.heard.toString(), host.has("onInterpretationStart"));
        assertTrue(interpretation.isInterpretationStarted());
        // Once started, the available languages are the two Bob interprets.
        assertEquals(2, interpretation.getAvailableLanguageList().size());
        // Even with interpretation running, the host gets wrong usage for this call.
        assertEquals(MobileRTCSDKError.SDKERR_WRONG_USEAGE, interpretation.joinLanguageChannel(de));
    }

    @Test
    public void rawFramesOfBobBehindTheLicenceCheck() {
        // hasRawDataLicense is a licence check and refuses; the test subscribes by its own call.
        assertFalse(ZoomSDK.getInstance().hasRawDataLicense());
        // Bob's video must be on for frames to flow after subscribing.
        MeetingServer.get().setVideo(4004L, bob, true);
        ZoomSDKRenderer renderer = new ZoomSDKRenderer(host.listener(IZoomSDKVideoRawDataDelegate.class));
        assertEquals(MobileRTCRawDataError.MobileRTCRawData_Success, renderer.subscribe(bob, ZoomSDKRawDataType.RAW_DATA_TYPE_VIDEO));
        assertEquals(bob, renderer.getUserId());
        // Delivers the status change and at least one frame.
        ShadowLooper.idleMainLooper();
        assertEquals("onUserRawDataStatusChanged[RawData_On]", host.heard.get(0));
        // The frame callback came last, so its first argument is the frame, 160 by 90.
        ZoomSDKVideoRawData frame = (ZoomSDKVideoRawData) host.lastArgs[0];
        assertEquals(160, frame.getStreamWidth());
        assertEquals(90, frame.getStreamHeight());
        // Turning Bob's video off makes the renderer report Off, delivered while the looper runs
        // 100 ms of emulated time.
        MeetingServer.get().setVideo(4004L, bob, false);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("onUserRawDataStatusChanged[RawData_Off]", host.heard.get(host.heard.size() - 1));
        assertEquals(MobileRTCRawDataError.MobileRTCRawData_Success, renderer.unSubscribe());
        // 99 is not a node id in this meeting, so the subscribe fails.
        assertTrue(renderer.subscribe(99, ZoomSDKRawDataType.RAW_DATA_TYPE_VIDEO) != MobileRTCRawDataError.MobileRTCRawData_Success);

        // Audio: the meeting's mixed frames and Bob's own while he is heard.
        MeetingServer.get().setAudio(4004L, bob, false);
        // Bob is unmuted on the line above so that his own audio is sent as well as the mix.
        IZoomSDKAudioRawDataDelegate audio = host.listener(IZoomSDKAudioRawDataDelegate.class);
        assertEquals(MobileRTCRawDataError.MobileRTCRawData_Success, new ZoomSDKAudioRawDataHelper().subscribe(audio));
        ShadowLooper.idleMainLooper();
        assertTrue(host.heard.get(3).startsWith("onMixedAudioRawDataReceived"));
        // The latest audio call is Bob's own, with his node id as its second argument.
        assertEquals(bob, host.lastArgs[1]);
        // The helper holds the delegate weakly: the host keeps it, as a host app would.
        Reference.reachabilityFence(audio);
    }

    @Test
    public void hostLayoutGetsATileForBob() {
        // setup() takes the activity through create, start and resume, so a view added to it can
        // attach to a window.
        ActivityController<ZMActivity> screen = Robolectric.buildActivity(ZMActivity.class).setup();
        ZMActivity activity = screen.get();
        MobileRTCVideoView view = new SdkHost().showVideo(activity);
        assertTrue(view.isAttachedToWindow());
        // showVideo puts the video view's parent as the first child of the content frame.
        assertEquals(view.getParent(), ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        // Customized UI is an entitlement the engine refuses, so getVideoViewManager answers null;
        // the test takes the manager the view keeps for the built-in UI.
        assertEquals(null, view.getVideoViewManager());
        MobileRTCVideoViewManager units = view.getVideoViewMgr();
        // The first tile for Bob is accepted.
        assertTrue(units.addAttendeeVideoUnit(bob, new MobileRTCVideoUnitRenderInfo(0, 0, 50, 50)));
        // A second tile for the same user is refused while the first exists, even at a new
        // position.
        assertFalse(units.addAttendeeVideoUnit(bob, new MobileRTCVideoUnitRenderInfo(50, 0, 50, 50)));
        units.removeAttendeeVideoUnit(bob);
        // Once Bob's tile is removed, it can be added again at the new position.
        assertTrue(units.addAttendeeVideoUnit(bob, new MobileRTCVideoUnitRenderInfo(50, 0, 50, 50)));
        // Ends the activity so the view is detached before the next test.
        screen.pause().stop().destroy();
    }
}
