package com.elrilia.launcherlab.common.guide;

import com.elrilia.launcherlab.R;

/**
 * Shows the panel's replay and exit buttons and says what they do once the guide is over.
 */
public class ReplayStep extends GuideManager.Step {

	public ReplayStep(GuideManager manager) {
		super(manager);
	}

	@Override
	protected void play() {
		at(0, GuideManager.SHOW_PANEL, 0, R.string.guide_replay_title, R.string.guide_replay_detail, true);
		at(2500, GuideManager.HIDE_PANEL, 0, 0, 0, null);
		endAt(2900);
	}
}
