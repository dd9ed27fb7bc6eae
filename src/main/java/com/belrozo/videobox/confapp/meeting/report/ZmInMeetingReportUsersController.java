/*
 * Backs the participant chooser. It builds rows from the conference user list, current users
 * before left ones, and filters out users who cannot be reported. It also keeps the chosen set
 * that the dialog controller, the manager and the sending task read. Because rows compare by GUID,
 * rebuilding the list re-marks rows that were chosen earlier and swaps them into the set, so the
 * set holds the current objects.
 */
package com.belrozo.videobox.confapp.meeting.report;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.helper.CmmUserListHelper;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.view.ChooseReportParticipantAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import us.zoom.androidlib.utils.ZmStringUtils;

public class ZmInMeetingReportUsersController extends ZmBaseInMeetingReportController {

    @Nullable
    private ChooseReportParticipantAdapter mAdapter;
    @NonNull
    private HashSet<ChooseReportParticipantItem> mChosenSet;

    public ZmInMeetingReportUsersController(){
        mChosenSet = new HashSet<>();
    }

    /**
     * Toggles the item, refreshes the adapter if one is attached, and returns how many users are
     * now chosen.
     */
    public int onClickUser(ChooseReportParticipantItem item) {
        if (!mChosenSet.contains(item)) {
            selectUser(item);
        } else {
            unselectUser(item);
        }
        if (mAdapter!=null) {
            mAdapter.notifyDataSetChanged();
        }
        return mChosenSet.size();
    }

    @NonNull
    public HashSet<ChooseReportParticipantItem> getChosenUsersSet(){
        return mChosenSet;
    }

    @NonNull
    public List<ChooseReportParticipantItem> getOriUserList(){
        // -1 disables the size limit, so every eligible user is listed.
        return getOriUserList(-1);
    }

    /**
     * Limit 1 stops building at the first eligible user, which is enough to answer yes.
     */
    public boolean hasReportableUsers(){
        List<ChooseReportParticipantItem> userList = getOriUserList(1);
        if (userList.size() > 0){
            return true;
        }
        return false;
    }

    @Override
    public void cleanUp() {
        // A new set is created rather than clearing the old one, so an earlier reference keeps the
        // old contents.
        mChosenSet = new HashSet<>();
    }

    @Override
    public void done() {
        ZmInMeetingReportMgr.getInstance().onComplete(this);
    }

    public void setAdapter(@Nullable ChooseReportParticipantAdapter adapter) {
        mAdapter  = adapter;
    }

    private void selectUser(ChooseReportParticipantItem item) {
        item.setChosen(true);
        mChosenSet.add(item);
    }

    private void unselectUser(ChooseReportParticipantItem item) {
        item.setChosen(false);
        mChosenSet.remove(item);
    }

    @NonNull
    private List<ChooseReportParticipantItem> getOriUserList(int maxSize) {
        CmmUserList userList = ConfMgr.getInstance().getUserList();
        if (userList == null) {
            return new ArrayList<>();
        }

        List<ChooseReportParticipantItem> result = new ArrayList<>();
        HashSet<String> added = new HashSet<>();

        int count = userList.getUserCount();
        CmmUser user;
        for (int i = 0; i < count; i++) {
            user = userList.getUserAt(i);
            int originCount = checkAddItems(user, false, result, added);
            // checkAddItems returns the list size whether or not it added a row. Since the size
            // grows by at most one per call, the equality check catches the moment the limit is
            // reached.
            if (maxSize > 0 && originCount == maxSize) {
                return result;
            }
        }

        List<CmmUser> leftUsers = userList.getLeftUsers();
        for (int i = 0; i < leftUsers.size(); i++) {
            user = leftUsers.get(i);
            int originCount = checkAddItems(user, true, result, added);
            if (maxSize > 0 && originCount == maxSize) {
                return result;
            }
        }

        return result;
    }

    /**
     * Returns the list size after the call. Skipped users leave it unchanged.
     */
    private int checkAddItems(@Nullable CmmUser user, boolean isLeftUser, @NonNull List<ChooseReportParticipantItem> list, @NonNull HashSet<String> added) {
        if (user == null) {
            return list.size();
        }
        String guid = user.getUserGUID();
        if (ZmStringUtils.isEmptyOrNull(guid)) {
            return list.size();
        }
        // A GUID that was already handled, whether added or rejected, is skipped.
        if (added.contains(guid)) {
            return list.size();
        }

        /**
         * MMR user
         * */
        if (user.isMMRUser()) {
            // Each rejected user's GUID is recorded too, so the same user in the left list is also
            // skipped.
            added.add(guid);
            return list.size();
        }

        /**
         * view only users cannot be reported
         * */
        if (user.isViewOnlyUser()) {
            added.add(guid);
            return list.size();
        }

        /* host and co-host cannot be reported */
        if (user.isHostCoHost()) {
            added.add(guid);
            return list.size();
        }

        /* the user cannot report himself */
        if (CmmUserListHelper.isMyselfById(user.getNodeId())) {
            added.add(guid);
            return list.size();
        }

        ChooseReportParticipantItem item = new ChooseReportParticipantItem(user, isLeftUser, false);
        // HashSet.add keeps an existing equal element. Removing the old row first makes the set
        // hold this new row, so later setChosen calls affect the row that is displayed.
        if (mChosenSet.contains(item)) {
            item.setChosen(true);
            mChosenSet.remove(item);
            mChosenSet.add(item);
        } else {
            item.setChosen(false);
        }
        list.add(item);
        added.add(guid);
        return list.size();
    }


}
