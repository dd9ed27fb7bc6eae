/*
 * Connects the SDK's room-system invitation calls to the app layer. Outgoing requests (sending a
 * pairing code, calling out, cancelling, reading H.323 details and listing devices) pass guard
 * checks and then go through PTApp and its MeetingHelper. Their outcomes arrive later through PTUI
 * callbacks, which the constructor subscribes to. Those callbacks turn raw integer codes into SDK
 * enums and hand them to each registered InviteRoomSystemListener. The listener list is the only
 * state the methods share.
 */
package us.zoom.sdk;

import com.belrozo.videobox.ptapp.MeetingHelper;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.ptapp.RoomDevice;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;
import us.zoom.androidlib.utils.ZmStringUtils;

/**
 * Real implementation of InviteRoomSystemHelper.
 */
final class InviteRoomSystemImpl implements PTUI.IParingCodeListener, PTUI.IRoomCallListener, InviteRoomSystemHelper {
    private final static String logTag = MeetingServiceImpl.class.getSimpleName();
    /**
     * Entries are stored as IListener and cast back to InviteRoomSystemListener when events are
     * dispatched, so only that type can safely be added.
     */
    private ListenerList listeners = new ListenerList();

    /**
     * Both subscriptions are made on the PTUI singleton at construction, so callbacks can reach
     * the listener list as soon as the object exists.
     */
    public InviteRoomSystemImpl() {
        PTUI.getInstance().addParingCodeListener(this);
        PTUI.getInstance().addRoomCallListener(this);
    }

    @Override
    public final void addEventListener(InviteRoomSystemListener listener) {
        listeners.add(listener);
    }

    @Override
    public final void removeEventListener(InviteRoomSystemListener listener) {
        listeners.remove(listener);
    }

    /**
     * SDK will notify user through Listener.onParingRoomSystemResult when finished.
     */
    @Override
    public final boolean sendMeetingPairingCode(long retryState, String pairingCode) {
        // Unlike the other requests, only the webinar view-only check guards this one. A false
        // return means the code was never sent; the pairing outcome itself arrives through
        // onParingCodeEvent.
        if (MeetingUtil.isWebinarViewOnly()) {
            return false;
        }
        MeetingHelper helper = PTApp.getInstance().getMeetingHelper();
        if (null == helper) {
            return false;
        }

        return helper.sendMeetingParingCode(retryState, pairingCode);
    }

    /**
     * Calls out the given room system device.
     * SDK will notify user through InviteRoomSystemListener.onCallOutRoomSystemStatusChanged
     * when the call-out status changes.
     */
    @Override
    public final boolean callOutRoomSystem(RoomSystemDevice device) {
        // A conference must be available and the user must not be view-only. A null device yields
        // false rather than an exception.
        if (!MeetingUtil.isConfAvailable(true)) {
            return false;
        }
        if (MeetingUtil.isWebinarViewOnly()) {
            return false;
        }
        MeetingHelper helper = PTApp.getInstance().getMeetingHelper();
        if (null == helper || device == null) {
            return false;
        }

        return helper.callOutRoomSystem(device.getAddress(), device.getDeviceType(), device.getEncrypt());
    }

    @Override
    public final boolean cancelCallOutRoomSystem() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return false;
        }
        if (MeetingUtil.isWebinarViewOnly()) {
            return false;
        }
        MeetingHelper helper = PTApp.getInstance().getMeetingHelper();
        if (null == helper) {
            return false;
        }

        // A true result only means the cancel was issued; later status changes still come through
        // onRoomCallEvent.
        return helper.cancelRoomDevice();
    }

    @Override
    public final void onRoomCallEvent(int eventType, final long result, boolean result2) {
        // asynchronously sent by SDK will be notified though callback; 8 is the call-out status event
        if (eventType == 8) {
            // The result of getAll is checked for null before iterating, so an empty or missing
            // list simply dispatches nothing.
            IListener[] listener = listeners.getAll();
            if (null != listener) {
                for (IListener l : listener) {
                    ((InviteRoomSystemListener) l)
                            .onCallOutRoomSystemStatusChanged(toCallOutStatus((int)result));
                }
            }
        }
    }

    /**
     * Get the H.323 gateway addresses.
     */
    @Override
    public final String[] getH323Address() {
        // This returns null when there is no conference, when the user is view-only, or when the
        // gateway string is empty. For example, "a;b" becomes ["a", "b"].
        if (!MeetingUtil.isConfAvailable(true)) {
            return null;
        }
        if (MeetingUtil.isWebinarViewOnly()) {
            return null;
        }

        String addressStr = PTApp.getInstance().getH323Gateway();
        if (!ZmStringUtils.isEmptyOrNull(addressStr)) {
            return addressStr.split(";");
        }
        return null;
    }

    @Override
    public final String getH323Password() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return null;
        }
        if (MeetingUtil.isWebinarViewOnly()) {
            return null;
        }
        PTApp app = PTApp.getInstance();
        if (app != null) {
            return app.getH323Password();
        }
        return null;
    }

    /**
     * Get a list of room devices. Devices with neither an IP nor an E164 number are skipped.
     */
    @Override
    public final List<RoomSystemDevice> getRoomDevices() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return null;
        }
        if (MeetingUtil.isWebinarViewOnly()) {
            return null;
        }
        MeetingHelper helper = PTApp.getInstance().getMeetingHelper();
        if (null == helper) {
            return null;
        }
        List<RoomSystemDevice> roomDevices = new ArrayList<>();
        List<RoomDevice> devices = new ArrayList<>();
        // The helper fills the passed list in place. If it returns false, null is returned, which
        // differs from the empty list returned when every device is filtered out.
        if (!helper.getRoomDevices(devices)) {
            return null;
        }
        for (RoomDevice device : devices) {
            // A device is kept if it has an IP or an E164 number. For example, an IP of "" with an
            // E164 of "123" passes, while null for both is skipped.
            if (device != null && (!ZmStringUtils.isEmptyOrNull(device.getIp())
                    || !ZmStringUtils.isEmptyOrNull(device.getE164num()))) {
                roomDevices.add(new RoomSystemDevice(device.getName(), device.getIp(),
                        device.getE164num(), device.getDeviceType(), device.getEncrypt()));
            }
        }
        return roomDevices;
    }

    /**
     * This does the same dispatch as onRoomCallEvent, with seq playing the role of eventType.
     */
    private void notifyCallOutStatus(int seq, long result) {
        if (seq != 8) {
            return;
        }
        IListener[] listener = listeners.getAll();
        if (null != listener) {
            for (IListener l : listener) {
                ((InviteRoomSystemListener) l)
                        .onCallOutRoomSystemStatusChanged(toCallOutStatus((int)result));
            }
        }
    }

    // asynchronously sent by SDK will be notified though callback
    @Override
    public final void onParingCodeEvent(long retryState, long result, boolean result2) {
        // The result is narrowed to int before it is mapped. retryState is forwarded unchanged,
        // and result2 is not used.
        IListener[] listener = listeners.getAll();
        if (null != listener) {
            for (IListener l : listener) {
                ((InviteRoomSystemListener) l)
                        .onParingRoomSystemResult(toPairingResult((int)result), retryState);
            }
        }
    }

    /**
     * The raw result code, despite the parameter name, is what gets mapped. For example, 3021 maps
     * to PairingRoomSystem_Paringcode_Not_Exist, and any unlisted code such as 7 maps to
     * PairingRoomSystem_Other_Error.
     */
    private static PairingRoomSystemResult toPairingResult(int retryState) {
        switch (retryState) {
            case 0:
                return PairingRoomSystemResult.PairingRoomSystem_Success;
            case 3001:
                return PairingRoomSystemResult.PairingRoomSystem_Meeting_Not_Exist;
            case 3021:
                return PairingRoomSystemResult.PairingRoomSystem_Paringcode_Not_Exist;
            case 3022:
                return PairingRoomSystemResult.PairingRoomSystem_No_Privilege;
            default:
                return PairingRoomSystemResult.PairingRoomSystem_Other_Error;
        }
    }

    /**
     * Codes 101 and 104 map to Busy and Decline. Anything unlisted, such as 3, maps to
     * CallOutRoomSystem_Failed. Because callers cast a long, values outside the int range wrap
     * before this switch sees them.
     */
    private static CallOutRoomSystemStatus toCallOutStatus(int retryState) {
        switch (retryState) {
            case 0:
                return CallOutRoomSystemStatus.CallOutRoomSystem_Success;
            case 1:
                return CallOutRoomSystemStatus.CallOutRoomSystem_Ring;
            case 2:
                return CallOutRoomSystemStatus.CallOutRoomSystem_Timeout;
            case 104:
                return CallOutRoomSystemStatus.CallOutRoomSystem_Decline;
            case 101:
                return CallOutRoomSystemStatus.CallOutRoomSystem_Busy;
            default:
                return CallOutRoomSystemStatus.CallOutRoomSystem_Failed;
        }
    }
}
