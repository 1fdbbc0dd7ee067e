package com.elrilia.launcherlab.common.guide;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.utils.DrawUtils;

/**
 * Points at the tips button, which starts the guide again: it rolls out and back in, and the hand
 * taps it.
 */
public class TipsStep extends GuideManager.Step {

	public TipsStep(GuideManager manager) {
		super(manager);
	}

	@Override
	protected void play() {
		// The tips button's centre, where GLGuideDemoView lays it out: 50dp wide, 40dp in from the
		// top-right corner.
		int x = DrawUtils.sWidthPixels - DrawUtils.dip2px(40) - DrawUtils.dip2px(25);
		int y = DrawUtils.dip2px(40) + DrawUtils.dip2px(25);
		at(0, GuideManager.COLLAPSE_TIPS, 0, 0, 0, null);
		at(0, GuideManager.SHOW_PANEL, 0, R.string.tips_title, R.string.guide_tips_detail, false);
		at(600, GuideManager.EXPAND_TIPS, 0, 0, 0, null);
		at(1200, GuideManager.PLAY_HAND, 4, x, y, null);
		at(2200, GuideManager.HIDE_PANEL, 0, 0, 0, null);
		endAt(2600);
	}
}
