/*
 * Wraps one Q&A question and exposes its fields through IQAItemInfo. Every getter returns null, 0
 * or false while no question is held, which is the case after the public constructor or after
 * release(). Most getters forward straight to the question. The sender name, live-answer names and
 * answer list also consult the conference's Q&A component or the in-meeting Q&A controller, so
 * their results follow the current meeting state.
 */
package us.zoom.sdk;

import android.text.TextUtils;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.qa.ZoomQAAnswer;
import com.belrozo.videobox.confapp.qa.ZoomQAComponent;
import com.belrozo.videobox.confapp.qa.ZoomQAQuestion;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.utils.ZmStringUtils;

public class QAItemInfo implements IQAItemInfo {
    /**
     * The wrapped question. It is set only by the protected constructor and cleared by release(),
     * and each getter checks it before use.
     */
    private ZoomQAQuestion question;

    public QAItemInfo() {
    }

    protected QAItemInfo(ZoomQAQuestion question) {
        this.question = question;
    }

    @Override
    public String getQuestionID() {
        if (question == null)
            return null;
        return question.getItemID();
    }

    @Override
    public int getState() {
        if (question == null)
            return 0;
        return question.getState();
    }

    @Override
    public long getTimeStamp() {
        if (question == null)
            return 0;
        return question.getTimeStamp();
    }

    @Override
    public String getText() {
        if (question == null)
            return null;
        return question.getText();
    }

    /**
     * Resolves the sender's JID to a display name. It returns null when there is no question, no
     * Q&A component or an empty JID. For the local user it prefers the screen name from
     * getMyself(), and falls back to the component's JID lookup when no CmmUser is available or
     * the sender is someone else.
     */
    @Override
    public String getSenderName() {
        if (question == null)
            return null;
        ZoomQAComponent component = ConfMgr.getInstance().getQAComponent();
        if (component == null)
            return null;

        String senderId = question.getSenderJID();
        if (TextUtils.isEmpty(senderId))
            return null;

        if (component.isJIDMyself(senderId)) {
            ConfMgr confMgr = ConfMgr.getInstance();
            if (confMgr != null) {
                CmmUser user = confMgr.getMyself();
                if (user != null) {
                    return user.getScreenName();
                }
            }
        }
        return component.getUserNameByJID(senderId);
    }

    @Override
    public boolean isAnonymous() {
        if (question == null)
            return false;
        return question.isAnonymous();
    }

    public boolean isMarkedAsRead() {
        if (question == null)
            return false;
        return question.isMarkedAsReaded();
    }

    @Override
    public boolean isMarkedAsAnswered() {
        if (question == null)
            return false;
        return question.isMarkedAsAnswered();
    }

    @Override
    public boolean isMarkedAsDismissed() {
        if (question == null)
            return false;
        return question.isMarkedAsDismissed();
    }

    @Override
    public int getUpvoteNum() {
        if (question == null)
            return 0;
        return question.getUpvoteNum();
    }

    @Override
    public boolean hasLiveAnswers() {
        if (question == null)
            return false;
        return question.hasLiveAnswers();
    }

    @Override
    public boolean hasTextAnswers() {
        if (question == null)
            return false;
        return question.hasTextAnswers();
    }

    @Override
    public boolean isMySelfUpvoted() {
        if (question == null)
            return false;

        return question.isMySelfUpvoted();
    }

    @Override
    public boolean amILiveAnswering() {
        if (question == null)
            return false;
        return question.amILiveAnswering();
    }

    /**
     * Returns null, not an empty list, when the question has no answers. The controller's list for
     * this question ID is used as is. Only when that is null are fresh AnswerItem wrappers built;
     * for example, with an answer count of 3 they wrap getAnswerAt(0), (1) and (2) in order. The
     * cast requires the controller to be a QAControllerImpl, otherwise it throws
     * ClassCastException.
     */
    @Override
    public List<IAnswerItem> getAnswerList() {
        if (question == null)
            return null;
        int size = question.getAnswerCount();
        if (size == 0) {
            return null;
        }

        QAControllerImpl qaController = (QAControllerImpl) ZoomSDK.getInstance().getInMeetingService().getInMeetingQAController();
        List<IAnswerItem> list = qaController.getAnswersForQuestion(question.getItemID());

        if (null == list) {
            list = new ArrayList<>(size);

            for (int i = 0; i < size; ++i) {
                ZoomQAAnswer answer = question.getAnswerAt(i);
                list.add(new AnswerItem(answer));
            }
        }

        int l = list.size();
        return list;
    }

    @Override
    public boolean isSenderMyself() {
        if (question == null)
            return false;
        ZoomQAComponent component = ConfMgr.getInstance().getQAComponent();
        if (component == null)
            return false;

        String senderId = question.getSenderJID();

        if (TextUtils.isEmpty(senderId))
            return false;

        return component.isJIDMyself(senderId);
    }

    /**
     * Builds a comma-separated list of the people answering live. The local user's name comes
     * first when amILiveAnswering() is true, followed by every other live-answering JID that has a
     * non-empty name. For example, me as "Ann" plus "Bo" and "Cy" gives "Ann,Bo,Cy". It returns an
     * empty string when nobody is answering, and null only when the question or component is
     * missing.
     */
    @Override
    public String getLiveAnswerName() {
        if (question == null)
            return null;
        ZoomQAComponent component = ConfMgr.getInstance().getQAComponent();
        if (component == null)
            return null;

        StringBuffer liveAnswerNames = new StringBuffer();
        if (question.amILiveAnswering()) {
            String myJid = component.getMyJID();
            String name = component.getUserNameByJID(myJid);
            liveAnswerNames.append(name);
        }
        if (question.getLiveAnsweringCount() > 0) {
            int liveAnswerCount = question.getLiveAnsweringCount();
            for (int i = 0; i < liveAnswerCount; i++) {
                String liveAnswerJid = question.getLiveAnsweringJIDAt(i);
                // The local JID is skipped here because it was already added before the loop, so
                // it is not listed twice.
                if (component.isJIDMyself(liveAnswerJid)) {
                    continue;
                }
                String name = component.getUserNameByJID(liveAnswerJid);
                if (ZmStringUtils.isEmptyOrNull(name)) {
                    continue;
                }
                // A comma is added only before the second and later names, so the result never
                // starts with a comma, even when the local user is absent.
                if (liveAnswerNames.length() > 0) {
                    liveAnswerNames.append(",");
                }
                liveAnswerNames.append(name);
            }
        }
        return liveAnswerNames.toString();
    }

    /**
     * True when at least one live-answering JID is counted or the local user is answering. False
     * whenever the question or the Q&A component is missing.
     */
    @Override
    public boolean isLiveAnswering() {
        if (question == null) {
            return false;
        }
        ZoomQAComponent component = ConfMgr.getInstance().getQAComponent();
        if (component == null)
            return false;

        if (question.getLiveAnsweringCount() <= 0 && !question.amILiveAnswering()) {
            return false;
        }

        return true;
    }

    /**
     * Package-private teardown. After this call the object behaves like an empty instance, and
     * every getter returns its default.
     */
    void release() {
        question = null;
    }
}
