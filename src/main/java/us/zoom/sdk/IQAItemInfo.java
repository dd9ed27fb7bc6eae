/*
 * Read-only view of one Q&A question: its id, text, sender, state and time stamp, answered and
 * dismissed flags, upvotes and the user's own vote, live-answer status, and its answers as
 * IAnswerItem entries.
 */
package us.zoom.sdk;

import java.util.List;

public interface IQAItemInfo {
    String getQuestionID();
    int getState();
    long getTimeStamp();
    String getText();
    String getSenderName();
    boolean isAnonymous();
    boolean isMarkedAsAnswered();
    boolean isMarkedAsDismissed();
    int getUpvoteNum();
    boolean hasLiveAnswers();
    boolean hasTextAnswers();
    boolean isMySelfUpvoted();
    boolean amILiveAnswering();
    List<IAnswerItem> getAnswerList();
    boolean isSenderMyself();
    String getLiveAnswerName();
    boolean isLiveAnswering();
}
