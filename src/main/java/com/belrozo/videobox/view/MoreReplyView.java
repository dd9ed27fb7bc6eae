package com.belrozo.videobox.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.card.MaterialCardView;
import com.google.gson.Gson;
import com.belrozo.videobox.util.TextCommandHelper;
import com.belrozo.videobox.view.mm.MMMessageItem;

import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

/**
 * Card under a thread message that summarizes its replies. Only one status (pending, unread,
 * mention, new reply or plain count) is shown at a time.
 */
public class MoreReplyView extends MaterialCardView {

    /**
     * setData ranks these states: pending, then unread, at-me, at-all, new reply, and finally
     * none.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_NEW_REPLY = 1;
    private static final int STATE_AT_ALL = 2;
    private static final int STATE_AT_ME = 3;
    private static final int STATE_UNREAD = 4;
    private static final int STATE_PENDING = 5;

    private TextView replyCountView;
    private TextView unreadCountView;
    private TextView unreadMsgView;
    private View redBubbleView;
    private TextView atMeView;
    private TextView atAllView;
    private TextView draftView;
    private TextView errorMsgView;
    private ImageView errorIconView;
    private ImageView rightArrowView;
    private TextView newReplyView;

    private MMMessageItem messageItem;
    private int state = STATE_NONE;

    public MoreReplyView(Context context) {
        super(context);
        initView();
    }

    public MoreReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MoreReplyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // The layout is inflated with no root and then added with these params, so the card sets
        // its size: wrap width, match height.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        addView(View.inflate(getContext(), R.layout.zm_more_reply_view, null), layoutParams);
        replyCountView = findViewById(R.id.moreReply);
        unreadCountView = findViewById(R.id.txtMarkUnread);
        unreadMsgView = findViewById(R.id.txtMarkUnreadMsg);
        redBubbleView = findViewById(R.id.redBubble);
        atMeView = findViewById(R.id.txtAtMe);
        atAllView = findViewById(R.id.txtAtAll);
        draftView = findViewById(R.id.txtDraft);
        errorMsgView = findViewById(R.id.txtErrorMsg);
        errorIconView = findViewById(R.id.imgErrorMessage);
        rightArrowView = findViewById(R.id.rightArrow);
        newReplyView = findViewById(R.id.txtNewReply);

        // A 1dp transparent stroke, 12dp corners and zero elevation give a rounded card with no
        // shadow.
        setStrokeWidth(ZmUIUtils.dip2px(getContext(), 1));
        setStrokeColor(ContextCompat.getColor(getContext(), R.color.zm_transparent));
        setBackgroundResource(R.color.zm_transparent);
        setRadius(ZmUIUtils.dip2px(getContext(), 12));
        setClickable(true);
        setCardElevation(0);
    }

    public void setData(MMMessageItem messageItem) {
        // A null argument leaves the previous item and visibility unchanged.
        if (messageItem == null) {
            return;
        }

        this.messageItem = messageItem;

        // Hidden when hideMoreReply is set. It is also hidden when threadType is not 1 and there
        // are no replies, no new replies, no loaded thread replies and no draft.
        if (this.messageItem == null
                || (this.messageItem.threadType != 1 && this.messageItem.replyCount == 0 && this.messageItem.newReplyCount == 0
                && ZmCollectionsUtils.isCollectionEmpty(this.messageItem.getThreadReplies()) && TextUtils.isEmpty(this.messageItem.draftJson))
                || this.messageItem.hideMoreReply) {

            setVisibility(View.GONE);
        } else {
            // The card can show with zero replies, for example with threadType 1 or a draft, so a
            // label without a count is used.
            if (this.messageItem.replyCount == 0) {
                replyCountView.setText(R.string.zm_lbl_reply_nosure_count_88133);
            } else {
                // replyCount is cast to int both to pick the plural form and to fill the count.
                replyCountView.setText(getResources().getQuantityString(R.plurals.zm_lbl_comment_more_reply_88133, (int)this.messageItem.replyCount, (int)this.messageItem.replyCount));
            }

            // Both mention labels show the sum. With atMeCount 1 and atAllCount 2, the at-me label
            // shows 3.
            int atCount = this.messageItem.atMeCount + this.messageItem.atAllCount;
            boolean hasDraft = false;

            if (this.messageItem.hasPendingReply) {
                state = STATE_PENDING;
            } else if (this.messageItem.unreadCount > 0) {
                state = STATE_UNREAD;
                if (unreadCountView != null) {
                    // The count is capped for display: 150 shows "99+", 7 shows "7".
                    unreadCountView.setText(this.messageItem.unreadCount > 99 ? "99+" : "" + this.messageItem.unreadCount);
                }
            } else if (this.messageItem.atMeCount > 0) {
                state = STATE_AT_ME;
                atMeView.setText(getResources().getString(R.string.zm_lbl_comment_at_me_88133, atCount));
            } else if (this.messageItem.atAllCount > 0) {
                state = STATE_AT_ALL;
                atAllView.setText(getResources().getString(R.string.zm_lbl_comment_at_all_88133, atCount));
            } else if (this.messageItem.newReplyCount > 0) {
                state = STATE_NEW_REPLY;
            } else {
                // The draft marker is only checked when no other status applies. A null parse
                // result or an empty label means no marker.
                state = STATE_NONE;
                Gson gson = new Gson();
                TextCommandHelper.DraftBean draftBean = gson.fromJson(this.messageItem.draftJson, TextCommandHelper.DraftBean.class);
                if (draftBean != null && !TextUtils.isEmpty(draftBean.getLabel())) {
                    hasDraft = true;
                }
            }

            // Every child's visibility is set on each call, so a reused card never keeps the
            // previous item's status.
            draftView.setVisibility(hasDraft ? VISIBLE : GONE);
            errorIconView.setVisibility(state == STATE_PENDING ? VISIBLE : GONE);
            errorMsgView.setVisibility(state == STATE_PENDING ? VISIBLE : GONE);
            this.unreadCountView.setVisibility(state == STATE_UNREAD ? VISIBLE : GONE);
            unreadMsgView.setVisibility(state == STATE_UNREAD ? VISIBLE : GONE);

            // The red bubble is shared by the at-me, at-all and new-reply states.
            redBubbleView.setVisibility(state == STATE_AT_ME || state == STATE_AT_ALL || state == STATE_NEW_REPLY ? VISIBLE : GONE);
            atMeView.setVisibility(state == STATE_AT_ME ? VISIBLE : GONE);
            atAllView.setVisibility(state == STATE_AT_ALL ? VISIBLE : GONE);
            newReplyView.setVisibility(state == STATE_NEW_REPLY ? VISIBLE : GONE);
            // The plain reply count and arrow appear only when no other status is shown.
            replyCountView.setVisibility(state == STATE_NONE ? VISIBLE : GONE);
            rightArrowView.setVisibility(state == STATE_NONE ? VISIBLE : GONE);

            Resources resources = getResources();
            if (resources != null) {
                StringBuilder sb = new StringBuilder();
                // The spoken description always includes the reply and unread counts, even when
                // another status is the one shown.
                String replyInfo = resources.getQuantityString(R.plurals.zm_accessibility_view_reply_88133, (int)this.messageItem.replyCount, this.messageItem.replyCount);
                sb.append(replyInfo);
                replyInfo = resources.getQuantityString(R.plurals.zm_accessibility_view_reply_new_msg_88133, this.messageItem.unreadCount, this.messageItem.unreadCount);
                sb.append(replyInfo);
                if (state == STATE_AT_ME) {
                    replyInfo = resources.getQuantityString(R.plurals.zm_accessibility_view_reply_new_me_88133, atCount, atCount);
                    sb.append(replyInfo);
                } else if (this.messageItem.atAllCount > 0) {
                    replyInfo = resources.getQuantityString(R.plurals.zm_accessibility_view_reply_new_all_88133, this.messageItem.atAllCount, this.messageItem.atAllCount);
                    sb.append(replyInfo);
                }

                // This tests the raw draftJson, not the parsed label, so it can differ from
                // whether draftView is visible.
                if (!TextUtils.isEmpty(this.messageItem.draftJson)) {
                    replyInfo = resources.getString(R.string.zm_accessibility_view_reply_draf_88133);
                    sb.append(replyInfo);
                }

                if (this.messageItem.hasPendingReply) {
                    replyInfo = resources.getString(R.string.zm_accessibility_view_reply_pending_88133);
                    sb.append(replyInfo);
                }

                setContentDescription(sb.toString());
            }
        }
    }

    /**
     * Renders the stored messageItem with the same rules as setData.
     */
    private void updateView() {
        if (messageItem == null
                || (messageItem.threadType != 1 && messageItem.replyCount == 0 && messageItem.newReplyCount == 0
                && ZmCollectionsUtils.isCollectionEmpty(messageItem.getThreadReplies()) && TextUtils.isEmpty(messageItem.draftJson))
                || messageItem.hideMoreReply) {

            setVisibility(View.GONE);
        } else {
            if (messageItem.replyCount == 0) {
                replyCountView.setText(R.string.zm_lbl_reply_nosure_count_88133);
            } else {
                replyCountView.setText(getResources().getQuantityString(R.plurals.zm_lbl_comment_more_reply_88133, (int) messageItem.replyCount, (int) messageItem.replyCount));
            }

            int atCount = messageItem.atMeCount + messageItem.atAllCount;
            boolean hasDraft = false;

            if (messageItem.hasPendingReply) {
                state = STATE_PENDING;
            } else if (messageItem.unreadCount > 0) {
                state = STATE_UNREAD;
                if (unreadCountView != null) {
                    unreadCountView.setText(messageItem.unreadCount > 99 ? "99+" : "" + messageItem.unreadCount);
                }
            } else if (messageItem.atMeCount > 0) {
                state = STATE_AT_ME;
                atMeView.setText(getResources().getString(R.string.zm_lbl_comment_at_me_88133, atCount));
            } else if (messageItem.atAllCount > 0) {
                state = STATE_AT_ALL;
                atAllView.setText(getResources().getString(R.string.zm_lbl_comment_at_all_88133, atCount));
            } else if (this.messageItem.newReplyCount > 0) {
                state = STATE_NEW_REPLY;
            } else {
                state = STATE_NONE;
                Gson gson = new Gson();
                TextCommandHelper.DraftBean draftBean = gson.fromJson(messageItem.draftJson, TextCommandHelper.DraftBean.class);
                if (draftBean != null && !TextUtils.isEmpty(draftBean.getLabel())) {
                    hasDraft = true;
                }
            }

            draftView.setVisibility(hasDraft ? VISIBLE : GONE);
            errorIconView.setVisibility(state == STATE_PENDING ? VISIBLE : GONE);
            errorMsgView.setVisibility(state == STATE_PENDING ? VISIBLE : GONE);
            unreadCountView.setVisibility(state == STATE_UNREAD ? VISIBLE : GONE);
            unreadMsgView.setVisibility(state == STATE_UNREAD ? VISIBLE : GONE);

            redBubbleView.setVisibility(state == STATE_AT_ME || state == STATE_AT_ALL || state == STATE_NEW_REPLY ? VISIBLE : GONE);
            atMeView.setVisibility(state == STATE_AT_ME ? VISIBLE : GONE);
            atAllView.setVisibility(state == STATE_AT_ALL ? VISIBLE : GONE);
            newReplyView.setVisibility(state == STATE_NEW_REPLY ? VISIBLE : GONE);
            replyCountView.setVisibility(state == STATE_NONE ? VISIBLE : GONE);
            rightArrowView.setVisibility(state == STATE_NONE ? VISIBLE : GONE);

            Resources resources = getResources();
            if (resources != null) {
                StringBuilder sb = new StringBuilder();
                String replyInfo = resources.getQuantityString(R.plurals.zm_accessibility_view_reply_88133, (int) messageItem.replyCount, messageItem.replyCount);
                sb.append(replyInfo);
                replyInfo = resources.getQuantityString(R.plurals.zm_accessibility_view_reply_new_msg_88133, messageItem.unreadCount, messageItem.unreadCount);
                sb.append(replyInfo);

                if (state == STATE_AT_ME) {
                    replyInfo = resources.getQuantityString(R.plurals.zm_accessibility_view_reply_new_me_88133, atCount, atCount);
                    sb.append(replyInfo);
                } else if (messageItem.atAllCount > 0) {
                    replyInfo = resources.getQuantityString(R.plurals.zm_accessibility_view_reply_new_all_88133, messageItem.atAllCount, messageItem.atAllCount);
                    sb.append(replyInfo);
                }

                if (!TextUtils.isEmpty(messageItem.draftJson)) {
                    replyInfo = resources.getString(R.string.zm_accessibility_view_reply_draf_88133);
                    sb.append(replyInfo);
                }

                if (messageItem.hasPendingReply) {
                    replyInfo = resources.getString(R.string.zm_accessibility_view_reply_pending_88133);
                    sb.append(replyInfo);
                }
                setContentDescription(sb.toString());
            }
        }
    }

}
