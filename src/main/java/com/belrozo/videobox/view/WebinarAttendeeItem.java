/*
 * Holds a snapshot of one webinar attendee for a list row and binds it to a view. The constructor
 * copies name, node id, guest highlighting, raised hand, attention mode and audio status from a
 * CmmUser, but only for a user who passes isViewOnlyUserCanTalk; otherwise the fields keep their
 * defaults. bindView reuses a convert view tagged "webinar" or inflates a new one, then
 * refreshView pushes the snapshot into its child views. Share and attention-tracking state are
 * read from ConfMgr at bind time rather than stored.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmAttentionTrackMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.qa.ZoomQABuddy;
import com.belrozo.videobox.dataregion.MeetingUtils;
import com.belrozo.videobox.util.AttendeeUtil;

import us.zoom.videomeetings.R;

public final class WebinarAttendeeItem {

  public String screenName;

  public long nodeId;

  public boolean guest;

  public boolean handRaised;

  public boolean inAttentionMode;

  public boolean audioOn;

  /**
   * Starts at 2, the no-audio value, so the audio icon stays hidden unless updateAudioStatus reads
   * a real status.
   */
  public long audioType = 2L;

  public WebinarAttendeeItem(@Nullable CmmUser user) {
    if (user != null && user.isViewOnlyUserCanTalk()) {
      screenName = user.getScreenName();
      nodeId = user.getNodeId();
      // A guest is highlighted only when the local user is not a guest as well.
      guest = MeetingUtils.shouldHighlightGuest(user) && !MeetingUtils.amIGuest();
      ZoomQABuddy qaBuddy = AttendeeUtil.getQABuddyByNodeId(nodeId);
      // handRaised stays false when no Q&A buddy matches the node id.
      if (qaBuddy != null) {
        handRaised = MeetingUtils.isHandRaised(qaBuddy.getJID());
      }
      inAttentionMode = user.isInAttentionMode();
      updateAudioStatus(nodeId);
    }
  }

  @Nullable
  private ConfChatAttendeeItem toChatAttendeeItem() {
    ConfChatAttendeeItem chatAttendeeItem = null;
    ZoomQABuddy qaBuddy = AttendeeUtil.getQABuddyByNodeId(nodeId);
    if (qaBuddy != null) {
      chatAttendeeItem = new ConfChatAttendeeItem(qaBuddy);
    }
    return chatAttendeeItem;
  }

  @Nullable
  public View bindView(@NonNull Context context, @Nullable View convertView) {
    // A recycled view from another layout fails the tag test and is replaced, so the findViewById
    // calls in refreshView always run against this layout.
    if (convertView == null || !"webinar".equals(convertView.getTag())) {
      convertView = View.inflate(context, R.layout.zm_qa_webinar_attendee_email_item, null);
      convertView.setTag("webinar");
    }

    refreshView(context, convertView);

    return convertView;
  }

  private void refreshView(@NonNull Context context, @Nullable View view) {
    if (view == null) {
      return;
    }

    View txtEmail;
    TextView txtName, txtRole;
    ImageView imgAudioImage, imgHandRaised, imgAttention;

    txtName = view.findViewById(R.id.txtName);
    txtRole = view.findViewById(R.id.txtRole);
    txtEmail = view.findViewById(R.id.txtEmail);
    imgAudioImage = view.findViewById(R.id.imgAudio);
    imgHandRaised = view.findViewById(R.id.imgRaiseHand);
    imgAttention = view.findViewById(R.id.imgAttention);

    txtName.setText(screenName);

    if (guest) {
      view.setBackgroundResource(R.drawable.zm_list_selector_guest);
      txtRole.setText(R.string.zm_lbl_role_guest_128136);
      txtRole.setVisibility(View.VISIBLE);
    } else {
      view.setBackgroundResource(R.drawable.zm_list_selector_normal);
      txtRole.setVisibility(View.GONE);
    }

    imgHandRaised.setVisibility(handRaised ? View.VISIBLE : View.GONE);

    CmmAttentionTrackMgr attentionTrackMgr = ConfMgr.getInstance().getAttentionTrackAPI();
    ShareSessionMgr shareSessionMgr = ConfMgr.getInstance().getShareObj();

    // The attention icon is considered only while the share status is 3 or 2 and attention
    // tracking is enabled.
    boolean isSharing = (shareSessionMgr != null && (shareSessionMgr.getShareStatus() == 3
        || shareSessionMgr.getShareStatus() == 2));
    if (isSharing && attentionTrackMgr != null && attentionTrackMgr.isConfAttentionTrackEnabled()) {
      // INVISIBLE keeps the icon's space for attendees in attention mode, while GONE outside
      // sharing removes it entirely.
      imgAttention.setVisibility(inAttentionMode ? View.INVISIBLE : View.VISIBLE);
    } else {
      imgAttention.setVisibility(View.GONE);
    }

    // audio type 2 means the attendee has no audio
    if (audioType != 2L) {
      imgAudioImage.setVisibility(View.VISIBLE);
      imgAudioImage.setContentDescription(context.getString(audioOn ?
          R.string.zm_description_plist_status_audio_on : R.string.zm_description_plist_status_audio_off));
      // The icon depends on edit mode, mute state, audio type and node id; when the result is an
      // AnimationDrawable it is started so the icon animates.
      imgAudioImage.setImageResource(AttendeeUtil
          .getAudioStatusIcon(view.isInEditMode(), audioOn, audioType, nodeId));
      Drawable image = imgAudioImage.getDrawable();
      if (image instanceof AnimationDrawable) {
        ((AnimationDrawable) image).start();
      }
    } else {
      imgAudioImage.setVisibility(View.GONE);
    }
  }

  private void updateAudioStatus(long nodeId) {
    ConfAppProtos.CmmAudioStatus audioStatus = AttendeeUtil.getAudioStatus(nodeId);
    // A null status leaves audioOn false and audioType at 2 from construction, so the row shows no
    // audio icon.
    if (audioStatus != null) {
      audioOn = !audioStatus.getIsMuted();
      audioType = audioStatus.getAudiotype();
    }
  }

}
