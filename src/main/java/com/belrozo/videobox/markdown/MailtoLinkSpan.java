package com.belrozo.videobox.markdown;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;

import com.belrozo.videobox.util.ActivityLauncher;

/**
 * Link of a "&lt;mailto:address|label&gt;" mark: a tap starts writing a mail.
 */
public class MailtoLinkSpan extends UrlLinkSpan {

    public MailtoLinkSpan(String url) {
        super(url);
    }

    @Override
    public void onClick(@NonNull View widget) {
        // ACTION_SENDTO with the mailto: url offers only mail apps, with the address already
        // filled in.
        ActivityLauncher.startActivity(widget.getContext(), new Intent(Intent.ACTION_SENDTO, Uri.parse(getURL())));
    }
}
