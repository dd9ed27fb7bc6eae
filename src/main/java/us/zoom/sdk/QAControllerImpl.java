/*
 * Implements the in-meeting question-and-answer controller on top of the conference manager's QA
 * component, keeping local caches of question and answer wrappers. A bridge listener registered in
 * the constructor receives conference callbacks. Setting changes and deletions are posted as
 * Runnable tasks to a main-looper handler, while add, receive, upvote, live-answer, reopen and
 * dismiss events are relayed to listeners directly, on whatever thread the bridge calls in on,
 * after the cache is filled where needed. Deletion callbacks prune the caches before posting. Most
 * public queries and actions run a chain of guards (QA-call validity, conference available, QA on,
 * role, arguments) and return false, zero or null as soon as one fails.
 */
package us.zoom.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.SdkConfUIBridge;
import com.belrozo.videobox.confapp.qa.ZoomQAAnswer;
import com.belrozo.videobox.confapp.qa.ZoomQAComponent;
import com.belrozo.videobox.confapp.qa.ZoomQAQuestion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

final class QAControllerImpl implements InMeetingQAController {
    private static final String LOG_TAG = "InMeetingQAController";

    /**
     * Longer texts are cut, not rejected: a 1500-character text is sent as its first 1024
     * characters.
     */
    private static final int MAX_TEXT_LENGTH = 1024;

    /**
     * Package-visible so the posted tasks can read it. It holds the listeners added through
     * addQAListener, which accepts only InMeetingQAListener, the type every notify loop casts to.
     */
    ListenerList listeners = new ListenerList();

    /**
     * questionList keeps insertion order for the list getters, and questionMap gives lookup by
     * question id. loadQuestions, getQuestion and onUserDeleteQuestions add or remove each wrapper
     * in both, and clearCaches empties both, so the two stay in step.
     */
    private List<IQAItemInfo> questionList = new ArrayList<>();
    private Map<String, IQAItemInfo> questionMap = new HashMap<>();

    /**
     * Answer wrappers are cached the same way as questions, ordered in answerList and keyed by
     * answer id in answerMap; only getAnswer fills them.
     */
    private List<IAnswerItem> answerList = new ArrayList<>();
    private Map<String, IAnswerItem> answerMap = new HashMap<>();

    /**
     * Groups cached answers by their question id so that deleting a question can also drop its
     * answers from answerMap and answerList. It is filled only by getAnswer.
     */
    private Map<String, List<IAnswerItem>> answersByQuestionId = new HashMap<>();

    /**
     * Bound to the main looper, so every posted status or delete task runs on the main thread,
     * after the callback that posted it has returned.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    private SdkConfUIBridge.ISDKConfUIListener sdkConfUIListener = new SdkConfUIBridge.SimpleSDKConfUIListener() {

        // The four mapped event codes carry a setting flag in data, which counts as true only when
        // it is exactly 1. For example, event 33 with data 1 posts VoteupStatusTask(true), and
        // with data 0 or 2 it posts false. Events 1 and 2 empty every cache.
        @Override
        public boolean onConfStatusChanged2(int event, long data) {
            if (event == 30) {
                postAnonymousAskStatus(data == 1);
            } else if (event == 32) {
                postAttendeeViewAllStatus(data == 1);
            } else if (event == 33) {
                postVoteupStatus(data == 1);
            } else if (event == 34) {
                postCommentStatus(data == 1);
            } else if (event == 1 | event == 2) {
                // This only empties the caches, without reloading as onRefreshQAUI does; wrappers
                // come back lazily through getQuestion and getAnswer.
                clearCaches();
            }

            return false;
        }

        @Override
        public void notifyConnectStart() {
            notifyQAConnectStarted();
        }

        @Override
        public void notifyConnectResult(boolean success) {
            notifyQAConnected(success);
        }

        @Override
        public void onAddQuestion(String questionId, boolean isSelfAsked) {
            notifyAddQuestion(questionId, isSelfAsked);
        }

        @Override
        public void onAddAnswer(String answerId, boolean isSelfAsked) {
            notifyAddAnswer(answerId, isSelfAsked);
        }

        @Override
        public void onRefreshQAUI() {
            // Rebuilds the question cache from the component. The answer caches are emptied by the
            // clearCaches call inside loadQuestions and are not refilled here.
            loadQuestions();
        }

        @Override
        public void onReceiveQuestion(String qstId) {
            notifyReceiveQuestion(qstId);
        }

        @Override
        public void onReceiveAnswer(String answerId) {
            notifyReceiveAnswer(answerId);
        }

        @Override
        public void onAnswerSenderNameChanged(String userId, String name) {
        }

        @Override
        public void onQuestionMarkedAsDismissed(String qstId) {
            notifyQuestionDismissed(qstId);
        }

        @Override
        public void onReopenQuestion(String qstId) {
            notifyReopenQuestion(qstId);
        }

        @Override
        public void onUserComposing(String userId) {
            // not used
        }

        @Override
        public void onUserEndComposing(String userId) {
            // not used
        }

        @Override
        public void onUserLivingReply(String qstId) {
            notifyUserLivingReply(qstId);
        }

        @Override
        public void onUserEndLiving(String qstId) {
            notifyUserEndLiving(qstId);
        }

        @Override
        public void onUpvoteQuestion(String qstId, boolean isMyVote) {
            notifyUpvote(qstId, isMyVote);
        }

        @Override
        public void onRevokeUpvoteQuestion(String qstId, boolean isMyVote) {
            notifyRevokeUpvote(qstId, isMyVote);
        }

        // Each cached id is removed from answerMap, answerList and its question's bucket before
        // the wrapper is released, so no cache keeps a released item; uncached ids are skipped.
        // The task is posted even for a null list, in which case listeners receive
        // onDeleteAnswer(null).
        @Override
        public void onUserDeleteAnswers(List<String> answerIdList) {
            if (answerIdList != null) {
                for (String answerId : answerIdList) {
                    IAnswerItem answerItem = answerMap.remove(answerId);
                    if (answerItem != null) {
                        answerList.remove(answerItem);

                        // The cast holds because getAnswer is the only place that puts wrappers
                        // into answerMap, and it always creates AnswerItem.
                        AnswerItem item = (AnswerItem) answerItem;
                        String qstId = item.getCacheQuestionId();

                        // The bucket lookup is skipped when the cached question id is null or
                        // empty.
                        if (!TextUtils.isEmpty(qstId)) {
                            List<IAnswerItem> list = answersByQuestionId.get(qstId);
                            if (list != null) {
                                list.remove(item);
                            }
                        }
                        item.release();
                    }
                }
            }
            postDeleteAnswers(answerIdList);
        }

        // Removing a question also removes every answer cached under it. For example, deleting q1
        // with bucket [a1, a2] drops the q1 bucket, removes a1 and a2 from answerMap and
        // answerList, then removes and releases q1. The task is posted even when the list is null
        // or nothing was cached.
        @Override
        public void onUserDeleteQuestions(List<String> qstIdList) {
            if (qstIdList != null) {
                for (String qstId : qstIdList) {
                    IQAItemInfo item = questionMap.remove(qstId);
                    if (item != null) {
                        List<IAnswerItem> answerList = answersByQuestionId.remove(qstId);
                        if (answerList != null) {
                            for (IAnswerItem answerItem : answerList) {
                                String answerId = ((AnswerItem) answerItem).getCacheAnswerId();
                                if (answerId != null) {
                                    answerMap.remove(answerId);
                                }
                            }
                            // The qualified name is needed because the local answerList shadows
                            // the field of the same name.
                            QAControllerImpl.this.answerList.removeAll(answerList);
                        }

                        questionList.remove(item);
                        ((QAItemInfo) item).release();
                    }
                }
            }
            postDeleteQuestions(qstIdList);
        }
    };

    private void resetCaches() {
        clearCaches();
    }

    /**
     * These posts defer the listener calls to the main thread, and each task rechecks conference
     * availability when it runs.
     */
    private void postAnonymousAskStatus(final boolean enabled) {
        handler.post(new AnonymousAskStatusTask(QAControllerImpl.this, enabled));
    }

    private void postAttendeeViewAllStatus(final boolean enabled) {
        handler.post(new AttendeeViewAllStatusTask(QAControllerImpl.this, enabled));
    }

    private void postVoteupStatus(final boolean enabled) {
        handler.post(new VoteupStatusTask(QAControllerImpl.this, enabled));
    }

    private void postCommentStatus(final boolean enabled) {
        handler.post(new CommentStatusTask(QAControllerImpl.this, enabled));
    }

    /**
     * Empties all five caches without calling release on the wrappers, unlike the two delete
     * callbacks, which release each item they remove.
     */
    private void clearCaches() {
        questionList.clear();
        answerList.clear();
        answerMap.clear();
        questionMap.clear();
        answersByQuestionId.clear();
    }

    public QAControllerImpl() {
        // The bridge listener is registered before the first load, so callbacks that arrive
        // afterwards keep the caches current.
        SdkConfUIBridge.getInstance().addListener(sdkConfUIListener);

        loadQuestions();
    }

    private void loadQuestions() {
        // Clearing first means that when no conference or QA component is available, the caches
        // end up empty rather than holding wrappers from an earlier load.
        clearCaches();

        if (!MeetingUtil.isConfAvailable(false)) {
            return;
        }

        ZoomQAComponent qaComponent = ConfMgr.getInstance().getQAComponent();
        if (qaComponent == null) {
            return;
        }

        // Questions are wrapped in the component's index order, 0 to count-1, and each wrapper is
        // added to both questionList and questionMap.
        int count = qaComponent.getQuestionCount();
        for (int i = 0; i < count; i++) {
            ZoomQAQuestion qstItem = qaComponent.getQuestionAt(i);
            if (null == qaComponent) {
                continue;
            }

            IQAItemInfo qaItem = new QAItemInfo(qstItem);
            questionList.add(qaItem);
            questionMap.put(qaItem.getQuestionID(), qaItem);
        }
    }

    /**
     * Every method that changes QA state or sends text calls this first; it returns false when no
     * conference manager exists, and otherwise defers to its QA-call check.
     */
    private static boolean isConfValidForQA() {
        ConfMgr confMgr = ConfMgr.getInstance();
        if (confMgr == null) {
            return false;
        }

        return confMgr.isValidCallForQA();
    }

    /**
     * Unlike the status tasks, the delete tasks notify listeners without rechecking conference
     * availability.
     */
    private void postDeleteQuestions(final List<String> questionIdList) {
        handler.post(new DeleteQuestionsTask(QAControllerImpl.this, questionIdList));
    }

    private void postDeleteAnswers(final List<String> answerIdList) {
        handler.post(new DeleteAnswersTask(QAControllerImpl.this, answerIdList));
    }

    /**
     * These relay methods call listeners synchronously, on the bridge callback's thread, rather
     * than posting to the handler. Each iterates the array from getAll and does nothing when it is
     * null.
     */
    private void notifyRevokeUpvote(String qstId, boolean isMyVote) {
        IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener l : listeners) {
                ((InMeetingQAListener) l).onRevokeUpvoteQuestion(qstId, isMyVote);
            }
        }
    }

    private void notifyUpvote(String qstId, boolean isMyVote) {
        IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener l : listeners) {
                ((InMeetingQAListener) l).onUpvoteQuestion(qstId, isMyVote);
            }
        }
    }

    private void notifyUserEndLiving(String qstId) {
        IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener l : listeners) {
                ((InMeetingQAListener) l).onUserEndLiving(qstId);
            }
        }
    }

    private void notifyUserLivingReply(String qstId) {
        IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener l : listeners) {
                ((InMeetingQAListener) l).onUserLivingReply(qstId);
            }
        }
    }

    private void notifyReopenQuestion(String qstId) {
        IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener l : listeners) {
                ((InMeetingQAListener) l).onReopenQuestion(qstId);
            }
        }
    }

    private void notifyQuestionDismissed(String qstId) {
        IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener l : listeners) {
                ((InMeetingQAListener) l).onQuestionMarkedAsDismissed(qstId);
            }
        }
    }

    /**
     * For a question this user asked, the wrapper is cached through getQuestion before listeners
     * are told, so a listener that reads getAllQuestionList inside onAddQuestion can already see
     * it. Questions asked by others are not cached here.
     */
    private void notifyAddQuestion(String qstId, boolean isSelfAsked) {
        if (isSelfAsked && !questionMap.containsKey(qstId)) {
            getQuestion(qstId);
        }
        IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener l : listeners) {
                ((InMeetingQAListener) l).onAddQuestion(qstId, isSelfAsked);
            }
        }
    }

    private void reload() {
        loadQuestions();
    }

    /**
     * A self-sent answer is cached through getAnswer before listeners run, which also files it
     * under its question id. Answers from others are not cached here.
     */
    private void notifyAddAnswer(String answerId, boolean isSelfAsked) {
        if (isSelfAsked && !answerMap.containsKey(answerId)) {
            getAnswer(answerId);
        }
        IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener l : listeners) {
                ((InMeetingQAListener) l).onAddAnswer(answerId, isSelfAsked);
            }
        }
    }

    private void notifyQAConnectStarted() {
        IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener l : listeners) {
                ((InMeetingQAListener) l).onQAConnectStarted();
            }
        }
    }

    private void notifyQAConnected(boolean success) {
        IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener l : listeners) {
                ((InMeetingQAListener) l).onQAConnected(success);
            }
        }
    }

    /**
     * Received questions are cached whoever sent them, unlike onAddQuestion, which caches only
     * self-asked ones.
     */
    private void notifyReceiveQuestion(String qstId) {
        if (!questionMap.containsKey(qstId)) {
            getQuestion(qstId);
        }
        IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener l : listeners) {
                ((InMeetingQAListener) l).onReceiveQuestion(qstId);
            }
        }
    }

    private void notifyReceiveAnswer(String answerId) {
        // Caching through getAnswer files the answer under its question id, so a later
        // onUserDeleteQuestions for that question also drops it.
        if (!answerMap.containsKey(answerId)) {
            getAnswer(answerId);
        }
        IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener l : listeners) {
                ((InMeetingQAListener) l).onReceiveAnswer(answerId);
            }
        }
    }

    @Override
    public void addQAListener(InMeetingQAListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeQAListener(InMeetingQAListener listener) {
        listeners.remove(listener);
    }

    /**
     * This is the base gate reused by nearly every getter and action. QA counts as on when a
     * conference is available, a conference context exists and its QA-off flag is false.
     */
    @Override
    public boolean isQAEnabled() {
        if (!MeetingUtil.isConfAvailable(false)) {
            return false;
        }
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmConfContext confContext = confMgr.getConfContext();
        if (confContext == null) {
            return false;
        }
        return !confContext.isQANDAOFF();
    }

    @Override
    public int getOpenQuestionCount() {
        // Manager-only reads and actions, those requiring canManageQA or isHostOrCoHost, pass true
        // to isConfAvailable; the others pass false.
        if (!MeetingUtil.isConfAvailable(true)) {
            return 0;
        }

        if (!isQAEnabled()) {
            return 0;
        }

        ZoomQAComponent qaComponent = ConfMgr.getInstance().getQAComponent();
        if (qaComponent == null) {
            return 0;
        }

        // Non-managers always get 0 here. getMyQuestionCount is their counterpart and returns 0 to
        // managers instead.
        if (!canManageQA()) {
            return 0;
        }

        return qaComponent.getOpenQuestionCount();
    }

    /**
     * Returns the component's total, which can exceed the size of getAllQuestionList for a
     * view-only webinar attendee, whose list is filtered.
     */
    @Override
    public int getAllQuestionCount() {
        ZoomQAComponent qaComponent = ConfMgr.getInstance().getQAComponent();
        if (qaComponent == null) {
            return 0;
        }

        if (!MeetingUtil.isConfAvailable(false)) {
            return 0;
        }

        if (!isQAEnabled()) {
            return 0;
        }

        return qaComponent.getQuestionCount();
    }

    @Override
    public int getMyQuestionCount() {
        ZoomQAComponent qaComponent = ConfMgr.getInstance().getQAComponent();
        if (qaComponent == null) {
            return 0;
        }

        if (!MeetingUtil.isConfAvailable(false)) {
            return 0;
        }

        if (!isQAEnabled()) {
            return 0;
        }

        // A host, co-host or other managing user gets 0, because only attendees have an
        // own-question count here.
        if (canManageQA()) {
            return 0;
        }

        return qaComponent.getMyQuestionCount();
    }

    @Override
    public int getDismissedQuestionCount() {
        ZoomQAComponent qaComponent = ConfMgr.getInstance().getQAComponent();
        if (qaComponent == null) {
            return 0;
        }

        if (!MeetingUtil.isConfAvailable(true)) {
            return 0;
        }

        if (!isQAEnabled()) {
            return 0;
        }

        if (!canManageQA()) {
            return 0;
        }

        return qaComponent.getDismissedQuestionCount();
    }

    @Override
    public int getAnsweredQuestionCount() {
        ZoomQAComponent qaComponent = ConfMgr.getInstance().getQAComponent();
        if (qaComponent == null) {
            return 0;
        }

        if (!MeetingUtil.isConfAvailable(true)) {
            return 0;
        }

        if (!isQAEnabled()) {
            return 0;
        }

        if (!canManageQA()) {
            return 0;
        }

        return qaComponent.getAnsweredQuestionCount();
    }

    /**
     * Builds a new list from the cached wrappers, so callers can change the list without touching
     * questionList, though the wrappers themselves are shared. A view-only webinar attendee who
     * may not view all questions gets only questions marked answered or sent by themselves;
     * everyone else gets the whole cache. For example, a cache of [A answered, B another user's
     * open question, C own open question] gives [A, C] in the filtered case.
     */
    @Override
    public List<IQAItemInfo> getAllQuestionList() {
        if (!MeetingUtil.isConfAvailable(false)) {
            return null;
        }

        if (!isQAEnabled()) {
            return null;
        }

        ZoomQAComponent qaComponent = ConfMgr.getInstance().getQAComponent();
        if (qaComponent == null) {
            return null;
        }

        boolean attendeeCanViewAllQuestions = isAttendeeCanViewAllQuestions();
        boolean isViewOnly = MeetingUtil.isWebinarViewOnly();

        List<IQAItemInfo> list = new ArrayList<>(questionList.size());

        if (!isViewOnly || attendeeCanViewAllQuestions) {
            list.addAll(questionList);
        } else {
            for (IQAItemInfo qst : questionList) {
                if (qst.isMarkedAsAnswered() || qst.isSenderMyself()) {
                    list.add(qst);
                }
            }
        }
        return list;
    }

    /**
     * Returns null, not an empty list, for managers and when the component reports zero own
     * questions. The count only sizes the list; the entries are the cached wrappers whose sender
     * is this user, kept in cache order.
     */
    @Override
    public List<IQAItemInfo> getMyQuestionList() {
        if (!MeetingUtil.isConfAvailable(false)) {
            return null;
        }

        if (!isQAEnabled()) {
            return null;
        }

        ZoomQAComponent qaComponent = ConfMgr.getInstance().getQAComponent();
        if (qaComponent == null) {
            return null;
        }

        if (canManageQA()) {
            return null;
        }

        int count = qaComponent.getMyQuestionCount();
        if (count == 0) {
            return null;
        }

        List<IQAItemInfo> list = new ArrayList<>(count);

        for (IQAItemInfo qst : questionList) {
            if (qst.isSenderMyself()) {
                list.add(qst);
            }
        }

        list.size();

        return list;
    }

    /**
     * Open here means neither answered nor dismissed in the cached wrapper. The component's count
     * is used only for the zero check and the initial capacity, so the size of the result follows
     * the cache.
     */
    @Override
    public List<IQAItemInfo> getOpenQuestionList() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return null;
        }

        if (!isQAEnabled()) {
            return null;
        }

        ZoomQAComponent qaComponent = ConfMgr.getInstance().getQAComponent();
        if (qaComponent == null) {
            return null;
        }

        if (!canManageQA()) {
            return null;
        }

        int count = qaComponent.getOpenQuestionCount();
        if (count == 0) {
            return null;
        }

        List<IQAItemInfo> list = new ArrayList<>(count);
        for (IQAItemInfo qst : questionList) {
            if (qst.isMarkedAsAnswered() || qst.isMarkedAsDismissed()) {
                continue;
            }
            list.add(qst);
        }

        list.size();

        return list;
    }

    /**
     * As with the other manager lists, null means either no permission or a zero count from the
     * component; the entries are the cached wrappers marked dismissed.
     */
    @Override
    public List<IQAItemInfo> getDismissedQuestionList() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return null;
        }

        if (!isQAEnabled()) {
            return null;
        }

        ZoomQAComponent qaComponent = ConfMgr.getInstance().getQAComponent();
        if (qaComponent == null) {
            return null;
        }

        if (!canManageQA()) {
            return null;
        }

        int count = qaComponent.getDismissedQuestionCount();
        if (count == 0) {
            return null;
        }

        List<IQAItemInfo> list = new ArrayList<>(count);

        for (IQAItemInfo qst : questionList) {
            if (qst.isMarkedAsDismissed()) {
                list.add(qst);
            }
        }

        list.size();

        return list;
    }

    /**
     * A dismissed question is never listed as answered, even if it has answers. Otherwise a
     * question qualifies by the answered mark or by having text or live answers; for example, an
     * open question with only a live answer is included.
     */
    @Override
    public List<IQAItemInfo> getAnsweredQuestionList() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return null;
        }

        if (!isQAEnabled()) {
            return null;
        }

        ZoomQAComponent qaComponent = ConfMgr.getInstance().getQAComponent();
        if (qaComponent == null) {
            return null;
        }

        if (!canManageQA()) {
            return null;
        }

        int count = qaComponent.getAnsweredQuestionCount();

        if (count == 0) {
            return null;
        }

        List<IQAItemInfo> list = new ArrayList<>(count);

        for (IQAItemInfo qst : questionList) {
            if (qst.isMarkedAsDismissed()) {
                continue;
            }

            if (qst.isMarkedAsAnswered() || qst.hasTextAnswers() || qst.hasLiveAnswers()) {
                list.add(qst);
            }
        }

        list.size();

        return list;
    }

    /**
     * Hosts and co-hosts always qualify. Any other user qualifies only in a webinar and only when
     * they are neither a view-only user nor a view-only user who can talk. For example, a plain
     * meeting attendee gets false, while a webinar user with neither flag gets true. A missing
     * manager or self user gives false.
     */
    private static boolean canManageQA() {
        ConfMgr confMgr = ConfMgr.getInstance();
        if (confMgr == null) {
            return false;
        }

        CmmUser myself = confMgr.getMyself();
        if (myself == null) {
            return false;
        }

        if (!myself.isHost() && !myself.isCoHost()) {

            if (MeetingUtil.isWebinarConf()) {
                if (myself.isViewOnlyUser() || myself.isViewOnlyUserCanTalk()) {
                    return false;
                }
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * Stricter than canManageQA: the webinar non-view-only case does not count, so only hosts and
     * co-hosts can change the four QA settings.
     */
    private static boolean isHostOrCoHost() {
        ConfMgr confMgr = ConfMgr.getInstance();
        if (confMgr == null) {
            return false;
        }

        CmmUser myself = confMgr.getMyself();
        if (myself == null) {
            return false;
        }

        if (!myself.isHost() && !myself.isCoHost()) {
            return false;
        }

        return true;
    }

    /**
     * This reads the current setting only; the matching status callback reaches listeners through
     * AnonymousAskStatusTask.
     */
    @Override
    public boolean isAskQuestionAnonymouslyEnabled() {
        // check meeting
        if (!MeetingUtil.isConfAvailable(false)) {
            return false;
        }

        if (!isQAEnabled()) {
            return false;
        }

        ConfMgr confMgr = ConfMgr.getInstance();
        if (confMgr == null) {
            return false;
        }

        return confMgr.isAllowAskQuestionAnonymously();
    }

    /**
     * Unlike the other three setting toggles, this sends its command without comparing it against
     * the current setting. A request for the state already in force therefore still issues a
     * command and returns its result.
     */
    @Override
    public boolean enableAnonymousQuestion(boolean enabled) {
        // confMgr != null
        if (!isConfValidForQA()) {
            return false;
        }

        // check meeting
        if (!MeetingUtil.isConfAvailable(true)) {
            return false;
        }

        if (!isQAEnabled()) {
            return false;
        }

        ConfMgr confMgr = ConfMgr.getInstance();
        if (confMgr == null) {
            return false;
        }

        // check permission
        if (!isHostOrCoHost()) {
            return false;
        }

        // conf commands to allow / disallow anonymous questions
        return confMgr.handleConfCmd(enabled ? 120 : 121);
    }

    @Override
    public boolean isAttendeeCanViewAllQuestions() {
        if (!MeetingUtil.isConfAvailable(false)) {
            return false;
        }

        if (!isQAEnabled()) {
            return false;
        }

        ConfMgr confMgr = ConfMgr.getInstance();
        if (confMgr == null) {
            return false;
        }

        return confMgr.isAllowAttendeeViewAllQuestion();
    }

    /**
     * A command is sent only when the requested state differs from the current one, and its result
     * is returned. A request that matches the current state returns true without any call; for
     * example, enabled=true while viewing is already allowed returns true at once.
     */
    @Override
    public boolean enableAttendeeViewAllQuestion(boolean enabled) {
        // confMgr != null
        if (!isConfValidForQA()) {
            return false;
        }

        // check meeting
        if (!MeetingUtil.isConfAvailable(true)) {
            return false;
        }

        if (!isQAEnabled()) {
            return false;
        }

        ConfMgr confMgr = ConfMgr.getInstance();
        if (confMgr == null) {
            return false;
        }

        // check permission
        if (!isHostOrCoHost()) {
            return false;
        }

        boolean isAllowed = isAttendeeCanViewAllQuestions();

        // conf commands to allow / disallow attendees viewing all questions
        if (enabled && !isAllowed) {
            return confMgr.handleConfCmd(122);
        } else if (!enabled && isAllowed) {
            return confMgr.handleConfCmd(123);
        }

        return true;
    }

    /**
     * This setting is required, together with view-all-questions, before voteupQuestion will send
     * anything.
     */
    @Override
    public boolean isQAVoteupEnabled() {
        if (!MeetingUtil.isConfAvailable(false)) {
            return false;
        }

        if (!isQAEnabled()) {
            return false;
        }

        ConfMgr confMgr = ConfMgr.getInstance();
        if (confMgr == null) {
            return false;
        }

        return confMgr.isAllowAttendeeUpvoteQuestion();
    }

    /**
     * Follows the same compare-then-command pattern as enableAttendeeViewAllQuestion, so asking
     * for the current state returns true without a command.
     */
    @Override
    public boolean enableQAVoteup(boolean enabled) {
        // confMgr != null
        if (!isConfValidForQA()) {
            return false;
        }

        // check meeting
        if (!MeetingUtil.isConfAvailable(true)) {
            return false;
        }

        if (!isQAEnabled()) {
            return false;
        }

        ConfMgr confMgr = ConfMgr.getInstance();
        if (confMgr == null) {
            return false;
        }

        // check permission
        if (!isHostOrCoHost()) {
            return false;
        }

        boolean isAllowed = isQAVoteupEnabled();

        // conf commands to allow / disallow attendee upvotes
        if (enabled && !isAllowed) {
            return confMgr.handleConfCmd(124);
        } else if (!enabled && isAllowed) {
            return confMgr.handleConfCmd(125);
        }

        return true;
    }

    /**
     * This setting is required, together with view-all-questions, before commentQuestion will send
     * anything.
     */
    @Override
    public boolean isQACommentEnabled() {
        if (!MeetingUtil.isConfAvailable(false)) {
            return false;
        }

        if (!isQAEnabled()) {
            return false;
        }

        ConfMgr confMgr = ConfMgr.getInstance();
        if (confMgr == null) {
            return false;
        }

        return confMgr.isAllowAttendeeAnswerQuestion();
    }

    /**
     * Follows the same compare-then-command pattern as enableAttendeeViewAllQuestion, so asking
     * for the current state returns true without a command.
     */
    @Override
    public boolean enableQAComment(boolean enabled) {
        // confMgr != null
        if (!isConfValidForQA()) {
            return false;
        }

        // check meeting
        if (!MeetingUtil.isConfAvailable(true)) {
            return false;
        }

        if (!isQAEnabled()) {
            return false;
        }

        ConfMgr confMgr = ConfMgr.getInstance();
        if (confMgr == null) {
            return false;
        }

        // check permission
        if (!isHostOrCoHost()) {
            return false;
        }

        boolean isAllowed = isQACommentEnabled();

        // conf commands to allow / disallow attendee comments
        if (enabled && !isAllowed) {
            return confMgr.handleConfCmd(126);
        } else if (!enabled && isAllowed) {
            return confMgr.handleConfCmd(127);
        }

        return true;
    }

    /**
     * Comments are sent as answers with a null third argument, the same as answerQuestionPublic,
     * whereas answerQuestionPrivate passes the asker's sender JID. There is no role check, so any
     * user who passes the setting checks may comment.
     */
    @Override
    public boolean commentQuestion(String questionId, String text) {
        // confMgr != null
        if (!isConfValidForQA()) {
            return false;
        }

        // check meeting
        if (!MeetingUtil.isConfAvailable(false)) {
            return false;
        }

        if (!isQAEnabled()) {
            return false;
        }

        // check the prerequisites
        if (!isQACommentEnabled() || !isAttendeeCanViewAllQuestions()) {
            return false;
        }

        // qaComponet != null
        ZoomQAComponent qaComponent = ConfMgr.getInstance().getQAComponent();
        if (qaComponent == null) {
            return false;
        }

        if (TextUtils.isEmpty(questionId)) {
            return false;
        }

        if (TextUtils.isEmpty(text)) {
            return false;
        }

        // truncate
        if (text.length() > MAX_TEXT_LENGTH) {
            text = text.substring(0, MAX_TEXT_LENGTH);
        }

        // check question state
        IQAItemInfo qstItem = getQuestion(questionId);

        if (qstItem != null && qstItem.isMarkedAsDismissed()) {
            return false;
        }

        // Success is judged only by whether the component returned a non-empty answer id.
        String answerId = qaComponent.addAnswer(questionId, text, null);
        if (TextUtils.isEmpty(answerId)) {
            return false;
        }

        return true;
    }


    /**
     * Only users who cannot manage QA may ask. An anonymous request is refused unless anonymous
     * asking is enabled, while a named question passes whatever that setting is.
     */
    @Override
    public boolean addQuestion(String text, boolean isAnonymous) {
        // confMgr != null
        if (!isConfValidForQA()) {
            return false;
        }

        // check meeting
        if (!MeetingUtil.isConfAvailable(false)) {
            return false;
        }

        if (!isQAEnabled()) {
            return false;
        }

        // check role
        if (canManageQA()) {
            return false;
        }

        // check prerequisistes
        if (!isAskQuestionAnonymouslyEnabled() && isAnonymous) {
            return false;
        }

        // qaComponet != null
        ZoomQAComponent qaComponent = ConfMgr.getInstance().getQAComponent();
        if (qaComponent == null) {
            return false;
        }

        // check text
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        // truncate
        if (text.length() > MAX_TEXT_LENGTH) {
            text = text.substring(0, MAX_TEXT_LENGTH);
        }

        // As with comments, success is judged only by whether the component returned a non-empty
        // question id.
        String questionId = qaComponent.addQuestion(text, null, isAnonymous);
        if (TextUtils.isEmpty(questionId)) {
            return false;
        }
        return true;
    }


    /**
     * The question is read from the component rather than the cache, and its sender JID is passed
     * as the recipient of the answer. A question without a sender JID therefore cannot be answered
     * privately and returns false.
     */
    @Override
    public boolean answerQuestionPrivate(String questionId, String text) {
        // confMgr != null
        if (!isConfValidForQA()) {
            return false;
        }

        // check meeting
        if (!MeetingUtil.isConfAvailable(true)) {
            return false;
        }

        if (!isQAEnabled()) {
            return false;
        }

        // qaComponet != null
        ZoomQAComponent qaComponent = ConfMgr.getInstance().getQAComponent();
        if (qaComponent == null) {
            return false;
        }

        // check questionId
        if (TextUtils.isEmpty(questionId)) {
            return false;
        }

        // check text
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        // check permission
        if (!canManageQA()) {
            return false;
        }

        // check question
        ZoomQAQuestion question = qaComponent.getQuestionByID(questionId);
        if (question == null) {
            return false;
        }

        // can't answer dismissed question
        if (question.isMarkedAsDismissed()) {
            return false;
        }

        if (text.length() > MAX_TEXT_LENGTH) {
            text = text.substring(0, MAX_TEXT_LENGTH);
        }

        String senderJID = question.getSenderJID();

        if (TextUtils.isEmpty(senderJID)) {
            return false;
        }

        String answerId = qaComponent.addAnswer(questionId, text, senderJID);
        if (TextUtils.isEmpty(answerId)) {
            return false;
        }

        return true;
    }

    /**
     * Works like answerQuestionPrivate but passes null as the recipient, so no sender JID is
     * needed.
     */
    @Override
    public boolean answerQuestionPublic(String questionId, String text) {
        // confMgr != null
        if (!isConfValidForQA()) {
            return false;
        }

        // check meeting
        if (!MeetingUtil.isConfAvailable(true)) {
            return false;
        }

        if (!isQAEnabled()) {
            return false;
        }

        // check role
        if (!canManageQA()) {
            return false;
        }

        // qaComponet != null
        ZoomQAComponent qaComponent = ConfMgr.getInstance().getQAComponent();
        if (qaComponent == null) {
            return false;
        }

        // check questionId
        if (TextUtils.isEmpty(questionId)) {
            return false;
        }

        // check text
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        // check permission
        if (!canManageQA()) {
            return false;
        }

        // check question
        ZoomQAQuestion question = qaComponent.getQuestionByID(questionId);
        if (question == null) {
            return false;
        }

        // can't answer dismissed question
        if (question.isMarkedAsDismissed()) {
            return false;
        }

        if (text.length() > MAX_TEXT_LENGTH) {
            text = text.substring(0, MAX_TEXT_LENGTH);
        }

        String answerId = qaComponent.addAnswer(questionId, text, null);
        if (TextUtils.isEmpty(answerId)) {
            return false;
        }

        return true;
    }

    /**
     * On a cache miss the wrapper is built from the component and cached under the requested id;
     * an id the component does not know gives null.
     */
    @Override
    public IQAItemInfo getQuestion(String questionId) {
        // Even a cached wrapper is withheld while no conference or QA component is available,
        // because both checks run before the cache lookup.
        if (!MeetingUtil.isConfAvailable(false)) {
            return null;
        }

        // qaComponet != null
        ZoomQAComponent qaComponent = ConfMgr.getInstance().getQAComponent();
        if (qaComponent == null) {
            return null;
        }

        IQAItemInfo item = questionMap.get(questionId);

        if (item == null) {
            ZoomQAQuestion qstItem = qaComponent.getQuestionByID(questionId);
            if (qstItem == null) {
                return null;
            }
            item = new QAItemInfo(qstItem);
            if (!questionMap.containsKey(questionId)) {
                questionMap.put(questionId, item);
                questionList.add(item);
            }
        }

        return item;
    }

    /**
     * The question state is read from the component, not the cached wrapper. A live answer in
     * progress by anyone, or by this user, blocks dismissal.
     */
    @Override
    public boolean dismissQuestion(String questionId) {
        // confMgr != null
        if (!isConfValidForQA()) {
            return false;
        }

        // check meeting
        if (!MeetingUtil.isConfAvailable(true)) {
            return false;
        }

        if (!isQAEnabled()) {
            return false;
        }

        // check role
        if (!canManageQA()) {
            return false;
        }

        // qaComponet != null
        ZoomQAComponent qaComponent = ConfMgr.getInstance().getQAComponent();
        if (qaComponent == null) {
            return false;
        }

        // check questionId
        if (TextUtils.isEmpty(questionId)) {
            return false;
        }

        // check question, dismissed or live-answered questions can't be dismissed
        ZoomQAQuestion question = qaComponent.getQuestionByID(questionId);
        if (question == null || question.isMarkedAsDismissed()) {
            return false;
        }

        if (question.getLiveAnsweringCount() > 0 || question.amILiveAnswering()) {
            return false;
        }

        return qaComponent.dismissQuestion(questionId);
    }

    /**
     * An id that neither the cache nor the component knows gets null from getQuestion, passes the
     * state check, and is handed to the component, whose result is returned.
     */
    @Override
    public boolean reopenQuestion(String questionId) {
        // confMgr != null
        if (!isConfValidForQA()) {
            return false;
        }

        // check meeting
        if (!MeetingUtil.isConfAvailable(true)) {
            return false;
        }

        if (!isQAEnabled()) {
            return false;
        }

        // check role
        if (!canManageQA()) {
            return false;
        }

        // qaComponet != null
        ZoomQAComponent qaComponent = ConfMgr.getInstance().getQAComponent();
        if (qaComponent == null) {
            return false;
        }

        // check questionId
        if (TextUtils.isEmpty(questionId)) {
            return false;
        }

        // check question, a known question can only be reopened when dismissed
        IQAItemInfo question = getQuestion(questionId);
        if (question != null && !question.isMarkedAsDismissed()) {
            return false;
        }

        return qaComponent.reopenQuestion(questionId);
    }

    /**
     * vote=true upvotes and vote=false revokes. A known question whose own-upvote flag already
     * equals vote is refused without a call; for example, vote=true on a question this user
     * already upvoted returns false.
     */
    @Override
    public boolean voteupQuestion(String questionId, boolean vote) {
        // confMgr != null
        if (!isConfValidForQA()) {
            return false;
        }

        // check meeting
        if (!MeetingUtil.isConfAvailable(false)) {
            return false;
        }

        if (!isQAEnabled()) {
            return false;
        }

        // check the prerequsites
        if (!isAttendeeCanViewAllQuestions() || !isQAVoteupEnabled()) {
            return false;
        }

        // qaComponet != null
        ZoomQAComponent qaComponent = ConfMgr.getInstance().getQAComponent();
        if (qaComponent == null) {
            return false;
        }

        // check questionId
        if (TextUtils.isEmpty(questionId)) {
            return false;
        }

        // check question, dismissed questions can't be voted and a vote can't be repeated
        IQAItemInfo question = getQuestion(questionId);
        if (question != null) {
            if (question.isMarkedAsDismissed() || vote == question.isMySelfUpvoted()) {
                return false;
            }
        }

        if (vote) {
            return qaComponent.upvoteQuestion(questionId);
        } else {
            return qaComponent.revokeUpvoteQuestion(questionId);
        }
    }

    /**
     * The state is read from the component. A live answer can start only when nobody, this user
     * included, is already answering that question live.
     */
    @Override
    public boolean startLiving(String questionId) {
        // confMgr != null
        if (!isConfValidForQA()) {
            return false;
        }

        // check meeting
        if (!MeetingUtil.isConfAvailable(true)) {
            return false;
        }

        if (!isQAEnabled()) {
            return false;
        }

        // check role
        if (!canManageQA()) {
            return false;
        }

        // qaComponet != null
        ZoomQAComponent qaComponent = ConfMgr.getInstance().getQAComponent();
        if (qaComponent == null) {
            return false;
        }

        // check question, only open questions can be answering live
        ZoomQAQuestion question = qaComponent.getQuestionByID(questionId);
        if (question == null || question.isMarkedAsDismissed() || question.isMarkedAsAnswered() || question.getLiveAnsweringCount() > 0 || question.amILiveAnswering()) {
            return false;
        }

        return qaComponent.startLiving(questionId);
    }

    /**
     * Only the user who is answering live can end it, since amILiveAnswering must be true for the
     * component call to be made.
     */
    @Override
    public boolean endLiving(String questionId) {
        // confMgr != null
        if (!isConfValidForQA()) {
            return false;
        }

        // check meeting
        if (!MeetingUtil.isConfAvailable(true)) {
            return false;
        }

        if (!isQAEnabled()) {
            return false;
        }

        // check permission
        if (!canManageQA()) {
            return false;
        }

        ZoomQAComponent qaComponent = ConfMgr.getInstance().getQAComponent();
        if (qaComponent == null) {
            return false;
        }

        // check question state
        ZoomQAQuestion question = qaComponent.getQuestionByID(questionId);
        if (question == null || !question.amILiveAnswering()) {
            return false;
        }

        return qaComponent.endLiving(questionId);
    }

    /**
     * On a cache miss the component's answer is wrapped and added to answerMap, answerList and the
     * bucket for its question id, and the bucket is created on first use. For example, the first
     * call for a1 under q1 creates q1=[a1], and a later a2 makes it [a1, a2]. A cached answer is
     * returned as it is.
     */
    @Override
    public IAnswerItem getAnswer(String answerId) {
        if (!MeetingUtil.isConfAvailable(false)) {
            return null;
        }

        // qaComponet != null
        ZoomQAComponent qaComponent = ConfMgr.getInstance().getQAComponent();
        if (qaComponent == null) {
            return null;
        }

        IAnswerItem item = answerMap.get(answerId);

        if (item == null) {
            ZoomQAAnswer answer = qaComponent.getAnswerByID(answerId);
            item = new AnswerItem(answer);
            answerMap.put(answerId, item);
            answerList.add(item);

            String questionId = item.getQuestionID();
            List<IAnswerItem> list = answersByQuestionId.get(questionId);
            if (list == null) {
                list = new ArrayList<>();
                answersByQuestionId.put(questionId, list);
            }
            list.add(item);
        }

        return item;
    }

    /**
     * A non-empty bucket is returned as a copy, so callers cannot change the cache through it. An
     * empty bucket is returned as the cached list itself, and an unknown question id gives null.
     */
    protected List<IAnswerItem> getAnswersForQuestion(String questionId) {
        List<IAnswerItem> list = answersByQuestionId.get(questionId);
        if (list != null && !list.isEmpty()) {
            ArrayList<IAnswerItem> items = new ArrayList<>(list.size());
            items.addAll(list);
            return items;
        }
        return list;
    }

    /**
     * This only asks the component to delete. The caches change in onUserDeleteAnswers, and the
     * empty-id check runs before any conference lookup.
     */
    @Override
    public boolean deleteAnswer(String answerId) {
        if (TextUtils.isEmpty(answerId)) {
            return false;
        }

        // confMgr != null
        if (!isConfValidForQA()) {
            return false;
        }

        // check meeting
        if (!MeetingUtil.isConfAvailable(true)) {
            return false;
        }

        if (!isQAEnabled()) {
            return false;
        }

        // qaComponet != null
        ZoomQAComponent qaComponent = ConfMgr.getInstance().getQAComponent();
        if (qaComponent == null) {
            return false;
        }

        // check permission
        if (!canManageQA()) {
            return false;
        }

        return qaComponent.deleteAnswer(answerId);
    }

    /**
     * This only asks the component to delete. The question and its cached answers leave the caches
     * in onUserDeleteQuestions.
     */
    @Override
    public boolean deleteQuestion(String questionId) {
        if (TextUtils.isEmpty(questionId)) {
            return false;
        }

        // confMgr != null
        if (!isConfValidForQA()) {
            return false;
        }

        // check meeting
        if (!MeetingUtil.isConfAvailable(true)) {
            return false;
        }

        if (!isQAEnabled()) {
            return false;
        }

        // qaComponet != null
        ZoomQAComponent qaComponent = ConfMgr.getInstance().getQAComponent();
        if (qaComponent == null) {
            return false;
        }

        // check permission
        if (!canManageQA()) {
            return false;
        }

        return qaComponent.deleteQuestion(questionId);
    }
}
