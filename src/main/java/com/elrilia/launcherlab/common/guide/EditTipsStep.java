package com.elrilia.launcherlab.common.guide;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.utils.DrawUtils;

/**
 * The edit mode's guide: tap an element to select it, drag it to move it; its last panel offers
 * the video (the replay button plays it) and exit.
 */
public class EditTipsStep extends GuideManager.Step {

	public EditTipsStep(GuideManager manager) {
		super(manager);
	}

	@Override
	protected void play() {
		at(0, GuideManager.SHOW_PANEL, 0, R.string.guide_edit_tips_title, R.string.tips_xedit_mode1, false);
		at(900, GuideManager.PLAY_HAND, 4, DrawUtils.sWidthPixels / 2, DrawUtils.sHeightPixels / 2, null);
		at(2000, GuideManager.SHOW_PANEL, 0, R.string.guide_edit_tips_title, R.string.tips_xedit_mode2, false);
		at(2900, GuideManager.PLAY_HAND, 2, 0, 0, null);
		at(4000, GuideManager.SHOW_PANEL, 0, R.string.guide_edit_tips_title, R.string.guide_edit_video_detail, true);
		endAt(4800);
	}
}
