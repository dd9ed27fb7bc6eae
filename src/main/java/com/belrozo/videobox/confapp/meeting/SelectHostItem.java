/*
 * Wraps a meeting participant as a selectable list row. The constructor captures the mute, talking
 * and co-host state once, and later changes are not picked up. getView reuses or inflates a row
 * keyed by a view tag, then draws the avatar, name, check icon and highlight from the selection
 * flag that setSelect sets. Equality and hashing use only the user GUID.
 */
package com.belrozo.videobox.confapp.meeting;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.view.AvatarView;
import com.belrozo.videobox.view.ParticipantItem;

import java.util.Objects;

import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

public class SelectHostItem extends ParticipantItem {

  private static final String TAG = "SelectHostItem";

  private boolean mIsSelect;

  /**
   * Both view fields are reassigned on every getView call and point at the views of the last row
   * bound.
   */
  @Nullable
  private ImageView mCheckedIcon;

  @Nullable
  private LinearLayout mItemLinear;

  private boolean isMute;
  private boolean isTalking;
  private boolean isCoHost;

  public SelectHostItem(@NonNull CmmUser user) {
    super(user);

    final ConfAppProtos.CmmAudioStatus audioStatusObj = user.getAudioStatusObj();
    // A missing audio status is read as unmuted and not talking.
    if (audioStatusObj == null) {
      this.isMute = false;
      this.isTalking = false;
    } else {
      this.isMute = audioStatusObj.getIsMuted();
      this.isTalking = audioStatusObj.getIsTalking();
    }

    CmmConfStatus confStatusObj = ConfMgr.getInstance().getConfStatusObj();
    if (confStatusObj != null) {
      boolean isMasterHost = confStatusObj.isMasterConfHost(getUserId());
      // The master host is never flagged as co-host; any other co-host or breakout moderator is.
      // With no conference status, the flag is false.
      isCoHost = !isMasterHost && (user.isCoHost() || user.isBOModerator());
    } else {
      isCoHost = false;
    }
  }

  public boolean isSelect() {
    return mIsSelect;
  }

  public void setSelect(boolean isSelect) {
    this.mIsSelect = isSelect;
  }


  @Override
  public View getView(@NonNull  Context context, View convertView, @NonNull String viewTag) {

    initData();
    AvatarView avatarView;
    TextView tvScreenName;

    // A recycled view is reused only if its tag equals viewTag; otherwise a new row is inflated
    // and tagged so that later calls can match it.
    if (convertView == null || !viewTag.equals(convertView.getTag())) {
      convertView = View.inflate(context, R.layout.zm_assign_host_item, null);
      convertView.setTag(viewTag);
    }

    avatarView = convertView.findViewById(R.id.avatarView);
    tvScreenName = convertView.findViewById(R.id.tvUserName);
    mCheckedIcon = convertView.findViewById(R.id.imUserSelect);
    mItemLinear = convertView.findViewById(R.id.llUserItem);
    // 初始化avatar视图
    AvatarView.AvatarParams avatarParams = new AvatarView.AvatarParams();
    avatarParams.setNames(getScreenName(), getScreenName());

    // Pure call-in users get the fixed phone avatar instead of an image path.
    if (isPureCallInUser()) {
      avatarParams.setDefaultAvatar(R.drawable.avatar_phone_green, null);
    } else {
      avatarParams.setAvatarPath(getAvatarPath());
    }
    avatarView.setAvatarParams(avatarParams);

    tvScreenName.setText(getScreenName());

    if (mCheckedIcon != null) {
      mCheckedIcon.setVisibility(isSelect() ? View.VISIBLE : View.GONE);
    }

    if (mItemLinear != null) {
      // The background is cleared when the item is unselected, so a reused row drops an earlier
      // highlight.
      if (isSelect()) {
        mItemLinear.setBackgroundResource(R.drawable.zm_search_bar_gray_bg);
      } else {
        mItemLinear.setBackground(null);
      }
    }

    return convertView;
  }

  public boolean isMute() {
    return isMute;
  }

  public boolean isTalking() {
    return isTalking;
  }

  public boolean isCoHost() {
    return isCoHost;
  }

  public boolean isUnMute() {
    return !isMute;
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    if (this == obj) {
      return true;
    }
    // Using instanceof lets subclass instances compare equal to this class.
    if (!(obj instanceof SelectHostItem)) {
      return false;
    }

    SelectHostItem item = (SelectHostItem) obj;

    // Selection and audio state are ignored, so a selected and an unselected item for the same
    // user are equal, which matches hashCode hashing the same GUID.
    return ZmStringUtils.isSameStringForNotAllowNull(item.getCmmUser().getUserGUID(),
        getCmmUser().getUserGUID());
  }


  @Override
  public int hashCode() {
    final String idStr = ZmStringUtils.safeString(getCmmUser().getUserGUID());
    return Objects.hash(idStr);
  }
}
