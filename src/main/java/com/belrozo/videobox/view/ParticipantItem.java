/*
 * Keeps one engine user and a snapshot of its node id, name, small picture path and call-in flag,
 * taken in the constructor and again each time getView binds a row. getView reuses a row only when
 * its tag matches the caller's view tag, else inflates a new one, then fills the name and avatar
 * from the fresh snapshot. The sort key is only stored here for callers to set and read.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;

import us.zoom.videomeetings.R;

/**
 * A participant in the pick lists (new host, report, merge audio): avatar and name, read from the
 * engine's user when the row is built.
 */
public class ParticipantItem {
    @NonNull
    private final CmmUser user;
    private long userId;
    @Nullable
    private String screenName;
    @Nullable
    private String avatarPath;
    private boolean pureCallInUser;
    @Nullable
    private String sortKey;

    public ParticipantItem(@NonNull CmmUser user) {
        this.user = user;
        initData();
    }

    /** Reads the user's current name, picture and kind. */
    public void initData() {
        userId = user.getNodeId();
        screenName = user.getScreenName();
        avatarPath = user.getSmallPicPath();
        pureCallInUser = user.isPureCallInUser();
    }

    @NonNull
    public CmmUser getCmmUser() {
        return user;
    }

    public long getUserId() {
        return userId;
    }

    @Nullable
    public String getScreenName() {
        return screenName;
    }

    @Nullable
    public String getAvatarPath() {
        return avatarPath;
    }

    public boolean isPureCallInUser() {
        return pureCallInUser;
    }

    @Nullable
    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(@Nullable String sortKey) {
        this.sortKey = sortKey;
    }

    /** The row, reusing {@code convertView} when it was built for the same {@code viewTag}. */
    @NonNull
    public View getView(@NonNull Context context, @Nullable View convertView, @NonNull String viewTag) {
        // A convertView built for another list or layout carries a different tag, so it is
        // replaced rather than bound as this row.
        if (convertView == null || !viewTag.equals(convertView.getTag())) {
            convertView = LayoutInflater.from(context).inflate(R.layout.zm_participant_item, null, false);
            convertView.setTag(viewTag);
        }
        // Re-reading here makes a recycled row show the user's current name and picture, not those
        // from when the item was made.
        initData();
        TextView txtScreenName = convertView.findViewById(R.id.txtScreenName);
        txtScreenName.setText(screenName);
        AvatarView avatarView = convertView.findViewById(R.id.avatarView);
        AvatarView.AvatarParams params = new AvatarView.AvatarParams();
        params.setNames(screenName, screenName);
        // Phone-only users get a fixed phone avatar, and their picture path is not used.
        if (pureCallInUser) {
            params.setDefaultAvatar(R.drawable.avatar_phone_green, null);
        } else {
            params.setAvatarPath(avatarPath);
        }
        avatarView.setAvatarParams(params);
        return convertView;
    }
}
