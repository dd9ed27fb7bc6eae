/*
 * A link span that opens its url in the app's own link colour. The URL passed to the constructor
 * is held by URLSpan and read back through getURL.
 */
package com.belrozo.videobox.markdown;

import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.belrozo.videobox.VideoBoxApplication;

import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

/**
 * Link of a "&lt;url|label&gt;" mark: a tap opens the url.
 */
public class UrlLinkSpan extends URLSpan {

    public UrlLinkSpan(String url) {
        super(url);
    }

    @Override
    public void onClick(@NonNull View widget) {
        ZmUIUtils.openURL(widget.getContext(), getURL());
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // The colour goes into linkColor before super runs, because ClickableSpan's drawing copies
        // linkColor into the paint colour and underlines the text.
        ds.linkColor = ContextCompat.getColor(VideoBoxApplication.getNonNullInstance(),
                R.color.zm_template_link);
        super.updateDrawState(ds);
    }
}
