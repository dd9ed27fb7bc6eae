package com.belrozo.videobox.fragment.meeting.qa.items;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.qa.ZoomQAQuestion;

import us.zoom.androidlib.widget.recyclerview.ZMMultiItemEntity;

/**
 * One row of the Q&A list, about one question: 1 the question, 2 its live answer, 3 an answer
 * (AnswerItem), 5 a divider, 6 the panelist's actions, 7 more/less answers (ExpandItem), 8 "you
 * are answering live".
 */
public class QAItem implements ZMMultiItemEntity {
    /**
     * These values are what getItemType gives the adapter to pick a row layout. No type uses 4.
     */
    public static final int TYPE_QUESTION = 1;
    public static final int TYPE_LIVE_ANSWER = 2;
    public static final int TYPE_ANSWER = 3;
    public static final int TYPE_DIVIDER = 5;
    public static final int TYPE_PANELIST_ACTION = 6;
    public static final int TYPE_EXPAND = 7;
    public static final int TYPE_WAITING_LIVE_ANSWER = 8;

    private final int itemType;
    /**
     * The field is nullable, but every row buildItems makes has a question. Readers still check
     * for null.
     */
    @Nullable
    private final ZoomQAQuestion question;

    public QAItem(int itemType, @Nullable ZoomQAQuestion question) {
        this.itemType = itemType;
        this.question = question;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    @Nullable
    public ZoomQAQuestion getQuestion() {
        return question;
    }

    @Nullable
    public String getQuestionId() {
        return question == null ? null : question.getItemID();
    }
}
