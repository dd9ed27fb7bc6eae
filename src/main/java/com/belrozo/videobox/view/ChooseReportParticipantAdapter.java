/*
 * Takes its rows straight from the report manager's user controller, so the list's content belongs
 * to that controller. The base adapter orders them with the comparator built here. getView hands
 * row building to each ChooseReportParticipantItem.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.meeting.report.ChooseReportParticipantItem;
import com.belrozo.videobox.confapp.meeting.report.ZmInMeetingReportMgr;

import java.util.Comparator;
import java.util.List;

import us.zoom.androidlib.utils.ZmStringUtils;

/**
 * The participants that may be reported, current ones first and then those who left, each in name
 * order; a row shows whether it is chosen.
 */
public class ChooseReportParticipantAdapter extends SelectParticipantsAdapter {

    @Nullable
    private final Context mContext;

    public ChooseReportParticipantAdapter(@Nullable Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    protected List<? extends ParticipantItem> getOriginalData() {
        return ZmInMeetingReportMgr.getInstance().getUserCtrl().getOriUserList();
    }

    @Nullable
    @Override
    protected Comparator<ParticipantItem> getComparator() {
        return new Comparator<ParticipantItem>() {
            @Override
            public int compare(ParticipantItem item1, ParticipantItem item2) {
                // Items that are not ChooseReportParticipantItem count as still present.
                boolean left1 = item1 instanceof ChooseReportParticipantItem && ((ChooseReportParticipantItem) item1).isLeftUser();
                boolean left2 = item2 instanceof ChooseReportParticipantItem && ((ChooseReportParticipantItem) item2).isLeftUser();
                if (left1 != left2) {
                    // For example, comparing someone who left with someone present returns 1, so
                    // the present one sorts first whatever their names.
                    return left1 ? 1 : -1;
                }
                // Within the same group, both keys go through safeString and are compared as
                // case-sensitive Strings.
                return ZmStringUtils.safeString(item1.getSortKey()).compareTo(ZmStringUtils.safeString(item2.getSortKey()));
            }
        };
    }

    @Nullable
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        if (!(item instanceof ChooseReportParticipantItem) || mContext == null) {
            // Returns null for other objects, or when no context was given.
            return null;
        }
        return ((ChooseReportParticipantItem) item).getView(mContext, convertView);
    }
}
