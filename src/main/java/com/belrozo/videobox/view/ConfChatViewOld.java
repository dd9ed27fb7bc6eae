/*
 * Shows a chat panel for one conversation, built from an inflated layout with a title, a
 * ConfChatListViewOld, a text input, and send and back buttons. setChatUser picks the conversation
 * (0 for everyone), updates the title and send state, and reloads the list. onMessageReceived
 * passes matching incoming ids to the list and marks them read. Sending goes straight to the
 * conference manager using the current userId, and back presses go to a ChatBackListener.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;

import us.zoom.androidlib.utils.ZmKeyboardUtils;
import us.zoom.videomeetings.R;

public class ConfChatViewOld extends LinearLayout implements View.OnClickListener, AbsListView.OnScrollListener {
    private ConfChatListViewOld chatList;
    private EditText inputBox;
    /**
     * May be null; notifyBack then does nothing.
     */
    private ChatBackListener listener;
    private Button sendButton;
    private Button backButton;
    /**
     * Receiver of the current conversation; 0 stands for everyone, as used in setChatUser and
     * onMessageReceived.
     */
    private long userId;
    private TextView titleView;
    /**
     * Captured once from the layout so it can be restored when private chat is allowed again.
     */
    private CharSequence defaultHint;

    public interface ChatBackListener {
        void onBack();
    }

    public ConfChatViewOld(Context context) {
        super(context);
        init();
    }

    public ConfChatViewOld(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflation must come first, because every findViewById below looks up the views it adds to
     * this layout.
     */
    private void init() {
        View.inflate(getContext(), R.layout.zm_conf_chat_view, this);
        this.titleView = (TextView) findViewById(R.id.txtTitle);
        this.chatList = (ConfChatListViewOld) findViewById(R.id.chatListView);
        this.inputBox = (EditText) findViewById(R.id.edtMessage);
        this.defaultHint = this.inputBox.getHint();
        this.sendButton = (Button) findViewById(R.id.btnSend);
        this.backButton = (Button) findViewById(R.id.btnBack);
        this.sendButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.chatList.setOnScrollListener(this);
    }

    public void setListener(ChatBackListener listener) {
        this.listener = listener;
    }

    public long getUserId() {
        return this.userId;
    }

    public final void setChatUser(long receiverId) {
        String title;
        this.userId = receiverId;
        if (this.userId == 0) {
            title = getContext().getString(R.string.zm_lbl_everyone);
        } else {
            // For a specific user whose record cannot be found, the title stays empty.
            title = "";
            CmmUser user = ConfMgr.getInstance().getUserById(receiverId);
            if (user != null) {
                title = user.getScreenName();
            }
        }
        this.titleView.setText(title);
        CmmConfContext context = ConfMgr.getInstance().getConfContext();
        // When private chat is off, sending is disabled for any receiver other than everyone.
        // Otherwise the button and the default hint are restored.
        if (context != null && context.isPrivateChatOFF() && receiverId != 0) {
            this.sendButton.setEnabled(false);
            this.inputBox.setHint(R.string.zm_hint_private_chat_disabled);
        } else {
            this.sendButton.setEnabled(true);
            this.inputBox.setHint(this.defaultHint);
        }
        showUserMessages(this.userId);
    }

    /**
     * Re-applies the title, send state and message list for the current user, for example after
     * conference settings change.
     */
    public final void reloadChat() {
        setChatUser(this.userId);
    }

    private void showUserMessages(long userId) {
        this.chatList.loadMessagesForUser(userId);
    }

    // Only messages of the current conversation (or of the public chat) are shown and marked read.
    public final void onMessageReceived(String messageId, long userId, long receiverId) {
        if (userId == this.userId || receiverId == this.userId || this.userId == 0) {
            this.chatList.addPendingMessage(messageId, userId);
            ConfMgr.getInstance().setChatMessageAsReaded(messageId);
        }
    }

    public final void scrollToLatest() {
        this.chatList.scrollToBottom(true);
    }

    @Override
    public void onClick(@NonNull View view) {
        int id = view.getId();
        if (id == R.id.btnSend) {
            sendMessage();
            return;
        }
        if (id == R.id.btnBack) {
            notifyBack();
        }
    }

    /**
     * The text is trimmed, so whitespace-only input is ignored and left in the box. Otherwise the
     * list jumps to the end, the message goes to the current userId, and the box is cleared.
     */
    private void sendMessage() {
        String msg = this.inputBox.getText().toString().trim();
        if (msg.length() != 0) {
            scrollToLatest();
            ConfMgr.getInstance().sendChatMessageTo(this.userId, msg, false, false, 0);
            this.inputBox.setText("");
        }
    }

    private void notifyBack() {
        if (this.listener != null) {
            this.listener.onBack();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // State 1 is SCROLL_STATE_TOUCH_SCROLL, so dragging the list with a finger hides the soft
        // keyboard.
        if (scrollState == 1) {
            ZmKeyboardUtils.closeSoftKeyboard(getContext(), this.inputBox);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
