package com.belrozo.videobox.fragment.meeting.qa.items;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.qa.ZoomQAQuestion;

/** A row with one answer of a question, by its index among the question's answers. */
public class AnswerItem extends QAItem {
    /**
     * Runs from 0 to the question's answer count minus 1, as buildItems makes it.
     */
    private final int answerIndex;

    public AnswerItem(@NonNull ZoomQAQuestion question, int answerIndex) {
        super(TYPE_ANSWER, question);
        this.answerIndex = answerIndex;
    }

    public int getAnswerIndex() {
        return answerIndex;
    }
}
