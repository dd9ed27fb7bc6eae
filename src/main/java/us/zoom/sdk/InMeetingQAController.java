/*
 * Gives access to meeting Q&A. It offers listeners, question counts and lists by category (all,
 * mine, open, dismissed, answered), and settings attendees can be allowed (anonymous asking,
 * viewing all questions, upvoting, commenting). It also acts on questions and answers by their
 * string ids. Actions return a boolean, and the listener separately receives onAddQuestion and
 * onAddAnswer with an id and a success flag.
 */
package us.zoom.sdk;

import java.util.List;

import us.zoom.androidlib.util.IListener;

public interface InMeetingQAController {
    void addQAListener(InMeetingQAListener listener);
    void removeQAListener(InMeetingQAListener listener);
    boolean isQAEnabled();
    /**
     * Each count has a matching list method below, for example getOpenQuestionCount with
     * getOpenQuestionList.
     */
    int getOpenQuestionCount();
    int getAllQuestionCount();
    int getMyQuestionCount();
    int getDismissedQuestionCount();
    int getAnsweredQuestionCount();
    List<IQAItemInfo> getAllQuestionList();
    List<IQAItemInfo> getMyQuestionList();
    List<IQAItemInfo> getOpenQuestionList();
    List<IQAItemInfo> getDismissedQuestionList();
    List<IQAItemInfo> getAnsweredQuestionList();
    boolean isAskQuestionAnonymouslyEnabled();
    /**
     * Each enable setter has a getter above it and a listener status callback. For example,
     * enableAnonymousQuestion pairs with isAskQuestionAnonymouslyEnabled and
     * onAllowAskQuestionAnonymousStatus.
     */
    boolean enableAnonymousQuestion(boolean enabled);
    boolean isAttendeeCanViewAllQuestions();
    boolean enableAttendeeViewAllQuestion(boolean enabled);
    boolean isQAVoteupEnabled();
    boolean enableQAVoteup(boolean enabled);
    boolean isQACommentEnabled();
    boolean enableQAComment(boolean enabled);
    /**
     * Questions are addressed by questionId, while getAnswer and deleteAnswer take an answerId
     * instead.
     */
    boolean commentQuestion(String questionId, String text);
    boolean addQuestion(String text, boolean isAnonymous);
    boolean answerQuestionPrivate(String questionId, String text);
    boolean answerQuestionPublic(String questionId, String text);
    IQAItemInfo getQuestion(String questionId);
    boolean dismissQuestion(String questionId);
    boolean reopenQuestion(String questionId);
    boolean voteupQuestion(String questionId, boolean vote);
    /**
     * startLiving and endLiving mark a live answer to a question, and the listener has
     * onUserLivingReply and onUserEndLiving for the same question id.
     */
    boolean startLiving(String questionId);
    boolean endLiving(String questionId);
    IAnswerItem getAnswer(String answerId);
    boolean deleteAnswer(String answerId);
    boolean deleteQuestion(String questionId);

    /**
     * Callbacks cover connection progress, new questions and answers by id, dismiss, reopen and
     * upvote changes, live replies, deletions passed as id lists, and the four attendee permission
     * statuses.
     */
    interface InMeetingQAListener extends IListener {
        void onQAConnectStarted();
        void onQAConnected(boolean connected);
        void onAddQuestion(String questionId, boolean success);
        void onAddAnswer(String answerId, boolean success);
        void onReceiveQuestion(String questionId);
        void onReceiveAnswer(String answerId);
        void onQuestionMarkedAsDismissed(String questionId);
        void onReopenQuestion(String questionId);
        void onUpvoteQuestion(String questionId, boolean orderChanged);
        void onRevokeUpvoteQuestion(String questionId, boolean orderChanged);
        void onUserLivingReply(String questionId);
        void onUserEndLiving(String questionId);
        void onDeleteQuestion(List<String> questionList);
        void onDeleteAnswer(List<String> answerList);
        void onAllowAskQuestionAnonymousStatus(boolean enabled);
        void onAllowAttendeeViewAllQuestionStatus(boolean enabled);
        void onAllowAttendeeVoteupQuestionStatus(boolean enabled);
        void onAllowAttendeeCommentQuestionStatus(boolean enabled);
    }
}
