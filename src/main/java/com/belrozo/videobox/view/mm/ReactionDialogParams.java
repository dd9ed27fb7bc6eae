package com.belrozo.videobox.view.mm;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.videomeetings.R;

/**
 * What a ReactionEmojiDialog is built from: the message (data), where the pressed message sits on
 * screen, who hears the choice, and the dialog once built.
 */
public final class ReactionDialogParams {
    @NonNull
    private final Context context;
    /**
     * Fixed, with no setter; every dialog built from these params uses this theme.
     */
    private final int theme = R.style.ZMDialog_Material_Transparent;
    /**
     * No setter here, so it stays true.
     */
    private boolean cancelable = true;
    @Nullable
    private Object data;
    @Nullable
    private ReactionEmojiDialog.ReactionListener listener;
    @Nullable
    private ReactionEmojiDialog dialog;
    /** Where the message copy starts, from the top of the screen. */
    private int anchorTopMargin;
    /** The screen line the message copy and the row below it are laid out from. */
    private int anchorBottom;
    /** How low the content may reach before the row goes above the message. */
    private int minScrollY;
    /** The pressed message's height. */
    private int anchorHeight;

    public ReactionDialogParams(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    public Context getContext() {
        return context;
    }

    public int getTheme() {
        return theme;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    @Nullable
    public Object getData() {
        return data;
    }

    public void setData(@Nullable Object data) {
        this.data = data;
    }

    @Nullable
    public ReactionEmojiDialog.ReactionListener getListener() {
        return listener;
    }

    @Nullable
    public ReactionEmojiDialog getDialog() {
        return dialog;
    }

    public void setDialog(@Nullable ReactionEmojiDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The builder's four figures, in the order the dialog reads them: the message's top margin,
     * its screen line, the lowest line the content may reach, and its height.
     */
    public void setDimensions(int anchorTopMargin, int anchorBottom, int minScrollY, int anchorHeight,
                              @Nullable ReactionEmojiDialog.ReactionListener listener) {
        // Screen pixels, stored as given. Nothing here checks their order or range.
        this.anchorTopMargin = anchorTopMargin;
        this.anchorBottom = anchorBottom;
        this.minScrollY = minScrollY;
        this.anchorHeight = anchorHeight;
        // The listener is set only here. Params that never get setDimensions report choices to no
        // one.
        this.listener = listener;
    }

    public int getAnchorTopMargin() {
        return anchorTopMargin;
    }

    public int getAnchorBottom() {
        return anchorBottom;
    }

    public int getMinScrollY() {
        return minScrollY;
    }

    public int getAnchorHeight() {
        return anchorHeight;
    }
}
