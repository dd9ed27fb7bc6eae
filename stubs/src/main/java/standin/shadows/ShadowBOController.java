// Robolectric shadow standing in for the native side of BOController (the breakout rooms' facade):
// it answers from the engine stand-in's BOMgr, that is from standin.MeetingServer's rooms.
package standin.shadows;

import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.bo.BOController;
import com.belrozo.videobox.confapp.bo.BOMgr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BOController.class)
public class ShadowBOController {

    /** Breakout rooms are a feature of every meeting. */
    @Implementation
    protected boolean isBOEnabledImpl() {
        return ConfMgr.getInstance().getBOMgr() != null;
    }

    @Implementation
    protected boolean isBOStartedImpl() {
        BOMgr mgr = ConfMgr.getInstance().getBOMgr();
        return mgr != null && mgr.isBOStarted();
    }

    @Implementation
    protected boolean isInBOMeetingImpl() {
        BOMgr mgr = ConfMgr.getInstance().getBOMgr();
        return mgr != null && mgr.isInBOMeeting();
    }

    /** handle: the room's handle given with the rights event; the user leaves the room they are in. */
    @Implementation
    protected boolean leaveBOImpl(long handle) {
        BOMgr mgr = ConfMgr.getInstance().getBOMgr();
        return mgr != null && mgr.getBOIdByHandle(handle) != null && mgr.leaveBO();
    }
}
