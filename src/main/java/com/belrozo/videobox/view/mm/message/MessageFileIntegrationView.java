/*
 * Base for rows showing a file from a linked storage service. Both constructors call
 * inflateLayout, which the subclass implements, and then findViews, which finds the children by id
 * and wires the panel, avatar and optional status icon to the parent class's click handling.
 * setMessageItem then sets the bubble drawable, the file name, the avatar and the progress bar's
 * visibility.
 */
package com.belrozo.videobox.view.mm.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.view.AvatarView;
import com.belrozo.videobox.view.mm.AbsMessageView;
import com.belrozo.videobox.view.mm.MMMessageItem;

import us.zoom.videomeetings.R;

/**
 * A file shared from a linked storage service: avatar, the file's name in a bubble, the
 * transfer's progress, a sending spinner and a failure icon. Subclasses inflate the side's layout.
 */
public abstract class MessageFileIntegrationView extends AbsMessageView {
    /**
     * progressBar and avatarView are used without null checks, so every subclass layout must
     * contain progressBar1 and avatarView; the other views may be absent.
     */
    protected ProgressBar progressBar;
    @Nullable
    protected View sendingView;
    protected AvatarView avatarView;
    @Nullable
    private TextView fileNameView;
    @Nullable
    private View messagePanel;
    @Nullable
    private ImageView statusImageView;

    public MessageFileIntegrationView(Context context) {
        super(context);
        inflateLayout();
        findViews();
    }

    public MessageFileIntegrationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        findViews();
    }

    protected abstract void inflateLayout();

    protected abstract Drawable getMesageBackgroudDrawable();

    protected void findViews() {
        progressBar = findViewById(R.id.progressBar1);
        sendingView = findViewById(R.id.progressBarSending);
        avatarView = findViewById(R.id.avatarView);
        fileNameView = findViewById(R.id.txtFileName);
        messagePanel = findViewById(R.id.panelMessage);
        statusImageView = findViewById(R.id.imgStatus);
        if (messagePanel != null) {
            attachMessageClicks(messagePanel);
        }
        attachAvatarClicks(avatarView);
        if (statusImageView != null) {
            attachStatusClicks(statusImageView);
        }
    }

    @Override
    public void setMessageItem(@NonNull MMMessageItem item) {
        super.setMessageItem(item);
        if (messagePanel != null) {
            messagePanel.setBackground(getMesageBackgroudDrawable());
        }
        if (fileNameView != null) {
            // The file name is used when present; otherwise the message text is shown.
            fileNameView.setText(item.fileName != null ? item.fileName : item.message);
        }
        avatarView.show(new AvatarView.AvatarParams().setName(item.senderName, item.senderJid));
        // The progress bar shows only when transfer info exists and its state is none of 0, 1 and
        // 2. For example, state 3 shows it, while state 1 or missing info hides it.
        boolean transferring = item.fileTransferInfo != null && item.fileTransferInfo.state != 0
                && item.fileTransferInfo.state != 1 && item.fileTransferInfo.state != 2;
        progressBar.setVisibility(transferring ? VISIBLE : GONE);
    }

    /**
     * Unlike the audio row, the image resource is set on every call, including when resId is 0.
     */
    public void showStatusImage(boolean visible, int resId) {
        if (statusImageView == null) {
            return;
        }
        statusImageView.setVisibility(visible ? VISIBLE : GONE);
        statusImageView.setImageResource(resId);
    }
}
