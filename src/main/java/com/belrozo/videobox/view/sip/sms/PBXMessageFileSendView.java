/*
 * Send-side file bubble: after the base class binds the item, setSmsItem combines the file's
 * transfer status with the message's send status to decide whether the item shows as sending or
 * failed, and setFailed shows the failure badge in the status image.
 */
package com.belrozo.videobox.view.sip.sms;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import us.zoom.videomeetings.R;

public class PBXMessageFileSendView extends PBXMessageFileView {
    @SuppressWarnings("unused")
    private static final String TAG = "PBXMessageFileSendView";

    public PBXMessageFileSendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PBXMessageFileSendView(Context context) {
        super(context);
    }

    @Override
    protected final void inflateLayout() {
        inflate(getContext(), R.layout.zm_pbx_message_file_send, this);
    }

    @Override
    public void setSmsItem(@NonNull SmsMessageItem smsItem) {
        super.setSmsItem(smsItem);
        // fileItem is null when the item has no files, and then no status is applied.
        if (null != fileItem) {
            int status = fileItem.getFileStatus();
            int tmpStatus = smsItem.getMessageStatus();
            // Message status 1 or 7 counts as sending; setFailed below runs after this and resets
            // it when the item has failed.
            boolean sending = (tmpStatus == 1 || tmpStatus == 7);
            setSending(sending);
            // The file status comes from getFileStatus() and the message status from
            // getMessageStatus(); a failure on either one marks the item failed.
            boolean failed = (status == 2)
                    || (status == 18)
                    || (tmpStatus == 6)
                    || (tmpStatus == 2)
                    || (tmpStatus == 9);
            setFailed(failed);
        }
    }

    /**
     * Returns true for statuses 1 through 4 and false for any other value.
     */
    private static boolean isTransferErrorStatus(int status) {
        boolean bResult = false;
        switch (status) {
        case 1:
        case 2:
        case 3:
        case 4:
            bResult = true;
            break;
        default:
            bResult = false;
            break;
        }
        return bResult;
    }

    public void setSending(boolean sending) {

    }

    /**
     * Shows the failure badge or hides the status image; a failure also calls setSending(false).
     */
    public void setFailed(boolean failed) {
        setStatusImage(failed, R.drawable.zm_mm_msg_state_fail);
        if (failed) {
            setSending(false);
        }
    }
}
