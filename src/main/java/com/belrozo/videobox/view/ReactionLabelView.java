/*
 * Shows one chip whose text, target and handlers come from bind(), which stores the message,
 * reaction, kind and listener, then registers the chip as its own click and long-click handler.
 * Taps and long presses go to the stored MessageActionListener. After a tap on a reaction chip,
 * the optional delete listener may be asked to remove the chip's row. Until bind() runs, the
 * message and listener are null, so taps and long presses do nothing.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.view.mm.AbsMessageView;
import com.belrozo.videobox.view.mm.EmojiReaction;
import com.belrozo.videobox.view.mm.MMMessageItem;
import com.google.android.material.chip.Chip;

/**
 * One chip under a message: a reaction with its count (kind 0), or the add-reaction (1), reply
 * (2) and more-action (3) buttons. A tap goes to the message's listener; a reaction whose count
 * falls to nothing asks its row to remove it.
 */
public class ReactionLabelView extends Chip implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Receives the view to remove, which is the chip's parent, or the chip itself when its parent
     * is not a View.
     */
    public interface LabelDeleteListener {
        void onLabelDeleted(View child);
    }

    /**
     * These are the kind values bind() accepts; only KIND_REACTION shows text, and the other kinds
     * get empty text.
     */
    public static final int KIND_REACTION = 0;
    public static final int KIND_ADD_REACTION = 1;
    public static final int KIND_ADD_REPLY = 2;
    public static final int KIND_MORE_ACTION = 3;

    @Nullable
    private MMMessageItem message;
    @Nullable
    private EmojiReaction reaction;
    private int kind;
    @Nullable
    private AbsMessageView.MessageActionListener listener;
    @Nullable
    private LabelDeleteListener deleteListener;

    public ReactionLabelView(Context context) {
        super(context);
    }

    public ReactionLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(@NonNull MMMessageItem message, @Nullable EmojiReaction reaction, int kind,
                     @Nullable AbsMessageView.MessageActionListener listener) {
        this.message = message;
        this.reaction = reaction;
        this.kind = kind;
        this.listener = listener;
        // A reaction kind with a null reaction also gets empty text. For example, an emoji E with
        // count 3 gives the text "E 3".
        if (kind == KIND_REACTION && reaction != null) {
            setText(reaction.getEmoji() + " " + reaction.getCount());
        } else {
            setText("");
        }
        // The handlers are set again on every bind, so a recycled chip keeps reporting through the
        // fields just stored.
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    public void setReactionEnable(boolean enable) {
        setEnabled(enable);
    }

    public void setOnDeleteListener(@Nullable LabelDeleteListener l) {
        deleteListener = l;
    }

    public boolean isAddReactionLabel() {
        return kind == KIND_ADD_REACTION;
    }

    public boolean isAddReplyLabel() {
        return kind == KIND_ADD_REPLY;
    }

    public boolean isMoreActionLabel() {
        return kind == KIND_MORE_ACTION;
    }

    @Override
    public void onClick(View v) {
        if (message == null || listener == null) {
            return;
        }
        listener.onClickReactionLabel(this, message, reaction, kind);
        // The listener runs first so it can change the message, and the message is then asked
        // again for that emoji's count. Example: a chip with count 1 is tapped, the listener
        // removes the reaction, getReactionCount returns 0, and the parent is handed to
        // deleteListener; if the count were still 1, the chip would stay.
        if (kind == KIND_REACTION && reaction != null && reaction.getCount() <= 1 && deleteListener != null
                && message.getReactionCount(reaction.getEmoji()) == 0) {
            ViewParent parent = getParent();
            deleteListener.onLabelDeleted(parent instanceof View ? (View) parent : this);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns false, leaving the long press unconsumed, when the chip is unbound or has no
        // listener.
        return message != null && listener != null && listener.onLongClickReactionLabel(this, message, reaction);
    }
}
