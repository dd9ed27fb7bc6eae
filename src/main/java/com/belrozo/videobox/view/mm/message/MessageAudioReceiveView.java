/*
 * Shows a received voice message row whose look depends on the item's played, playing and starred
 * state. setMessageItem lets the parent class bind the common parts, then sets the unread red dot
 * and the voice icon and, for starred items, fills a title row with the chat name, sender and
 * time. The title views are found in initViews and the description text in inflateContent, so both
 * must have run before setMessageItem or setStarredMessage is called. The bubble background is
 * chosen per item from its starred state, type and plain-background flag.
 */
package com.belrozo.videobox.view.mm.message;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.BuddyNameUtil;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.mm.MMMessageItem;
import com.belrozo.videobox.view.mm.MessageBackgroundDrawable;

import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmTimeUtils;
import us.zoom.videomeetings.R;

public class MessageAudioReceiveView extends MessageAudioView {
    public static String TAG = "MessageAudioReceiveView";
    private LinearLayout contactLayout;
    private TextView contactNameText;
    private LinearLayout groupLayout;
    private TextView groupNameText;
    private LinearLayout titleLayout;
    private TextView starDesText;
    private TextView timeText;
    private TextView groupContactText;

    public MessageAudioReceiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageAudioReceiveView(Context context) {
        super(context);
    }

    @Override
    protected final void inflateContent() {
        inflate(getContext(), R.layout.zm_message_audio_receive, this);
        starDesText = findViewById(R.id.txtStarDes);
    }

    @Override
    public void setMessageItem(@NonNull MMMessageItem mMMessageItem) {
        super.setMessageItem(mMMessageItem);
        // An item not yet played gets the red-dot status image; a played one clears it with
        // resource 0.
        if (!mMMessageItem.isPlayed) {
            setStatusImage(true, R.drawable.zm_ic_red_dot);
        } else {
            setStatusImage(false, 0);
        }
        if (mMMessageItem.isPlaying) {
            voiceImageView.setImageResource(R.drawable.zm_chatfrom_voice_playing);
        } else {
            voiceImageView.setImageResource(R.drawable.zm_chatfrom_voice);
        }

        // The playing icon must be started by hand to animate; a drawable that is not an
        // AnimationDrawable is left as a still image.
        Drawable drawable = voiceImageView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }

        setStarredMessage(mMMessageItem);
    }

    public void setStarredMessage(@NonNull MMMessageItem mMMessageItem) {
        // Starred rows swap the avatar and screen name for the title row and make the panel
        // non-focusable.
        if (mMMessageItem.isStarredMessage) {
            messagePanel.setFocusable(false);
            avatarView.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
            screenNameView.setVisibility(View.GONE);
            ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
            // If the messenger, the own user or the session cannot be found, the method returns
            // with the title row shown but its texts not refreshed.
            if (zoomMessenger == null) {
                return;
            }
            ZoomBuddy mySelf = zoomMessenger.getMyself();
            if (mySelf == null) {
                return;
            }
            ZoomChatSession sessionById = zoomMessenger.getSessionById(mMMessageItem.sessionId);
            if (sessionById == null) {
                return;
            }
            // Group sessions show the group layout with the group name; one-to-one sessions show
            // the contact layout and take the name from the session buddy, or from the own user
            // when the session id equals the own jid.
            if (mMMessageItem.isGroupMessage) {
                contactLayout.setVisibility(View.GONE);
                groupLayout.setVisibility(View.VISIBLE);
                ZoomGroup sessionGroup = sessionById.getSessionGroup();
                if (sessionGroup != null) {
                    groupNameText.setText(sessionGroup.getGroupName());
                }
            } else {
                contactLayout.setVisibility(View.VISIBLE);
                groupLayout.setVisibility(View.GONE);
                ZoomBuddy sessionBuddy = sessionById.getSessionBuddy();
                if (sessionBuddy != null) {
                    groupNameText.setText(BuddyNameUtil.getMyDisplayName(sessionBuddy));
                } else if (TextUtils.equals(mMMessageItem.sessionId, mySelf.getJid())) {
                    groupNameText.setText(BuddyNameUtil.getMyDisplayName(mySelf));
                }
            }

            timeText.setText(ZmTimeUtils.formatDateTimeCap(getContext(), mMMessageItem.messageTime));
            // The sender reads as the localized you-label when the message came from the own jid,
            // otherwise as the sender's screen name; both layouts get the same text.
            String senderName = ZmStringUtils.isSameString(mySelf.getJid(), mMMessageItem.fromJid) ? getContext().getString(R.string.zm_lbl_content_you) : mMMessageItem.fromScreenName;
            groupContactText.setText(senderName);
            contactNameText.setText(senderName);

            // A comment takes the from-thread label ahead of any reply count; otherwise a positive
            // count picks the plural form, e.g. a count of 3 selects the plural for 3 and inserts
            // 3, and a count of zero hides the line.
            if (mMMessageItem.isComment) {
                starDesText.setText(R.string.zm_lbl_from_thread_88133);
                starDesText.setVisibility(View.VISIBLE);
            } else if (mMMessageItem.commentsCount > 0) {
                starDesText.setText(getResources().getQuantityString(R.plurals.zm_lbl_comment_reply_title_88133, (int) mMMessageItem.commentsCount, (int) mMMessageItem.commentsCount));
                starDesText.setVisibility(View.VISIBLE);
            } else {
                starDesText.setVisibility(View.GONE);
            }
            return;
        }

        // Non-starred rows hide the title row and the description line.
        titleLayout.setVisibility(View.GONE);
        starDesText.setVisibility(View.GONE);
    }

    @Override
    protected Drawable getMesageBackgroudDrawable() {
        // The last flag is false only for a starred item of type 3 or 56, or for an item with
        // isPlainBackground set; e.g. a starred item of any other type without a plain background
        // gets true.
        if (this.messageItem == null || !((this.messageItem.isStarredMessage && (this.messageItem.messageType == 3 || this.messageItem.messageType == 56)) || this.messageItem.isPlainBackground)) {
            return new MessageBackgroundDrawable(getContext(), 0, this.messageItem.bubbleState, true);
        }
        return new MessageBackgroundDrawable(getContext(), 0, this.messageItem.bubbleState, false);
    }

    @Override
    protected final void initViews() {
        super.initViews();
        titleLayout = findViewById(R.id.zm_starred_message_list_item_title_linear);
        contactLayout = findViewById(R.id.zm_starred_message_list_item_contact_linear);
        contactNameText = findViewById(R.id.zm_starred_message_list_item_contact_name);
        groupLayout = findViewById(R.id.zm_starred_message_list_item_group_linear);
        groupContactText = findViewById(R.id.zm_starred_message_list_item_group_contact);
        groupNameText = findViewById(R.id.zm_starred_message_list_item_group_name);
        timeText = findViewById(R.id.zm_starred_message_list_item_time);
    }
}
