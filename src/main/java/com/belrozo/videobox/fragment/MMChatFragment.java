/*
 * One conversation screen, one-to-one or channel, chosen by the arguments newInstance stores.
 * onCreateView sets the title, hands the session to MMThreadsRecyclerView with a MessageActions
 * handler, and adds ChatInputFragment as the composer. While resumed, the messenger listener
 * updates rows for this session and marks incoming messages read, and onResume reloads everything
 * and marks the session read. For channels, a menu leads to the channel type, posting permissions
 * or inviting members, whose picked result comes back in onActivityResult and is added to the
 * channel.
 */
package com.belrozo.videobox.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.belrozo.videobox.view.mm.ChangeChannelTypeFragment;
import com.belrozo.videobox.view.mm.MMThreadsRecyclerView;
import com.belrozo.videobox.view.mm.PostingPermissionsFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.androidlib.widget.ZMMenuAdapter;
import us.zoom.androidlib.widget.ZMSimpleMenuItem;
import us.zoom.videomeetings.R;

/**
 * A conversation: its title (a channel's with its menu), the messages (MMThreadsRecyclerView) and
 * the composer. What the engine reports (a message sent, received, changed) is shown at once; taps
 * on rows open threads, galleries, files, the long-press menu and reactions (MessageActions).
 */
public class MMChatFragment extends Fragment {
    private static final String ARG_SESSION_ID = "sessionId";
    private static final String ARG_IS_GROUP = "isGroup";
    private static final String ARG_THREAD_ID = "threadId";
    /**
     * Request code for the invite picker, matched in onActivityResult.
     */
    private static final int REQUEST_INVITE_MEMBERS = 101;

    /**
     * Set from the arguments in onCreateView; a channel's group id when isGroup, otherwise the id
     * looked up with getBuddyWithJID.
     */
    @Nullable
    private String sessionId;
    private boolean isGroup;
    @Nullable
    private MMThreadsRecyclerView threadsView;

    private final ZoomMessengerUI.IZoomMessengerUIListener messengerListener = new ZoomMessengerUI.SimpleZoomMessengerUIListener() {
        @Override
        public void onConfirm_MessageSent(String session, String messageId, int result) {
            // Only this session's confirmations reach the list; a null session id never matches.
            if (threadsView != null && session != null && session.equals(sessionId)) {
                threadsView.onMessageUpdated(messageId);
            }
        }

        @Override
        public boolean onIndicateMessageReceived(String session, String messageId, String originalId) {
            if (threadsView != null && session != null && session.equals(sessionId)) {
                threadsView.onMessageUpdated(messageId);
                // A message arriving while this screen is resumed is marked read at once, along
                // with the rest of the session.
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
        // Arguments are read on every view creation, so sessionId and isGroup are set before any
        // use below.
        Bundle args = getArguments();
        sessionId = args == null ? null : args.getString(ARG_SESSION_ID);
        isGroup = args != null && args.getBoolean(ARG_IS_GROUP);
        String threadId = args == null ? null : args.getString(ARG_THREAD_ID);
        View view = inflater.inflate(R.layout.zm_mm_chat_fragment, container, false);
        TextView title = view.findViewById(R.id.txtTitle);
        threadsView = view.findViewById(R.id.threadsRecyclerView);
        IMAddrBookItem contact = null;
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger != null && sessionId != null) {
            if (isGroup) {
                ZoomGroup group = messenger.getGroupById(sessionId);
                // A group or buddy the messenger cannot find leaves the raw session id as the
                // title.
                title.setText(group == null ? sessionId : group.getGroupName());
            } else {
                ZoomBuddy buddy = messenger.getBuddyWithJID(sessionId);
                // contact is only built for one-to-one chats; channels pass null to setSession.
                contact = IMAddrBookItem.fromZoomBuddy(buddy);
                title.setText(buddy == null ? sessionId : BuddyNameUtil.getBuddyDisplayName(buddy, contact));
            }
        }
        View channelMenu = view.findViewById(R.id.btnChannelMenu);
        // Only channels get the menu button.
        channelMenu.setVisibility(isGroup ? View.VISIBLE : View.GONE);
        channelMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChannelMenu();
            }
        });
        // Without a session id the list is left without a session and no composer is added.
        if (sessionId != null) {
            threadsView.setSession(sessionId, isGroup, contact, new MessageActions(this, sessionId, threadId));
            // After recreation the child fragment manager restores the composer, so it is added
            // only on first creation; commitNow attaches it before the view is returned.
            if (savedInstanceState == null) {
                getChildFragmentManager().beginTransaction()
                        .add(R.id.chatInputContainer, ChatInputFragment.newInstance(sessionId, threadId), ChatInputFragment.class.getName())
                        .commitNow();
            }
        }
        return view;
    }

    /** The channel's menu: its type, who may post in it, and inviting members. */
    private void showChannelMenu() {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        // Looked up again at tap time, so a channel the messenger no longer knows opens no menu.
        final ZoomGroup group = messenger == null ? null : messenger.getGroupById(sessionId);
        if (group == null || getContext() == null) {
            return;
        }
        final ZMMenuAdapter<ZMSimpleMenuItem> menu = new ZMMenuAdapter<>(getContext(), false);
        // Item ids 0, 1 and 2 follow their positions, which is how which picks the action below.
        menu.addAll(Arrays.asList(new ZMSimpleMenuItem(0, getString(R.string.zm_title_channel_type_chat2)),
                new ZMSimpleMenuItem(1, getString(R.string.zm_title_posting_permissions_chat2)),
                new ZMSimpleMenuItem(2, getString(R.string.zm_mm_title_invite_member_146753))));
        new ZMAlertDialog.Builder(getContext())
                .setTitle(group.getGroupName())
                .setAdapter(menu, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Whether the channel is public is read at the click, and both the type
                        // screen and the invite limit use it.
                        boolean isPublic = group.getGroupProperty().getIsPublic();
                        if (which == 0) {
                            ChangeChannelTypeFragment.launch(MMChatFragment.this, sessionId, isPublic);
                        } else if (which == 1) {
                            PostingPermissionsFragment.showAsActivity(MMChatFragment.this, sessionId);
                        } else {
                            // The picker may add channels as well as people, needs at least 1 pick
                            // and allows at most the messenger's member limit for this channel
                            // type; its result returns with REQUEST_INVITE_MEMBERS.
                            new SelectRecentSessionBuddyFragment.SelectRecentBuilder(MMChatFragment.this)
                                    .setGroupId(sessionId).enableAddChannel().setIncludeExternal(true).setMin(1)
                                    .disableE2E().disableBlock().disableMyNotes()
                                    .setMax(PTApp.getInstance().getZoomMessenger().getGroupLimitCount(isPublic))
                                    .setRequestCode(REQUEST_INVITE_MEMBERS).show();
                        }
                    }
                })
                .create().show();
    }

    /** The people picked to invite (and the members of channels picked whole) join the channel. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        // Only a successful invite-picker result with data and a messenger is handled; anything
        // else is ignored.
        if (requestCode != REQUEST_INVITE_MEMBERS || resultCode != Activity.RESULT_OK || data == null || messenger == null) {
            return;
        }
        // Built from the picked contacts plus every member of each picked channel: with contacts a
        // and b and a channel holding c and d, addBuddyToGroup gets a, b, c, d, and a person
        // picked both ways appears twice.
        List<String> jids = new ArrayList<>();
        ArrayList<String> contacts = data.getStringArrayListExtra(SelectRecentSessionBuddyFragment.EXTRA_SELECTED_CONTACTS);
        ArrayList<String> groups = data.getStringArrayListExtra(SelectRecentSessionBuddyFragment.EXTRA_SELECTED_GROUPS);
        if (contacts != null) {
            jids.addAll(contacts);
        }
        // A missing group list is treated as empty, and a picked channel the messenger cannot find
        // adds no one.
        for (String groupId : groups == null ? new ArrayList<String>() : groups) {
            ZoomGroup group = messenger.getGroupById(groupId);
            for (int i = 0; group != null && i < group.getBuddyCount(); i++) {
                jids.add(group.getBuddyAt(i).getJid());
            }
        }
        messenger.addBuddyToGroup(sessionId, jids);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with removal in onPause, so updates arrive only while the screen is resumed; the
        // reload below covers anything missed meanwhile.
        ZoomMessengerUI.getInstance().addListener(messengerListener);
        if (threadsView != null) {
            threadsView.loadAllMessages();
            // Runs before markRead, while the session's messages still count as unread.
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
        // No messenger or no session for this id means nothing is marked.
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
        // Null when the view has not been created; otherwise whatever the list returns for
        // messageId.
        return threadsView == null ? null : threadsView.findMessage(messageId);
    }
}
