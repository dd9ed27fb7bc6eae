/*
 * Keeps the leave-meeting state for a host who must hand over the host role before leaving: the
 * chosen candidate, the kind of leave and optional leave parameters. This state lives in one
 * shared, eagerly created instance. A leave button first reaches leaveMeetingWithBtnAction. When
 * the permission helper asks for a host assignment, that method records the leave type and
 * notifies the leave listener instead of leaving. Callers then list candidates with getUserList
 * and keep a single selection with onSelectUser. assignHostAndLeave hands over the host role and
 * re-enters leaveMeetingWithBtnAction with the assign-and-leave action, which uses the stored type
 * to pick how to leave.
 */
package com.belrozo.videobox.confapp;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.IntegrationActivity;
import com.belrozo.videobox.confapp.bo.BOMgr;
import com.belrozo.videobox.confapp.meeting.SelectHostItem;
import com.belrozo.videobox.confapp.meeting.confhelper.BOComponent;
import com.belrozo.videobox.dataregion.ConfPermissionHelper;
import com.belrozo.videobox.dataregion.MeetingUtils;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.view.LeaveMeetingTipFragment;
import com.belrozo.videobox.view.ParticipantItem;
import com.belrozo.videobox.view.panel.LeaveAssignType;
import com.belrozo.videobox.view.panel.LeaveBtnAction;
import com.belrozo.videobox.view.panel.ZmLeaveAssignHostPanel;
import com.belrozo.videobox.view.panel.ZmLeaveBasePanel;
import com.belrozo.videobox.view.panel.LeaveMeetingInfo;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;

/**
 * A util class for assign new host
 */
public class ZmAssignHostMgr {
    private static final String TAG = "ZmAssignHostMgr";

    /**
     * Created eagerly with the class, so getInstance never returns null and every caller shares
     * the selection and leave state below.
     */
    private static final ZmAssignHostMgr mInstance = new ZmAssignHostMgr();

    /**
     * The one candidate currently marked selected; getUserList clears it when that user is found
     * among the left users.
     */
    @Nullable
    private SelectHostItem mSelectItem;
    @Nullable
    private ZmLeaveBasePanel.LeaveActionListener mILeavePanelCallBack = null;
    @Nullable
    private ZmLeaveAssignHostPanel.LeaveAssignHostCallback mILeaveAssignHostCallBack = null;
    /**
     * Written by showAssignHostView or setAssignType and read only when the assign-and-leave
     * action arrives; UNKNOWN_TYPE makes that action leave nothing.
     */
    private LeaveAssignType mAssignType = LeaveAssignType.UNKNOWN_TYPE;
    /**
     * When it marks a leave caused by a new incoming call, its data carries the invitation that
     * leaveMeetingWithBtnAction and declineNewIncomingCall answer.
     */
    @Nullable
    private LeaveMeetingInfo mLeaveMeetingParams;

    public void setAssignType(LeaveAssignType assignType) {
        mAssignType = assignType;
    }
    public void setmLeaveMeetingParams(@NonNull LeaveMeetingInfo params) {
        mLeaveMeetingParams = params;
    }

    public @Nullable LeaveMeetingInfo getmLeaveMeetingParams() {
        return mLeaveMeetingParams;
    }

    public void setILeavePanelCallBack(@Nullable ZmLeaveBasePanel.LeaveActionListener callBack) {
        mILeavePanelCallBack = callBack;
    }

    public @Nullable ZmLeaveAssignHostPanel.LeaveAssignHostCallback getILeaveAssignHostCallBack() {
        return mILeaveAssignHostCallBack;
    }

    public void setILeaveAssignHostCallBack(@Nullable ZmLeaveAssignHostPanel.LeaveAssignHostCallback callBack) {
        mILeaveAssignHostCallBack = callBack;
    }

    public static ZmAssignHostMgr getInstance() {
        return mInstance;
    }

    private ZmAssignHostMgr() {
    }

    /**
     * Both callbacks are left in place, so listeners set earlier keep receiving actions after a
     * reset.
     */
    public void cleanLeaveData() {
        mSelectItem = null;
        mAssignType = LeaveAssignType.UNKNOWN_TYPE;
        mLeaveMeetingParams = null;
    }

    /**
     * 选中用户时
     *
     * 单选逻辑，若选中的用户存在之前选中的，则取消之前选中的，选中当前用户。
     *
     * @param item 当前选中的用户
     */
    public void onSelectUser(SelectHostItem item) {
        // A null item is ignored and the earlier selection stays. Selecting the same item again
        // clears and then sets its flag, so it stays selected.
        if (item != null) {
            if (mSelectItem != null) {
                mSelectItem.setSelect(false);
            }
            item.setSelect(true);
            mSelectItem = item;
        }
    }

    public SelectHostItem getSelectItem() {
        return mSelectItem;
    }

    /**
     * Replaces the reference without changing any item's select flag, unlike onSelectUser.
     */
    public void setSelectItem(SelectHostItem selectItem) {
        mSelectItem = selectItem;
    }

    /**
     * 获取可被指定为主持人的用户列表
     *
     * 若目前选中的用户已离开会议，则清除选中。
     *
     * @return 可被指定为主持人的用户列表，均为未选中状态
     */
    public List<? extends ParticipantItem> getUserList() {
        // Returned empty when the breakout manager or its master user list is unavailable.
        List<SelectHostItem> list = new ArrayList<>();
        final BOMgr mgr = ConfMgr.getInstance().getBOMgr();
        if (mgr == null) {
            return list;
        }
        CmmUserList confUserList = mgr.getMasterConfUserList();
        if (confUserList == null) {
            return list;
        }

        int count = confUserList.getUserCount();
        // A selected user found by id among the left users is dropped so it is not offered; a user
        // still present keeps the selection.
        if (mSelectItem != null) {
            CmmUser selectItemUser = confUserList.getLeftUserById(mSelectItem.getUserId());
            if (selectItemUser != null) {
                mSelectItem = null;
            }
        }
        for (int i = 0; i < count; i++) {
            CmmUser user = confUserList.getUserAt(i);
            // Null slots and users the permission helper rejects as host candidates are skipped,
            // so the list can be shorter than the user count.
            if (user == null
                    || !ConfPermissionHelper.isValidHostCandidate(user)) {
                continue;
            }
            // Each call wraps the users in new items, all unselected, so flags set on items from
            // an earlier call are not carried over.
            SelectHostItem confUser = new SelectHostItem(user);
            confUser.setSelect(false);
            list.add(confUser);
        }
        return list;
    }

    public void assignHostAndLeave(Context context) {
        // A null context does nothing. The host is handed over first; only a ConfActivity then
        // goes on to leave, and any other context only assigns the host.
        if (context == null) {
            return;
        }
        assignNewHost();
        if (context instanceof ConfActivity) {
            leaveMeetingWithBtnAction((ConfActivity) context, LeaveBtnAction.ASSIGN_AND_LEAVE_BTN);
        }
    }

    // 仅当会议中多于两人时转交；若选中的用户已离开，则转交给列表中的第一位用户。
    private void assignNewHost() {
        BOMgr cmmMgr = ConfMgr.getInstance().getBOMgr();
        // Nothing is assigned when no user is selected or the manager is null.
        if (mSelectItem != null
                && cmmMgr != null) {
            CmmUserList list = cmmMgr.getMasterConfUserList();
            if (list == null) {
                return;
            }

            // With two or fewer users nothing is assigned; for example, a count of 3 passes and a
            // count of 2 does not.
            if (list.getUserCount() > 2) {
                long selectUserNodeId;
                if (list.getLeftUserById(mSelectItem.getUserId()) != null) {
                    CmmUser selectUser = list.getUserAt(0);
                    // A null user at index 0 stops without assigning anyone.
                    if (selectUser == null) {
                        return;
                    }
                    selectUserNodeId = selectUser.getNodeId();
                } else {
                    // The node id, not the user id used for the lookup, is what
                    // assignMasterConfHost receives.
                    selectUserNodeId = mSelectItem.getCmmUser().getNodeId();
                }
                cmmMgr.assignMasterConfHost(selectUserNodeId);
            }
        }
    }

    /**
     * 用户点击主持人离开会议/转让并离开按钮，进行下一步操作。
     * 转交主持人与离开不在同一流程中，转交主持人后，才离开会议。
     *
     * @param action 点击转让主持人、离开会议等操作
     */
    public void leaveMeetingWithBtnAction(@NonNull ZMActivity activity, LeaveBtnAction action) {
        // When a host assignment is needed, this call only records the leave type and notifies the
        // listener; the actual leave happens on a later call with ASSIGN_AND_LEAVE_BTN.
        if (ConfPermissionHelper.needAssignHost(action)) {
            showAssignHostView(action);
        } else {
            // 因新的来电而离开时，处理该来电
            if (mLeaveMeetingParams != null
                    && mLeaveMeetingParams.isNewIncomingCallLeave()) {
                Object data = mLeaveMeetingParams.getData();
                if (data instanceof PTAppProtos.InvitationItem) {
                    // Only leaving the breakout room declines the call; every other action,
                    // assign-and-leave included, accepts it.
                    if (action == LeaveBtnAction.BO_LEAVE_BO_BTN) {
                        IntegrationActivity.declineNewIncomingCall(activity, (PTAppProtos.InvitationItem) data);
                    } else {
                        IntegrationActivity.acceptNewIncomingCall(activity, (PTAppProtos.InvitationItem) data);
                    }
                }
            }

            // 分会议类型处理
            if (action == LeaveBtnAction.ASSIGN_AND_LEAVE_BTN) {
                // 转交主持人并离开会议。
                if (mAssignType == LeaveAssignType.NORMAL_MEETING_LEAVE_TYPE) {
                    // Reached only for assign-and-leave: the type comes from an earlier
                    // showAssignHostView call, and with UNKNOWN_TYPE none of these branches runs.
                    ConfPermissionHelper.leaveMeeting(activity);
                } else if (mAssignType == LeaveAssignType.NORMAL_MEETING_LEAVE_WITH_CALL_TYPE) {
                    ConfPermissionHelper.leaveMeetingWithCall(activity);
                } else if (mAssignType == LeaveAssignType.BO_MEETING_LEAVE_TYPE) {
                    // A breakout leave needs a ConfActivity; any other activity falls through
                    // without leaving.
                    if (activity instanceof  ConfActivity) {
                        MeetingUtils.leaveBOMeeting((ConfActivity) activity);
                    }
                }
            } else {
                // The leave tip is dismissed before every direct action, including actions that no
                // branch below matches.
                LeaveMeetingTipFragment.dismissLeaveMeetingTip(activity.getSupportFragmentManager());
                if (action == LeaveBtnAction.NORMAL_END_MEETING_BTN) {
                    // 结束会议
                    ConfPermissionHelper.endMeeting(activity);
                } else if (action == LeaveBtnAction.NORMAL_LEAVE_MEETING_BTN) {
                    // 离开会议
                    ConfPermissionHelper.leaveMeeting(activity);
                } else if (action == LeaveBtnAction.NORMAL_LEAVE_WITH_CALL_BTN) {
                    // 离开并呼叫他人
                    ConfPermissionHelper.leaveMeetingWithCall(activity);
                } else if (action == LeaveBtnAction.BO_LEAVE_BO_BTN
                        || action == LeaveBtnAction.BO_LEAVE_MEETING_BTN
                        || action ==  LeaveBtnAction.BO_END_MEETING_BTN) {
                    // 分组讨论会议的离开、结束
                    if (activity instanceof ConfActivity) {
                        // Breakout leave and end choices go to the activity's breakout component;
                        // if that component is null, the action is dropped.
                        BOComponent component = ((ConfActivity) activity).getmBOComponent();
                        if (component != null) {
                            component.selectBOLeaveType(action);
                        }
                    }
                }
            }
        }
    }

    private void showAssignHostView(LeaveBtnAction action) {
        // Only the three leave actions map to a type; any other action keeps the stored type but
        // still fires the listener.
        if (action == LeaveBtnAction.BO_LEAVE_MEETING_BTN) {
            setAssignType(LeaveAssignType.BO_MEETING_LEAVE_TYPE);
        } else if (action == LeaveBtnAction.NORMAL_LEAVE_MEETING_BTN) {
            setAssignType(LeaveAssignType.NORMAL_MEETING_LEAVE_TYPE);
        } else if (action == LeaveBtnAction.NORMAL_LEAVE_WITH_CALL_BTN) {
            setAssignType(LeaveAssignType.NORMAL_MEETING_LEAVE_WITH_CALL_TYPE);
        }

        // Without a registered listener nothing is shown, and the leave stays pending.
        if (mILeavePanelCallBack != null) {
            mILeavePanelCallBack.onLeaveAction();
        }
    }

    public void declineNewIncomingCall(@NonNull ZMActivity activity) {
        // Declines only when the stored params mark an incoming-call leave and hold an invitation;
        // otherwise this does nothing, and it does not clear the params.
        if (mLeaveMeetingParams != null
                && mLeaveMeetingParams.isNewIncomingCallLeave()) {
            Object data = mLeaveMeetingParams.getData();
            if (data instanceof PTAppProtos.InvitationItem) {
                IntegrationActivity.declineNewIncomingCall(activity, (PTAppProtos.InvitationItem) data);
            }
        }
    }
}
