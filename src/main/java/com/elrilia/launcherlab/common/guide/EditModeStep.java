package com.elrilia.launcherlab.common.guide;

import com.elrilia.launcherlab.R;

/**
 * A long press on the desktop opens the menu that edits the screen; then the guide's last panel,
 * with replay and exit, stays up.
 */
public class EditModeStep extends GuideManager.Step {

	public EditModeStep(GuideManager manager) {
		super(manager);
	}

	@Override
	protected void play() {
		at(0, GuideManager.SHOW_PANEL, 0, R.string.guide_edit_mode_title, R.string.guide_edit_mode_detail, false);
		at(900, GuideManager.PLAY_HAND, 3, 0, 0, null);
		at(2600, GuideManager.SHOW_PANEL, 0, R.string.guide_end_title, R.string.guide_end_detail, true);
		endAt(3400);
	}
}
