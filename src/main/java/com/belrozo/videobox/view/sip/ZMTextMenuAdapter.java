package com.belrozo.videobox.view.sip;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.widget.ZMMenuAdapter;
import us.zoom.androidlib.widget.ZMSimpleMenuItem;

/**
 * A popup list of plain text lines, without icons (the monitor status tips).
 */
public class ZMTextMenuAdapter extends ZMMenuAdapter<ZMTextMenuAdapter.TextMenuItem> {

    /** One line of text. */
    public static class TextMenuItem extends ZMSimpleMenuItem {
        /**
         * No icon is passed, so the row is text only.
         */
        public TextMenuItem(@Nullable String text) {
            super(text, null);
        }
    }

    public ZMTextMenuAdapter(@NonNull Context context) {
        // false: the rows draw no icons.
        super(context, false);
    }
}
