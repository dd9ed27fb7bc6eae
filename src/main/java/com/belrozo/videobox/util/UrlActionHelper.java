package com.belrozo.videobox.util;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.fragment.WebViewFragment;

import us.zoom.androidlib.app.ZMActivity;

/** Opens a web link of the app in its own page screen (WebViewFragment). */
public final class UrlActionHelper {
    private UrlActionHelper() {
    }

    public static void openUrl(@Nullable ZMActivity activity, @Nullable String url, @Nullable String title) {
        // A null or empty url opens nothing.
        if (activity == null || url == null || url.length() == 0) {
            return;
        }
        Bundle args = new Bundle();
        args.putString(WebViewFragment.URL_KEY, url);
        args.putString(WebViewFragment.TITLE_KEY, title);
        WebViewFragment.startForActivity(activity, args);
    }

    /** Opens a link tapped in a dialog or page: the page shows {@code url} under the link's text. */
    public static void openUrl(@Nullable Fragment fragment, @Nullable String linkText, @Nullable String url) {
        // Only a ZMActivity host can show the page; fragments in any other activity are ignored.
        if (fragment == null || !(fragment.getActivity() instanceof ZMActivity)) {
            return;
        }
        // The link's text becomes the page title, so the argument order differs from the other
        // overload.
        openUrl((ZMActivity) fragment.getActivity(), url, linkText);
    }
}
