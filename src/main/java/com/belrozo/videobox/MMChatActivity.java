/*
 * Opens a chat screen for a session id, one-to-one or group, and on first creation adds an
 * MMChatFragment built from the id and group flag carried in the intent extras.
 */
package com.belrozo.videobox;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.fragment.MMChatFragment;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/** A conversation with a contact or in a channel: hosts the chat fragment. */
public class MMChatActivity extends ZMActivity {
    public static final String EXTRA_SESSION_ID = "sessionId";
    public static final String EXTRA_IS_GROUP = "isGroup";

    public static void showAsGroupChat(@NonNull ZMActivity activity, @Nullable String groupId) {
        show(activity, groupId, true);
    }

    public static void showAsOneToOneChat(@NonNull ZMActivity activity, @Nullable String buddyJid) {
        show(activity, buddyJid, false);
    }

    /**
     * A null buddy opens nothing; otherwise its jid becomes the session id of a one-to-one chat.
     */
    public static void showChat(@NonNull ZMActivity activity, @Nullable ZoomBuddy buddy) {
        if (buddy != null) {
            show(activity, buddy.getJid(), false);
        }
    }

    private static void show(@NonNull ZMActivity activity, @Nullable String sessionId, boolean group) {
        // A null or empty session id starts no screen, so the fragment never gets an empty id from
        // these helpers.
        if (sessionId == null || sessionId.isEmpty()) {
            return;
        }
        Intent intent = new Intent(activity, MMChatActivity.class);
        intent.putExtra(EXTRA_SESSION_ID, sessionId);
        intent.putExtra(EXTRA_IS_GROUP, group);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zm_mm_chat_activity);
        // The fragment is added only on first creation; after a recreation the fragment manager
        // restores it, and a second add would put two chats in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.chatFragmentContainer, MMChatFragment.newInstance(
                            getIntent().getStringExtra(EXTRA_SESSION_ID),
                            getIntent().getBooleanExtra(EXTRA_IS_GROUP, false), null),
                            MMChatFragment.class.getName())
                    .commitNow();
        }
    }
}
