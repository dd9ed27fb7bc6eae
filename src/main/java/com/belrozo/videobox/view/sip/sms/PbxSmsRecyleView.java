package com.belrozo.videobox.view.sip.sms;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.sip.server.IPBXMessage;
import com.belrozo.videobox.sip.server.IPBXMessageSession;
import com.belrozo.videobox.sip.server.SipMessageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The message list of an SMS conversation: loads the session's messages from the phone engine into
 * an SmsMessageAdapter, oldest at the top, and keeps the latest in view.
 */
public class PbxSmsRecyleView extends RecyclerView {

    /** Everything a message row reports, plus each bind. */
    public interface OnMessageActionListener extends AbsSmsView.OnShowContextMenuListener,
            AbsSmsView.OnClickMessageListener, AbsSmsView.OnClickStatusImageListener,
            AbsSmsView.OnClickMeetingNOListener, AbsSmsView.OnClickLinkPreviewListener {
        void onItemBound(@NonNull SmsMessageItem item);
    }

    @NonNull
    private final SmsMessageAdapter adapter;
    @Nullable
    private String sessionId;

    public PbxSmsRecyleView(@NonNull Context context) {
        this(context, null);
    }

    public PbxSmsRecyleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Rows fill from the bottom, so a short conversation sits next to the input, and new
        // messages push older ones up.
        layoutManager.setStackFromEnd(true);
        setLayoutManager(layoutManager);
        adapter = new SmsMessageAdapter(context);
        setAdapter(adapter);
    }

    public void setSessionId(@Nullable String sessionId) {
        this.sessionId = sessionId;
        adapter.setSessionId(sessionId);
    }

    public void setOnMessageActionListener(@Nullable OnMessageActionListener listener) {
        adapter.setListener(listener);
    }

    @NonNull
    public SmsMessageAdapter getMessageAdapter() {
        return adapter;
    }

    /** Reads the whole session again and shows it. */
    public void loadMessages() {
        // The list is cleared first, so a session the engine no longer has shows as empty instead
        // of keeping old rows.
        adapter.clearItems();
        IPBXMessageSession session = SipMessageManager.getInstance().getSession(sessionId);
        if (session != null) {
            List<SmsMessageItem> items = new ArrayList<>();
            // Index 0 is the latest message: read oldest first, so that messages of the same
            // millisecond keep their order.
            for (int i = session.getMessageCount() - 1; i >= 0; i--) {
                IPBXMessage message = session.getMessageByIndex(i);
                SmsMessageItem item = SmsMessageItem.fromMessage(message);
                if (item != null) {
                    items.add(item);
                }
            }
            // The items are in display order, oldest first.
            adapter.addItems(items, true);
        }
        // This runs even when there is no session, so that the cleared list is shown.
        adapter.notifyDataSetChanged();
        scrollToEnd();
    }

    /** Removes a message from the list (after it was deleted or sent again on its own). */
    public void removeSession(@Nullable String messageId) {
        // A null id does nothing. The list is redrawn only when the adapter reports that it
        // removed a row.
        if (messageId != null && adapter.removeItems(Collections.singletonList(messageId))) {
            adapter.notifyDataSetChanged();
        }
    }

    public void scrollToEnd() {
        // Without this guard an empty list would ask to scroll to position -1.
        if (adapter.getItemCount() > 0) {
            scrollToPosition(adapter.getItemCount() - 1);
        }
    }
}
