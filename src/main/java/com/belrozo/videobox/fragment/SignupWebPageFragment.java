/*
 * Shows a fixed notice web page in a WebView, with a progress bar driven by the WebView callbacks,
 * and carries a birth date from its arguments on to the signup screen. showWithBirthDate packs the
 * date into the arguments and hosts the fragment in SimpleActivity; onCreateView reads the date
 * back, and onResume loads the page. The back button finishes the fragment. The right-hand view
 * passes the birth date to SignupActivity when the host is a ZMActivity.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.SignupActivity;
import com.belrozo.videobox.SimpleActivity;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

/**
 * 加载远程URL的网页界面
 */
public class SignupWebPageFragment extends ZMDialogFragment implements View.OnClickListener {

    private WebView webView;
    private Button backButton;
    private TextView rightViewText;
    private ProgressBar loadingProgressBar;

    /**
     * Stays null when the fragment has no arguments. Otherwise it holds the argument value passed
     * through ZmStringUtils.safeString.
     */
    @Nullable
    private String birthDate;

    private static final String BIRTH_KEY = "birth";
    private static final String DATA_COLLECTION_NOTICE_URL =
            "https://docs.example/ko-ko/data-collection-notice.html?onlycontent=1";

    public static void showWithBirthDate(@Nullable Fragment fragment,
                                         @Nullable String birthDate) {
        Bundle bundle = new Bundle();
        // The date is stored under BIRTH_KEY so that onCreateView can read it back from the
        // arguments.
        bundle.putString(BIRTH_KEY, birthDate);
        SimpleActivity.a(fragment, SignupWebPageFragment.class.getName(), bundle,
                0, 3, 0);
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_sign_up_webpage_fragment, null);

        webView = view.findViewById(R.id.webviewPage);
        backButton = view.findViewById(R.id.btnBack);
        rightViewText = view.findViewById(R.id.viewRight);
        loadingProgressBar = view.findViewById(R.id.webLoadingProgress);

        backButton.setOnClickListener(this);
        rightViewText.setOnClickListener(this);
        loadingProgressBar.setVisibility(View.GONE);
        // isInEditMode is true in a layout editor preview, and there the WebView settings are
        // skipped. At runtime, content provider access is turned off, and JavaScript, zoom and
        // automatic image loading are turned on.
        if (!view.isInEditMode()) {
            webView.getSettings().setAllowContentAccess(false);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadsImagesAutomatically(true);
        }
        // Page start shows the bar reset to 0 and page finish hides it, so the bar is visible only
        // while a load is in progress.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public final void onPageStarted(WebView view1, String url, Bitmap favicon) {
                super.onPageStarted(view1, url, favicon);
                SignupWebPageFragment.this.showLoading();
            }

            @Override
            public final void onPageFinished(WebView view1, String url) {
                super.onPageFinished(view1, url);
                hideLoading();
            }
        });
        // Progress callbacks only set the bar's value; its visibility is left to the page start
        // and finish callbacks.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public final void onProgressChanged(WebView view1, int newProgress) {
                super.onProgressChanged(view1, newProgress);
                setLoadingProgress(newProgress);
            }
        });

        Bundle arguments = getArguments();
        if (arguments != null) {
            birthDate = ZmStringUtils.safeString(arguments.getString(BIRTH_KEY));
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            // The load sits in onResume, so the page reloads each time the fragment returns to the
            // foreground.
            webView.loadUrl(DATA_COLLECTION_NOTICE_URL);
        }
    }

    private void showLoading() {
        loadingProgressBar.setVisibility(View.VISIBLE);
        loadingProgressBar.setProgress(0);
    }

    private void hideLoading() {
        loadingProgressBar.setVisibility(View.GONE);
    }

    private void setLoadingProgress(int number) {
        // Only values strictly between 0 and 100 are shown, and 0 and 100 both set the bar to 0.
        // For example, 45 shows 45, while 100 resets the bar, which onPageFinished then hides.
        if (number < 100 && number > 0) {
            loadingProgressBar.setProgress(number);
        } else {
            loadingProgressBar.setProgress(0);
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        int id = v.getId();
        if (id == R.id.btnBack) {
            finishFragment(true);
        } else if (id == R.id.viewRight) {
            FragmentActivity activity = getActivity();
            // When the host activity is not a ZMActivity, the tap does nothing.
            if (activity instanceof ZMActivity) {
                SignupActivity.a((ZMActivity) activity, birthDate);
            }
        }
    }
}
