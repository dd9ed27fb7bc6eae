/*
 * Shows a web page in a WebView under a title bar with a back button, reading the URL and title
 * from the fragment arguments under URL_KEY and TITLE_KEY. The static starters open it through
 * SimpleActivity from either a fragment or an activity. Content access and JavaScript are turned
 * off, while zoom and automatic image loading are on. A WebViewClient shows the progress bar when
 * a page starts and hides it when the page finishes, and a WebChromeClient passes progress values
 * to the bar in between.
 */
package com.belrozo.videobox.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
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
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleActivity;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMDynTextSizeTextView;
import us.zoom.videomeetings.R;

public class WebViewFragment extends ZMDialogFragment implements View.OnClickListener {

	private WebView webView;
	private ProgressBar progressBar;
	private Button backButton;
	private ZMDynTextSizeTextView titleView;

	public static final String URL_KEY = "url";
	public static final String TITLE_KEY = "title";

	@Nullable
	private String url;
	@Nullable
	private String title;

	/**
	 * A null fragment does nothing. The bundle should carry URL_KEY and may carry TITLE_KEY.
	 */
	public static void startForFragment(@Nullable Fragment fragment, final Bundle bundle) {
		if (fragment == null) {
			return;
		}

		SimpleActivity.start(fragment, WebViewFragment.class.getName(), bundle, 0);
	}

	public static void startForActivity(@NonNull final ZMActivity zmActivity, final Bundle bundle) {
		SimpleActivity.start(zmActivity, WebViewFragment.class.getName(), bundle, 0);
	}

	@Override
	public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zm_webview, null);
		webView = view.findViewById(R.id.webviewPage);
		titleView = view.findViewById(R.id.txtTitle);
		backButton = view.findViewById(R.id.btnBack);
		progressBar = view.findViewById(R.id.webLoadingProgress);
		Bundle bundle = getArguments();
		// Reads the arguments each time the view is built; a missing key leaves url or title null.
		url = bundle.getString(URL_KEY);
		title = bundle.getString(TITLE_KEY);
		titleView.setText(title);
		backButton.setOnClickListener(this);
		progressBar.setVisibility(View.GONE);
		// The settings are applied only at run time, not in the layout editor preview.
		if (!view.isInEditMode()) {
			webView.getSettings().setAllowContentAccess(false);
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setJavaScriptEnabled(false);
			webView.getSettings().setLoadsImagesAutomatically(true);
		}
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showProgress();
			}

			@Override
			public void onPageFinished(final WebView view, final String url) {
				super.onPageFinished(view, url);
				hideProgress();
			}
		});
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(final WebView view, final int newProgress) {
				super.onProgressChanged(view, newProgress);
				setProgressValue(newProgress);
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loading happens in onResume, so each return to this fragment loads the URL again; a null
		// or empty URL leaves the page blank.
		if (webView != null && !TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}


	private void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
		// Starts the bar at 0 so that a new page does not show the progress of the previous one.
		progressBar.setProgress(0);
	}


	private void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}


	private void setProgressValue(int value) {
		// Only values strictly between 0 and 100 are shown. For example, 100 sets the bar back to
		// 0 instead of filling it, and onPageFinished then hides the bar.
		if (value < 100 && value > 0) {
			progressBar.setProgress(value);
		}else {
			progressBar.setProgress(0);
		}
	}

	@Override
	public void onClick(@NonNull View v) {
		if (v.getId() == R.id.btnBack) {
			closeSelf();
		}
	}


	private void closeSelf() {
		dismiss();
	}

	@Override
	public void dismiss() {
		// Both the back button, through closeSelf, and any other dismiss call close the hosting
		// screen this way.
		finishFragment(true);
	}
}
