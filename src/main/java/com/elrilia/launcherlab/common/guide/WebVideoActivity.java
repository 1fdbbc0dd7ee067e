/*
 * Plays one embedded video page in a full-screen WebView with no title bar, taking its address
 * from two overridable getters chosen by the default language. onCreate configures the WebView
 * before loading, because the chrome client that handles the page's fullscreen video is attached
 * there. While a fullscreen view is shown, customView and customViewCallback hold it, and the
 * chrome client, isCustomViewShowing and the back key all read that shared state. Back first
 * leaves fullscreen, then blanks the page and finishes.
 */
package com.elrilia.launcherlab.common.guide;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.elrilia.launcherlab.R;

import java.util.Locale;

public class WebVideoActivity extends Activity {

	protected WebView webView;
	protected View customView;
	protected FrameLayout videoContainer;
	protected VideoChromeClient chromeClient;
	protected WebChromeClient.CustomViewCallback customViewCallback;
	protected Boolean portraitMode = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.web_video_layout);

		setupWebView();
		setupExtras();

		String videoUrl = resolveVideoUrl();
		webView.loadUrl(videoUrl);
	}

	/**
	 * Both getters return empty strings here, and subclasses override them to give the two
	 * addresses.
	 */
	protected String getDomesticVideoUrl() {
		return "";
	}

	protected String getOverseasVideoUrl() {
		return "";
	}

	/**
	 * Starts from the overseas address and swaps in the domestic one when the default locale's
	 * lowercased language code is es or zh: a zh_CN device gets the domestic address and en_US
	 * keeps the overseas one.
	 */
	private String resolveVideoUrl() {
		final Locale locale = Locale.getDefault();
		String urlStr = getOverseasVideoUrl();
		if (locale != null) {
			final String country = Locale.getDefault().getLanguage()
					.toLowerCase();
			final boolean isEs = country.equals("es");// 是否是西班牙地区
			boolean isChaina = !TextUtils.isEmpty(country)
					&& country.equals("zh");
			if ((isEs || isChaina)) {
				Log.i("sam.lee", "中国我来了!");
				urlStr = getDomesticVideoUrl();
			} else {
				Log.i("sam.lee", "外国我来了!");
				urlStr = getOverseasVideoUrl();
			}
		}
		Log.i("sam.lee", "结果是:\t" + urlStr);
		return urlStr;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.exit(0);
	}

	private void setupExtras() {

	}

	/**
	 * Configure the webview.
	 */
	private void setupWebView() {
		videoContainer = (FrameLayout) findViewById(R.id.video_view);

		// Initialize the WebView
		webView = (WebView) findViewById(R.id.video_webview);
		WebSettings webSettings = webView.getSettings();

		webSettings.setBuiltInZoomControls(true);
		webSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		webSettings.setSavePassword(true);
		webSettings.setSaveFormData(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setGeolocationEnabled(true);
		webSettings
				.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
		webSettings.setDomStorageEnabled(true);

		chromeClient = new VideoChromeClient();
		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(new UrlLoggingWebViewClient());

	}

	public class VideoChromeClient extends WebChromeClient {

		private Bitmap defaultPoster;
		private View loadingView;

		/**
		 * Moves the page's fullscreen view into videoContainer and forces landscape. Only one such
		 * view is held at a time: if one is already stored, the new request is refused at once
		 * through its own callback.
		 */
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			if (portraitMode) {
			}

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			webView.setVisibility(View.GONE);

			if (customView != null) {
				callback.onCustomViewHidden();
				return;
			}

			videoContainer.addView(view);
			customView = view;
			customViewCallback = callback;
			videoContainer.setVisibility(View.VISIBLE);
		}

		/**
		 * Undoes onShowCustomView: the screen returns to portrait, the view leaves the container,
		 * and the stored callback tells the WebView fullscreen has ended before the page is shown
		 * again. Does nothing when no view is held.
		 */
		@Override
		public void onHideCustomView() {
			if (customView == null)
				return;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			customView.setVisibility(View.GONE);
			videoContainer.removeView(customView);
			customView = null;
			videoContainer.setVisibility(View.GONE);
			customViewCallback.onCustomViewHidden();
			webView.setVisibility(View.VISIBLE);
		}

		/**
		 * The poster is decoded on the first request and reused after that.
		 */
		@Override
		public Bitmap getDefaultVideoPoster() {
			if (defaultPoster == null) {
				defaultPoster = BitmapFactory.decodeResource(getResources(),
						R.drawable.theme_store_loading_pic1);
			}
			return defaultPoster;
		}

		/**
		 * Inflated once with no parent, and the same view is returned each time.
		 */
		@Override
		public View getVideoLoadingProgressView() {
			if (loadingView == null) {
				LayoutInflater inflater = LayoutInflater
						.from(WebVideoActivity.this);
				loadingView = inflater.inflate(
						R.layout.web_video_loading_progress, null);
			}
			return loadingView;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			WebVideoActivity.this.setTitle(title);
		}

	}

	public class UrlLoggingWebViewClient extends WebViewClient {

		/**
		 * Returning false lets the WebView load every link itself, and the URL is only logged.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("webviewtest", "shouldOverrideUrlLoading: " + url);
			return false;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back leaves fullscreen first. Only when no fullscreen view is held is the page
			// replaced with a blank one and the activity finished.
			if (isCustomViewShowing()) {
				hideCustomView();
			} else {
				webView.loadUrl("about:blank");
				finish();
			}
			return true;
		}
		// Only back is reported as consumed; other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The LL_WebVideoStopped broadcast goes out before the normal stop handling runs.
	 */
	@Override
	protected void onStop() {
		Intent intent = new Intent();
		intent.setAction("LL_WebVideoStopped");
		this.sendBroadcast(intent);
		super.onStop();
		System.exit(0);
	}

	public boolean isCustomViewShowing() {
		return customView != null;
	}

	/**
	 * Goes through the chrome client, so hiding by key follows the same steps as hiding from the
	 * page.
	 */
	public void hideCustomView() {
		chromeClient.onHideCustomView();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i("testwebview", "=====<<<  onConfigurationChanged  >>>=====");
		super.onConfigurationChanged(newConfig);
		// Only landscape and portrait change portraitMode; any other orientation value leaves it
		// unchanged.
		int o = newConfig.orientation;
		if (o == Configuration.ORIENTATION_LANDSCAPE) {
			portraitMode = false;
		} else {
			if (o == Configuration.ORIENTATION_PORTRAIT) {
				portraitMode = true;
			}
		}
	}

}
