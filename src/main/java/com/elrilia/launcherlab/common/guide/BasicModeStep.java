package com.elrilia.launcherlab.common.guide;

import com.elrilia.launcherlab.R;

/**
 * The desktop's basic gestures: a double tap opens the app drawer, a swipe up the control center.
 */
public class BasicModeStep extends GuideManager.Step {

	public BasicModeStep(GuideManager manager) {
		super(manager);
	}

	@Override
	protected void play() {
		at(0, GuideManager.SHOW_PANEL, 0, R.string.guide_basic_title, R.string.tips_double_tap_text, false);
		at(900, GuideManager.PLAY_HAND, 1, 0, 0, null);
		at(2000, GuideManager.SHOW_PANEL, 0, R.string.guide_basic_title, R.string.tips_up_gesture_text, false);
		at(2900, GuideManager.PLAY_HAND, 2, 0, 0, null);
		at(4100, GuideManager.HIDE_PANEL, 0, 0, 0, null);
		endAt(4500);
	}
}
