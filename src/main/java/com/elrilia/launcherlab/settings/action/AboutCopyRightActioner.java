/*
 * Counts taps on this preference and calls performEggAction once five taps land within five
 * seconds of the first tap of a round.
 */
package com.elrilia.launcherlab.settings.action;

import android.content.Context;
import android.content.Intent;

import com.elrilia.launcherlab.settings.view.PreferenceItemView;

/**
 * 关于版权行为
 * 
 */
public class AboutCopyRightActioner extends AbstractPreferenceAcitoner{

	private int mClickCount;
	private long mFirstClickTime;

	private static final int CLICK_COUNT_FOR_EGG = 5;
	private static final int CLICK_TIME_OUT = 5000;

	@Override
	public void doInit(Context activity, PreferenceItemView preferenceItemView, Intent intent) {
		mFirstClickTime = 0;
	}

	@Override
	public void doAction(Context activity, PreferenceItemView preferenceItemView,
			Intent intent) {
		handleClick4Egg();
	}

	private void handleClick4Egg() {
		long curTime = System.currentTimeMillis();
		// Example: taps at 0, 1, 2, 3 and 4 s trigger on the fifth. A tap more than 5 s after the
		// round began starts a new round at count 1. Zeroing the start time after a trigger makes
		// the next tap start fresh.
		if (curTime - mFirstClickTime > CLICK_TIME_OUT) {
			mFirstClickTime = curTime;
			mClickCount = 0;
		}
		mClickCount++;

		if (mClickCount >= CLICK_COUNT_FOR_EGG) {
			mFirstClickTime = 0;
			performEggAction();
		}
	}

	private void performEggAction() {
	}
}
