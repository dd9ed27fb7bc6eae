/*
 * A sent file-integration message view that inflates the send layout and adds progress, sending
 * and failure indicators. setMessageItem first picks the progress drawable from the file transfer
 * state, then lets the parent bind the item, and then derives the sending and failed flags. The
 * failed flag comes from both the transfer state and the message state.
 */
package com.belrozo.videobox.view.mm.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.belrozo.videobox.view.mm.MMMessageItem;
import com.belrozo.videobox.view.mm.MessageBackgroundDrawable;

import us.zoom.videomeetings.R;

public class MessageFileIntegrationSendView extends MessageFileIntegrationView {
    public MessageFileIntegrationSendView(Context context) {
        super(context);
    }

    public MessageFileIntegrationSendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void inflateLayout() {
        View.inflate(getContext(), R.layout.zm_message_file_integration_send, this);
    }

    @Override
    public void setMessageItem(@NonNull MMMessageItem messageItem) {
        // Transfer states 1 to 4 use the uploading drawable. Any other state, or a missing
        // fileTransferInfo, uses the on-dark downloading drawable.
        int progressResId;
        if (messageItem.fileTransferInfo != null) {
            boolean isTransferring = isTransferring(messageItem.fileTransferInfo.state);
            if (isTransferring) {
                progressResId = R.drawable.zm_uploading_percent;
            } else {
                progressResId = R.drawable.zm_downloading_percent_ondark;
            }
        } else {
            progressResId = R.drawable.zm_downloading_percent_ondark;
        }
        Drawable drawable = getResources().getDrawable(progressResId);
        // The new drawable takes the current drawable's bounds so it is drawn in the same area,
        // and the progress restarts at 0 before the parent binds the item.
        drawable.setBounds(progressBar.getProgressDrawable().getBounds());
        progressBar.setProgressDrawable(drawable);
        progressBar.setProgress(0);

        super.setMessageItem(messageItem);

        // Message state 1 means sending; 4 and 5 count as failed.
        setSending(1 == messageItem.messageState);
        boolean isFailed = false;
        if (messageItem.fileTransferInfo != null) {
            // File transfer states 2 and 18 count as failed.
            isFailed = messageItem.fileTransferInfo.state == 2
                    || messageItem.fileTransferInfo.state == 18;
        }
        // setSending runs before setFailed, and a true failed flag calls setSending(false), so
        // failure hides the sending indicator. For example, transfer state 2 shows the uploading
        // drawable and also the failure icon.
        setFailed(isFailed || 4 == messageItem.messageState
                || 5 == messageItem.messageState);
    }

    private static boolean isTransferring(final int state) {
        switch (state) {
            case 1:
            case 2:
            case 3:
            case 4:
                return true;
            default:
                return false;
        }
    }

    /**
     * The sending indicator is shown or hidden only when the layout supplied one.
     */
    public void setSending(boolean sending) {
        if (sendingView != null) {
            sendingView.setVisibility(sending ? VISIBLE : GONE);
        }
    }

    public void setFailed(boolean failed) {
        showStatusImage(failed, R.drawable.zm_mm_msg_state_fail);
        if (failed) {
            setSending(false);
        }
    }

    @Override
    protected Drawable getMesageBackgroudDrawable() {
        // Sent items always use the background with the receive flag false, whether or not they
        // are starred.
        return new MessageBackgroundDrawable(getContext(), messageItem.backgroundState, false);
    }
}
