/*
 * Renders a text, file or image message bubble for either side. The constructor fixes the side
 * from the view type, inflates one shared layout, aligns the panel and wires the message, name and
 * status taps. bindMessageItem sets the name's visibility, puts the file name before the text for
 * file and image messages, builds a fresh bubble drawable, shows the status icon and binds the
 * reaction labels with the parent's action listener.
 */
package com.belrozo.videobox.view.mm.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belrozo.videobox.view.ReactionLabelsView;
import com.belrozo.videobox.view.mm.AbsMessageView;
import com.belrozo.videobox.view.mm.MMMessageItem;
import com.belrozo.videobox.view.mm.MessageBackgroundDrawable;

import us.zoom.videomeetings.R;

/**
 * A message bubble of text, or of a file or picture (its name), for either side: the sender's
 * name over what others sent, the bubble, the reactions and thread chips under it.
 */
public class MessageTextView extends AbsMessageView {
    private final boolean incoming;
    @NonNull
    private final TextView txtScreenName;
    @NonNull
    private final TextView txtMessage;
    @NonNull
    private final ImageView imgStatus;
    @NonNull
    private final ReactionLabelsView reactionLabels;

    public MessageTextView(@NonNull Context context, int viewType) {
        super(context);
        // Even view types are incoming and odd ones outgoing. For example, type 2 is start-aligned
        // and can show the name, while type 3 is end-aligned.
        incoming = viewType % 2 == 0;
        View.inflate(context, R.layout.zm_mm_message_text, this);
        txtScreenName = findViewById(R.id.txtScreenName);
        txtMessage = findViewById(R.id.txtMessage);
        imgStatus = findViewById(R.id.imgStatus);
        reactionLabels = findViewById(R.id.reaction_labels);
        LinearLayout panel = findViewById(R.id.panelMessage);
        panel.setGravity(incoming ? Gravity.START : Gravity.END);
        attachMessageClicks(txtMessage);
        attachAvatarClicks(txtScreenName);
        attachStatusClicks(imgStatus);
    }

    @Override
    public void bindMessageItem(@NonNull MMMessageItem item) {
        // && binds tighter than ||. The name shows for an incoming message that starts a new
        // group, or whenever showSelfName is set, on either side.
        boolean showName = incoming && !item.groupedWithPrevious || item.showSelfName;
        txtScreenName.setVisibility(showName ? VISIBLE : GONE);
        txtScreenName.setText(item.senderName);
        CharSequence body = item.message;
        // For file and image types with a file name, the name comes first. A file "a.pdf" with
        // body "see" shows "a.pdf", a newline, then "see"; with an empty body it shows just
        // "a.pdf".
        if (item.fileName != null && (item.messageType == MMMessageItem.TYPE_FILE_RECEIVE
                || item.messageType == MMMessageItem.TYPE_FILE_SEND
                || item.messageType == MMMessageItem.TYPE_IMAGE_RECEIVE
                || item.messageType == MMMessageItem.TYPE_IMAGE_SEND)) {
            body = TextUtils.isEmpty(body) ? item.fileName : item.fileName + "\n" + body;
        }
        txtMessage.setText(body == null ? "" : body);
        // A new drawable is made on each bind from the item's background state, its grouping and
        // the side.
        txtMessage.setBackground(new MessageBackgroundDrawable(getContext(), item.backgroundState,
                item.groupedWithPrevious, incoming));
        // The status icon shows only when canShowStatus() is true and messageState is exactly 1.
        imgStatus.setVisibility(item.canShowStatus() && item.messageState == 1 ? VISIBLE : GONE);
        reactionLabels.bindMessage(item, getMessageActionListener());
    }
}
