/*
 * Shows the privacy policy in a WebView when a network is available, and otherwise a no-network
 * view that opens the system wireless settings when tapped. mIsNetworkConnected holds the state
 * last loaded. onResume reloads only when connectivity has changed since then, such as after
 * returning from wireless settings. Opening the screen also uploads a statistics event.
 */
package com.elrilia.launcherlab.settings.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.statistics.OtherOperStatisticsItem;

import java.util.Locale;

public class DeskSettingPrivacyPolicyActivity extends PreferenceActivity {

	private static final String REMOTE_PRIVACY_POLICY_URL = "http://docs.example/dynamic/Policy/privacy-policy_en.html";
	private static final String REMOTE_PRIVACY_POLICY_URL_ZH = "http://docs.example/dynamic/Policy/privacy-policy_zh.html";
	private WebView mWebView;
	private View mNoNetwork;
	private boolean mIsNetworkConnected;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pref_setting_privacy_policy_layout);
		mWebView = (WebView) findViewById(R.id.webview);
		WebSettings settings = mWebView.getSettings();
        
		// Each WebSettings call has its own catch of Error, so one failing setter does not stop
		// the rest from being applied.
		try {
			settings.setLoadsImagesAutomatically(true);
		} catch (Error e) {
		}
		
		try {
			settings.setAllowContentAccess(false);
		} catch (Error e) {
		}
		
		try {
			settings.setAllowFileAccess(false);
		} catch (Error e) {
		}
		
		try {
			settings.setAllowUniversalAccessFromFileURLs(false);
		} catch (Error e) {
		}
		
		mNoNetwork = findViewById(R.id.no_network);
		mNoNetwork.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				startActivity(intent);
			}
		});
		mIsNetworkConnected = isNetworkConnected(this);
		load(mIsNetworkConnected);
		
        new OtherOperStatisticsItem("set_pri_rule_on", "1").uploadStaticData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		boolean isNetworkConnected = isNetworkConnected(this);
		// Comparing with the last loaded state keeps the current page on a resume without a
		// connectivity change instead of reloading it.
		if (mIsNetworkConnected != isNetworkConnected) {
			mIsNetworkConnected = isNetworkConnected;
			load(isNetworkConnected);
		}
	}
	
	private void load(boolean onLine) {
		if (onLine) {
			mWebView.setVisibility(View.VISIBLE);
			mNoNetwork.setVisibility(View.GONE);
			 // Only an exact match with Locale.CHINA picks the Chinese page; other Chinese locales
			 // such as zh_TW get the English one.
			 if (Locale.CHINA.equals(getResources().getConfiguration().locale)) {
				 mWebView.loadUrl(REMOTE_PRIVACY_POLICY_URL_ZH);
			 } else {
				 mWebView.loadUrl(REMOTE_PRIVACY_POLICY_URL);
			 }
		} else {
			// Offline branch swaps the WebView out for the no-network view.
			mWebView.loadUrl(null);
			mWebView.setVisibility(View.GONE);
			mNoNetwork.setVisibility(View.VISIBLE);
		}
	}
	
	private boolean isNetworkConnected(Context context) {
		ConnectivityManager connIManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connIManager.getActiveNetworkInfo();
		// No active network counts as offline; otherwise the result is isAvailable, not
		// isConnected.
		return networkInfo != null ? networkInfo.isAvailable() : false;
	}

}
