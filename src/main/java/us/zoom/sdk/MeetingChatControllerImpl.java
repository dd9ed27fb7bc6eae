/*
 * Checks and sends in-meeting chat, and sets who may chat, on top of the conference manager. Both
 * send methods follow the same order: rate limit, conference availability, presence of the
 * context, self user and status, input checks, role-based permission checks, then recording the
 * send time and sending through either the webinar path or the regular meeting path. Hosts,
 * co-hosts and BO moderators skip the permission checks. The two privilege setters are split by
 * conference type: allowAttendeeChat works only in webinars and changeAttendeeChatPriviledge only
 * outside them, and both require a host or co-host.
 */
package us.zoom.sdk;

import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.qa.ZoomQABuddy;
import com.belrozo.videobox.confapp.qa.ZoomQAComponent;
import com.belrozo.videobox.util.AttendeeUtil;

import us.zoom.androidlib.utils.ZmStringUtils;

final class MeetingChatControllerImpl implements us.zoom.sdk.InMeetingChatController {
    /**
     * Shared by both send methods, so a user send and a group send within minSendIntervalMillis of
     * each other throttle one another; it starts at 0, so the first send passes the interval
     * check.
     */
    private long lastChatSendTime = 0;
    private final int minSendIntervalMillis = 100;

    @Override
    public final boolean isChatDisabled() {
        // An unavailable conference counts as chat disabled, but a missing context reports false.
        if (!MeetingUtil.isConfAvailable(false)) {
            return true;
        }
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext != null)
            return confContext.isChatOff();
        return false;
    }

    @Override
    public final boolean isPrivateChatDisabled() {
        if (!MeetingUtil.isConfAvailable(false)) {
            return true;
        }
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext != null)
            return confContext.isPrivateChatOFF();
        return false;
    }

    @Override
    public final MobileRTCSDKError sendChatToUser(long id, String content) {
        // Example: after a send recorded at 1000 ms, a call at 1050 sees 50 < 100 and returns
        // SDKERR_WRONG_USEAGE, while a call at 1100 sees 100 and proceeds.
        if(System.currentTimeMillis() - lastChatSendTime < minSendIntervalMillis) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (!MeetingUtil.isConfAvailable(false)) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        CmmUser myself = ConfMgr.getInstance().getMyself();
        CmmConfStatus confStatusObj = ConfMgr.getInstance().getConfStatusObj();
        if (confContext == null || myself == null || confStatusObj==null) {
            return MobileRTCSDKError.SDKERR_UNINITIALIZE;
        }
        // Ids of zero or below are rejected; 0 is the recipient id that the group sends pass to
        // sendChatMessageTo.
        if (id <= 0 || ZmStringUtils.isEmptyOrNull(content)) {
            return MobileRTCSDKError.SDKERR_INVALID_PARAMETER;
        }
        CmmUser user = ConfMgr.getInstance().getUserById(id);
        // Sending to yourself is treated as an invalid parameter, not as a permission problem.
        if (user == null || confStatusObj.isMyself(id)){
            return MobileRTCSDKError.SDKERR_INVALID_PARAMETER;
        }
        // H.323 and pure call-in users are refused with SDKERR_WRONG_USEAGE before any permission
        // check.
        if (user.isH323User() || user.isPureCallInUser()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        // Here a single isHostCoHost test decides the bypass, whereas sendChatToGroup tests isHost
        // and isCoHost separately.
        if(!myself.isHostCoHost() && !myself.isBOModerator()) {
            if (confContext.isChatOff() || confContext.isPrivateChatOFF()) {
                return MobileRTCSDKError.SDKERR_NO_PERMISSION;
            }
            // In a view-only webinar, private chat from anyone without the bypass is refused.
            if (confContext.isWebinar() && ConfMgr.getInstance().isViewOnlyMeeting()) {
                return MobileRTCSDKError.SDKERR_NO_PERMISSION;
            }
            int att = confStatusObj.getAttendeeChatPriviledge();
            // 4: no one may chat
            if (att == 4) {
                return MobileRTCSDKError.SDKERR_NO_PERMISSION;
            }
            // 3: chat with the host only
            if (att == 3 && !user.isHost()) {
                return MobileRTCSDKError.SDKERR_NO_PERMISSION;
            }
        }
        // The time is recorded after all checks pass but before sending, so a send that then fails
        // still starts a new interval, while a rejected request does not.
        lastChatSendTime = System.currentTimeMillis();
        if (confContext.isWebinar()) {
            ZoomQAComponent qaComponent = ConfMgr.getInstance().getQAComponent();
            boolean success = false;
            // In a webinar the recipient is looked up as a QA buddy by node id; a missing or
            // offline buddy leaves success false and yields SDKERR_OTHER_ERROR. Role 0 goes
            // through xmpp, and any other role goes through the regular chat call.
            ZoomQABuddy qaBuddy = AttendeeUtil.getQABuddyByNodeId(id);
            if (qaBuddy != null && !qaBuddy.isOfflineUser()) {
                if (qaBuddy.getRole() == 0){
                    //send to the qa attendee by xmpp.
                    success = ConfMgr.getInstance().sendXmppChatToIndividual(content, qaBuddy.getJID(), true);
                } else {
                    success = ConfMgr.getInstance().sendChatMessageTo(id, content, false,false, 0);
                }
            }
            if (!success || qaComponent == null) {
                return MobileRTCSDKError.SDKERR_OTHER_ERROR;
            }
        } else {
            if (!ConfMgr.getInstance().sendChatMessageTo(id, content, false,false, 0)) {
                return MobileRTCSDKError.SDKERR_OTHER_ERROR;
            }
        }
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }

    @Override
    public final MobileRTCSDKError sendChatToGroup(MobileRTCChatGroup group, String content) {
        if(System.currentTimeMillis() - lastChatSendTime < minSendIntervalMillis) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }

        if (!MeetingUtil.isConfAvailable(false)) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }

        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        CmmUser myself = ConfMgr.getInstance().getMyself();
        CmmConfStatus confStatusObj = ConfMgr.getInstance().getConfStatusObj();
        if (confContext == null || myself == null || confStatusObj==null) {
            return MobileRTCSDKError.SDKERR_UNINITIALIZE;
        }
        // Unlike the user send there is no id to check; the group only matters later, during
        // webinar permission checks and sending.
        if (ZmStringUtils.isEmptyOrNull(content)) {
            return MobileRTCSDKError.SDKERR_INVALID_PARAMETER;
        }
        if (!myself.isHost() && !myself.isCoHost() && !myself.isBOModerator()){
            if(confContext.isChatOff() ) {
                return MobileRTCSDKError.SDKERR_NO_PERMISSION;
            }
            if (!confContext.isWebinar()) {
                // Outside webinars, both the no-one and host-only levels block group chat for
                // users without the bypass.
                int att = confStatusObj.getAttendeeChatPriviledge();
                // 4: no one, 3: host only
                if (att == 4
                        || att == 3) {
                    return MobileRTCSDKError.SDKERR_NO_PERMISSION;
                }
            }else {
                ZoomQAComponent qaComponent = ConfMgr.getInstance().getQAComponent();
                // A missing QA component is handled as if the user were a webinar attendee, so the
                // allow-attendee-chat switch applies.
                if (qaComponent == null
                        || qaComponent.isWebinarAttendee()) {
                    if(!ConfMgr.getInstance().isAllowAttendeeChat()) {
                        return MobileRTCSDKError.SDKERR_NO_PERMISSION;
                    }
                }
                if( confContext.isPrivateChatOFF()){
                    return MobileRTCSDKError.SDKERR_NO_PERMISSION;
                }
                // 2: panelists only
                if (confStatusObj.getAttendeeChatPriviledge() == 2&&
                        group ==  MobileRTCChatGroup.MobileRTCChatGroup_All){
                    return MobileRTCSDKError.SDKERR_NO_PERMISSION;
                }
                // A view-only webinar at privilege level 3 blocks group chat for users without the
                // bypass.
                if (ConfMgr.getInstance().isViewOnlyMeeting() && confStatusObj.getAttendeeChatPriviledge() == 3){
                    return MobileRTCSDKError.SDKERR_NO_PERMISSION;
                }
            }
        }

        lastChatSendTime = System.currentTimeMillis();
        if (confContext.isWebinar()) {
            ZoomQAComponent qaComponent = ConfMgr.getInstance().getQAComponent();
            boolean success = false;
            // A group other than All or Panelists leaves success false and yields
            // SDKERR_OTHER_ERROR.
            if (group ==  MobileRTCChatGroup.MobileRTCChatGroup_All ) {
                success = ConfMgr.getInstance().sendChatMessageTo(0, content, false, false, 0);
            } else if (group ==  MobileRTCChatGroup.MobileRTCChatGroup_Panelists) {
                // view-only attendees reach the panelists over xmpp
                if (ConfMgr.getInstance().isViewOnlyMeeting()) {
                    success = ConfMgr.getInstance().sendXmppChatToAllPanelists(content);
                } else {
                    // The panelists path differs from the All path only in passing true as the
                    // third argument.
                    success = ConfMgr.getInstance().sendChatMessageTo(0, content, true, false, 0);
                }
            }
            if (!success || qaComponent == null) {
                return MobileRTCSDKError.SDKERR_OTHER_ERROR;
            }
        } else {
            // Outside webinars the group value is ignored and the message always goes to recipient
            // 0.
            if (!ConfMgr.getInstance().sendChatMessageTo(0, content, false, false, 0)) {
                return MobileRTCSDKError.SDKERR_OTHER_ERROR;
            }
        }
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }

    /**
     * Returns true once the checks pass, whether or not a command was issued; a null or unmatched
     * privilege changes nothing but still returns true.
     */
    @Override
    public final boolean allowAttendeeChat(MobileRTCWebinarChatPriviledge priviledge){
        if (!MeetingUtil.isConfAvailable(false)) {
            return false;
        }

        if (!MeetingUtil.isWebinarConf()){
            return false;
        }

        CmmUser user = ConfMgr.getInstance().getMyself();
        if(user == null){
            return false;
        }

        if(!user.isHostCoHost()){
            return false;
        }

        ConfMgr confMgr = ConfMgr.getInstance();

        CmmConfStatus confStatusObj = confMgr.getConfStatusObj();
        if(confStatusObj==null){
            return false;
        }

        // conf command 117 disallows attendee chat, 116 allows it
        if(priviledge ==  MobileRTCWebinarChatPriviledge.No_One){
            if(confMgr.isAllowAttendeeChat()){
                confMgr.handleConfCmd(117);
            }
        }else if (priviledge ==  MobileRTCWebinarChatPriviledge.All_Panelists){
            if(!confMgr.isAllowAttendeeChat()){
                confMgr.handleConfCmd(116);
            }
            confStatusObj.changeAttendeeChatPriviledge(2);
        }else if (priviledge ==  MobileRTCWebinarChatPriviledge.All_Panelists_And_Attendees){
            if(!confMgr.isAllowAttendeeChat()){
                confMgr.handleConfCmd(116);
            }
            confStatusObj.changeAttendeeChatPriviledge(1);
        }
        return true;
    }

    @Override
    public final boolean changeAttendeeChatPriviledge(MobileRTCMeetingChatPriviledge priviledge){
        if (!MeetingUtil.isConfAvailable(false)) {
            return false;
        }

        if (MeetingUtil.isWebinarConf()){
            return false;
        }

        CmmUser user = ConfMgr.getInstance().getMyself();
        if(user == null){
            return false;
        }

        if(!user.isHostCoHost()){
            return false;
        }

        CmmConfStatus confStatusObj = ConfMgr.getInstance().getConfStatusObj();
        if(confStatusObj==null){
            return false;
        }

        // Maps No_One to 4, Host_Only to 3, Everyone_Publicly to 5 and
        // Everyone_Publicly_And_Privately to 1; levels 4 and 3 are the ones the send methods
        // check. An unmatched value changes nothing and still returns true.
        if(priviledge ==  MobileRTCMeetingChatPriviledge.No_One){
            confStatusObj.changeAttendeeChatPriviledge(4);
        }else if (priviledge ==  MobileRTCMeetingChatPriviledge.Host_Only){
            confStatusObj.changeAttendeeChatPriviledge(3);
        }else if (priviledge ==  MobileRTCMeetingChatPriviledge.Everyone_Publicly){
            confStatusObj.changeAttendeeChatPriviledge(5);
        }else if (priviledge ==  MobileRTCMeetingChatPriviledge.Everyone_Publicly_And_Privately){
            confStatusObj.changeAttendeeChatPriviledge(1);
        }
        return true;
    }
}
