package com.belrozo.videobox.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.ArrayList;
import java.util.regex.Pattern;

import us.zoom.videomeetings.R;

/** Counters a conversation shows on a thread's card: its replies marked unread, those naming the user or everyone. */
public class MessageHelper {
    @NonNull
    private final String sessionId;

    public MessageHelper(@NonNull String sessionId) {
        this.sessionId = sessionId;
    }

    /** The ids of the replies in a thread that name the user or everyone (@ and the composer's word for everyone). */
    @NonNull
    public ArrayList<String> getThreadMessageIds(@Nullable String threadId) {
        return getThreadMessageIds(threadId, true);
    }

    @NonNull
    private ArrayList<String> getThreadMessageIds(@Nullable String threadId, boolean mentionsOnly) {
        // The word for everyone follows the app's language, so "@everyone" typed in another
        // language is not counted.
        String everyone = "@" + VideoBoxApplication.getNonNullInstance().getString(R.string.zm_lbl_select_everyone);
        ArrayList<String> ids = new ArrayList<>();
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        ZoomChatSession session = messenger == null ? null : messenger.getSessionById(sessionId);
        // A missing messenger, session or thread id gives an empty list, not null.
        if (session == null || threadId == null) {
            return ids;
        }
        int count = session.getMessageCount();
        // Every message the session holds is checked on each call. hasAtMe looks each one up again
        // by id.
        for (int i = 0; i < count; i++) {
            ZoomMessage m = session.getMessageAt(i);
            if (m != null && threadId.equals(m.getThreadID())
                    && (!mentionsOnly || hasAtMe(m.getMessageID()) || mentions(m.getBody(), everyone))) {
                ids.add(m.getMessageID());
            }
        }
        return ids;
    }

    /** Replies of the thread the user marked unread. */
    public int countMarkUnread(@Nullable String threadId) {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        ZoomChatSession session = messenger == null ? null : messenger.getSessionById(sessionId);
        if (session == null) {
            return 0;
        }
        int n = 0;
        for (String id : getThreadMessageIds(threadId, false)) {
            if (session.isMessageMarkUnread(id)) {
                n++;
            }
        }
        return n;
    }

    /** Whether a message names the user (@ and the user's name). */
    public boolean hasAtMe(@Nullable String messageId) {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        ZoomChatSession session = messenger == null ? null : messenger.getSessionById(sessionId);
        ZoomMessage m = session == null ? null : session.getMessageById(messageId);
        // messenger is non-null here, since a session was found through it.
        if (m == null || messenger.getMyself() == null) {
            return false;
        }
        String name = messenger.getMyself().getScreenName();
        // Mentions are matched by the current screen name, so mentions of an earlier name no
        // longer count.
        return name != null && mentions(m.getBody(), "@" + name);
    }

    /** Whether a text holds a mention as the composer inserts it: a whole word, not a part of one (team@allhands). */
    public static boolean mentions(@NonNull String text, @NonNull String mention) {
        // The mention must start the text or follow whitespace, and not be followed by a letter,
        // digit or underscore. For example, "@Ann" matches "hi @Ann." but not "@Anna" or
        // "team@Ann". Matching is case-sensitive, and quote keeps regex characters in names
        // literal.
        return Pattern.compile("(?<!\\S)" + Pattern.quote(mention) + "(?![\\p{L}\\p{N}_])").matcher(text).find();
    }
}
