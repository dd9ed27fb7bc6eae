// Stand-in for the native meeting engine's Java face: ZoomQAAnswer, one answer to a webinar question.
package com.belrozo.videobox.confapp.qa;

import androidx.annotation.NonNull;

import standin.MeetingServer;

public class ZoomQAAnswer {
    private final MeetingServer.Answer mAnswer;

    ZoomQAAnswer(@NonNull MeetingServer.Answer answer) {
        mAnswer = answer;
    }

    public String getItemID() {
        return mAnswer.id;
    }

    public String getQuestionID() {
        return mAnswer.questionId;
    }

    public String getSenderJID() {
        return mAnswer.senderJid;
    }

    public String getText() {
        return mAnswer.text;
    }

    public long getTimeStamp() {
        return mAnswer.time;
    }

    public boolean isPrivate() {
        return mAnswer.isPrivate;
    }
}
