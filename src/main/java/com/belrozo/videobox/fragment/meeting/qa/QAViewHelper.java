package com.belrozo.videobox.fragment.meeting.qa;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.qa.ZoomQAComponent;
import com.belrozo.videobox.confapp.qa.ZoomQAQuestion;
import com.belrozo.videobox.fragment.meeting.qa.items.AnswerItem;
import com.belrozo.videobox.fragment.meeting.qa.items.ExpandItem;
import com.belrozo.videobox.fragment.meeting.qa.items.QAItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The rules the Q&A rows follow and the rows a list of questions makes. */
public final class QAViewHelper {

    private QAViewHelper() {
    }

    /** Upvotes are shown when the host allows attendees to upvote. */
    public static boolean isUpvoteEnabled() {
        return ConfMgr.getInstance().isAllowAttendeeUpvoteQuestion();
    }

    /** The line under a question goes when rows about its answers follow it. */
    public static boolean shouldHideDivider(@NonNull ZoomQAQuestion question) {
        // These match the conditions under which buildItems puts live-answer, expand or answer
        // rows after the question. Keep the two in step.
        return question.getAnswerCount() > 0 || question.hasLiveAnswers() || question.getLiveAnsweringCount() > 0;
    }

    /** "Dismiss" is not offered for a question that has answers. */
    public static boolean shouldHideNegative(@NonNull ZoomQAQuestion question) {
        return question.hasTextAnswers() || question.isMarkedAsAnswered();
    }

    /** The names of those answering the question live, comma separated. */
    @NonNull
    public static String getLiveAnsweringNames(@NonNull Context context, @NonNull ZoomQAQuestion question) {
        ZoomQAComponent qa = ConfMgr.getInstance().getQAComponent();
        StringBuilder names = new StringBuilder();
        // Missing or empty names are skipped without leaving a gap, so "A", "", "B" gives "A, B".
        for (int i = 0; i < question.getLiveAnsweringCount(); i++) {
            String jid = question.getLiveAnsweringJIDAt(i);
            String name = qa == null || jid == null ? null : qa.getUserNameByJID(jid);
            if (name == null || name.length() == 0) {
                continue;
            }
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(name);
        }
        return names.toString();
    }

    /** Whether a question belongs in this tab of the panel. */
    public static boolean isInMode(@NonNull ZoomQAQuestion question, @NonNull ZMQuestionsMode mode) {
        // A deleted question is in no tab.
        if (question.isMarkedAsDeleted()) {
            return false;
        }
        // Dismissed wins over answered: a dismissed question with answers appears only in the
        // dismissed tab. The three cases put each question that is not deleted in exactly one tab.
        switch (mode) {
            case MODE_DISMISSED_QUESTIONS:
                return question.isMarkedAsDismissed();
            case MODE_ANSWERED_QUESTIONS:
                return !question.isMarkedAsDismissed() && (question.isMarkedAsAnswered() || question.hasLiveAnswers());
            default:
                return !question.isMarkedAsDismissed() && !question.isMarkedAsAnswered() && !question.hasLiveAnswers();
        }
    }

    /**
     * The rows of the questions of one tab (null: every question this user may see), newest
     * first. A question with more than one answer shows them only when its id is in expanded.
     * Panelists get their action row under open questions.
     */
    @NonNull
    public static List<QAItem> buildItems(@Nullable ZMQuestionsMode mode, boolean panelist,
            @NonNull Map<String, String> expanded) {
        List<QAItem> items = new ArrayList<>();
        ZoomQAComponent qa = ConfMgr.getInstance().getQAComponent();
        if (qa == null) {
            return items;
        }
        // Walks from the last index down, so the component's last question comes first.
        for (int i = qa.getQuestionCount() - 1; i >= 0; i--) {
            ZoomQAQuestion q = qa.getQuestionAt(i);
            // With a null mode only deleted questions are dropped. Dismissed ones stay for the
            // caller to filter.
            if (q == null || (mode != null && !isInMode(q, mode)) || (mode == null && q.isMarkedAsDeleted())) {
                continue;
            }
            // A divider goes before every question except the first kept one.
            if (!items.isEmpty()) {
                items.add(new QAItem(QAItem.TYPE_DIVIDER, q));
            }
            items.add(new QAItem(QAItem.TYPE_QUESTION, q));
            if (q.hasLiveAnswers() || q.getLiveAnsweringCount() > 0) {
                items.add(new QAItem(QAItem.TYPE_LIVE_ANSWER, q));
            }
            int answers = q.getAnswerCount();
            // One answer is shown directly. Two or more get an expand row, and their answers
            // appear only when expanded. For 3 answers collapsed the rows are question, expand;
            // expanded they are question, expand, answer 0, 1, 2.
            if (answers > 1) {
                items.add(new ExpandItem(q, answers));
            }
            if (answers == 1 || expanded.containsKey(q.getItemID())) {
                for (int a = 0; a < answers; a++) {
                    items.add(new AnswerItem(q, a));
                }
            }
            // A panelist who is answering live gets the "answering live" row instead of the
            // actions, even in the dismissed tab. Other dismissed questions get no action row.
            if (panelist && q.amILiveAnswering()) {
                items.add(new QAItem(QAItem.TYPE_WAITING_LIVE_ANSWER, q));
            } else if (panelist && mode != ZMQuestionsMode.MODE_DISMISSED_QUESTIONS) {
                items.add(new QAItem(QAItem.TYPE_PANELIST_ACTION, q));
            }
        }
        return items;
    }
}
