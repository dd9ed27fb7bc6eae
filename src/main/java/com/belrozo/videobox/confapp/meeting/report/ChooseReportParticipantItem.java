/*
 * One row in the report participant chooser. It extends the inherited participant row with a
 * checkmark that shows while the row is chosen, and with a role label for users marked as left or
 * removed. Equality and hashing depend only on the user's GUID. A row rebuilt for the same user
 * therefore matches an older row inside a HashSet, even when the two rows have different left or
 * chosen flags.
 */
package com.belrozo.videobox.confapp.meeting.report;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.view.ParticipantItem;

import java.util.Objects;

import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

public class ChooseReportParticipantItem extends ParticipantItem {

    private static final String TAG = "ChooseReportParticipantItem";
    private boolean mIsLeftUser;
    private boolean mIsChosenUser;

    ChooseReportParticipantItem(@NonNull CmmUser user, boolean isLeftUser, boolean isChosen) {
        super(user);
        mIsLeftUser = isLeftUser;
        mIsChosenUser = isChosen;
    }

    /**
     * The inherited view is built first, then adjusted. Rows for left users get the role label set
     * to visible with its text. For other users the label is not touched, so it keeps whatever
     * state the inflated or reused view already had.
     */
    public View getView(@NonNull Context context, View convertView) {
        View retView = super.getView(context, convertView, "ChooseReportParticipantItem");
        View imgChecked = retView.findViewById(R.id.imgSelected);
        if (imgChecked != null) {
            imgChecked.setVisibility(mIsChosenUser? View.VISIBLE:View.GONE);
        }
        TextView txtRole = (TextView) retView.findViewById(R.id.txtRole);
        if (txtRole != null) {
            if (mIsLeftUser) {
                txtRole.setVisibility(View.VISIBLE);
                txtRole.setText(context.getResources().getString(R.string.zm_lbl_role_report_left_or_removed_150328));
            }
        }
        return retView;
    }

    public boolean isLeftUser() {
        return mIsLeftUser;
    }

    /**
     * Only the flag changes here. The checkmark follows it the next time getView runs, for example
     * after the adapter is notified.
     */
    public void setChosen(boolean chosen) {
        mIsChosenUser = chosen;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof ChooseReportParticipantItem)) {
            return false;
        }

        ChooseReportParticipantItem item = (ChooseReportParticipantItem) obj;
        // Only the GUIDs are compared. Rows for the same user count as equal even if their left or
        // chosen flags differ, which lets the chosen set find a row after the list is rebuilt.
        return ZmStringUtils.isSameStringForNotAllowNull(item.getCmmUser().getUserGUID(), getCmmUser().getUserGUID());
    }

    @Override
    public int hashCode() {
        // safeString lets a null GUID still produce a hash. Hashing the GUID alone keeps hashCode
        // consistent with equals.
        String guid = ZmStringUtils.safeString(getCmmUser().getUserGUID());
        return Objects.hash(guid);
    }

}
