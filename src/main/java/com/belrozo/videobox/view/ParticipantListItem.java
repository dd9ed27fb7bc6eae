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
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.CmmFeedbackMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.confapp.InterpretationMgr;
import com.belrozo.videobox.confapp.RecordMgr;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.qa.ZoomQABuddy;
import com.belrozo.videobox.dataregion.MeetingUtils;
import com.belrozo.videobox.util.AttendeeUtil;

import us.zoom.androidlib.utils.ZmLocaleUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

public final class ParticipantListItem {
    public int unreadCount;
    private long raiseHandTimestamp;
    @NonNull
    private final UserAudioState mStateHolder = new UserAudioState();

    @Nullable
    public String smallPicPath;
    public CmmUser user;
    public String screenName;
    public String userFbId;
    public long nodeId;
    public long audioType = 0;
    public boolean audioOn;
    public boolean videoOn;
    public boolean videoSource = true;
    private boolean unreadHidden = false;
    private boolean inAttentionMode = false;

    public ParticipantListItem(CmmUser user) {
        bindUser(user);
    }

    @NonNull
    private ParticipantListItem loadUserById(long nodeId) {
        return bindUser(ConfMgr.getInstance().getUserById(nodeId));
    }

    public final boolean matchesSearch(@Nullable String search) {
        return ZmStringUtils.isEmptyOrNull(search) || ZmStringUtils.safeString(screenName).toLowerCase(ZmLocaleUtils.getLocalDefault()).contains(search);
    }

    /* Bind user */
    @NonNull
    private ParticipantListItem bindUser(@Nullable CmmUser user) {
        this.user = user;
        if (user == null) {
            return this;
        }

        if (user.isViewOnlyUserCanTalk()) {
            ZoomQABuddy qaBuddy = AttendeeUtil.getQABuddyByNodeId(user.getNodeId());
            if (qaBuddy != null) {
                raiseHandTimestamp = qaBuddy.getRaiseHandTimestamp();
            }
        } else {
            raiseHandTimestamp = user.getRaiseHandTimestamp();
        }
        screenName = user.getScreenName();
        userFbId = user.getUserFBID();
        nodeId = user.getNodeId();
        smallPicLoaded = false;
        String[] unreadMsgs = ConfMgr.getInstance().getUnreadChatMessagesByUser(nodeId, false);
        unreadCount = unreadMsgs == null ? 0 : (unreadHidden ? 0 : unreadMsgs.length);
        inAttentionMode = user.isInAttentionMode();
        ConfAppProtos.CmmAudioStatus audioStatus = user.getAudioStatusObj();
        if (audioStatus != null) {
            audioOn = !audioStatus.getIsMuted();
            audioType = audioStatus.getAudiotype();
        }
        ConfAppProtos.CmmVideoStatus videoStatus = user.getVideoStatusObj();
        if (videoStatus != null) {
            videoOn = videoStatus.getIsSending();
            videoSource = videoStatus.getIsSource();
        }

        return this;
    }

    @NonNull
    private static View createItemView(Context context) {
        final View view = View.inflate(context, R.layout.zm_plist_item, null);
        view.setTag("paneList");
        return view;
    }

    @Nullable
    public final View getView(@NonNull Context context, View convertView) {
        View view = convertView;
        if (convertView == null || !("paneList".equals(convertView.getTag()))) {
            view = createItemView(context);
        }
        if ("paneList".equals(view.getTag())) {
            bindView(context, view);
        }
        return view;
    }

    public final void setUnreadHidden(boolean unreadHidden) {
        this.unreadHidden = unreadHidden;
    }

    private boolean smallPicLoaded = false;

    private void bindView(@NonNull Context context, @NonNull View view) {
        final AvatarView avatar = view.findViewById(R.id.avatarView);
        TextView txtScreenName = view.findViewById(R.id.txtScreenName);
        TextView txtRole = view.findViewById(R.id.txtRole);
        TextView txtUnreadMessageCount = view.findViewById(R.id.txtUnreadMessageCount);
        ImageView imgAudio = view.findViewById(R.id.imgAudio);
        ImageView imgVideo = view.findViewById(R.id.imgVideo);
        ImageView imgRecording = view.findViewById(R.id.imgRecording);
        ImageView imgCMRRecording = view.findViewById(R.id.imgCMRRecording);
        ImageView imgRaiseHand = view.findViewById(R.id.imgRaiseHand);
        TextView imgLan = view.findViewById(R.id.imgLan);
        ImageView imgAttention = view.findViewById(R.id.imgAttention);
        ImageView imgCc = view.findViewById(R.id.imgCc);
        ImageView imgPureComputerAudio = view.findViewById(R.id.imgPureAudio);

        txtScreenName.setText(screenName);
        view.setBackgroundResource(R.drawable.zm_list_selector_normal);

        if (!view.isInEditMode()) {
            ConfMgr confMgr = ConfMgr.getInstance();
            CmmConfStatus confStatus = confMgr.getConfStatusObj();
            CmmUser myself = confMgr.getMyself();
            CmmUser user = confMgr.getUserById(nodeId);
            CmmAttentionTrackMgr mgr = confMgr.getAttentionTrackAPI();
            ShareSessionMgr shareMgr = confMgr.getShareObj();
            if (user == null) {
                return;
            }

            boolean bDisplayAsHost = ConfUI.getInstance().isDisplayAsHost(nodeId);
            boolean bDisplayAsCohost = ConfUI.getInstance().isDisplayAsCohost(nodeId);
            txtRole.setVisibility(View.VISIBLE);
            if (confStatus != null
                    && confStatus.isMyself(nodeId)) {
                if (bDisplayAsHost) {
                    txtRole.setText(context.getResources().getString(R.string.zm_lbl_role_me_host_128136));
                } else if (bDisplayAsCohost) {
                    txtRole.setText(context.getResources().getString(R.string.zm_lbl_role_me_cohost_128136));
                } else {
                    txtRole.setText(context.getResources().getString(R.string.zm_lbl_role_me));
                }
            } else {
                boolean bViewOnlyUser = MeetingUtils.shouldHighlightGuest(user);
                view.setBackgroundResource(bViewOnlyUser ? R.drawable.zm_list_selector_guest : R.drawable.zm_list_selector_normal);
                if (bDisplayAsHost) {
                    txtRole.setText(context.getResources().getString(R.string.zm_lbl_role_host_128136));
                } else if (bDisplayAsCohost) {
                    txtRole.setText(context.getResources().getString(R.string.zm_lbl_role_cohost_128136));
                } else if (user.inSilentMode()) {
                    txtRole.setText(context.getResources().getString(R.string.zm_lbl_role_in_silent_mode));
                } else if (bViewOnlyUser) {
                    txtRole.setText(context.getResources().getString(R.string.zm_lbl_role_guest_128136));
                } else {
                    txtRole.setVisibility(View.GONE);
                }
            }

            imgCc.setVisibility(MeetingUtils.isClosedCaptionEnabled() && user.canActAsCCEditor() && user.canEditCC() ? View.VISIBLE : View.GONE);

            boolean isRecordingVisible = user.isRecording();
            boolean isCMRRecordingVisible = false;
            RecordMgr recordMgr = ConfMgr.getInstance().getRecordMgr();
            if (recordMgr != null && recordMgr.recordingMeetingOnCloud() && !recordMgr.isCMRPaused()
                    && (bDisplayAsHost || bDisplayAsCohost)) {
                isCMRRecordingVisible = true;
            }

            if (isCMRRecordingVisible) {
                //CMR recording priority is higher than the usual recording.
                imgRecording.setVisibility(View.GONE);
                imgCMRRecording.setVisibility(View.VISIBLE);
                imgCMRRecording.setContentDescription(context.getResources().getString(R.string.zm_description_plist_status_recording));

            } else {
                if (isRecordingVisible) {
                    imgCMRRecording.setVisibility(View.GONE);
                    imgRecording.setVisibility(View.VISIBLE);
                    imgRecording.setContentDescription(context.getResources().getString(R.string.zm_description_plist_status_recording));
                } else {
                    imgRecording.setVisibility(View.GONE);
                    imgCMRRecording.setVisibility(View.GONE);
                }
            }

            AvatarView.AvatarParams avatarParam = new AvatarView.AvatarParams();
            avatarParam.setName(screenName, screenName);
            if (user.isPureCallInUser()) {
                avatarParam.setPicture(R.drawable.avatar_phone_green, null);
            } else if (user.isH323User()) {
                avatarParam.setPicture(R.drawable.zm_h323_avatar, null);
            } else {
                if (!smallPicLoaded) {
                    smallPicPath = user.getSmallPicPath();
                    smallPicLoaded = true;
                }
                avatarParam.setPicture(smallPicPath);
            }
            avatar.setAvatar(avatarParam);

            final CmmConfContext mConfContext = ConfMgr.getInstance().getConfContext();
            if (mConfContext != null && mConfContext.isFeedbackEnable()) {
                int iconId = CmmFeedbackMgr.getIconIdByFeedback(user.getFeedback());
                if (iconId == 0) {
                    imgRaiseHand.setVisibility(View.GONE);
                } else {
                    imgRaiseHand.setVisibility(View.VISIBLE);
                    imgRaiseHand.setImageResource(iconId);
                }
            } else {
                final boolean raiseHandOn = user.getRaiseHandState();
                imgRaiseHand.setVisibility(raiseHandOn ? View.VISIBLE : View.GONE);
                imgRaiseHand.setContentDescription(context.getResources().getString(R.string.zm_description_plist_status_raise_hand));
            }

            //support multi-interpretation
            InterpretationMgr mInterpretionMgr = ConfMgr.getInstance().getInterpretationObj();
            if (MeetingUtils.isInterpretationActive(mInterpretionMgr)) {

                imgLan.setVisibility(View.VISIBLE);
                int activeLanID;
                if (user.isInterpreter()) {
                    activeLanID = user.getInterpreterActiveLan();
                } else {
                    activeLanID = user.getParticipantActiveLan();
                }
                if (activeLanID < 0 || activeLanID >= 16) {//invalid lan
                    imgLan.setVisibility(View.GONE);
                } else {
                    ConfAppProtos.CustomInterpreteLanInfo subInfo = mInterpretionMgr.getInterpreteLanDetailByIntID(activeLanID);
                    if (subInfo != null) {
                        mInterpretionMgr.setIcon(imgLan, subInfo.getIconContent());
                    }
                }
            } else {
                imgLan.setVisibility(View.GONE);
            }


            boolean isSharing = false;
            if (shareMgr != null) {
                isSharing = (shareMgr.getShareStatus() == 3
                        || shareMgr.getShareStatus() == 2);
            }
            if (mgr != null && mgr.isConfAttentionTrackEnabled()
                    && isSharing && myself != null
                    && (myself.isHost() || myself.isCoHost()
                    || myself.isBOModerator())) {
                imgAttention.setVisibility(inAttentionMode ? View.INVISIBLE : View.VISIBLE);
            } else {
                imgAttention.setVisibility(View.GONE);
            }

            if (user.isSharingPureComputerAudio()) {
                imgPureComputerAudio.setVisibility(View.VISIBLE);
                imgPureComputerAudio.setContentDescription(context.getResources().getString(R.string.zm_accessibility_audio_sharing_41468));
            } else {
                imgPureComputerAudio.setVisibility(View.GONE);
            }
        }

        boolean isAudioLevelVisibility = audioType != 2L;
        avatar.setVisibility(View.VISIBLE);
        imgAudio.setVisibility(isAudioLevelVisibility ? View.VISIBLE : View.INVISIBLE);
        imgVideo.setVisibility(videoSource ? View.VISIBLE : View.INVISIBLE);

        imgAudio.setImageResource(AttendeeUtil.getAudioStatusIcon(view.isInEditMode(), audioOn, audioType, nodeId));
        imgVideo.setImageResource(videoOn ? R.drawable.zm_video_on : R.drawable.zm_video_off);

        imgAudio.setContentDescription(context.getResources().getString(audioOn ? R.string.zm_description_plist_status_audio_on : R.string.zm_description_plist_status_audio_off));
        imgVideo.setContentDescription(context.getResources().getString(videoOn ? R.string.zm_description_plist_status_video_on : R.string.zm_description_plist_status_video_off));

        final Drawable audioDrawable = imgAudio.getDrawable();
        if (audioDrawable instanceof AnimationDrawable) {
            ((AnimationDrawable) audioDrawable).start();
        }


        if (unreadHidden || unreadCount <= 0) {
            txtUnreadMessageCount.setVisibility(View.GONE);
        } else {
            txtUnreadMessageCount.setVisibility(View.VISIBLE);
            String txt = unreadCount < 100 ? String.valueOf(unreadCount) : "99+";
            txtUnreadMessageCount.setText(txt);
            txtUnreadMessageCount.setContentDescription(context.getResources().getString(R.string.zm_description_plist_status_unread_chat_message, txt));
        }
    }

    public final long getRaiseHandTimestamp() {
        return raiseHandTimestamp;
    }

    @NonNull
    public final UserAudioState getStateHolder() {
        return mStateHolder;
    }
}
