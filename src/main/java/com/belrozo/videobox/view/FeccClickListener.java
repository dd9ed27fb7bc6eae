/*
 * Receives a tap on an emoji choice as one of the codes below, with NO_EMOJI being -1, plus a
 * count.
 */
package com.belrozo.videobox.view;

public interface FeccClickListener {

    int NO_EMOJI = -1;

    int EMOJI_0 = 0;

    int EMOJI_1 = 1;

    int EMOJI_2 = 2;

    int EMOJI_3 = 3;

    int EMOJI_4 = 4;

    int EMOJI_5 = 5;

    int EMOJI_6 = 6;

    int EMOJI_ALT_1 = 1;

    int EMOJI_ALT_2 = 2;

    int EMOJI_ALT_3 = 3;

    void onFeccClick(int emoji, int count);
}
