/*
 * Forwards each link tap in the real-name message to UrlActionHelper.openUrl, together with the
 * owning dialog, the link text and the URL.
 */
package com.belrozo.videobox.dialog;

import android.view.View;

import com.belrozo.videobox.util.UrlActionHelper;

import us.zoom.androidlib.util.ZMHtmlUtil;

final class RealNameUrlClickListener implements ZMHtmlUtil.OnURLSpanClickListener {
    final RealNameDialog realNameDialog;

    RealNameUrlClickListener(RealNameDialog dialog) {
        this.realNameDialog = dialog;
    }

    public final void onClick(View widget, String linkText, String url) {
        UrlActionHelper.openUrl(this.realNameDialog, linkText, url);
    }
}
