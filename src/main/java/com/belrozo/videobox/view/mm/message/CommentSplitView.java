/*
 * Shows a fixed comment divider in the message list and carries no message data: both constructors
 * inflate the same layout, the two bind methods ignore the item they get, and getMessageItem and
 * getMessageLocationOnScreen return null, so callers must handle null for this row.
 */
package com.belrozo.videobox.view.mm.message;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.belrozo.videobox.view.mm.AbsMessageView;
import com.belrozo.videobox.view.mm.MMMessageItem;

import us.zoom.videomeetings.R;

/**
 * 评论分隔线
 */
public class CommentSplitView extends AbsMessageView {
    public CommentSplitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public CommentSplitView(Context context) {
        super(context);
        inflateLayout();
    }

    private void refreshLayout() {
        inflateLayout();
    }

    private void inflateLayout() {
        // Passing this as the root attaches the layout's views as children of this view.
        View.inflate(getContext(), R.layout.zm_comment_split, this);
    }

    @Override
    public void setMessageItem(MMMessageItem mMMessageItem) {
    }

    @Override
    public final void bindMessageItem(MMMessageItem mMMessageItem) {
    }

    @Override
    @Nullable
    public Rect getMessageLocationOnScreen() {
        return null;
    }

    @Override
    @Nullable
    public MMMessageItem getMessageItem() {
        return null;
    }
}
