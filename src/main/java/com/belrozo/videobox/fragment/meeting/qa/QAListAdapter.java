/*
 * Binds the rows of a meeting Q&A list to views: question rows, live-answer status rows,
 * individual answer rows, an action row with feedback and answer controls, and divider rows, each
 * with its own layout. The list library calls convert for each visible row, and bindItem switches
 * on the item type to fill the row from the item's ZoomQAQuestion and the Q&A component read once
 * at construction. The only state kept between binds is the set of question ids whose feedback is
 * expanded. toggleFeedbackExpanded changes that set, and the action row reads it the next time it
 * is bound.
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
import com.belrozo.videobox.fragment.meeting.qa.items.QAActionItem;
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

/**
 * Each item carries a type from 1 to 5, and the constructor maps each type to its layout, so every
 * item handed to the adapter must use one of these five types.
 */
public final class QAListAdapter extends ZMBaseMultiItemRecyclerViewAdapter<QAItem, ZMBaseRecyclerViewItemHolder> {
  /**
   * When true, getItemId derives ids from the items themselves instead of deferring to the base
   * adapter.
   */
  private final boolean stableIds;
  /**
   * Read once in the constructor and never refreshed; when it is null, bindItem returns at once
   * and the row is left as the holder already had it.
   */
  @Nullable
  private final ZoomQAComponent qaComponent;
  /**
   * Used as a set of question ids, with each key mapped to itself. The getter returns this same
   * map, so callers can read or change the expanded state directly.
   */
  @NonNull
  private HashMap<String, String> expandedItemIds = new HashMap<>();
  public QAListAdapter(List<QAItem> list, boolean stableIds) {
    super(list);
    qaComponent = ConfMgr.getInstance().getQAComponent();
    this.stableIds = stableIds;
    addItemType(1, R.layout.zm_qa_list_item_question);
    addItemType(2, R.layout.zm_qa_list_item_live_answer);
    addItemType(3, R.layout.zm_qa_list_item_answer);
    addItemType(4, R.layout.zm_qa_list_item_action);
    addItemType(5, R.layout.zm_qa_list_item_divider);
  }
  @NonNull
  public HashMap<String, String> getExpandedItemIds() {
    return expandedItemIds;
  }
  private void replaceData(List<QAItem> list) {
    setNewData(list);
  }

  /**
   * The counter advances for every entry, null or not, so the notified position is the entry's
   * index in getData. Only the first question row whose id matches is refreshed. The method
   * returns false if the list is empty or no question row matches.
   */
  private boolean updateUpVoteQuestion(@NonNull String future) {
    final List<QAItem> items = getData();
    if (!ZmCollectionsUtils.isListEmpty(items)) {
      int i = 0;
      for (QAItem item : items) {
        if (item != null && item.getItemType() == 1) {
          if (future.equals(item.getQuestionId())) {
            notifyItemChanged(i);
            ZMLog.i("ZMBaseRecyclerViewAdapter", "updateUpVoteQuestion %s success!", future);
            return true;
          }
        }
        i++;
      }
    }
    return false;
  }
  /**
   * The method does nothing unless the position is in range and holds an action row whose question
   * has a non-empty id. It only flips membership in expandedItemIds and sends no change
   * notification, so the row shows the new arrow and label only after it is bound again.
   */
  public void toggleFeedbackExpanded(int position) {
    if (position >= getItemCount()) {
      return;
    }
    QAItem item = getItem(position);
    if (item == null) {
      return;
    }
    if (item.getItemType() != 4) {
      return;
    }
    ZoomQAQuestion question = item.getQuestion();
    if (question == null) {
      return;
    }
    String questionId = question.getItemID();
    if (ZmStringUtils.isEmptyOrNull(questionId)) {
      return;
    }
    if (expandedItemIds.containsKey(questionId)) {
      expandedItemIds.remove(questionId);
    } else {
      expandedItemIds.put(questionId, questionId);
    }
  }

  @Override
  protected void convert(@NonNull ZMBaseRecyclerViewItemHolder holder, @NonNull QAItem item) {
    bindItem(holder, item);
  }

  /**
   * Uses the helper to adapt the view to the given item.
   * @param holder A fully initialized helper.
   * @param item The item that needs to be displayed.
   */
  private void bindItem(@NonNull ZMBaseRecyclerViewItemHolder holder, @NonNull QAItem item) {
    // Both guards return before any view is touched, so a recycled holder keeps whatever the
    // previous item left in it.
    if (qaComponent == null) {
      return;
    }
    ZoomQAQuestion question = item.getQuestion();
    if (question == null) {
      return;
    }
    switch (item.getItemType()) {
      case 1: { // question
        boolean isDismissed = question.isMarkedAsDismissed();
        boolean isDeleted = question.isMarkedAsDeleted();
        holder.setText(R.id.txtQuestion, question.getText());
        // Your own questions are labelled "you". For everyone else the row shows the anonymous
        // label or the sender's name, and a missing name becomes an empty string through
        // safeString.
        if (qaComponent.isJIDMyself(question.getSenderJID())) {
          holder.setText(R.id.txtQuestionName, mContext.getString(R.string.zm_qa_you));
        } else {
          holder.setText(R.id.txtQuestionName, question.isAnonymous() ? mContext.getString(R.string.zm_qa_msg_anonymous_attendee_asked_41047) : ZmStringUtils.safeString(qaComponent.getUserNameByJID(question.getSenderJID())));
        }
        holder.setText(R.id.txtQuestionTime, ZmTimeUtils.formatTimeCap(mContext, question.getTimeStamp()));

        boolean upvotingEnable = QAViewHelper.isUpvoteEnabled();
        if (upvotingEnable) {
          int voteCount = question.getUpvoteNum();
          // Hides the count at zero. For example, a question with 3 votes shows "3", and one with
          // 0 votes shows no number.
          holder.setVisible(R.id.txtUpVoteCount, voteCount != 0);
          holder.setText(R.id.txtUpVoteCount, String.valueOf(question.getUpvoteNum()));
          View llUpvote = holder.getView(R.id.llUpvote);
          boolean isMyVoted = question.isMySelfUpvoted();
          // The upvote control starts out shown. It is hidden again only for a dismissed or
          // deleted question with no votes. A dismissed question with votes stays visible, with
          // the disabled icon and no click listener.
          holder.setGone(R.id.llUpvote, true);
          if (!isDismissed && !isDeleted) {
            if (isMyVoted) {
              holder.setImageResource(R.id.imgUpVote, R.drawable.zm_ic_qa_upvoted);
            } else {
              holder.setImageResource(R.id.imgUpVote, R.drawable.zm_ic_qa_upvote);
            }
            holder.addOnClickListener(R.id.llUpvote);
          } else {
            holder.setImageResource(R.id.imgUpVote, R.drawable.zm_ic_qa_upvote_disable);
            if (voteCount == 0) {
              holder.setGone(R.id.llUpvote, false);
            }
          }
          if (voteCount == 0) {
            // For 2 votes that include yours, the description is the "my upvote" string formatted
            // with 2. With 0 votes, the plain upvote description is used and takes no count.
            llUpvote.setContentDescription(mContext.getString(R.string.zm_accessibility_upvpote_45121));
          } else {
            llUpvote.setContentDescription(mContext.getString(isMyVoted ? R.string.zm_accessibility_my_upvpote_45121 : R.string.zm_accessibility_others_upvpote_45121, voteCount));
          }
        } else {
          holder.setGone(R.id.llUpvote, false);
        }

        // The divider under the question is shown only when the question has at least one answer.
        holder.setGone(R.id.dividerLine, question.getAnswerCount() > 0);
        if ((isDismissed || isDeleted) && (upvotingEnable || QAViewHelper.canAnswerQuestion())) {
          holder.getView(R.id.txtQuestion).setEnabled(false);
          holder.getView(R.id.txtQuestionName).setEnabled(false);
        } else {
          holder.getView(R.id.txtQuestion).setEnabled(true);
          holder.getView(R.id.txtQuestionName).setEnabled(true);
        }
        // This block sets the same two views as the block above it, with no condition on upvoting
        // or answer permission. Its result is what remains: a dismissed or deleted question is
        // always greyed out. When both flags are set, the hint shows the deleted text.
        if (isDismissed || isDeleted) {
          holder.setText(R.id.txtStatusHint, isDeleted ? R.string.zm_qa_attendee_delete_by_host_162313 : R.string.zm_qa_attendee_dimiss_by_host_162313);
          holder.setGone(R.id.txtStatusHint, true);
          holder.getView(R.id.txtQuestionName).setEnabled(false);
          holder.getView(R.id.txtQuestion).setEnabled(false);
        } else {
          holder.setGone(R.id.txtStatusHint, false);
          holder.getView(R.id.txtQuestionName).setEnabled(true);
          holder.getView(R.id.txtQuestion).setEnabled(true);
        }

        AvatarView questionAvatarView = holder.getView(R.id.avatarView);
        AvatarView.AvatarParams questionAvatarParams = new AvatarView.AvatarParams();
        String jID = question.getSenderJID();
        // The avatar is chosen in this order: view-only user, H.323 user, call-in-only user, then
        // the name plus the small picture. A missing JID, or a JID with no matching user, falls
        // back to the blank avatar.
        if (!ZmStringUtils.isEmptyOrNull(jID)) {
          CmmUser user = ConfMgr.getInstance().getUserByQAAttendeeJID(jID);
          if (user != null) {
            if (user.isViewOnlyUser()) {
              questionAvatarParams.setResource(R.drawable.zm_no_avatar, null);
            } else if (user.isH323User()) {
              questionAvatarParams.setResource(R.drawable.zm_h323_avatar, null);
            } else if (user.isPureCallInUser()) {
              questionAvatarParams.setResource(R.drawable.avatar_phone_green, null);
            } else {
              String userName = qaComponent.getUserNameByJID(jID);
              questionAvatarParams.setName(userName, jID).setPath(user.getSmallPicPath());
            }
          } else {
            questionAvatarParams.setResource(R.drawable.zm_no_avatar, null);
          }
        } else {
          questionAvatarParams.setResource(R.drawable.zm_no_avatar, null);
        }
        questionAvatarView.show(questionAvatarParams);
        break;
      }
      case 4: { // action area
        // Items of type 4 must be QAActionItem instances, or this cast throws.
        QAActionItem actionItem = (QAActionItem) item;
        // The whole action area is hidden when there is no extra feedback and the local user
        // cannot answer.
        if (actionItem.hasMoreFeedback() || QAViewHelper.canAnswerQuestion()) {
          holder.setGone(R.id.llActionArea, true);

          ImageView imgDropdown = holder.getView(R.id.imgDropdown);
          String questionId = item.getQuestionId();
          boolean isExpanded = false;
          if (questionId != null) {
            isExpanded = expandedItemIds.containsKey(questionId);
          }
          // The arrow is rotated 180 degrees when this question's id is in expandedItemIds. A null
          // question id counts as collapsed.
          imgDropdown.setRotation(isExpanded ? 180 : 0);

          if (actionItem.hasMoreFeedback()) {
            holder.setVisible(R.id.plMoreFeedback, true);
            if (isExpanded) {
              holder.setText(R.id.txtMoreFeedback, mContext.getString(R.string.zm_qa_msg_collapse_feedback_41047));
            } else {
              // When collapsed, the label shows the feedback count; with 4 feedbacks, for example,
              // the count string is formatted with 4. When expanded, the label switches to the
              // collapse text.
              holder.setText(R.id.txtMoreFeedback, mContext.getString(R.string.zm_qa_msg_count_feedbacks_41047, actionItem.getFeedbackCount()));
            }
            holder.addOnClickListener(R.id.plMoreFeedback);
          } else {
            holder.setVisible(R.id.plMoreFeedback, false);
          }

          // The answer button depends on dismissal only. A question that is deleted but not
          // dismissed still shows the button to users who can answer.
          if (QAViewHelper.canAnswerQuestion() && !question.isMarkedAsDismissed()) {
            holder.setVisible(R.id.btnAnswer, true);
            holder.addOnClickListener(R.id.btnAnswer);
          } else {
            holder.setVisible(R.id.btnAnswer, false);
          }
        } else {
          holder.setGone(R.id.llActionArea, false);
        }
        break;
      }
      case 2: { // live answer
        // The question counts as answered only when it has live answers and none are still in
        // progress. Every other combination shows the waiting text with a description from
        // QAViewHelper.
        if (question.hasLiveAnswers() && question.getLiveAnsweringCount() == 0) {
          holder.setText(R.id.txtLivingAnswerDesc, mContext.getString(R.string.zm_qa_msg_question_ansered_41047));
        } else {
          holder.setText(R.id.txtLivingAnswerDesc, mContext.getString(R.string.zm_qa_msg_waiting_live_answer_41047, QAViewHelper.getLiveAnswerDesc(mContext, question)));
        }
        break;
      }
      case 3: { // answer
        // Items of type 3 must be AnswerItem instances. An index at or past the question's answer
        // count, or a null answer, stops the bind and leaves the holder unchanged.
        AnswerItem answerItem = (AnswerItem) item;
        boolean isDismissed = question.isMarkedAsDismissed();
        boolean isDeleted = question.isMarkedAsDeleted();
        int answerIndex = answerItem.getAnswerIndex();
        int count = question.getAnswerCount();
        if (answerIndex >= count) {
          break;
        }
        ZoomQAAnswer answer = question.getAnswerAt(answerIndex);
        if (answer == null) {
          break;
        }
        String jID = answer.getSenderJID();
        // Here the sender is compared to getMyJID with isSameString, and an empty JID is never
        // treated as yourself. The question branch uses isJIDMyself instead.
        if (!ZmStringUtils.isEmptyOrNull(jID) && ZmStringUtils.isSameString(qaComponent.getMyJID(), jID)) {
          holder.setText(R.id.txtAnswerName, mContext.getString(R.string.zm_qa_you));
        } else {
          holder.setText(R.id.txtAnswerName, qaComponent.getUserNameByJID(jID));
        }
        holder.setText(R.id.txtAnswerTime, ZmTimeUtils.formatTimeCap(mContext, answer.getTimeStamp()));
        holder.setText(R.id.txtAnswer, answer.getText());
        // The private-answer label is shown only for answers marked private.
        holder.setGone(R.id.txtPrivateAnswer, answer.isPrivate());

        AvatarView answerAvatarView = holder.getView(R.id.avatarView);
        AvatarView.AvatarParams answerAvatarParams = new AvatarView.AvatarParams();
        if (!ZmStringUtils.isEmptyOrNull(jID)) {
          CmmUser user = ConfMgr.getInstance().getUserByQAAttendeeJID(jID);
          if (user != null) {
            if (user.isViewOnlyUser()) {
              answerAvatarParams.setResource(R.drawable.zm_no_avatar, null);
            } else if (user.isH323User()) {
              answerAvatarParams.setResource(R.drawable.zm_h323_avatar, null);
            } else if (user.isPureCallInUser()) {
              answerAvatarParams.setResource(R.drawable.avatar_phone_green, null);
            } else {
              String userName = qaComponent.getUserNameByJID(jID);
              answerAvatarParams.setName(userName, jID).setPath(user.getSmallPicPath());
            }
            answerAvatarView.show(answerAvatarParams);
          } else {
            answerAvatarView.show(answerAvatarParams.setResource(R.drawable.zm_no_avatar, null));
          }
        } else {
          answerAvatarView.show(answerAvatarParams.setResource(R.drawable.zm_no_avatar, null));
        }
        // Answer rows under a dismissed or deleted question are greyed out to match the question
        // row.
        if (isDismissed || isDeleted) {
          holder.getView(R.id.txtPrivateAnswer).setEnabled(false);
          holder.getView(R.id.txtAnswerName).setEnabled(false);
          holder.getView(R.id.txtAnswer).setEnabled(false);
        } else {

          holder.getView(R.id.txtPrivateAnswer).setEnabled(true);
          holder.getView(R.id.txtAnswerName).setEnabled(true);
          holder.getView(R.id.txtAnswer).setEnabled(true);
        }
        break;
      }
      case 5: { // divider
        break;
      }
    }
  }
  /**
   * The adapter position includes header rows, so the header count is subtracted before looking up
   * the item. The id is the item's hashCode, so items with equal hash codes share an id. If stable
   * ids are off or no item is found, the base adapter supplies the id.
   */
  @Override public long getItemId(int position) {
    if (stableIds) {
      QAItem item = getItem(position - getHeaderLayoutCount());
      if (item != null) {
        return item.hashCode();
      }
    }
    return super.getItemId(position);
  }
}
