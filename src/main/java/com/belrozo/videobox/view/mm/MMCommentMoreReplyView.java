/*
 * Inflates the more-replies layout into itself and looks up its reply-count, new-reply dot and
 * count, mark-unread, @all and @me views once. It exposes them as public fields for the caller to
 * fill. The message field holds the item the row belongs to.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.videomeetings.R;

/** "N replies" under a thread's root, with its new-reply dot and @ counters; a tap opens it. */
public class MMCommentMoreReplyView extends LinearLayout {
    @Nullable
    public MMMessageItem message;
    public TextView txtReplyCount;
    public View newReplyDotView;
    public TextView newReplyCountView;
    public TextView txtMarkUnread;
    public TextView txtAtAll;
    public TextView txtAtMe;

    public MMCommentMoreReplyView(@NonNull Context context) {
        super(context);
        View.inflate(context, R.layout.zm_mm_comment_more_reply, this);
        // Each view is found by id in the freshly inflated layout, so later lookups are not
        // needed.
        txtReplyCount = findViewById(R.id.txtReplyCount);
        newReplyDotView = findViewById(R.id.newReplyDot);
        newReplyCountView = findViewById(R.id.txtNewReplyCount);
        txtMarkUnread = findViewById(R.id.txtMarkUnread);
        txtAtAll = findViewById(R.id.txtAtAll);
        txtAtMe = findViewById(R.id.txtAtMe);
    }
}
