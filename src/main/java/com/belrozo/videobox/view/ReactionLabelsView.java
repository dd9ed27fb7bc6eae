/*
 * Shows a message's reply and reaction chips inside a chip group. bindMessage stores the message
 * and action listener, collects the message's non-zero emoji reactions (asking the thread data
 * provider to sync or supply the counts when the message has none), sorts them by time, and then
 * rebuilds every child view. The showActionLabels flag picks the layout: either a reply entry,
 * add-reaction chip, more-action chip and reaction chips, or a more-reply view followed by the
 * reactions and a trailing add-reaction chip. Clicks on the more-reply view go to the stored
 * listener, deleted labels are removed, and a hierarchy listener clears reaction chips once the
 * message has no non-zero reactions left.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.chip.ChipGroup;
import com.google.gson.Gson;
import com.belrozo.videobox.feature.chat.ChatActionHelper;
import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ThreadDataProvider;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.util.TextCommandHelper;
import com.belrozo.videobox.view.mm.AbsMessageView.MessageActionListener;
import com.belrozo.videobox.view.mm.EmojiReaction;
import com.belrozo.videobox.view.mm.MMMessageItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

/**
 * Serves as the click listener for the more-reply view, its own hierarchy-change listener and the
 * delete listener of every reaction chip, so all three callbacks read the message and listener
 * kept in the fields below.
 */
public class ReactionLabelsView extends ChipGroup
    implements View.OnClickListener, ViewGroup.OnHierarchyChangeListener, ReactionLabelView.LabelDeleteListener {
    private static final String TAG = "ReactionLabelsView";

    /**
     * Message from the last accepted bind; it stays null until bindMessage gets a non-null message
     * whose session allows labels.
     */
    @Nullable
    private MMMessageItem message;

    /**
     * Set together with message in bindMessage, so whenever it is non-null the message is too; it
     * is also handed to every chip it binds.
     */
    @Nullable
    private MessageActionListener listener;

    /**
     * Reactions after filtering, deduplication and sorting; addReactionLabels draws from this list
     * rather than from the message, and each accepted bind clears it.
     */
    @NonNull
    private List<EmojiReaction> reactions = new ArrayList<>();

    public ReactionLabelsView(@NonNull Context context) {
        super(context);
    }

    public ReactionLabelsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReactionLabelsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Rebinds this view to a message. A null message, or one whose session has labels disabled,
     * returns early and leaves the previous message, listener and children in place.
     */
    public final void bindMessage(@Nullable MMMessageItem message, @Nullable MessageActionListener listener) {
        if (message == null) {
            return;
        }
        if (ChatActionHelper.isLabelsDisabled(message.sessionId)) {
            return;
        }
        this.listener = listener;
        this.message = message;
        // Cleared before the hide checks, so a message with hidden or unavailable reactions ends
        // up with no reaction chips.
        reactions.clear();
        if (!message.hideReactions && !message.reactionsUnavailable) {
            // the message carries no emoji counts yet: sync them or load the cached ones
            if (message.getReactions() == null || message.getReactions().size() == 0) {
                // When the provider marks the counts dirty, only a sync request for this one
                // message id is issued. Otherwise the cached map, fetched with true as the first
                // argument, is set on the message so the loop below can read it.
                MMMessageItem originalMessageItem = message;
                ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
                if (zoomMessenger != null) {
                    ThreadDataProvider threadDataProvider = zoomMessenger.getThreadDataProvider();
                    if (threadDataProvider != null) {
                        if (threadDataProvider.isMessageEmojiCountInfoDirty(originalMessageItem.sessionId, originalMessageItem.messageId)) {
                            ZMLog.d(TAG, "Message emoji count info dirty", new Object[0]);
                            List<String> syncMsgIds = new ArrayList<>();
                            syncMsgIds.add(originalMessageItem.messageId);
                            threadDataProvider.syncMessageEmojiCountInfo(originalMessageItem.sessionId, syncMsgIds);
                        } else {
                            IMProtos.EmojiCountMap messageEmojiCountInfo = threadDataProvider.getMessageEmojiCountInfo(true, originalMessageItem.sessionId, originalMessageItem.messageId);
                            if (messageEmojiCountInfo != null) {
                                originalMessageItem.setEmojiCountMap(messageEmojiCountInfo);
                            }
                        }
                    }
                }
            }
            if (message.getReactions() != null) {
                // Skips null entries, zero counts and any entry whose emoji equals that of the
                // last kept one. Only neighbours are compared: for [A×2, A×1, B×0, B×3] the kept
                // list is A×2 then B×3, because B×0 is skipped and never becomes lastReaction.
                EmojiReaction lastReaction = null;
                for (EmojiReaction reaction : message.getReactions()) {
                    if (reaction == null) {
                        continue;
                    }
                    if (reaction.getCount() == 0) {
                        continue;
                    }
                    if (lastReaction != null && lastReaction.getEmoji() != null && lastReaction.getEmoji().equals(reaction.getEmoji())) {
                        continue;
                    }
                    lastReaction = reaction;
                    this.reactions.add(reaction);
                }
            }
            // Sorts by ascending reaction time through ReactionTimeComparator.
            Collections.sort(reactions, new ReactionTimeComparator());
        }

        // Every child is rebuilt from scratch, so the order of the add calls below is the
        // on-screen order.
        removeAllViews();
        boolean actionAllowed = ChatActionHelper.isActionAllowed(message.sessionId);
        // Reactions need the global switch, support on the message and permission in the session,
        // while replies need only the switch and the permission.
        boolean withReaction = ChatActionHelper.isReactionEnabled() && message.isReactionSupported() && actionAllowed;
        boolean withAddNewReplyAction = ChatActionHelper.isReplyEnabled() && actionAllowed;
        // Messages of type 41 are further limited by their own replyEnabled and reactionEnabled
        // flags.
        if (message.messageType == 41) {
            withAddNewReplyAction = withAddNewReplyAction && message.replyEnabled;
            withReaction = withReaction && message.reactionEnabled;
        }
        if (message.showActionLabels) {
            // a draft counts only when it has a label
            boolean hasDraftLabel = false;
            // Parses the draft JSON with Gson; a draft whose label is empty or missing does not
            // count toward the more-reply check.
            if (!TextUtils.isEmpty(this.message.draftJson)) {
                TextCommandHelper.DraftBean draftBean = new Gson().fromJson(this.message.draftJson, TextCommandHelper.DraftBean.class);
                hasDraftLabel = draftBean != null && !TextUtils.isEmpty(draftBean.getLabel());
            }
            // Shows the more-reply view when the thread state is 1, there is any total or unread
            // reply count, reply items are present or there is a labelled draft, and actions are
            // not hidden. Otherwise the plain add-reply chip is offered if replies are allowed.
            if (this.message != null && (this.message.threadState == 1 || this.message.totalReplyCount != 0
                    || this.message.unreadReplyCount != 0 || !ZmCollectionsUtils.isCollectionEmpty(this.message.getReplyItems())
                    || hasDraftLabel) && !this.message.hideActions) {
                addMoreReplyView(message);
            } else if (withAddNewReplyAction) {
                addReplyLabel(message);
            }
            // A message whose serverTime is 0 gets no add-reaction chip.
            if (withReaction && message.serverTime != 0) {
                addAddReactionLabel(message);
            }
            // This tests the global reply switch rather than withAddNewReplyAction, so the
            // more-action chip still appears when the session disallows actions, provided replies
            // are enabled globally.
            if (withReaction || ChatActionHelper.isReplyEnabled()) {
                addMoreActionLabel(message);
            }
            addReactionLabels(message, withReaction);
        } else {

            // Without action labels the more-reply view is added with no reply-count check,
            // followed by the reaction chips.
            addMoreReplyView(message);
            addReactionLabels(message, withReaction);
            // add new reaction label at tail
            if (message.isReactionSupported() && withReaction && reactions.size() > 0) {
                if (message.serverTime != 0) {
                    addAddReactionLabel(message);
                }
            }
        }
        // Registered after the children are built; on a later bind the listener is already set, so
        // the removeAllViews above also triggers onChildViewRemoved.
        setOnHierarchyChangeListener(this);
    }

    /**
     * Adds a square add-reply chip bound with no reaction and the code 2, unless actions are
     * hidden. A 24dp icon sits in a 32dp width, and the start padding centres it: at density 2
     * that is (64 − 48) >> 1 = 8 px. If the icon is at least as wide as the square, no padding is
     * set.
     */
    private void addReplyLabel(@NonNull MMMessageItem message) {
        if (message.hideActions) {
            return;
        }
        Context ctx = getContext();
        if (ctx == null) {
            return;
        }
        View addReaction = View.inflate(ctx, R.layout.zm_im_reaction_label_view, null);
        ReactionLabelView reactionLabelView = addReaction.findViewById(R.id.label_view);
        reactionLabelView.setChipIcon(getResources().getDrawable(R.drawable.zm_ic_add_reply));
        float chipIconSize = ZmUIUtils.dip2px(getContext(), 24);
        reactionLabelView.setChipIconSize(chipIconSize);
        reactionLabelView.setChipIconVisible(true);
        reactionLabelView.setContentDescription(ctx.getString(R.string.zm_accessibility_add_reply_129964));
        // make this view be square
        int squareSize = ZmUIUtils.dip2px(getContext(), 32);
        reactionLabelView.setMinimumWidth(squareSize);
        int left = (squareSize - (int) reactionLabelView.getChipIconSize()) >> 1;
        if (left > 0) {
            reactionLabelView.setChipStartPadding(left);
        }
        reactionLabelView.bind(message, null, 2,
                this.listener);
        // Removes any long-click listener, so this action chip has no long-press handler.
        reactionLabelView.setOnLongClickListener(null);

        // The width is fixed to the square size and the height wraps the content.
        LayoutParams layoutParams = new LayoutParams(squareSize, LayoutParams.WRAP_CONTENT);

        addView(addReaction, layoutParams);
    }

    /**
     * Builds the same square chip as addReplyLabel, but with the more-action icon, its description
     * and the code 3.
     */
    private void addMoreActionLabel(@NonNull MMMessageItem message) {
        if (message.hideActions) {
            return;
        }
        Context ctx = getContext();
        if (ctx == null) {
            return;
        }
        View addReaction = View.inflate(ctx, R.layout.zm_im_reaction_label_view, null);
        ReactionLabelView reactionLabelView = addReaction.findViewById(R.id.label_view);
        reactionLabelView.setChipIcon(getResources().getDrawable(R.drawable.zm_ic_reaction_more_action));
        float chipIconSize = ZmUIUtils.dip2px(getContext(), 24);
        reactionLabelView.setChipIconSize(chipIconSize);
        reactionLabelView.setChipIconVisible(true);
        reactionLabelView.setContentDescription(ctx.getString(R.string.zm_accessibility_more_action_129964));
        // make this view be square
        int squareSize = ZmUIUtils.dip2px(getContext(), 32);
        reactionLabelView.setMinimumWidth(squareSize);
        int left = (squareSize - (int) reactionLabelView.getChipIconSize()) >> 1;
        if (left > 0) {
            reactionLabelView.setChipStartPadding(left);
        }
        reactionLabelView.bind(message, null, 3,
                this.listener);
        reactionLabelView.setOnLongClickListener(null);

        LayoutParams layoutParams = new LayoutParams(squareSize, LayoutParams.WRAP_CONTENT);

        addView(addReaction, layoutParams);
    }

    /**
     * Inflates the more-reply view, fills it from the message and sends its clicks to onClick
     * here, which matches it by R.id.more_reply_view. Unlike the chip builders it does not check
     * hideActions.
     */
    private void addMoreReplyView(@NonNull MMMessageItem message) {
        View moreReplyView = View.inflate(getContext(), R.layout.zm_im_more_reply_view, null);
        MoreReplyView viewById = moreReplyView.findViewById(R.id.more_reply_view);
        viewById.setData(message);
        viewById.setOnClickListener(this);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        addView(moreReplyView, layoutParams);
    }

    /**
     * Adds one chip for each non-zero entry of the reactions field, in sorted order. Each chip
     * gets the reaction, the code 0, the listener and the reaction-enabled state, and it takes
     * this view as its delete listener so onLabelDeleted can remove it.
     */
    private void addReactionLabels(@NonNull MMMessageItem message, boolean withReaction) {
        for (EmojiReaction reaction : reactions) {
            if (reaction == null) {
                continue;
            }
            if (reaction.getCount() == 0) {
                continue;
            }
            View reactionView = View.inflate(getContext(), R.layout.zm_im_reaction_label_view, null);
            ReactionLabelView reactionLabelView = reactionView.findViewById(R.id.label_view);
            reactionLabelView.bind(message, reaction, 0,
                    this.listener);
            reactionLabelView.setReactionEnable(withReaction);
            reactionLabelView.setOnDeleteListener(this);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addView(reactionView, layoutParams);
        }
    }

    /**
     * Builds a square add-reaction chip the same way as addReplyLabel, bound with the code 1.
     */
    private void addAddReactionLabel(@NonNull MMMessageItem message) {
        if (message.hideActions) {
            return;
        }
        Context ctx = getContext();
        if (ctx == null) {
            return;
        }
        View addReaction = View.inflate(ctx, R.layout.zm_im_reaction_label_view, null);
        ReactionLabelView reactionLabelView = addReaction.findViewById(R.id.label_view);
        reactionLabelView.setChipIcon(getResources().getDrawable(R.drawable.zm_ic_add_reaction));
        float chipIconSize = ZmUIUtils.dip2px(getContext(), 24);
        reactionLabelView.setChipIconSize(chipIconSize);
        reactionLabelView.setChipIconVisible(true);
        reactionLabelView.setContentDescription(ctx.getString(R.string.zm_accessibility_add_reaction_88133));
        // make this view be square
        int squareSize = ZmUIUtils.dip2px(getContext(), 32);
        reactionLabelView.setMinimumWidth(squareSize);
        int left = (squareSize - (int) reactionLabelView.getChipIconSize()) >> 1;
        if (left > 0) {
            reactionLabelView.setChipStartPadding(left);
        }
        reactionLabelView.bind(message, null, 1,
                this.listener);
        reactionLabelView.setOnLongClickListener(null);

        LayoutParams layoutParams = new LayoutParams(squareSize, LayoutParams.WRAP_CONTENT);

        addView(addReaction, layoutParams);
    }

    /**
     * Syncs the emoji counts of the message when they are dirty, else applies the cached ones.
     */
    private static void syncEmojiCountInfo(MMMessageItem messageItem) {
        // Returns quietly when the messenger or its thread data provider is unavailable.
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        ThreadDataProvider threadDataProvider = zoomMessenger.getThreadDataProvider();
        if (threadDataProvider == null) {
            return;
        }
        if (threadDataProvider.isMessageEmojiCountInfoDirty(messageItem.sessionId, messageItem.messageId)) {
            ZMLog.d(TAG, "Message emoji count info dirty", new Object[0]);
            List<String> syncMsgIds = new ArrayList<>();
            syncMsgIds.add(messageItem.messageId);
            threadDataProvider.syncMessageEmojiCountInfo(messageItem.sessionId, syncMsgIds);
        } else {
            IMProtos.EmojiCountMap messageEmojiCountInfo = threadDataProvider.getMessageEmojiCountInfo(true, messageItem.sessionId, messageItem.messageId);
            if (messageEmojiCountInfo != null) {
                messageItem.setEmojiCountMap(messageEmojiCountInfo);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the more-reply view's id is handled. A non-null listener means a bind succeeded, so
        // the message passed on is non-null.
        if (v == null) {
            return;
        }
        if (v.getId() == R.id.more_reply_view) {
            if (this.listener != null) {
                this.listener.onMoreReplyClick(this.message);
            }
        }
    }

    /**
     * Additions need no handling; only removals are watched.
     */
    @Override
    public void onChildViewAdded(final View parent, final View child) {

    }

    /**
     * After any child removal, counts the non-zero reactions on the message itself rather than in
     * the field. When none are left, walks the children from the last down to index 1 and removes
     * each ReactionLabelView. If showActionLabels is set, the add-reaction, add-reply and
     * more-action chips are kept. Each removal fires this callback again, and each repeat finds
     * the same zero count.
     */
    @Override
    public void onChildViewRemoved(View parent, final View child) {
        if (this.message != null && this.message.getReactions() != null) {
            List<EmojiReaction> reactions = new ArrayList<>();
            for (EmojiReaction reaction : this.message.getReactions()) {
                if (reaction == null) {
                    continue;
                }
                if (reaction.getCount() == 0) {
                    continue;
                }
                reactions.add(reaction);
            }
            if (reactions.size() == 0) {
                int childCount = getChildCount();
                // Counts down so that a removal does not shift the indices still to be visited.
                for (int i = childCount - 1; i > 0; i--) {
                    View childAt = getChildAt(i);
                    if (childAt instanceof ReactionLabelView) {
                        ReactionLabelView reactionLabelView = (ReactionLabelView) childAt;
                        // keep the action labels
                        if (this.message.showActionLabels && (reactionLabelView.isAddReactionLabel() || reactionLabelView.isAddReplyLabel() || reactionLabelView.isMoreActionLabel())) {
                            continue;
                        }
                        removeView(childAt);
                    }
                }
            }
        }
    }

    /**
     * Called by a reaction chip when its label is deleted. Removing the chip triggers
     * onChildViewRemoved, which may then clear the remaining reaction chips.
     */
    @Override
    public final void onLabelDeleted(View child) {
        removeView(child);
    }

    /**
     * Rebuilds the children with the same rules as the second half of bindMessage. It does not
     * refresh the reactions field or store the message, and the draft and reply checks read the
     * stored message rather than the argument.
     */
    private void renderLabels(@NonNull MMMessageItem message) {
        removeAllViews();
        boolean actionAllowed = ChatActionHelper.isActionAllowed(message.sessionId);
        boolean withReaction = ChatActionHelper.isReactionEnabled() && message.isReactionSupported() && actionAllowed;
        boolean withAddNewReplyAction = ChatActionHelper.isReplyEnabled() && actionAllowed;
        if (message.messageType == 41) {
            withAddNewReplyAction = withAddNewReplyAction && message.replyEnabled;
            withReaction = withReaction && message.reactionEnabled;
        }
        if (message.showActionLabels) {
            // a draft counts only when it has a label
            boolean hasDraftLabel = false;
            if (!TextUtils.isEmpty(this.message.draftJson)) {
                TextCommandHelper.DraftBean draftBean = new Gson().fromJson(this.message.draftJson, TextCommandHelper.DraftBean.class);
                hasDraftLabel = draftBean != null && !TextUtils.isEmpty(draftBean.getLabel());
            }
            if (this.message != null && (this.message.threadState == 1 || this.message.totalReplyCount != 0
                    || this.message.unreadReplyCount != 0 || !ZmCollectionsUtils.isCollectionEmpty(this.message.getReplyItems())
                    || hasDraftLabel) && !this.message.hideActions) {
                addMoreReplyView(message);
            } else if (withAddNewReplyAction) {
                addReplyLabel(message);
            }
            if (withReaction && message.serverTime != 0) {
                addAddReactionLabel(message);
            }
            if (withReaction || ChatActionHelper.isReplyEnabled()) {
                addMoreActionLabel(message);
            }
            addReactionLabels(message, withReaction);
        } else {
            addMoreReplyView(message);
            addReactionLabels(message, withReaction);
            // add new reaction label at tail
            if (message.isReactionSupported() && withReaction && reactions.size() > 0) {
                if (message.serverTime != 0) {
                    addAddReactionLabel(message);
                }
            }
        }
        setOnHierarchyChangeListener(this);
    }

    private static void reset() {

    }

    /**
     * Orders reactions by ascending getTime().
     */
    static final class ReactionTimeComparator implements Comparator<EmojiReaction> {
        private static int compareTimes(EmojiReaction o1, EmojiReaction o2) {
            // Reduces the long difference to −1, 0 or 1 instead of casting it, because a cast to
            // int keeps only the low 32 bits: a difference of 4294967296 would become 0.
            long result = o1.getTime() - o2.getTime();
            if (result > 0) {
                return 1;
            } else if (result < 0) {
                return -1;
            }
            return 0;
        }

        @Override
        public final int compare(EmojiReaction o1, EmojiReaction o2) {
            return ReactionTimeComparator.compareTimes(o1, o2);
        }
    }
}
