/*
 * Serves as the base LinearLayout for message rows. setMessageItem stores the message and calls
 * bindMessageItem, which subclasses override to draw it. Lists hand in one listener per callback
 * type through the setters. The attach helpers wire a child view so each tap reads the current
 * message and listener when it fires, which lets a row be rebound or given listeners after wiring.
 * The chips under a message reach a MessageActionListener through getMessageActionListener.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.util.StickerUtils;

/**
 * Base of every row view of a conversation or a thread. It holds the bound message and the
 * listeners the lists hand it, and reports taps and long presses to them.
 */
public abstract class AbsMessageView extends LinearLayout {

    /**
     * Returns true when the menu was handled; the wired view then reports the long press as
     * consumed.
     */
    public interface OnShowContextMenuListener {
        boolean onShowContextMenu(@NonNull View view, @NonNull MMMessageItem message);
    }

    public interface OnClickMessageListener {
        void onClickMessage(@NonNull MMMessageItem message);
    }

    public interface OnClickStatusImageListener {
        void onClickStatusImage(@NonNull MMMessageItem message);
    }

    public interface OnClickAvatarListener {
        void onClickAvatar(@NonNull MMMessageItem message);
    }

    public interface OnClickCancelListenter {
        void onClickCancel(@NonNull MMMessageItem message);
    }

    /**
     * Returns true to consume the long press on the avatar.
     */
    public interface OnLongClickAvatarListener {
        boolean onLongClickAvatar(@NonNull MMMessageItem message);
    }

    /**
     * Receives the link the row passes, which can be null.
     */
    public interface OnClickAddonListener {
        void onClickAddon(@Nullable String link);
    }

    public interface OnClickMeetingNOListener {
        void onClickMeetingNO(@Nullable String meetingNo);
    }

    public interface OnClickActionListener {
        void onClickAction(@NonNull MMMessageItem message);
    }

    public interface OnClickActionMoreListener {
        void onClickActionMore(@NonNull View view, @NonNull MMMessageItem message);
    }

    public interface OnClickLinkPreviewListener {
        void onClickLinkPreview(@NonNull MMMessageItem message, @Nullable String url);
    }

    public interface OnClickGiphyBtnListener {
        void onClickGiphyBtn(@NonNull MMMessageItem message);
    }

    public interface OnClickTemplateActionMoreListener {
        void onClickTemplateActionMore(@NonNull View view, @NonNull MMMessageItem message);
    }

    public interface OnClickTemplateListener {
        void onClickTemplate(@NonNull MMMessageItem message, @Nullable String link);
    }

    /** Taps on the chips under a message: a reaction (kind 0), add reaction (1), reply (2), more (3). */
    public interface OnClickReactionLabelListener {
        /**
         * The kind value is one of the ReactionLabelView KIND constants.
         */
        void onClickReactionLabel(@NonNull View view, @NonNull MMMessageItem message, @Nullable EmojiReaction reaction, int kind);

        /**
         * The return value tells the chip whether it consumed the long press.
         */
        boolean onLongClickReactionLabel(@NonNull View view, @NonNull MMMessageItem message, @Nullable EmojiReaction reaction);
    }

    /** Everything a row reports, in one listener the lists pass to every row. */
    public interface MessageActionListener extends OnShowContextMenuListener, OnClickMessageListener,
            OnClickStatusImageListener, OnClickAvatarListener, OnClickCancelListenter, OnLongClickAvatarListener,
            OnClickAddonListener, OnClickMeetingNOListener, OnClickActionListener, OnClickActionMoreListener,
            OnClickLinkPreviewListener, OnClickGiphyBtnListener, OnClickTemplateActionMoreListener,
            OnClickTemplateListener, OnClickReactionLabelListener {
        /**
         * Lets a single object serve every setter and every chip. This is the only method declared
         * here that the other interfaces lack.
         */
        void onMoreReplyClick(@Nullable MMMessageItem message);
    }

    /**
     * What a reaction picker (the quick row, the emoji panel) reports; the pickers each use the
     * methods they need.
     */
    public interface MessageReactionListener {
        /**
         * Every method has an empty default, so an implementation overrides only the ones it uses.
         */
        default void onRequestDismiss(@Nullable MMMessageItem message) {
        }

        default void onEventCallback(@Nullable StickerUtils.EventCallback callback) {
        }

        default void onMoreEmojiClick(@Nullable MMMessageItem message) {
        }

        default void onReactionEmojiClick(@Nullable CharSequence text) {
        }
    }

    /**
     * Protected so subclasses can read it; it stays null until setMessageItem is called.
     */
    @Nullable
    protected MMMessageItem messageItem;

    /**
     * Each listener field below is only stored by its setter; a null field makes that event be
     * ignored.
     */
    @Nullable
    private OnShowContextMenuListener onShowContextMenuListener;
    @Nullable
    private OnClickMessageListener onClickMessageListener;
    @Nullable
    private OnClickStatusImageListener onClickStatusImageListener;
    @Nullable
    private OnClickAvatarListener onClickAvatarListener;
    @Nullable
    private OnClickCancelListenter onClickCancelListenter;
    @Nullable
    private OnLongClickAvatarListener onLongClickAvatarListener;
    @Nullable
    private OnClickAddonListener onClickAddonListener;
    @Nullable
    private OnClickMeetingNOListener onClickMeetingNOListener;
    @Nullable
    private OnClickActionListener mOnClickActionListener;
    @Nullable
    private OnClickActionMoreListener mOnClickActionMoreListener;
    @Nullable
    private OnClickLinkPreviewListener onClickLinkPreviewListener;
    @Nullable
    private OnClickGiphyBtnListener mOnClickGiphyBtnListener;
    @Nullable
    private OnClickTemplateActionMoreListener mOnClickTemplateActionMoreListener;
    @Nullable
    private OnClickTemplateListener mOnClickTemplateListener;
    /**
     * This field is also where getMessageActionListener looks for the chips' listener.
     */
    @Nullable
    private OnClickReactionLabelListener onClickReactionLabelListener;

    public AbsMessageView(Context context) {
        super(context);
        // Every constructor sets vertical orientation, so subclasses stack their children.
        setOrientation(VERTICAL);
    }

    public AbsMessageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public AbsMessageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /** Called once by the lists that want the row to take the whole width. */
    public void setup() {
        // Replaces any layout params the parent gave the row with a full-width,
        // wrap-content-height LinearLayout.LayoutParams.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMessageItem(@NonNull MMMessageItem item) {
        // The message is stored before binding, so bindMessageItem and any tap handled during it
        // see the new message.
        messageItem = item;
        bindMessageItem(item);
    }

    /** Binds without replacing what the subclass keeps: the default binds again. */
    public void setMessageItemFinal(@NonNull MMMessageItem item) {
        // By default this does the same as setMessageItem; a subclass may override it to bind
        // differently.
        setMessageItem(item);
    }

    /**
     * The default is empty, so a subclass that does not override it shows nothing of the message.
     */
    public void bindMessageItem(@NonNull MMMessageItem item) {
    }

    @Nullable
    public MMMessageItem getMessageItem() {
        return messageItem;
    }

    @Nullable
    public Rect getMessageLocationOnScreen() {
        // getLocationOnScreen fills x then y. Example: a row at (20, 300) that is 400 by 120 gives
        // Rect(20, 300, 420, 420).
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        return new Rect(loc[0], loc[1], loc[0] + getWidth(), loc[1] + getHeight());
    }

    public void setOnShowContextMenuListener(@Nullable OnShowContextMenuListener l) {
        onShowContextMenuListener = l;
    }

    @Nullable
    public OnShowContextMenuListener getOnShowContextMenuListener() {
        return onShowContextMenuListener;
    }

    public void setOnClickMessageListener(@Nullable OnClickMessageListener l) {
        onClickMessageListener = l;
    }

    @Nullable
    public OnClickMessageListener getOnClickMessageListener() {
        return onClickMessageListener;
    }

    public void setOnClickStatusImageListener(@Nullable OnClickStatusImageListener l) {
        onClickStatusImageListener = l;
    }

    @Nullable
    public OnClickStatusImageListener getOnClickStatusImageListener() {
        return onClickStatusImageListener;
    }

    public void setOnClickAvatarListener(@Nullable OnClickAvatarListener l) {
        onClickAvatarListener = l;
    }

    public void setOnClickCancelListenter(@Nullable OnClickCancelListenter l) {
        onClickCancelListenter = l;
    }

    @Nullable
    public OnClickCancelListenter getOnClickCancelListenter() {
        return onClickCancelListenter;
    }

    public void setOnLongClickAvatarListener(@Nullable OnLongClickAvatarListener l) {
        onLongClickAvatarListener = l;
    }

    public void setOnClickAddonListener(@Nullable OnClickAddonListener l) {
        onClickAddonListener = l;
    }

    public void setOnClickMeetingNOListener(@Nullable OnClickMeetingNOListener l) {
        onClickMeetingNOListener = l;
    }

    public void setmOnClickActionListener(@Nullable OnClickActionListener l) {
        mOnClickActionListener = l;
    }

    public void setmOnClickActionMoreListener(@Nullable OnClickActionMoreListener l) {
        mOnClickActionMoreListener = l;
    }

    @Nullable
    public OnClickActionMoreListener getmOnClickActionMoreListener() {
        return mOnClickActionMoreListener;
    }

    public void setOnClickLinkPreviewListener(@Nullable OnClickLinkPreviewListener l) {
        onClickLinkPreviewListener = l;
    }

    public void setmOnClickGiphyBtnListener(@Nullable OnClickGiphyBtnListener l) {
        mOnClickGiphyBtnListener = l;
    }

    public void setmOnClickTemplateActionMoreListener(@Nullable OnClickTemplateActionMoreListener l) {
        mOnClickTemplateActionMoreListener = l;
    }

    @Nullable
    public OnClickTemplateActionMoreListener getmOnClickTemplateActionMoreListener() {
        return mOnClickTemplateActionMoreListener;
    }

    public void setmOnClickTemplateListener(@Nullable OnClickTemplateListener l) {
        mOnClickTemplateListener = l;
    }

    @Nullable
    public OnClickTemplateListener getmOnClickTemplateListener() {
        return mOnClickTemplateListener;
    }

    public void setOnClickReactionLabelListener(@Nullable OnClickReactionLabelListener l) {
        onClickReactionLabelListener = l;
    }

    @Nullable
    public OnClickReactionLabelListener getOnClickReactionLabelListener() {
        return onClickReactionLabelListener;
    }

    /** The listener the chips under the message report to, when the list gave one. */
    @Nullable
    protected MessageActionListener getMessageActionListener() {
        // A reaction-label listener that does not implement MessageActionListener gives null. A
        // chip bound with null ignores taps and long presses.
        return onClickReactionLabelListener instanceof MessageActionListener
                ? (MessageActionListener) onClickReactionLabelListener : null;
    }

    /** Wires a view of the row: a tap opens the message, a long press its menu. */
    protected void attachMessageClicks(@NonNull View view) {
        // Both handlers read messageItem and the listener at tap time, not when wiring, so setters
        // called later still take effect.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageItem != null && onClickMessageListener != null) {
                    onClickMessageListener.onClickMessage(messageItem);
                }
            }
        });
        view.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The menu gets the whole row, not the tapped child. The long press goes
                // unconsumed when there is no message, no listener, or the listener returns false.
                return messageItem != null && onShowContextMenuListener != null
                        && onShowContextMenuListener.onShowContextMenu(AbsMessageView.this, messageItem);
            }
        });
    }

    /** Wires the avatar of the row. */
    protected void attachAvatarClicks(@NonNull View avatar) {
        avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with no message or no avatar listener does nothing.
                if (messageItem != null && onClickAvatarListener != null) {
                    onClickAvatarListener.onClickAvatar(messageItem);
                }
            }
        });
        avatar.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return messageItem != null && onLongClickAvatarListener != null
                        && onLongClickAvatarListener.onLongClickAvatar(messageItem);
            }
        });
    }

    /** Wires the status icon (failed send: tap to act on it). */
    protected void attachStatusClicks(@NonNull View status) {
        // Only a tap is wired here; a long press on the status view is left to its default
        // handling.
        status.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageItem != null && onClickStatusImageListener != null) {
                    onClickStatusImageListener.onClickStatusImage(messageItem);
                }
            }
        });
    }
}
