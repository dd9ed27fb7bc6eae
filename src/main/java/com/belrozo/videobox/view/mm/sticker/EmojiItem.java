package com.belrozo.videobox.view.mm.sticker;

import androidx.annotation.NonNull;

import com.belrozo.videobox.util.StickerUtils;

/**
 * One emoji of the emoji panels: its key (the emoji's code points, written "1f44d" or
 * "2764-fe0f") and the text it puts into a message or a reaction.
 */
public final class EmojiItem {
    @NonNull
    private final String key;
    @NonNull
    private final String output;

    public EmojiItem(@NonNull StickerUtils.EventCallback emoji) {
        this.output = emoji.getText();
        StringBuilder sb = new StringBuilder();
        // This steps by code point, so a surrogate pair gives one hex value. "👍" gives "1f44d",
        // not its two halves. The hex is lower-case and unpadded, so U+00A9 gives "a9". Empty text
        // gives an empty key.
        for (int i = 0; i < output.length(); ) {
            int cp = output.codePointAt(i);
            if (sb.length() > 0) {
                sb.append('-');
            }
            sb.append(Integer.toHexString(cp));
            i += Character.charCount(cp);
        }
        this.key = sb.toString();
    }

    @NonNull
    public String getKey() {
        return key;
    }

    /** The emoji's text. */
    @NonNull
    public String getOutput() {
        return output;
    }
}
