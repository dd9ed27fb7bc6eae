package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.videomeetings.R;

/** "Reply" under a message that has no replies yet; the list opens the thread on a tap. */
public class MMCommentAddReplyView extends LinearLayout {
    /**
     * The message whose thread a tap opens. It stays null until the list sets it.
     */
    @Nullable
    public MMMessageItem message;

    public MMCommentAddReplyView(@NonNull Context context) {
        super(context);
        View.inflate(context, R.layout.zm_mm_comment_add_reply, this);
    }
}
