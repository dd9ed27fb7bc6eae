/*
 * Shows one message thread. The arguments name the session, the thread's root message and whether
 * the chat is a group. onCreateView hands these to the recycler view together with a
 * MessageActions for taps, and on first creation adds a ChatInputFragment for the same session and
 * thread. onResume loads the thread once, and while resumed a messenger listener reloads it on
 * every chat-session-list update. getCommentsView exposes the recycler view to callers.
 */
package com.belrozo.videobox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.mm.MMCommentsRecyclerView;

import us.zoom.videomeetings.R;

/** The thread screen (in SimpleActivity): the root message, its replies, and a composer that replies. */
public class MMCommentsFragment extends Fragment {
    /**
     * These argument keys are the ones MessageActions.openThread fills when it starts this screen.
     */
    public static final String ARG_SESSION_ID = "sessionId";
    public static final String ARG_THREAD_ID = "threadId";
    public static final String ARG_IS_GROUP = "isGroup";

    @Nullable
    private MMCommentsRecyclerView commentsView;

    /**
     * The listener is kept in a field so onPause removes the same instance that onResume added.
     */
    private final ZoomMessengerUI.IZoomMessengerUIListener messengerListener = new ZoomMessengerUI.SimpleZoomMessengerUIListener() {
        @Override
        public void onNotify_ChatSessionListUpdate() {
            if (commentsView != null) {
                commentsView.loadThread();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        String sessionId = args == null ? null : args.getString(ARG_SESSION_ID);
        String threadId = args == null ? null : args.getString(ARG_THREAD_ID);
        // Missing arguments count as not a group.
        boolean isGroup = args != null && args.getBoolean(ARG_IS_GROUP);
        View view = inflater.inflate(R.layout.zm_mm_comments_fragment, container, false);
        TextView title = view.findViewById(R.id.txtTitle);
        title.setText(R.string.zm_mm_lbl_thread_title_chat1);
        commentsView = view.findViewById(R.id.commentsRecyclerView);
        // Without both ids the list gets no thread and no composer is added.
        if (sessionId != null && threadId != null) {
            ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
            // A contact is looked up only for one-to-one chats, using the session id as the
            // buddy's JID. Groups, or a missing messenger, pass null.
            IMAddrBookItem contact = messenger == null || isGroup ? null
                    : IMAddrBookItem.fromZoomBuddy(messenger.getBuddyWithJID(sessionId));
            commentsView.setThread(sessionId, threadId, isGroup, contact, new MessageActions(this, sessionId, threadId));
            // After re-creation the fragment manager restores the composer itself, so adding it
            // again would put a second one in the container. commitNow makes the composer present
            // before the view is returned.
            if (savedInstanceState == null) {
                getChildFragmentManager().beginTransaction()
                        .add(R.id.chatInputContainer, ChatInputFragment.newInstance(sessionId, threadId), ChatInputFragment.class.getName())
                        .commitNow();
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ZoomMessengerUI.getInstance().addListener(messengerListener);
        if (commentsView != null) {
            commentsView.loadThread();
        }
    }

    @Override
    public void onPause() {
        ZoomMessengerUI.getInstance().removeListener(messengerListener);
        super.onPause();
    }

    @Nullable
    public MMCommentsRecyclerView getCommentsView() {
        return commentsView;
    }
}
