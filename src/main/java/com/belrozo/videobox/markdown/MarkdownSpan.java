package com.belrozo.videobox.markdown;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * Marks text whose rounded background is drawn by {@link RoundedSpanBgTextView}.
 */
public class MarkdownSpan extends CharacterStyle {
    public void updateDrawState(TextPaint ds) {
    }
}
