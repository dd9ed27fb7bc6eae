// Stand-in for the native meeting engine's Java face: ZoomQAComponent, the webinar Q&A service:
// questions, answers, votes and the webinar's users, kept by standin.MeetingServer. What changes
// is reported through ZoomQAUI.
package com.belrozo.videobox.confapp.qa;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.CmmUser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.MeetingServer;

public class ZoomQAComponent {
    private final ConfMgr mConfMgr;
    private final Set<String> mKnownQuestions = new HashSet<>();
    private final Set<String> mKnownAnswers = new HashSet<>();
    private final Set<String> mRead = new HashSet<>();

    public ZoomQAComponent(@NonNull ConfMgr confMgr) {
        mConfMgr = confMgr;
    }

    /** A new meeting starts: the questions and answers known are the last meeting's. */
    public void reset() {
        mKnownQuestions.clear();
        mKnownAnswers.clear();
    }

    @Nullable
    private MeetingServer.Meeting meeting() {
        MeetingServer.Meeting found = null;
        CmmUser me = mConfMgr.getMyself();
        if (me != null) {
            for (MeetingServer.Meeting m : MeetingServer.get().meetings()) {
                MeetingServer.Participant p = m.participant(me.getNodeId());
                if (p != null && !p.left && !m.ended) {
                    found = m;
                }
            }
        }
        return found;
    }

    @Nullable
    private MeetingServer.Participant me() {
        MeetingServer.Meeting m = meeting();
        CmmUser me = mConfMgr.getMyself();
        return m == null || me == null ? null : m.participant(me.getNodeId());
    }

    private boolean amIPanelist() {
        MeetingServer.Participant me = me();
        return me != null && !me.isWebinarAttendee();
    }

    /** The server reports a new or changed question (with the new answer, if any). */
    public void onServerQuestion(@NonNull MeetingServer.Question q, @Nullable MeetingServer.Answer a) {
        ZoomQAUI ui = ZoomQAUI.getInstance();
        boolean mine = q.senderJid.equals(getMyJID());
        if (a != null) {
            if (mKnownAnswers.add(a.id)) {
                if (a.senderJid.equals(getMyJID())) {
                    ui.onAddAnswer(a.id, true);
                } else {
                    ui.onReceiveAnswer(a.id);
                }
                ui.onQuestionMarkedAsAnswered(q.id);
            }
            return;
        }
        if (mKnownQuestions.add(q.id)) {
            if (mine) {
                ui.onAddQuestion(q.id, true);
            } else if (amIPanelist() || mConfMgr.isAllowAttendeeViewAllQuestion()) {
                ui.onReceiveQuestion(q.id);
            }
            return;
        }
        ui.onRefreshQAUI();
    }

    // ---- users ----

    private List<MeetingServer.Participant> buddies() {
        List<MeetingServer.Participant> list = new ArrayList<>();
        MeetingServer.Meeting m = meeting();
        if (m != null) {
            list.addAll(m.present());
        }
        return list;
    }

    public int getBuddyCount() {
        return buddies().size();
    }

    @Nullable
    public ZoomQABuddy getBuddyAt(int index) {
        List<MeetingServer.Participant> list = buddies();
        return index < 0 || index >= list.size() ? null : new ZoomQABuddy(list.get(index));
    }

    @Nullable
    public ZoomQABuddy getBuddyByID(String jid) {
        MeetingServer.Meeting m = meeting();
        MeetingServer.Participant p = m == null || jid == null ? null : m.participantByJid(jid);
        return p == null ? null : new ZoomQABuddy(p);
    }

    @Nullable
    public ZoomQABuddy getBuddyByNodeID(long nodeId) {
        MeetingServer.Meeting m = meeting();
        MeetingServer.Participant p = m == null ? null : m.participant(nodeId);
        return p == null ? null : new ZoomQABuddy(p);
    }

    public long getUserNodeIDByJID(String jid) {
        ZoomQABuddy b = getBuddyByID(jid);
        return b == null ? 0 : b.getNodeID();
    }

    @Nullable
    public String getUserJIDByNodeID(long nodeId) {
        ZoomQABuddy b = getBuddyByNodeID(nodeId);
        return b == null ? null : b.getJID();
    }

    @Nullable
    public String getUserNameByJID(String jid) {
        ZoomQABuddy b = getBuddyByID(jid);
        return b == null ? null : b.getName();
    }

    @NonNull
    public String getMyJID() {
        MeetingServer.Participant me = me();
        return me == null ? "" : me.jid;
    }

    public boolean isJIDMyself(String jid) {
        return jid != null && jid.equals(getMyJID());
    }

    public boolean isWebinarAttendee() {
        MeetingServer.Participant me = me();
        return me != null && me.isWebinarAttendee();
    }

    public boolean isWebinarPanelist() {
        MeetingServer.Participant me = me();
        return me != null && me.role == MeetingServer.ROLE_PANELIST;
    }

    // ---- questions ----

    /** The questions this user sees: panelists all, attendees theirs (and the others' when allowed). */
    private List<MeetingServer.Question> questions() {
        List<MeetingServer.Question> list = new ArrayList<>();
        MeetingServer.Meeting m = meeting();
        if (m == null) {
            return list;
        }
        String myJid = getMyJID();
        boolean all = amIPanelist() || mConfMgr.isAllowAttendeeViewAllQuestion();
        for (MeetingServer.Question q : m.questions) {
            if (q.deleted) {
                continue;
            }
            if (all && !q.dismissed || q.senderJid.equals(myJid) || amIPanelist()) {
                list.add(q);
            }
        }
        return list;
    }

    private ZoomQAQuestion wrap(MeetingServer.Question q) {
        return new ZoomQAQuestion(q, getMyJID(), mRead.contains(q.id), amIPanelist());
    }

    public int getQuestionCount() {
        return questions().size();
    }

    @Nullable
    public ZoomQAQuestion getQuestionAt(int index) {
        List<MeetingServer.Question> list = questions();
        return index < 0 || index >= list.size() ? null : wrap(list.get(index));
    }

    @Nullable
    public ZoomQAQuestion getQuestionByID(String id) {
        MeetingServer.Meeting m = meeting();
        MeetingServer.Question q = m == null || id == null ? null : m.question(id);
        return q == null || q.deleted ? null : wrap(q);
    }

    @Nullable
    public ZoomQAAnswer getAnswerByID(String id) {
        MeetingServer.Meeting m = meeting();
        MeetingServer.Answer a = m == null || id == null ? null : m.answer(id);
        return a == null || a.deleted ? null : new ZoomQAAnswer(a);
    }

    public int getOpenQuestionCount() {
        int n = 0;
        for (MeetingServer.Question q : questions()) {
            if (!q.answered && !q.dismissed) {
                n++;
            }
        }
        return n;
    }

    public int getAnsweredQuestionCount() {
        int n = 0;
        for (MeetingServer.Question q : questions()) {
            if (q.answered && !q.dismissed) {
                n++;
            }
        }
        return n;
    }

    public int getDismissedQuestionCount() {
        int n = 0;
        for (MeetingServer.Question q : questions()) {
            if (q.dismissed) {
                n++;
            }
        }
        return n;
    }

    public int getMyQuestionCount() {
        int n = 0;
        String myJid = getMyJID();
        for (MeetingServer.Question q : questions()) {
            if (q.senderJid.equals(myJid)) {
                n++;
            }
        }
        return n;
    }

    /** Asks a question; returns its id, or null when it cannot be asked. */
    @Nullable
    public String addQuestion(String text, @Nullable String toJid, boolean anonymous) {
        MeetingServer.Meeting m = meeting();
        MeetingServer.Participant me = me();
        if (m == null || me == null || text == null || text.length() == 0) {
            return null;
        }
        if (anonymous && !mConfMgr.isAllowAskQuestionAnonymously()) {
            return null;
        }
        return MeetingServer.get().askQuestion(m.number, me.nodeId, text, anonymous).id;
    }

    /** Answers a question, privately to toJid when given; returns the answer's id or null. */
    @Nullable
    public String addAnswer(String questionId, String text, @Nullable String toJid) {
        MeetingServer.Meeting m = meeting();
        MeetingServer.Participant me = me();
        if (m == null || me == null || text == null || text.length() == 0 || m.question(questionId) == null) {
            return null;
        }
        if (!amIPanelist() && !mConfMgr.isAllowAttendeeAnswerQuestion()) {
            return null;
        }
        MeetingServer.Answer a = MeetingServer.get().answerQuestion(m.number, me.nodeId, questionId, text, toJid != null);
        return a == null ? null : a.id;
    }

    private MeetingServer.Question editable(String questionId) {
        MeetingServer.Meeting m = meeting();
        return m == null || questionId == null || !amIPanelist() ? null : m.question(questionId);
    }

    private boolean changed(MeetingServer.Question q) {
        MeetingServer.get().questionChanged(meeting().number, q);
        return true;
    }

    public boolean dismissQuestion(String questionId) {
        MeetingServer.Question q = editable(questionId);
        if (q == null || q.dismissed) {
            return false;
        }
        q.dismissed = true;
        ZoomQAUI.getInstance().onQuestionMarkedAsDismissed(questionId);
        return changed(q);
    }

    public boolean reopenQuestion(String questionId) {
        MeetingServer.Question q = editable(questionId);
        if (q == null || !q.dismissed) {
            return false;
        }
        q.dismissed = false;
        ZoomQAUI.getInstance().onReopenQuestion(questionId);
        return changed(q);
    }

    public boolean deleteQuestion(String questionId) {
        MeetingServer.Question q = editable(questionId);
        if (q == null || q.deleted) {
            return false;
        }
        q.deleted = true;
        List<String> ids = new ArrayList<>();
        ids.add(questionId);
        ZoomQAUI.getInstance().onUserDeleteQuestions(ids);
        return changed(q);
    }

    public boolean deleteAnswer(String answerId) {
        MeetingServer.Meeting m = meeting();
        MeetingServer.Answer a = m == null || answerId == null || !amIPanelist() ? null : m.answer(answerId);
        if (a == null || a.deleted) {
            return false;
        }
        a.deleted = true;
        List<String> ids = new ArrayList<>();
        ids.add(answerId);
        ZoomQAUI.getInstance().onUserDeleteAnswers(ids);
        return changed(m.question(a.questionId));
    }

    public boolean upvoteQuestion(String questionId) {
        MeetingServer.Meeting m = meeting();
        MeetingServer.Question q = m == null || questionId == null ? null : m.question(questionId);
        String myJid = getMyJID();
        if (q == null || q.upvoters.contains(myJid) || !mConfMgr.isAllowAttendeeUpvoteQuestion() && !amIPanelist()) {
            return false;
        }
        q.upvoters.add(myJid);
        ZoomQAUI.getInstance().onUpvoteQuestion(questionId, true);
        return changed(q);
    }

    public boolean revokeUpvoteQuestion(String questionId) {
        MeetingServer.Meeting m = meeting();
        MeetingServer.Question q = m == null || questionId == null ? null : m.question(questionId);
        if (q == null || !q.upvoters.remove(getMyJID())) {
            return false;
        }
        ZoomQAUI.getInstance().onRevokeUpvoteQuestion(questionId, true);
        return changed(q);
    }

    /** A panelist starts answering a question live. */
    public boolean startLiving(String questionId) {
        MeetingServer.Question q = editable(questionId);
        String myJid = getMyJID();
        if (q == null || q.liveAnswerers.contains(myJid)) {
            return false;
        }
        q.liveAnswerers.add(myJid);
        q.hadLiveAnswer = true;
        ZoomQAUI.getInstance().onUserLivingReply(questionId);
        return changed(q);
    }

    public boolean endLiving(String questionId) {
        MeetingServer.Question q = editable(questionId);
        if (q == null || !q.liveAnswerers.remove(getMyJID())) {
            return false;
        }
        q.answered = true;
        ZoomQAUI.getInstance().onUserEndLiving(questionId);
        return changed(q);
    }
}
