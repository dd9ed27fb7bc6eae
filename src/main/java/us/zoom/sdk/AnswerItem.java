package us.zoom.sdk;

import com.belrozo.videobox.confapp.qa.ZoomQAAnswer;

/**
 * One answer to a webinar question. Its answer and question ids are read once and kept, so the
 * Q&A caches can still find it after the engine's answer is gone.
 */
class AnswerItem implements IAnswerItem {
    private ZoomQAAnswer answer;
    private final String cacheAnswerId;
    private final String cacheQuestionId;

    AnswerItem(ZoomQAAnswer answer) {
        this.answer = answer;
        // A null answer leaves both ids null.
        this.cacheAnswerId = answer == null ? null : answer.getItemID();
        this.cacheQuestionId = answer == null ? null : answer.getQuestionID();
    }

    String getCacheAnswerId() {
        return cacheAnswerId;
    }

    String getCacheQuestionId() {
        return cacheQuestionId;
    }

    @Override
    public String getQuestionID() {
        // Reads the kept id, so it still answers after release.
        return cacheQuestionId;
    }

    /** Lets go of the engine's answer. */
    void release() {
        // The kept ids stay, so the caches can still match this item.
        answer = null;
    }
}
