/*
 * Builds a list with one entry for each of the 22 texts in EMOJI, in table order, and hands
 * callers a read-only view of it. getInstance creates the single instance lazily under the class
 * lock, and getEmojis goes through it. The list is filled only in the constructor and is not
 * changed afterwards.
 */
package com.belrozo.videobox.util;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import us.zoom.videomeetings.R;

/** The emoji the chat offers: each one's text and the picture the keyboard and the pickers show. */
public final class StickerUtils {

    /** One emoji: the text it inserts and its picture. */
    public static final class EventCallback {
        @NonNull
        private final String text;
        private final int resId;

        EventCallback(@NonNull String text, int resId) {
            this.text = text;
            this.resId = resId;
        }

        @NonNull
        public String getText() {
            return text;
        }

        public int getResId() {
            return resId;
        }

        /**
         * Returns the same value as getResId.
         */
        public int getIconResId() {
            return resId;
        }
    }

    private static final String[] EMOJI = {
            "\uD83D\uDC4D", "\u2764\uFE0F", "\uD83D\uDE02", "\uD83D\uDE2E", "\uD83D\uDE22", "\uD83C\uDF89",
            "\uD83D\uDC4F", "\uD83D\uDE4F", "\uD83D\uDE00", "\uD83D\uDE09", "\uD83D\uDE0D", "\uD83E\uDD14",
            "\uD83D\uDE0E", "\uD83D\uDE21", "\uD83D\uDE31", "\uD83D\uDE34", "\uD83D\uDC4B", "\uD83D\uDC40",
            "\uD83D\uDD25", "\u2705", "\u274C", "\uD83D\uDCAF"};

    private static StickerUtils instance;
    @NonNull
    private final List<EventCallback> emojis = new ArrayList<>();

    private StickerUtils() {
        for (String e : EMOJI) {
            // Every entry gets the same drawable, so only the text tells two entries apart.
            emojis.add(new EventCallback(e, R.drawable.zm_ic_add_reaction));
        }
    }

    @NonNull
    public static synchronized StickerUtils getInstance() {
        // The method is synchronized, so two first calls at once cannot build two instances with
        // separate lists.
        if (instance == null) {
            instance = new StickerUtils();
        }
        return instance;
    }

    @NonNull
    public static List<EventCallback> getEmojis() {
        // The wrapper rejects changes by callers but reads the singleton's own list.
        return Collections.unmodifiableList(getInstance().emojis);
    }
}
