package com.belrozo.videobox.view.mm;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.belrozo.videobox.VideoBoxApplication;

import us.zoom.videomeetings.R;

/**
 * Clickable part of a message that stands for something of the chat (a person, a session) rather
 * than for its own text; a long press on it reports the whole message text.
 */
public abstract class MessageClickSpan extends ClickableSpan {

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // Link colour with no underline. It is read through the application context, so it does
        // not follow a view's theme.
        ds.setColor(ContextCompat.getColor(VideoBoxApplication.getNonNullInstance(), R.color.zm_template_link));
        ds.setUnderlineText(false);
    }
}
