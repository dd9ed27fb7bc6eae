/*
 * Binds meeting Q&A rows to views for a multi-type RecyclerView. The constructor maps each numeric
 * item type to a layout, and convert fills a row for its type from the item's ZoomQAQuestion and
 * the Q&A component taken from ConfMgr at construction. The expandedIds map is the state shared
 * between toggleExpand, which flips a question's membership, and the type-7 binding, which reads
 * it to draw the arrow and label. toggleExpand sends no change notification, so a refresh must
 * follow before the row changes. The questions mode, an ordinal of ZMQuestionsMode, decides
 * whether the upvote and panelist controls are interactive.
 */
package com.belrozo.videobox.fragment.meeting.qa;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.qa.ZoomQAAnswer;
import com.belrozo.videobox.confapp.qa.ZoomQAComponent;
import com.belrozo.videobox.confapp.qa.ZoomQAQuestion;
import com.belrozo.videobox.fragment.meeting.qa.items.AnswerItem;
import com.belrozo.videobox.fragment.meeting.qa.items.ExpandItem;
import com.belrozo.videobox.fragment.meeting.qa.items.QAItem;
import com.belrozo.videobox.view.AvatarView;

import java.util.HashMap;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmTimeUtils;
import us.zoom.androidlib.widget.recyclerview.ZMBaseMultiItemRecyclerViewAdapter;
import us.zoom.androidlib.widget.recyclerview.ZMBaseRecyclerViewItemHolder;
import us.zoom.videomeetings.R;

public final class QAListAdapter2 extends ZMBaseMultiItemRecyclerViewAdapter<QAItem, ZMBaseRecyclerViewItemHolder> {
    /**
     * When true, getItemId returns each item's hashCode instead of the base adapter's id.
     */
    private final boolean stableIds;
    /**
     * Fetched once in the constructor; when it is null, convert returns without binding any row.
     */
    @Nullable
    private final ZoomQAComponent qaComponent;
    /**
     * Used as a set of expanded question ids: each key maps to itself, so only presence matters.
     */
    @NonNull
    private HashMap<String, String> expandedIds = new HashMap<>();
    /**
     * Holds an ordinal of ZMQuestionsMode; only the dismissed-questions mode changes binding here.
     * The constructor replaces this default with its mode argument.
     */
    private int questionsMode = ZMQuestionsMode.MODE_OPEN_QUESTIONS.ordinal();


    /**
     * Returns the field itself, so changes made by callers are seen by convert on the next bind.
     */
    @NonNull
    public final HashMap<String, String> getExpandedIds() {
        return expandedIds;
    }

    private void replaceData(List<QAItem> data) {
        setNewData(data);
    }

    /**
     * mode is compared against ZMQuestionsMode ordinals. Each addItemType call links an item type
     * number to the layout convert fills; divider items (type 5) have no case in convert and show
     * their layout as is.
     */
    public QAListAdapter2(List<QAItem> data, int mode, boolean stableIds) {
        super(data);

        this.qaComponent = ConfMgr.getInstance().getQAComponent();
        this.questionsMode = mode;
        this.stableIds = stableIds;

        addItemType(1, R.layout.zm_qa_list_item_question);
        addItemType(2, R.layout.zm_qa_list_item_live_answer);
        addItemType(3, R.layout.zm_qa_list_item_answer);
        addItemType(6, R.layout.zm_qa_list_item_panelist_action);
        addItemType(7, R.layout.zm_qa_list_item_expand_collapse);
        addItemType(8, R.layout.zm_qa_list_item_waiting_live_answer);
        addItemType(5, R.layout.zm_qa_list_item_divider);
    }

    @Override
    public final long getItemId(int position) {
        // The adapter position counts header views, so the header count is subtracted to reach the
        // data index; e.g. with one header, position 3 reads item 2.
        if (stableIds) {
            QAItem item = getItem(position - getHeaderLayoutCount());
            // Falls back to the base id when no item is found at that index.
            if (item == null) return super.getItemId(position);

            // The int hash is widened to long, so two items share an id only when their hashes are
            // equal.
            int hashCode = item.hashCode();

            return hashCode;
        }

        return super.getItemId(position);
    }

    /**
     * Scans the data for the first question row (type 1) with the given id, refreshes only that
     * row and returns true; returns false on an empty list or when nothing matches.
     */
    private boolean updateUpVoteQuestion(@NonNull String questionId) {
        boolean success = false;
        List<QAItem> items = getData();
        if (!ZmCollectionsUtils.isListEmpty(items)) {
            for (int index = 0; index < items.size(); index++) {
                QAItem item = items.get(index);
                if (item == null) continue;

                if (item.getItemType() == 1 && questionId.equals(item.getQuestionId())) {
                    notifyItemChanged(index);
                    success = true;
                    ZMLog.i("ZMBaseRecyclerViewAdapter", "updateUpVoteQuestion %s success!", questionId);
                    // Stops at the first match, so only one row is refreshed per call.
                    break;
                }
            }
        }
        return success;
    }

    /**
     * Flips the expanded state of the question behind an expand/collapse row (type 7).
     * Out-of-range positions, other item types, a missing question or an empty id leave the map
     * unchanged.
     */
    public final void toggleExpand(int position) {
        if (position >= getItemCount()) return;
        QAItem item = getItem(position);
        if (item == null) return;
        if (item.getItemType() != 7) return;

        ZoomQAQuestion question = item.getQuestion();
        if (question == null) return;

        String questionId = question.getItemID();
        if (ZmStringUtils.isEmptyOrNull(questionId)) return;

        // Adds the id on the first tap and removes it on the next; e.g. two taps restore the
        // collapsed state.
        if (expandedIds.containsKey(questionId)) {
            expandedIds.remove(questionId);
        } else {
            expandedIds.put(questionId, questionId);
        }
    }


    @Override
    protected final void convert(@NonNull ZMBaseRecyclerViewItemHolder holder, @NonNull QAItem item) {
        // Without a Q&A component or a question, the holder keeps whatever it last showed.
        if (qaComponent == null) return;
        ZoomQAQuestion question = item.getQuestion();
        if (question == null) return;
        switch (item.getItemType()) {
            case 1: {

                holder.setText(R.id.txtQuestion, question.getText());
                // Anonymous questions show a fixed label instead of a name; otherwise the name is
                // looked up by the sender JID and passed through safeString.
                holder.setText(R.id.txtQuestionName, question.isAnonymous() ? mContext.getString(R.string.zm_qa_msg_anonymous_attendee_asked_41047) : ZmStringUtils.safeString(qaComponent.getUserNameByJID(question.getSenderJID())));
                holder.setText(R.id.txtQuestionTime, ZmTimeUtils.formatTimeCap(mContext, question.getTimeStamp()));
                holder.setGone(R.id.txtStatusHint, false);

                if (QAViewHelper.isUpvoteEnabled()) {
                    int upvoteNum = question.getUpvoteNum();
                    // The count is shown only when non-zero, e.g. 0 votes shows no number while 2
                    // votes shows "2".
                    holder.setVisible(R.id.txtUpVoteCount, upvoteNum != 0);
                    holder.setText(R.id.txtUpVoteCount, String.valueOf(upvoteNum));
                    View imgUpvote = holder.getView(R.id.llUpvote);
                    boolean votedByMe = question.isMySelfUpvoted();
                    holder.setGone(R.id.llUpvote, true);

                    // Dismissed questions get the disabled upvote image and no click listener, so
                    // no vote can be cast from them; other modes show voted or unvoted art and
                    // report clicks.
                    if (questionsMode == ZMQuestionsMode.MODE_DISMISSED_QUESTIONS.ordinal()) {
                        imgUpvote.setEnabled(false);
                        holder.setImageResource(R.id.imgUpVote, R.drawable.zm_ic_qa_upvote_disable);
                        holder.setGone(R.id.llUpvote, false);
                    } else {
                        imgUpvote.setEnabled(true);
                        holder.setImageResource(R.id.imgUpVote, votedByMe ? R.drawable.zm_ic_qa_upvoted : R.drawable.zm_ic_qa_upvote);
                        holder.addOnClickListener(R.id.llUpvote);
                    }

                    // Accessibility text is a plain prompt at zero votes, otherwise a string
                    // formatted with the count that differs when the current user has voted.
                    if (upvoteNum == 0) {
                        imgUpvote.setContentDescription(mContext.getString(R.string.zm_accessibility_upvpote_45121));
                    } else {
                        imgUpvote.setContentDescription(mContext.getString(
                                votedByMe ? R.string.zm_accessibility_my_upvpote_45121 : R.string.zm_accessibility_others_upvpote_45121, upvoteNum));
                    }

                } else {
                    holder.setGone(R.id.llUpvote, false);
                }

                // The divider flag is the negation of the helper's hide decision.
                holder.setGone(R.id.dividerLine, !QAViewHelper.shouldHideDivider(question));

                // In dismissed mode this overrides the helper, keying the divider on whether the
                // question has any answers.
                if (questionsMode == ZMQuestionsMode.MODE_DISMISSED_QUESTIONS.ordinal()) {
                    holder.setGone(R.id.dividerLine, question.getAnswerCount() > 0);
                }

                // Avatar rules: view-only users and unknown or empty senders get the no-avatar
                // image, H.323 and phone-only users get fixed images, and everyone else gets their
                // name and small picture path.
                AvatarView avatarView = holder.getView(R.id.avatarView);
                AvatarView.AvatarParams params = new AvatarView.AvatarParams();
                String senderJid = question.getSenderJID();
                if (!ZmStringUtils.isEmptyOrNull(senderJid)) {
                    CmmUser cmmUser = ConfMgr.getInstance().getUserByQAAttendeeJID(senderJid);
                    if (cmmUser != null) {
                        if (cmmUser.isViewOnlyUser()) {
                            params.setResource(R.drawable.zm_no_avatar, null);
                        } else if (cmmUser.isH323User()) {
                            params.setResource(R.drawable.zm_h323_avatar, null);
                        } else if (cmmUser.isPureCallInUser()) {
                            params.setResource(R.drawable.avatar_phone_green, null);
                        } else {
                            params.setName(qaComponent.getUserNameByJID(senderJid), senderJid).setPath(cmmUser.getSmallPicPath());
                        }
                    } else {
                        params.setResource(R.drawable.zm_no_avatar, null);
                    }

                } else {
                    params.setResource(R.drawable.zm_no_avatar, null);
                }

                avatarView.show(params);
                break;
            }
            case 3: {
                // Answer rows carry an index into the question's answers; an index past the answer
                // count, or a null answer, leaves the row unbound.
                AnswerItem answerItem = (AnswerItem) item;
                int index = answerItem.getAnswerIndex();
                if (index >= question.getAnswerCount()) return;
                ZoomQAAnswer answer = question.getAnswerAt(index);
                if (answer == null) return;

                String senderJID = answer.getSenderJID();
                // Answers sent by the current user are labelled with the "you" string instead of a
                // looked-up name.
                if (!ZmStringUtils.isEmptyOrNull(senderJID) && ZmStringUtils.isSameString(qaComponent.getMyJID(), senderJID)) {
                    holder.setText(R.id.txtAnswerName, mContext.getString(R.string.zm_qa_you));
                } else {
                    holder.setText(R.id.txtAnswerName, qaComponent.getUserNameByJID(senderJID));
                }
                holder.setText(R.id.txtAnswerTime, ZmTimeUtils.formatTimeCap(mContext, answer.getTimeStamp()));
                holder.setText(R.id.txtAnswer, answer.getText());
                // The private-answer label's flag follows the answer's private state.
                holder.setGone(R.id.txtPrivateAnswer, answer.isPrivate());

                // Same avatar rules as the question row, applied to the answer's sender.
                AvatarView avatarView = holder.getView(R.id.avatarView);
                AvatarView.AvatarParams params = new AvatarView.AvatarParams();
                if (!ZmStringUtils.isEmptyOrNull(senderJID)) {
                    CmmUser cmmUser = ConfMgr.getInstance().getUserByQAAttendeeJID(senderJID);
                    if (cmmUser != null) {
                        if (cmmUser.isViewOnlyUser()) {
                            params.setResource(R.drawable.zm_no_avatar, null);
                        } else if (cmmUser.isH323User()) {
                            params.setResource(R.drawable.zm_h323_avatar, null);
                        } else if (cmmUser.isPureCallInUser()) {
                            params.setResource(R.drawable.avatar_phone_green, null);
                        } else {
                            params.setName(qaComponent.getUserNameByJID(senderJID), senderJID).setPath(cmmUser.getSmallPicPath());
                        }
                    } else {
                        params.setResource(R.drawable.zm_no_avatar, null);
                    }

                } else {
                    params.setResource(R.drawable.zm_no_avatar, null);
                }

                avatarView.show(params);
                break;
            }
            case 2: {
                // When live answers exist and nobody is still answering, the question is shown as
                // answered; otherwise the row lists who is answering live.
                if (question.hasLiveAnswers() && question.getLiveAnsweringCount() == 0) {
                    holder.setText(R.id.txtLivingAnswerDesc, mContext.getString(R.string.zm_qa_msg_question_ansered_41047));
                } else {
                    String liveAnswers = QAViewHelper.getLiveAnsweringNames(mContext, question);
                    holder.setText(R.id.txtLivingAnswerDesc, mContext.getString(R.string.zm_qa_msg_waiting_live_answer_41047, liveAnswers));
                }
                break;
            }
            case 6: {
                // In dismissed mode both panelist buttons are hidden and no clicks are wired;
                // otherwise the helper decides whether the negative button appears and both
                // buttons report clicks.
                if (questionsMode == ZMQuestionsMode.MODE_DISMISSED_QUESTIONS.ordinal()) {
                    holder.setGone(R.id.txtNegative, false);
                    holder.setGone(R.id.txtPositive, false);
                } else {
                    if (QAViewHelper.shouldHideNegative(question)) {
                        holder.setGone(R.id.txtNegative, false);
                    } else {
                        holder.setGone(R.id.txtNegative, true);
                    }
                    holder.addOnClickListener(R.id.txtPositive);
                    holder.addOnClickListener(R.id.txtNegative);
                }
                break;
            }
            case 7: {
                ExpandItem expandItem = (ExpandItem) item;
                ImageView imgDropdown = holder.getView(R.id.imgDropdown);
                String questionID = item.getQuestionId();
                // A null question id counts as collapsed. Expanded rows turn the arrow 180 degrees
                // and offer to collapse; collapsed rows show the feedback count.
                boolean expand = questionID != null && expandedIds.containsKey(questionID);
                if (expand) {
                    imgDropdown.setRotation(180);
                    holder.setText(R.id.txtMoreFeedback, mContext.getString(R.string.zm_qa_msg_collapse_feedback_41047));
                } else {
                    imgDropdown.setRotation(0);
                    holder.setText(R.id.txtMoreFeedback, mContext.getString(R.string.zm_qa_msg_count_feedbacks_41047,
                            expandItem.getFeedbackCount()));
                }
                // Clicks on this area are reported through the adapter's child click handling; the
                // expanded state itself changes only through toggleExpand.
                holder.addOnClickListener(R.id.plMoreFeedback);
                break;
            }
            case 8: {
                // Shows the waiting-for-live-answer text with the "you" string and makes the
                // positive button clickable. With no break, this case runs on into default, which
                // only breaks.
                holder.setText(R.id.txtWaitingLiveAnswer, mContext.getString(R.string.zm_qa_msg_waiting_live_answer_41047, mContext.getString(R.string.zm_qa_you)));
                holder.addOnClickListener(R.id.txtPositive);
            }

            default:
                break;
        }
    }
}
