package com.belrozo.videobox.view.mm.sticker;

import androidx.annotation.NonNull;

import com.belrozo.videobox.util.PreferenceUtil;

/**
 * The emoji picture set used where the device's font lacks an emoji. The set comes with the app
 * (the reaction pictures), so "downloading" it installs it: from then on the emoji are drawn
 * from it, which the stored flag records across runs.
 */
public final class EmojiStickerManager {
    /**
     * Anything that reads the flag must use this same key.
     */
    static final String PREF_EMOJI_INSTALLED = "emoji_sticker_set_installed";

    /**
     * The instance is created lazily and accessed under the class lock.
     */
    private static EmojiStickerManager instance;

    private EmojiStickerManager() {
    }

    @NonNull
    public static synchronized EmojiStickerManager getInstance() {
        if (instance == null) {
            instance = new EmojiStickerManager();
        }
        return instance;
    }

    /** Installs the emoji picture set. */
    public void downloadEmoji() {
        // Nothing is fetched; only the flag is written. Repeat calls rewrite true, and nothing
        // here clears it.
        PreferenceUtil.saveBooleanValue(PREF_EMOJI_INSTALLED, true);
    }
}
