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
import com.belrozo.videobox.ptapp.mm.BuddyNameUtil;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.mm.MMMessageItem;
import com.belrozo.videobox.view.mm.MMThreadsRecyclerView;

import us.zoom.videomeetings.R;

/**
 * A conversation: its title, the messages (MMThreadsRecyclerView) and the composer. What the
 * engine reports (a message sent, received, changed) is shown at once; taps on rows open threads,
 * galleries, files, the long-press menu and reactions (MessageActions).
 */
public class MMChatFragment extends Fragment {
    private static final String ARG_SESSION_ID = "sessionId";
    private static final String ARG_IS_GROUP = "isGroup";
    private static final String ARG_THREAD_ID = "threadId";

    @Nullable
    private String sessionId;
    private boolean isGroup;
    @Nullable
    private MMThreadsRecyclerView threadsView;

    private final ZoomMessengerUI.IZoomMessengerUIListener messengerListener = new ZoomMessengerUI.SimpleZoomMessengerUIListener() {
        @Override
        public void onConfirm_MessageSent(String session, String messageId, int result) {
            if (threadsView != null && session != null && session.equals(sessionId)) {
                threadsView.onMessageUpdated(messageId);
            }
        }

        @Override
        public boolean onIndicateMessageReceived(String session, String messageId, String originalId) {
            if (threadsView != null && session != null && session.equals(sessionId)) {
                threadsView.onMessageUpdated(messageId);
                markRead();
            }
            return false;
        }

        @Override
        public void onNotify_ChatSessionListUpdate() {
            // reactions and replies change rows already shown: read the conversation again
            if (threadsView != null) {
                threadsView.loadAllMessages();
            }
        }
    };

    @NonNull
    public static MMChatFragment newInstance(@Nullable String sessionId, boolean isGroup, @Nullable String threadId) {
        MMChatFragment f = new MMChatFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SESSION_ID, sessionId);
        args.putBoolean(ARG_IS_GROUP, isGroup);
        args.putString(ARG_THREAD_ID, threadId);
        f.setArguments(args);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        sessionId = args == null ? null : args.getString(ARG_SESSION_ID);
        isGroup = args != null && args.getBoolean(ARG_IS_GROUP);
        View view = inflater.inflate(R.layout.zm_mm_chat_fragment, container, false);
        TextView title = view.findViewById(R.id.txtTitle);
        threadsView = view.findViewById(R.id.threadsRecyclerView);
        IMAddrBookItem contact = null;
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger != null && sessionId != null) {
            if (isGroup) {
                ZoomGroup group = messenger.getGroupById(sessionId);
                title.setText(group == null ? sessionId : group.getGroupName());
            } else {
                ZoomBuddy buddy = messenger.getBuddyWithJID(sessionId);
                contact = IMAddrBookItem.fromZoomBuddy(buddy);
                title.setText(buddy == null ? sessionId : BuddyNameUtil.getBuddyDisplayName(buddy, contact));
            }
        }
        if (sessionId != null) {
            threadsView.setSession(sessionId, isGroup, contact, new MessageActions(this, sessionId, null));
            if (savedInstanceState == null) {
                getChildFragmentManager().beginTransaction()
                        .add(R.id.chatInputContainer, ChatInputFragment.newInstance(sessionId, null), ChatInputFragment.class.getName())
                        .commitNow();
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ZoomMessengerUI.getInstance().addListener(messengerListener);
        if (threadsView != null) {
            threadsView.loadAllMessages();
            threadsView.setNewMarkForUnread();
        }
        markRead();
    }

    @Override
    public void onPause() {
        ZoomMessengerUI.getInstance().removeListener(messengerListener);
        super.onPause();
    }

    private void markRead() {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        ZoomChatSession session = messenger == null ? null : messenger.getSessionById(sessionId);
        if (session != null) {
            session.markAllMessagesAsRead();
        }
    }

    @Nullable
    public MMThreadsRecyclerView getThreadsView() {
        return threadsView;
    }

    @Nullable
    public MMMessageItem findMessage(@Nullable String messageId) {
        return threadsView == null ? null : threadsView.findMessage(messageId);
    }
}
