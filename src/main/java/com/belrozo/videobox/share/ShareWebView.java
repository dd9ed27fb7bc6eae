/*
 * Shows a web page for sharing: a WebView fills the view, and a bookmark button sits over its top
 * end corner. openUrl tidies the typed address, sets JavaScript and loads the page. A tap on the
 * button saves the page now shown, unless the bookmarks already hold its address. stop ends the
 * share and destroys the WebView, so it must be the last call made on this view.
 */
package com.belrozo.videobox.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.view.bookmark.BookmarkItem;
import com.belrozo.videobox.view.bookmark.BookmarkStore;

import us.zoom.videomeetings.R;

/**
 * Shares a web page; the page stays browsable (links open in it) and a button adds it to the
 * bookmarks.
 */
public class ShareWebView extends ShareBaseView implements View.OnClickListener {
    @NonNull
    private final WebView webView;
    @NonNull
    private final Button bookmarkButton;

    public ShareWebView(@NonNull Context context) {
        super(context);
        webView = new WebView(context);
        // With a WebViewClient set, links the user taps load inside this WebView; without one, the
        // system would hand them to another app.
        webView.setWebViewClient(new WebViewClient());
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bookmarkButton = new Button(context);
        bookmarkButton.setText(R.string.zm_btn_bookmark_page_sdkfix);
        bookmarkButton.setOnClickListener(this);
        // The button is added after the WebView, so it is drawn over the page.
        addView(bookmarkButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
    }

    public void setBookmarkBtnVisibility(boolean visible) {
        bookmarkButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Opens the page (a bare host gets http://); false for an empty or malformed address. */
    @SuppressLint("SetJavaScriptEnabled")
    public boolean openUrl(@Nullable String url, boolean jsEnable) {
        // An address of only spaces counts as empty.
        if (url == null || TextUtils.isEmpty(url.trim())) {
            return false;
        }
        // The address is trimmed before guessing, so " example.com " becomes an http address for
        // that host.
        String fullUrl = URLUtil.guessUrl(url.trim());
        if (!URLUtil.isValidUrl(fullUrl)) {
            return false;
        }
        // The JavaScript setting is applied before every load, and it stays in force for later
        // pages browsed from this one.
        webView.getSettings().setJavaScriptEnabled(jsEnable);
        webView.loadUrl(fullUrl);
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v != bookmarkButton) {
            return;
        }
        // This is the page shown now, which can differ from the one opened once the user follows
        // links; before any load it is empty and nothing happens.
        String url = webView.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String title = webView.getTitle();
        // The store is loaded fresh on each tap, so the duplicate check sees what is saved now.
        BookmarkStore store = new BookmarkStore();
        store.load();
        for (BookmarkItem item : store.getItems()) {
            // Duplicates are matched by the exact address string; a page already saved returns
            // early with no toast.
            if (url.equals(item.getItemUrl())) {
                return;
            }
        }
        // A page with no title is saved under its address.
        store.add(new BookmarkItem(TextUtils.isEmpty(title) ? url : title, url));
        Toast.makeText(getContext(), R.string.zm_msg_bookmark_added_sdkfix, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void stop() {
        // Loading stops and the WebView is detached before it is destroyed.
        webView.stopLoading();
        removeView(webView);
        webView.destroy();
    }
}
