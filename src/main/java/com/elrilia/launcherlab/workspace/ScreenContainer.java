package com.elrilia.launcherlab.workspace;

/**
 * A launcher page that is not a cell screen, such as the lock-screen page (LScreenView).
 */
public interface ScreenContainer {

	/**
	 * @return whether the page's content can be scrolled
	 */
	Boolean isScrollable();
}
