package com.elrilia.launcherlab.common.stats;

import com.elrilia.launcherlab.statistics.OtherOperStatisticsItem;

/**
 * Counts clicks on X-screen elements: each click becomes one "other operation" statistics record
 * (function 340) whose statistics object is the element's statistics id and whose operation code
 * is its statistics type, handed to the statistics SDK at once.
 */
public class ClickTracker {

	private static ClickTracker sInstance;

	private ClickTracker() {
	}

	public static synchronized ClickTracker getInstance() {
		if (sInstance == null) {
			sInstance = new ClickTracker();
		}
		return sInstance;
	}

	/**
	 * Records one click on the element with the given statistics type and id.
	 */
	public void track(int statType, int statId) {
		new OtherOperStatisticsItem(String.valueOf(statId), String.valueOf(statType), "1")
				.uploadStaticData();
	}
}
