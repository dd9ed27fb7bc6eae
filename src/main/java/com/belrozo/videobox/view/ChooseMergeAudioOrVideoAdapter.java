/*
 * Rebuilds the merge candidates from the meeting's user list each time the base adapter asks for
 * its original data. They are sorted with a comparator on each item's sort key. The select type
 * given by the fragment decides the filter: TYPE_MERGE_VIDEO keeps phone-only callers, and any
 * other type keeps everyone else. getView lets each item build its own row.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.fragment.ChooseMergeAudioOrVideoFragment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import us.zoom.androidlib.utils.ZmStringUtils;

/**
 * The participants a phone call can be merged with: for merging a phone's audio, those in the
 * meeting with video (not phone-only); for merging a video, the phone-only callers. Waiting and
 * view-only users are left out. Rows are in name order.
 */
public class ChooseMergeAudioOrVideoAdapter extends SelectParticipantsAdapter {

    @Nullable
    private final Context mContext;
    private final int mSelectType;

    public ChooseMergeAudioOrVideoAdapter(@Nullable Context context, int selectType) {
        mContext = context;
        mSelectType = selectType;
    }

    @NonNull
    @Override
    protected List<? extends ParticipantItem> getOriginalData() {
        List<ChooseMergeAudioOrVideoItem> items = new ArrayList<>();
        CmmUserList userList = ConfMgr.getInstance().getUserList();
        // Without a user list the result is an empty list, not null.
        if (userList == null) {
            return items;
        }
        // For example, with TYPE_MERGE_VIDEO a dial-in user (isPureCallInUser true) matches and is
        // kept while a video participant is skipped. With any other type the match flips.
        boolean wantPhoneUsers = mSelectType == ChooseMergeAudioOrVideoFragment.TYPE_MERGE_VIDEO;
        int count = userList.getUserCount();
        for (int i = 0; i < count; i++) {
            CmmUser user = userList.getUserAt(i);
            if (user == null || user.inSilentMode() || user.isViewOnlyUser()) {
                continue;
            }
            // Each user who passes the checks above lands in exactly one of the two selections.
            if (user.isPureCallInUser() == wantPhoneUsers) {
                items.add(new ChooseMergeAudioOrVideoItem(user));
            }
        }
        return items;
    }

    @Nullable
    @Override
    protected Comparator<ParticipantItem> getComparator() {
        return new Comparator<ParticipantItem>() {
            @Override
            public int compare(ParticipantItem item1, ParticipantItem item2) {
                // Both keys go through safeString and are then compared as plain, case-sensitive
                // Strings.
                return ZmStringUtils.safeString(item1.getSortKey()).compareTo(ZmStringUtils.safeString(item2.getSortKey()));
            }
        };
    }

    @Nullable
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        if (!(item instanceof ChooseMergeAudioOrVideoItem) || mContext == null) {
            // Returns null for rows of another type, or when the adapter was built without a
            // context.
            return null;
        }
        return ((ChooseMergeAudioOrVideoItem) item).createView(mContext, convertView);
    }
}
