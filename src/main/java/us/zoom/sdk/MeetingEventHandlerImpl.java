/*
 * Forwards join-time user input and the end-other-meeting choice from the SDK caller directly to
 * the conference manager, keeping no state of its own.
 */
package us.zoom.sdk;

import com.belrozo.videobox.confapp.ConfMgr;

import us.zoom.androidlib.utils.ZmStringUtils;

final class MeetingEventHandlerImpl implements InMeetingEventHandler {
    @Override
    public final void setMeetingNamePassword(String password, String name) {
        // A non-empty password submits the credentials; a null or empty one instead confirms
        // joining with only the name.
        if(!ZmStringUtils.isEmptyOrNull(password)) {
            ConfMgr.getInstance().onUserInputPassword(password, name, false);
        }else{
            ConfMgr.getInstance().onUserConfirmToJoin(true,name);
        }
    }

    @Override
    public final boolean endOtherMeeting() {
        // conf command 69 ends the other meeting
        return ConfMgr.getInstance().handleConfCmd(69);
    }

    @Override
    public final void setRegisterWebinarInfo(String firstName, String lastName, boolean b) {
        ConfMgr.getInstance().onUserRegisterWebinar(firstName, lastName, b);
    }
}
