/*
 * Base for voice-message rows. Both constructors first call inflateContent, which a subclass
 * implements by putting its side's layout into this view. They then call initViews, which finds
 * the child views by id and hooks the panel, avatar and optional status icon to the parent class's
 * click handling. These calls run inside the superclass constructor, before a subclass's own field
 * initializers. setMessageItem applies the subclass's bubble drawable, the sender's name and the
 * avatar.
 */
package com.belrozo.videobox.view.mm.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.view.AvatarView;
import com.belrozo.videobox.view.mm.AbsMessageView;
import com.belrozo.videobox.view.mm.MMMessageItem;

import us.zoom.videomeetings.R;

/**
 * A voice message: avatar, sender, a bubble with the voice icon (tap plays it), a status dot.
 * Subclasses inflate the side's layout and pick the bubble.
 */
public abstract class MessageAudioView extends AbsMessageView {
    protected ImageView voiceImageView;
    protected View messagePanel;
    protected AvatarView avatarView;
    protected TextView screenNameView;
    @Nullable
    private ImageView statusImageView;

    public MessageAudioView(Context context) {
        super(context);
        inflateContent();
        initViews();
    }

    public MessageAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateContent();
        initViews();
    }

    protected abstract void inflateContent();

    protected abstract Drawable getMesageBackgroudDrawable();

    protected void initViews() {
        voiceImageView = findViewById(R.id.imgVoice);
        messagePanel = findViewById(R.id.panelMessage);
        avatarView = findViewById(R.id.avatarView);
        screenNameView = findViewById(R.id.txtScreenName);
        statusImageView = findViewById(R.id.imgStatus);
        // messagePanel, avatarView and screenNameView are used without null checks, so every
        // subclass layout must contain them; only the status icon may be absent.
        attachMessageClicks(messagePanel);
        attachAvatarClicks(avatarView);
        if (statusImageView != null) {
            attachStatusClicks(statusImageView);
        }
    }

    @Override
    public void setMessageItem(@NonNull MMMessageItem item) {
        super.setMessageItem(item);
        messagePanel.setBackground(getMesageBackgroudDrawable());
        screenNameView.setText(item.senderName);
        avatarView.show(new AvatarView.AvatarParams().setName(item.senderName, item.senderJid));
    }

    /**
     * Does nothing when the layout has no status icon. A resId of 0 changes only the visibility
     * and keeps the current image.
     */
    public void setStatusImage(boolean visible, int resId) {
        if (statusImageView == null) {
            return;
        }
        statusImageView.setVisibility(visible ? VISIBLE : GONE);
        if (resId != 0) {
            statusImageView.setImageResource(resId);
        }
    }
}
