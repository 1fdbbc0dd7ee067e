/*
 * Another WebVideoActivity subclass that gives its own domestic and overseas video addresses and
 * inherits all behavior.
 */
package com.elrilia.launcherlab.common.guide;

public class MakeThemeWebActivity extends WebVideoActivity {

	@Override
	protected String getDomesticVideoUrl() {
		return "http://v.qq.com/iframe/player.html?vid=p0149yxt4ma";
	}

	@Override
	protected String getOverseasVideoUrl() {
		return "https://www.youtube.com/embed/Zc3zc8ruGbc";
	}

}
