package com.belrozo.videobox.fragment.meeting.qa.items;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.qa.ZoomQAQuestion;

/** The row that shows or hides the answers of a question, with how many there are. */
public class ExpandItem extends QAItem {
    /**
     * The answer count when the rows were built. buildItems makes this row only when the count is
     * above 1.
     */
    private final int feedbackCount;

    public ExpandItem(@NonNull ZoomQAQuestion question, int feedbackCount) {
        super(TYPE_EXPAND, question);
        this.feedbackCount = feedbackCount;
    }

    public int getFeedbackCount() {
        return feedbackCount;
    }
}
