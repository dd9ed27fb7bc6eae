/*
 * Relays waiting-room join and leave events to registered listeners and carries out the
 * waiting-room actions. The constructor subscribes an adapter to SdkConfUIBridge, which posts each
 * event to the main thread as type 0 (join) or 1 (left); notifyWaitingRoomListeners then filters
 * out events about yourself or a host/co-host and delivers them only if you may manage the waiting
 * room. Queries and actions use the same check in canManageWaitingRoom, which requires you to be
 * host or co-host and not in silent mode yourself.
 */
package us.zoom.sdk;

import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.SdkConfUIBridge;
import com.belrozo.videobox.sdk.MainThreadPoster;

import java.util.List;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

final class InMeetingWaitingRoomControllerImpl implements InMeetingWaitingRoomController {
    private SdkConfUIBridge.ISDKConfUIListener uiListener = new SdkConfUIBridge.SimpleSDKConfUIListener() {

        @Override // com.belrozo.videobox.confapp.SdkConfUIBridge.SimpleSDKConfUIListener
        public final boolean onWaitingRoomUserJoinEvent(final long userId) {
            // The bridge callback only schedules work; the filtering and listener calls run later
            // on the main thread, and the event is reported as handled at once.
            MainThreadPoster.getInstance().post(new Runnable() {

                @Override // java.lang.Runnable
                public final void run() {
                    notifyWaitingRoomListeners(0, userId);
                }
            });
            return true;
        }

        @Override // com.belrozo.videobox.confapp.SdkConfUIBridge.SimpleSDKConfUIListener
        public final boolean onWaitingRoomUserLeftEvent(final long userid) {
            MainThreadPoster.getInstance().post(new Runnable() {

                @Override // java.lang.Runnable
                public final void run() {
                    notifyWaitingRoomListeners(1, userid);
                }
            });
            return true;
        }
    };
    private ListenerList listeners = new ListenerList();

    public InMeetingWaitingRoomControllerImpl() {
        SdkConfUIBridge.getInstance().addListener(this.uiListener);
    }

    @Override // us.zoom.sdk.InMeetingWaitingRoomController
    public final void addListener(InMeetingWaitingRoomController.InMeetingWaitingRoomListener l) {
        this.listeners.add(l);
    }

    @Override // us.zoom.sdk.InMeetingWaitingRoomController
    public final void removeListener(InMeetingWaitingRoomController.InMeetingWaitingRoomListener l) {
        this.listeners.remove(l);
    }

    @Override // us.zoom.sdk.InMeetingWaitingRoomController
    public final boolean isSupportWaitingRoom() {
        CmmConfContext conf = ConfMgr.getInstance().getConfContext();
        return conf != null && conf.isMeetingSupportSilentMode();
    }

    @Override // us.zoom.sdk.InMeetingWaitingRoomController
    public final boolean isSupportWaitingRoomUponEntryFeature() {
        CmmConfContext confCtx = ConfMgr.getInstance().getConfContext();
        return confCtx != null && confCtx.supportPutUserinWaitingListUponEntryFeature();
    }

    @Override // us.zoom.sdk.InMeetingWaitingRoomController
    public final boolean isWaitingRoomOnEntryFlagOn() {
        // Unlike the other queries, this one has no permission check.
        return ConfMgr.getInstance().isPutOnHoldOnEntryOn();
    }

    @Override // us.zoom.sdk.InMeetingWaitingRoomController
    public final MobileRTCSDKError enableWaitingRoomOnEntry(boolean enable) {
        if (!canManageWaitingRoom()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        // Reports success whenever you have permission, since the setter returns no result.
        ConfMgr.getInstance().setPutOnHoldOnEntry(enable);
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }

    @Override // us.zoom.sdk.InMeetingWaitingRoomController
    public final List<Long> getWaitingRoomUserLst() {
        if (!canManageWaitingRoom()) {
            return null;
        }
        // Returns null, not an empty list, without permission.
        return SdkConfUIBridge.getInstance().geWatingRoomList();
    }

    @Override // us.zoom.sdk.InMeetingWaitingRoomController
    public final InMeetingUserInfo getWaitingRoomUserInfoByID(long userId) {
        if (!canManageWaitingRoom()) {
            return null;
        }
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        if (user == null) {
            return null;
        }
        return MeetingUtil.toInMeetingUserInfo(user);
    }

    @Override // us.zoom.sdk.InMeetingWaitingRoomController
    public final MobileRTCSDKError admitToMeeting(long userId) {
        if (!canManageWaitingRoom()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        // Admitting needs a user who is currently in silent mode; putInWaitingRoom below needs the
        // opposite, so calling either twice gives SDKERR_WRONG_USEAGE.
        if (user == null || !user.inSilentMode()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (ConfMgr.getInstance().handleUserCmd(43, userId)) {
            return MobileRTCSDKError.SDKERR_SUCCESS;
        }
        return MobileRTCSDKError.SDKERR_OTHER_ERROR;
    }

    @Override // us.zoom.sdk.InMeetingWaitingRoomController
    public final MobileRTCSDKError putInWaitingRoom(long userId) {
        if (!canManageWaitingRoom()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        if (user == null || user.inSilentMode()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (ConfMgr.getInstance().handleUserCmd(42, userId)) {
            return MobileRTCSDKError.SDKERR_SUCCESS;
        }
        return MobileRTCSDKError.SDKERR_OTHER_ERROR;
    }

    /**
     * Always returns true; the result is not used by the posted runnables. Events are dropped when
     * your own user is missing, the event is about you, the user is a host or co-host, or you
     * cannot manage the waiting room. The id sent to listeners is the looked-up user's node id, or
     * the raw id when that user is no longer found, such as after leaving.
     */
    private boolean notifyWaitingRoomListeners(final int type, long userId) {
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        CmmUser myself = ConfMgr.getInstance().getMyself();
        if (myself == null) {
            return true;
        }
        long myID = myself.getNodeId();
        if (userId == myID) {
            return true;
        }
        if (user != null && user.isHostCoHost()) {
            return true;
        }
        final long id = user != null ? user.getNodeId() : userId;
        if (!canManageWaitingRoom()) {
            return true;
        }
        // Listeners are read as one snapshot and cast to the waiting-room listener type; any type
        // other than 0 or 1 notifies nobody.
        IListener[] l = this.listeners.getAll();
        if (l != null) {
            for (IListener obj : l) {
                InMeetingWaitingRoomController.InMeetingWaitingRoomListener mobilertclistener = (InMeetingWaitingRoomController.InMeetingWaitingRoomListener) obj;
                switch (type) {
                    case 0:
                        mobilertclistener.onWatingRoomUserJoin(id);
                        break;
                    case 1:
                        mobilertclistener.onWatingRoomUserLeft(id);
                        break;
                }
            }
        }
        return true;
    }

    private static boolean canManageWaitingRoom() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return false;
        }
        CmmUser pUser = ConfMgr.getInstance().getMyself();
        if (pUser == null) {
            return false;
        }
        // A host or co-host who is in silent mode still cannot manage the waiting room.
        if ((pUser.isHost() || pUser.isCoHost()) && !pUser.inSilentMode()) {
            return true;
        }
        return false;
    }
}
