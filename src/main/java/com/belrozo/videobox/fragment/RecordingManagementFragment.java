/*
 * Shows the meeting's recording management web page inside the meeting UI. onCreateView configures
 * the WebView and wires its page and progress callbacks to a progress bar. onResume fetches the
 * URL from the current conference context and loads it, and the back button goes through dismiss
 * to finish the fragment.
 */
package com.belrozo.videobox.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.SimpleInMeetingActivity;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.ConfMgr;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

public class RecordingManagementFragment extends ZMDialogFragment implements View.OnClickListener {

    private WebView webView;
    private Button backButton;
    private ProgressBar progressBar;

    public static void show( @Nullable ZMActivity zmActivity) {
        // A null activity leaves nothing to host the screen, so the call does nothing.
        if (null == zmActivity) {
            return;
        }
        SimpleInMeetingActivity.show( zmActivity, RecordingManagementFragment.class.getName(), null,0, false);
    }

    public RecordingManagementFragment() {
    }

    @Override
    public View onCreateView( @NonNull LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(R.layout.zm_conf_crm, null);
        webView = (WebView) view.findViewById(R.id.webviewPage);
        backButton = (Button) view.findViewById(R.id.btnBack);
        progressBar = (ProgressBar) view.findViewById(R.id.webLoadingProgress);

        backButton.setOnClickListener(this);
        // The bar starts hidden and only appears once a page load begins.
        progressBar.setVisibility(View.GONE);

        // The settings are skipped in the layout editor's preview, where isInEditMode is true.
        if (!view.isInEditMode()) {
            webView.getSettings().setAllowContentAccess(false);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadsImagesAutomatically(true);
        }
        // Each page start shows the bar reset to zero and each finish hides it, so every
        // navigation, including ones started inside the page, restarts the bar.
        webView.setWebViewClient(new WebViewClient () {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // Forwards raw progress percentages to setLoadingProgress, which filters out the
                // end values.
                setLoadingProgress(progress);
            }
        });
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so returning to this screen reloads the page from the start.
        // A missing context or an empty or null URL leaves the current content as it is.
        if (webView != null) {
            CmmConfContext context = ConfMgr.getInstance().getConfContext();
            if (context == null) {
                return;
            }
            String recordingManagementURL = context.getRecordingManagementURL();
            if (!ZmStringUtils.isEmptyOrNull(recordingManagementURL)) {
                webView.loadUrl(recordingManagementURL);
            }
        }
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
    }

    private void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    private void setLoadingProgress(int progress) {
        // Only values strictly between 0 and 100 are shown: 45 sets 45, while 0, 100 or anything
        // outside that range resets the bar to 0. The bar's visibility is left to the page
        // callbacks.
        if (progress >= 100 || progress <= 0) {
            progressBar.setProgress(0);
            return;
        }
        progressBar.setProgress(progress);
    }

    @Override
    public void onClick(@NonNull View v) {
        if (v.getId() == R.id.btnBack) {
            close();
        }
    }

    private void close() {
        dismiss();
    }

    @Override
    public void dismiss() {
        finishFragment(true);
    }
}
