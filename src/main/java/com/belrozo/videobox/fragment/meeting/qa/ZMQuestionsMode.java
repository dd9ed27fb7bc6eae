package com.belrozo.videobox.fragment.meeting.qa;

/** The tabs of the Q&A panel: which questions it lists. */
public enum ZMQuestionsMode {
    /**
     * The ordinals are passed to QAListAdapter2, so keep this order.
     */
    MODE_OPEN_QUESTIONS,
    MODE_ANSWERED_QUESTIONS,
    MODE_DISMISSED_QUESTIONS
}
