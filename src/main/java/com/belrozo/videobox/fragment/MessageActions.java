/*
 * Handles taps forwarded by a conversation list or a thread list for one session, acting through
 * the messenger from PTApp and through the owning fragment. A null threadId means the main
 * conversation. Only then do reply chips, reply cards and the Reply menu item open a thread
 * screen, and refreshRows targets the threads list rather than the comments list. The menu and
 * picker dialogs call back into toggleReaction and onMenuAction. Voice playback holds one
 * MediaPlayer and the item being played; stopVoice releases both and runs before any new playback,
 * on completion, and when the fragment is destroyed.
 */
package com.belrozo.videobox.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.MMImageListActivity;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.dialog.ChatFileDownloadDialog;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.ReactionLabelView;
import com.belrozo.videobox.view.mm.EmojiReaction;
import com.belrozo.videobox.view.mm.MMMessageItem;
import com.belrozo.videobox.view.mm.MMThreadsRecyclerView;
import com.belrozo.videobox.view.mm.ReactionEmojiDetailDialog;
import com.belrozo.videobox.view.mm.ReactionEmojiDialog;
import com.belrozo.videobox.view.mm.message.MessageContextMenuAdapter;
import com.belrozo.videobox.view.mm.message.ReactionContextMenuDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.androidlib.widget.ZMSimpleMenuItem;
import us.zoom.videomeetings.R;

/**
 * What taps on the rows of a conversation or a thread do: a reaction chip toggles the user's
 * reaction, the reply chips and reply cards open the thread, a long press the message menu, a
 * picture the gallery, a file the download prompt, a voice message plays.
 */
public class MessageActions implements MMThreadsRecyclerView.MessageActionListener {
    /**
     * These are the action ids of the long-press menu items; onMenuAction switches on them.
     */
    static final int ACTION_COPY = 1;
    static final int ACTION_REPLY = 2;
    static final int ACTION_DOWNLOAD = 3;

    @NonNull
    private final Fragment fragment;
    @NonNull
    private final String sessionId;
    /**
     * This is null when listing the conversation, and the root message id when listing a thread.
     */
    @Nullable
    private final String threadId;
    /**
     * This is non-null only between a successful playVoice and the next stopVoice.
     */
    @Nullable
    private MediaPlayer voicePlayer;
    /**
     * The item being played is kept so that a second tap on it stops playback instead of
     * restarting it, and so its isPlaying flag can be cleared.
     */
    @Nullable
    private MMMessageItem playingVoice;

    public MessageActions(@NonNull Fragment fragment, @NonNull String sessionId, @Nullable String threadId) {
        this.fragment = fragment;
        this.sessionId = sessionId;
        this.threadId = threadId;
        // Ties playback to the fragment: on destroy the player is released, so sound does not
        // outlive the screen.
        fragment.getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onFragmentDestroy() {
                stopVoice();
            }
        });
    }

    /** Puts or takes back the user's reaction on a message. */
    public boolean toggleReaction(@NonNull MMMessageItem message, @Nullable CharSequence emoji) {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        // Returns false when the messenger, the emoji or the message id is missing; otherwise it
        // returns the messenger's own result.
        return messenger != null && emoji != null && message.messageId != null
                && messenger.addEmojiForMessage(sessionId, message.messageId, emoji.toString());
    }

    public void openThread(@Nullable MMMessageItem message) {
        // Inside a thread (threadId set) nothing opens, so threads do not nest. The tapped
        // message's id becomes the new screen's thread id.
        if (message == null || message.messageId == null || threadId != null) {
            return;
        }
        Bundle args = new Bundle();
        args.putString(MMCommentsFragment.ARG_SESSION_ID, sessionId);
        args.putString(MMCommentsFragment.ARG_THREAD_ID, message.messageId);
        args.putBoolean(MMCommentsFragment.ARG_IS_GROUP, message.isGroupMessage);
        SimpleActivity.show(fragment, MMCommentsFragment.class.getName(), args, 0);
    }

    private static boolean isPicture(@NonNull MMMessageItem message) {
        return message.messageType == MMMessageItem.TYPE_IMAGE_RECEIVE || message.messageType == MMMessageItem.TYPE_IMAGE_SEND;
    }

    private static boolean isFile(@NonNull MMMessageItem message) {
        return message.messageType == MMMessageItem.TYPE_FILE_RECEIVE || message.messageType == MMMessageItem.TYPE_FILE_SEND;
    }

    /** The long-press menu: the message, the quick reactions, and Copy, Reply, Download as they apply. */
    @Override
    public boolean onShowContextMenu(@NonNull View view, @NonNull final MMMessageItem message) {
        Context context = fragment.getContext();
        if (context == null || !fragment.isAdded()) {
            return false;
        }
        final List<ZMSimpleMenuItem> items = new ArrayList<>();
        // Copy appears only for non-empty text, Reply only in the conversation and not on a
        // comment, and Download only for files and pictures. A plain text comment in a thread
        // therefore gets only Copy.
        if (message.message != null && message.message.length() > 0) {
            items.add(new ZMSimpleMenuItem(ACTION_COPY, context.getString(R.string.zm_mm_menu_copy_chatconv)));
        }
        if (threadId == null && !message.isComment) {
            items.add(new ZMSimpleMenuItem(ACTION_REPLY, context.getString(R.string.zm_mm_menu_reply_chatconv)));
        }
        if (isFile(message) || isPicture(message)) {
            items.add(new ZMSimpleMenuItem(ACTION_DOWNLOAD, context.getString(R.string.zm_mm_menu_download_chatconv)));
        }
        MessageContextMenuAdapter<ZMSimpleMenuItem> adapter = new MessageContextMenuAdapter<>(context, message);
        adapter.setData(items);
        Rect rect = new Rect();
        // The row's on-screen rectangle and the display height position the dialog.
        view.getGlobalVisibleRect(rect);
        ReactionContextMenuDialog.newBuilder(context)
                .setAdapterAndListener(adapter, new ReactionContextMenuDialog.ContextMenuListener() {
                    @Override
                    public void onItemSelected(int position) {
                        // The position indexes the local items list that the adapter was given,
                        // hence the bounds check.
                        if (position >= 0 && position < items.size()) {
                            onMenuAction(message, items.get(position).getAction());
                        }
                    }

                    @Override
                    public void onHeaderLayoutChanged(boolean exceedBottomBounds, int topOffset) {
                    }

                    @Override
                    public void onTextSelected(@Nullable CharSequence text, @Nullable Object object) {
                        // Picking a quick reaction in the menu toggles it the same way a chip
                        // does.
                        toggleReaction(message, text);
                    }
                })
                .setMessage(message)
                .setAnchor(rect.top, rect.height(), ZmUIUtils.getDisplayHeight(context))
                .build()
                .showDialog(fragment.getChildFragmentManager());
        // True tells the caller that the long press was handled.
        return true;
    }

    void onMenuAction(@NonNull MMMessageItem message, int action) {
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }
        switch (action) {
            case ACTION_COPY:
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null && message.message != null) {
                    // The clip has a null label; only the message text goes on the clipboard.
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, message.message));
                    Toast.makeText(context, R.string.zm_mm_msg_copied_chatconv, Toast.LENGTH_SHORT).show();
                }
                break;
            case ACTION_REPLY:
                openThread(message);
                break;
            case ACTION_DOWNLOAD:
                showDownload(message);
                break;
            default:
                break;
        }
    }

    private void showDownload(@NonNull MMMessageItem message) {
        // The download dialog needs an activity, so a detached fragment shows nothing.
        if (fragment.getActivity() != null) {
            ChatFileDownloadDialog.show(fragment.getActivity(), sessionId, message.messageId, message.fileId,
                    message.fileName, message.senderName, false);
        }
    }

    /** A picture opens the gallery of the chat's pictures at it; a file, the download prompt; a voice message plays or stops. */
    @Override
    public void onClickMessage(@NonNull MMMessageItem message) {
        if (isPicture(message)) {
            // The tapped picture's GUID marks where the gallery opens among all the chat's
            // pictures.
            MMImageListActivity.launchFromItems(fragment.getContext(), sessionId, message.messageXMPPGuid, pictureItems());
        } else if (isFile(message)) {
            showDownload(message);
        } else if (message.messageType == MMMessageItem.TYPE_AUDIO_RECEIVE) {
            // Playing items are compared by message id. Tapping the playing message stops it;
            // tapping another one stops the current message and starts the new one.
            boolean wasPlaying = playingVoice != null && message.messageId != null && message.messageId.equals(playingVoice.messageId);
            // Stopping comes first, so at most one player ever runs.
            stopVoice();
            if (!wasPlaying) {
                playVoice(message);
            }
        } else if (message.messageType == MMMessageItem.TYPE_SAY_HI) {
            onClickSayHi();
        }
    }

    /** The platform's player plays the engine's copy of the recording; the server keeps it as heard. */
    private void playVoice(@NonNull MMMessageItem message) {
        MediaPlayer player = new MediaPlayer();
        // A bad path makes setDataSource or prepare throw. The player is then released and nothing
        // is marked as played.
        try {
            player.setDataSource(message.localFilePath);
            player.prepare();
        } catch (IOException | IllegalArgumentException e) {
            player.release();
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A natural end runs the same cleanup as a stop tap.
                stopVoice();
            }
        });
        player.start();
        voicePlayer = player;
        playingVoice = message;
        // The item flags update the row at once, and setPlayed below also records the state on the
        // engine's message.
        message.isPlaying = true;
        message.isPlayed = true;
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        ZoomChatSession session = messenger == null ? null : messenger.getSessionById(sessionId);
        ZoomMessage m = session == null ? null : session.getMessageById(message.messageId);
        // If the session or message is not found, only the in-memory item is marked.
        if (m != null) {
            m.setPlayed(true);
        }
        refreshRows();
    }

    private void stopVoice() {
        if (voicePlayer != null) {
            voicePlayer.release();
            voicePlayer = null;
        }
        // Rows are redrawn only when something was playing.
        if (playingVoice != null) {
            playingVoice.isPlaying = false;
            playingVoice = null;
            refreshRows();
        }
    }

    private void refreshRows() {
        View root = fragment.getView();
        // The list is found by id within the fragment's view: the threads list for a conversation,
        // and the comments list for a thread.
        RecyclerView list = root == null ? null : root.findViewById(threadId == null ? R.id.threadsRecyclerView : R.id.commentsRecyclerView);
        if (list != null && list.getAdapter() != null) {
            // All rows are redrawn, because the playing item's position is not tracked.
            list.getAdapter().notifyDataSetChanged();
        }
    }

    /** The chat's pictures, oldest first. */
    @NonNull
    private List<MMMessageItem> pictureItems() {
        List<MMMessageItem> items = new ArrayList<>();
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        ZoomChatSession session = messenger == null ? null : messenger.getSessionById(sessionId);
        if (session == null) {
            return items;
        }
        // Every message of the session is converted in index order. Null conversions and
        // non-pictures are dropped.
        for (int i = 0; i < session.getMessageCount(); i++) {
            ZoomMessage m = session.getMessageAt(i);
            MMMessageItem item = MMMessageItem.createFromMessage(m, sessionId, messenger, session.isGroup(), false,
                    fragment.getContext(), null, null);
            if (item != null && isPicture(item)) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * This callback and the other empty ones below leave their taps with no effect on these
     * screens.
     */
    @Override
    public void onClickStatusImage(@NonNull MMMessageItem message) {
    }

    @Override
    public void onClickAvatar(@NonNull MMMessageItem message) {
    }

    @Override
    public void onClickCancel(@NonNull MMMessageItem message) {
    }

    @Override
    public boolean onLongClickAvatar(@NonNull MMMessageItem message) {
        // Returning false leaves the avatar long press unhandled.
        return false;
    }

    @Override
    public void onClickAddon(@Nullable String link) {
    }

    @Override
    public void onClickMeetingNO(@Nullable String meetingNo) {
    }

    @Override
    public void onClickAction(@NonNull MMMessageItem message) {
    }

    @Override
    public void onClickActionMore(@NonNull View view, @NonNull MMMessageItem message) {
        // The more-actions button opens the same menu as a long press.
        onShowContextMenu(view, message);
    }

    @Override
    public void onClickLinkPreview(@NonNull MMMessageItem message, @Nullable String url) {
    }

    @Override
    public void onClickGiphyBtn(@NonNull MMMessageItem message) {
    }

    @Override
    public void onClickTemplateActionMore(@NonNull View view, @NonNull MMMessageItem message) {
        onShowContextMenu(view, message);
    }

    @Override
    public void onClickTemplate(@NonNull MMMessageItem message, @Nullable String link) {
    }

    @Override
    public void onClickReactionLabel(@NonNull View view, @NonNull MMMessageItem message, @Nullable EmojiReaction reaction, int kind) {
        // Kind 0 toggles the chip's own emoji, KIND_ADD_REACTION opens the picker, kind 2 opens
        // the thread, and any other kind opens the long-press menu.
        switch (kind) {
            case 0:
                if (reaction != null) {
                    toggleReaction(message, reaction.getEmoji());
                }
                break;
            case ReactionLabelView.KIND_ADD_REACTION:
                showReactionPicker(view, message);
                break;
            case 2:
                openThread(message);
                break;
            default:
                onShowContextMenu(view, message);
                break;
        }
    }

    /** The add-reaction chip: the message with the reactions to pick from under it; a pick closes it. */
    private void showReactionPicker(@NonNull View view, @NonNull final MMMessageItem message) {
        Context context = fragment.getContext();
        if (context == null || !fragment.isAdded()) {
            return;
        }
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        // A one-slot array lets the listener, which is created before the dialog exists, reach the
        // dialog later to dismiss it.
        final ReactionEmojiDialog[] picker = new ReactionEmojiDialog[1];
        picker[0] = new ReactionEmojiDialog.ReactionDialogBuilder(context)
                .setDimensions(rect.top, rect.bottom, ZmUIUtils.getDisplayHeight(context), rect.height(),
                        new ReactionEmojiDialog.ReactionListener() {
                            @Override
                            public void onTextSelected(CharSequence text, Object data) {
                                toggleReaction(message, text);
                                picker[0].dismiss();
                            }

                            @Override
                            public void onLayoutChanged(boolean isBelow, int offset) {
                            }
                        })
                .setData(message)
                .build();
        picker[0].show();
    }

    /** A long press on a reaction chip: who reacted, on the chip's emoji tab. */
    @Override
    public boolean onLongClickReactionLabel(@NonNull View view, @NonNull MMMessageItem message, @Nullable EmojiReaction reaction) {
        // Without a reaction there is no tab to select, so the press is left unhandled.
        if (fragment.getContext() == null || !fragment.isAdded() || reaction == null) {
            return false;
        }
        ReactionEmojiDetailDialog.newBuilder(fragment.getContext())
                .setReactionEmojiData(message)
                .setSelectedTabKey(reaction.getEmoji())
                .showDialog(fragment.getChildFragmentManager());
        return true;
    }

    /**
     * All the reply taps route through openThread, so they do nothing inside a thread.
     */
    @Override
    public void onMoreReplyClick(@Nullable MMMessageItem message) {
        openThread(message);
    }

    @Override
    public void onLoadMoreClicked() {
    }

    @Override
    public void onItemBound(@NonNull MMMessageItem message) {
    }

    @Override
    public void onMessageBound(@NonNull MMMessageItem message) {
    }

    @Override
    public void onClickAddReply(@NonNull MMMessageItem message) {
        openThread(message);
    }

    @Override
    public void onClickMoreReply(@NonNull MMMessageItem message) {
        openThread(message);
    }

    @Override
    public void onClickSayHi() {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        // getString needs an attached fragment, hence the context check. The greeting is sent as
        // an ordinary text message to this session.
        if (messenger != null && fragment.getContext() != null) {
            messenger.sendText(sessionId, fragment.getString(us.zoom.videomeetings.R.string.zm_mm_msg_say_hi_chat1), null);
        }
    }
}
