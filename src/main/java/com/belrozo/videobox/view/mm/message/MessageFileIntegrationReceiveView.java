/*
 * A received file-integration message view that inflates its own layout and adds a header for
 * starred messages. After the parent binds a message item, setStarredMessage fills that header
 * with the conversation name, the sender label and the time, and adds a thread or reply-count
 * note. It reads the messenger, the current user and the chat session from the PTApp singleton.
 * The background drawable's receive flag depends on whether the item is starred and of type 11.
 */
package com.belrozo.videobox.view.mm.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.BuddyNameUtil;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.mm.MMMessageItem;
import com.belrozo.videobox.view.mm.MessageBackgroundDrawable;

import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmTimeUtils;
import us.zoom.videomeetings.R;

public class MessageFileIntegrationReceiveView extends MessageFileIntegrationView {
    private LinearLayout titleLinear;

    private LinearLayout contactLinear;
    private TextView contactNameView;

    private LinearLayout groupLinear;
    private TextView groupNameView;
    private TextView groupContactView;

    private TextView starDesView;

    private TextView timeView;

    public MessageFileIntegrationReceiveView(Context context) {
        super(context);
    }

    public MessageFileIntegrationReceiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void inflateLayout() {
        View.inflate(getContext(), R.layout.zm_message_file_integration_receive, this);
    }

    @Override
    protected Drawable getMesageBackgroudDrawable() {
        // Starred messages of type 11 get the non-receive background.
        if (messageItem != null && messageItem.isStarredMessage && messageItem.messageType == 11) {
            return new MessageBackgroundDrawable(getContext(), messageItem.backgroundState, false);
        } else {
            // Every other item, starred or not, uses the receive-style background, signalled by
            // the final true argument.
            return new MessageBackgroundDrawable(getContext(), messageItem.backgroundState, true);
        }
    }

    @Override
    protected final void findViews() {
        // The parent's views, including avatarView, which setStarredMessage hides, are bound
        // first; then the starred-header views from the receive layout are looked up.
        super.findViews();

        titleLinear = (LinearLayout) findViewById(R.id.zm_starred_message_list_item_title_linear);
        contactLinear = (LinearLayout) findViewById(R.id.zm_starred_message_list_item_contact_linear);
        contactNameView = (TextView) findViewById(R.id.zm_starred_message_list_item_contact_name);
        groupLinear = (LinearLayout) findViewById(R.id.zm_starred_message_list_item_group_linear);
        groupContactView = (TextView) findViewById(R.id.zm_starred_message_list_item_group_contact);
        groupNameView = (TextView) findViewById(R.id.zm_starred_message_list_item_group_name);
        timeView = (TextView) findViewById(R.id.zm_starred_message_list_item_time);
        starDesView = (TextView) findViewById(R.id.txtStarDes);
    }

    /**
     * For a non-starred item this hides the header and the description and leaves everything else
     * alone. For a starred item it hides the avatar and fills the header. It assumes findViews has
     * already run, because it uses the view fields without null checks.
     */
    public void setStarredMessage(@NonNull MMMessageItem message) {
        if (!message.isStarredMessage) {
            titleLinear.setVisibility(View.GONE);
            starDesView.setVisibility(View.GONE);
            return;
        }
        titleLinear.setVisibility(View.VISIBLE);
        avatarView.setVisibility(View.GONE);

        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        // If the messenger, the current user or the session is missing, the method returns early.
        // The header stays visible with the text its views already hold, and the time and the
        // description are not updated.
        if (zoomMessenger == null) {
            return;
        }
        ZoomBuddy myself = zoomMessenger.getMyself();
        if (myself == null) {
            return;
        }
        ZoomChatSession chatSession = zoomMessenger.getSessionById(message.sessionId);
        if (chatSession == null) {
            return;
        }
        // Group messages show the group block and direct messages show the contact block, so only
        // one of the two sender labels set below is on screen.
        if (message.isGroupMessage) {
            contactLinear.setVisibility(View.GONE);
            groupLinear.setVisibility(View.VISIBLE);
            ZoomGroup zoomGroup = chatSession.getSessionGroup();
            if (zoomGroup != null) {
                groupNameView.setText(zoomGroup.getGroupName());
            }
        } else {
            contactLinear.setVisibility(View.VISIBLE);
            groupLinear.setVisibility(View.GONE);
            ZoomBuddy sessionBuddy = chatSession.getSessionBuddy();
            if (sessionBuddy != null) {
                groupNameView.setText(BuddyNameUtil.getMyDisplayName(sessionBuddy));
            } else {
                // With no session buddy, the name is filled only when the session id equals the
                // user's own JID, which is a chat with oneself.
                if (TextUtils.equals(message.sessionId, myself.getJid())) {
                    groupNameView.setText(BuddyNameUtil.getMyDisplayName(myself));
                }
            }
        }
        timeView.setText(ZmTimeUtils.formatDateTimeCap(getContext(), message.messageTime));
        String sendFrom;
        // When fromJid matches the user's own JID the sender shows as the "you" string; otherwise
        // the message's screen name is used.
        if (ZmStringUtils.isSameString(myself.getJid(), message.fromJid)) {
            sendFrom = getContext().getString(R.string.zm_lbl_content_you);
        } else {
            sendFrom = message.fromScreenName;
        }
        groupContactView.setText(sendFrom);
        contactNameView.setText(sendFrom);

        // A comment inside a thread takes priority over a reply count. Only a non-comment with at
        // least one reply gets the plural count, and anything else hides the line.
        if (message.isComment) {
            starDesView.setText(R.string.zm_lbl_from_thread_88133);
            starDesView.setVisibility(View.VISIBLE);
        } else if (message.commentsCount > 0) {
            // The long count is cast to int both to choose the plural form and as the format
            // argument. For example, commentsCount 3 selects the form for 3 and inserts 3 into the
            // string.
            starDesView.setText(getResources().getQuantityString(R.plurals.zm_lbl_comment_reply_title_88133, (int) message.commentsCount, (int) message.commentsCount));
            starDesView.setVisibility(View.VISIBLE);
        } else {
            starDesView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setMessageItem(@NonNull MMMessageItem messageItem) {
        // The parent binds the item first, so the starred header is applied on top of the standard
        // content.
        super.setMessageItem(messageItem);
        setStarredMessage(messageItem);
    }
}
