// Stand-in for the native meeting engine's Java face: ZoomQAQuestion, one webinar question with its
// answers, votes and live answers, read from standin.MeetingServer.
package com.belrozo.videobox.confapp.qa;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import standin.MeetingServer;

public class ZoomQAQuestion {
    private final MeetingServer.Question mQuestion;
    private final String mMyJid;
    private final boolean mRead;
    private final boolean mPanelistView;

    ZoomQAQuestion(@NonNull MeetingServer.Question question, String myJid, boolean read, boolean panelistView) {
        mQuestion = question;
        mMyJid = myJid;
        mRead = read;
        mPanelistView = panelistView;
    }

    public String getItemID() {
        return mQuestion.id;
    }

    public String getSenderJID() {
        return mQuestion.senderJid;
    }

    public String getText() {
        return mQuestion.text;
    }

    public long getTimeStamp() {
        return mQuestion.time;
    }

    public boolean isAnonymous() {
        return mQuestion.anonymous;
    }

    /** 0 open, 1 answered, 2 dismissed. */
    public int getState() {
        return mQuestion.dismissed ? 2 : (mQuestion.answered ? 1 : 0);
    }

    public boolean isMarkedAsAnswered() {
        return mQuestion.answered;
    }

    public boolean isMarkedAsDismissed() {
        return mQuestion.dismissed;
    }

    public boolean isMarkedAsDeleted() {
        return mQuestion.deleted;
    }

    public boolean isMarkedAsReaded() {
        return mRead;
    }

    public int getUpvoteNum() {
        return mQuestion.upvoters.size();
    }

    public boolean isMySelfUpvoted() {
        return mQuestion.upvoters.contains(mMyJid);
    }

    private List<MeetingServer.Answer> visibleAnswers() {
        List<MeetingServer.Answer> list = new ArrayList<>();
        for (MeetingServer.Answer a : mQuestion.answers) {
            if (!a.deleted && (!a.isPrivate || mPanelistView || mQuestion.senderJid.equals(mMyJid)
                    || a.senderJid.equals(mMyJid))) {
                list.add(a);
            }
        }
        return list;
    }

    public int getAnswerCount() {
        return visibleAnswers().size();
    }

    @Nullable
    public ZoomQAAnswer getAnswerAt(int index) {
        List<MeetingServer.Answer> list = visibleAnswers();
        return index < 0 || index >= list.size() ? null : new ZoomQAAnswer(list.get(index));
    }

    public boolean hasTextAnswers() {
        return !visibleAnswers().isEmpty();
    }

    public boolean hasLiveAnswers() {
        return mQuestion.hadLiveAnswer;
    }

    public int getLiveAnsweringCount() {
        return mQuestion.liveAnswerers.size();
    }

    @Nullable
    public String getLiveAnsweringJIDAt(int index) {
        return index < 0 || index >= mQuestion.liveAnswerers.size() ? null : mQuestion.liveAnswerers.get(index);
    }

    public boolean amILiveAnswering() {
        return mQuestion.liveAnswerers.contains(mMyJid);
    }
}
