/*
 * Subclass that only supplies the two video addresses WebVideoActivity chooses between by
 * language.
 */
package com.elrilia.launcherlab.common.guide;

public class GuideXScreenWebActivity extends WebVideoActivity {

	@Override
	protected String getDomesticVideoUrl() {
		return "http://player.youku.com/embed/XODg5Njk0NjI4";
	}

	@Override
	protected String getOverseasVideoUrl() {
		return "https://www.youtube.com/embed/sweaOgyTLi8";
	}
}
