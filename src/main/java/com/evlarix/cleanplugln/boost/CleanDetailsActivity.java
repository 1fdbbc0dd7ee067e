/*
 * Runs the one-key boost screen. On creation it binds its views, starts the clean manager and runs
 * the clean animation for as long as the manager reports, using the finish view as the spot the
 * badge flies to. Progress callbacks from the manager write the percent into the data label. The
 * animation-end callback swaps the progress text and title for the finish text and the native ad.
 * On destroy both managers are released, and finish() closes the screen with no transition.
 */
package com.evlarix.cleanplugln.boost;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.evlarix.ads.AdManager;
import com.evlarix.cleanplugln.AppResources;
import com.evlarix.cleanplugln.clean.CleanManager;

public class CleanDetailsActivity extends Activity implements
		View.OnClickListener, CleanManager.ProgressListener, OneKeyCleanAnimView.AnimationEndListener {
	private OneKeyCleanAnimView animView;
	private View memoryFinishText;
	private View cleanDataLayout;
	private TextView cleanDataText;
	private View backButton;

	private ViewGroup adContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AdManager.init(this);
		
		setContentView(AppResources.LayoutRes.clean_one_key_boost_detail);
		backButton = findViewById(AppResources.IdRes.back);
		backButton.setOnClickListener(this);
		
		cleanDataText = (TextView) findViewById(AppResources.IdRes.clean_data);
		animView = (OneKeyCleanAnimView) findViewById(AppResources.IdRes.clean_anim_view);
		memoryFinishText = findViewById(AppResources.IdRes.clean_memory_finish_text);
		cleanDataLayout = findViewById(AppResources.IdRes.clean_data_layout);
		View finishView = findViewById(AppResources.IdRes.onekey_finish);
		
	    CleanManager.init();
        CleanManager.getInstance().addListener(this);
        // The animation length comes from the manager, so the visual sweep and the cleaning share
        // one duration.
        long cleanTime = CleanManager.getInstance().getDuration();		
		animView.startCleanAnimation(cleanTime, finishView, this);
		
		adContainer = (ViewGroup) findViewById(AppResources.IdRes.native_ad_container);
		
		AdManager.getInstance().showNativeAd(adContainer);
	}


	@Override
	public void onProgress(float percent) {
		// The raw float is shown as it is, with no percent sign or rounding; for example 42.5
		// becomes "42.5".
		cleanDataText.setText(String.valueOf(percent));		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CleanManager.release();
		
		AdManager.getInstance();
		AdManager.destroy();
	}


	@Override
	public void onAnimationEnd() {
		// Both fades last 200 ms and keep their end alpha; the same fade-in object drives both the
		// finish text and the ad container.
		AlphaAnimation fadeShow = new AlphaAnimation(0.f, 1.f);
		fadeShow.setFillAfter(true);
		fadeShow.setDuration(200);
		memoryFinishText.setVisibility(View.VISIBLE);
		memoryFinishText.startAnimation(fadeShow);
		
		adContainer.setVisibility(View.VISIBLE);
		adContainer.startAnimation(fadeShow);
		
		AlphaAnimation fadeHide = new AlphaAnimation(1.f, 0.f);
		fadeHide.setFillAfter(true);
		fadeHide.setDuration(200);
		cleanDataLayout.startAnimation(fadeHide);
		
		findViewById(AppResources.IdRes.title).startAnimation(fadeHide);
	}


	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Passing 0, 0 closes the activity with no transition animation.
		overridePendingTransition(0, 0);
	}
}
