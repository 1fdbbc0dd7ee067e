/*
 * Base activity for the settings screens. Every setContentView variant rescans the window for
 * PreferenceItemView instances, and the collected views are told to init on each resume, given
 * each activity result and notified on destroy. finish adds a fade-in/left-out transition unless
 * finishWithNormalCloseAnimation was used or the activity is DeskSettingMainActivity.
 */
package com.elrilia.launcherlab.settings.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.settings.view.PreferenceItemView;

import java.util.ArrayList;

public class PreferenceActivity extends Activity {
	/**
	 * Package-private and rebuilt by every setContentView call, so it holds only the latest
	 * content's items.
	 */
	ArrayList<PreferenceItemView> mPreferenceItemView;
	
	private boolean mNormalCloseAnimation;
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		preparePreferenceItemViews();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		preparePreferenceItemViews();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		preparePreferenceItemViews();
	}
	
	/**
	 * 准备PreferenceItemView，一遍寻找view并对其进行相应的操作
	 */
	private void preparePreferenceItemViews() {
		if (mPreferenceItemView == null) {
			mPreferenceItemView = new ArrayList<PreferenceItemView>();
		}
		if (!mPreferenceItemView.isEmpty()) {
			mPreferenceItemView.clear();
		}
		if (getWindow() == null) {
			return;
		}
		ArrayList<View> list = new ArrayList<View>();
		// A view is found only if its content description contains "PreferenceItemView", matched
		// case-insensitively. The instanceof check then drops other views carrying that text.
		getWindow().getDecorView().findViewsWithText(list, "PreferenceItemView", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		for (int i = 0; i < list.size(); i++) {
			View view = list.get(i);
			if (view instanceof PreferenceItemView) {
				mPreferenceItemView.add((PreferenceItemView)view);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (mPreferenceItemView != null) {
			for (int i = 0; i < mPreferenceItemView.size(); i++) {
				PreferenceItemView p = mPreferenceItemView.get(i);
				// Runs on every resume, so items re-init after returning from another screen.
				p.performPreferenceAcitonerInit();
			}
		}	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mPreferenceItemView != null) {
			for (int i = 0; i < mPreferenceItemView.size(); i++) {
				PreferenceItemView p = mPreferenceItemView.get(i);
				p.onActivityResult(requestCode, resultCode, data);
			}
		}
		// Items see the result before the superclass handles it.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		if (mPreferenceItemView != null) {
			for (int i = 0; i < mPreferenceItemView.size(); i++) {
				PreferenceItemView p = mPreferenceItemView.get(i);
				p.onDestroy();
			}
		}
		super.onDestroy();
	}
	
	@Override
	public void finish() {
		super.finish();
		// overridePendingTransition follows finish so the chosen animation applies to this close.
		if (!mNormalCloseAnimation) {
			if (!(this instanceof DeskSettingMainActivity)) {
				overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_left_out);
			}
		}
	}
	
	/**
	 * The flag is never reset; setting it before finish makes finish skip the custom transition.
	 */
	public void finishWithNormalCloseAnimation() {
		mNormalCloseAnimation = true;
		finish();
	}
}
