/*
 * Displays one thread. setThread stores the session, thread id, group flag and contact, then
 * installs a fresh CommentAdapter. loadThread fetches the root message and every session message
 * with the same thread ID, passes them to the adapter and scrolls to the end. setThread must run
 * first: until then adapter and sessionId are null, and loadThread returns doing nothing.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.IMAddrBookItem;

import java.util.ArrayList;
import java.util.List;

/** A thread: its root message, the split line and the replies, in a CommentAdapter. */
public class MMCommentsRecyclerView extends RecyclerView {
    @Nullable
    private CommentAdapter adapter;
    @Nullable
    private String sessionId;
    @Nullable
    private String threadId;
    private boolean isGroup;
    @Nullable
    private IMAddrBookItem contact;

    public MMCommentsRecyclerView(@NonNull Context context) {
        super(context);
        init();
    }

    public MMCommentsRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setLayoutManager(new LinearLayoutManager(getContext()));
        // With the item animator removed, a full reload redraws rows without change animations.
        setItemAnimator(null);
    }

    public void setThread(@NonNull String sessionId, @NonNull String threadId, boolean isGroup,
                          @Nullable IMAddrBookItem contact, @Nullable MMThreadsRecyclerView.MessageActionListener listener) {
        this.sessionId = sessionId;
        this.threadId = threadId;
        this.isGroup = isGroup;
        this.contact = contact;
        // Every call builds a new adapter, so rows from an earlier thread are dropped.
        adapter = new CommentAdapter(getContext());
        adapter.setSessionInfo(sessionId, contact, isGroup, threadId);
        adapter.setListener(listener);
        setAdapter(adapter);
    }

    /** Reads the root and every reply again from the engine. */
    public void loadThread() {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        // The session is null when there is no messenger, setThread has not run, or the engine
        // does not know the id. In all these cases the load stops.
        ZoomChatSession session = messenger == null || sessionId == null ? null : messenger.getSessionById(sessionId);
        if (adapter == null || session == null) {
            return;
        }
        adapter.setRootMessage(MMMessageItem.fromZoomMessage(session.getMessageById(threadId), sessionId, messenger,
                isGroup, true, getContext(), contact, PTApp.getInstance().getZoomFileContentMgr()));
        // Old replies are cleared before the new ones are added, so repeated loads do not
        // duplicate rows.
        adapter.clearMessages();
        List<MMMessageItem> replies = new ArrayList<>();
        int count = session.getMessageCount();
        // Every message of the session is scanned and only those carrying this thread's ID are
        // kept. The cost grows with the session's size, not the thread's size.
        for (int i = 0; i < count; i++) {
            ZoomMessage m = session.getMessageAt(i);
            // TextUtils.equals treats two nulls as equal and a single null as unequal, so a
            // message without a thread ID cannot throw here.
            if (m != null && TextUtils.equals(m.getThreadID(), threadId)) {
                MMMessageItem item = MMMessageItem.fromZoomMessage(m, sessionId, messenger, isGroup, true,
                        getContext(), contact, PTApp.getInstance().getZoomFileContentMgr());
                // Messages for which fromZoomMessage returns null are skipped.
                if (item != null) {
                    replies.add(item);
                }
            }
        }
        adapter.markAllLoaded();
        adapter.addMessages(replies, 2);
        adapter.notifyDataSetChanged();
        // Jumps to the last row when there is at least one row; an empty adapter is left
        // unscrolled.
        if (adapter.getItemCount() > 0) {
            scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @Nullable
    public MMMessageItem getItem(int position) {
        // Returns null until setThread has installed an adapter.
        return adapter == null ? null : adapter.getItem(position);
    }

    public int getCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }
}
