package com.belrozo.videobox.view.mm;

import androidx.annotation.Nullable;

/** One emoji put on a message: how many reacted with it and when it was first used. */
public class EmojiReaction {
    @Nullable
    private final String emoji;
    private final int count;
    private final long time;

    public EmojiReaction(@Nullable String emoji, long count, long time) {
        this.emoji = emoji;
        // The engine's count is narrowed to int here, so a count outside int range keeps only its
        // low 32 bits.
        this.count = (int) count;
        this.time = time;
    }

    @Nullable
    public String getEmoji() {
        return emoji;
    }

    public int getCount() {
        return count;
    }

    public long getTime() {
        return time;
    }
}
