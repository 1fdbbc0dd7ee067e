package com.ralsadex.launcherpro.search;

/** Actions of the search's own screens, which the manifest's intent filters name. */
public class FeedbackIntents {
	/** Opens {@link SearchSettingActivity}. */
	public static final String ACTION_SEARCH_SETTINGS = "com.ralsadex.launcherpro.action.SEARCH_SETTINGS";
	/** Opens the feedback screen. */
	public static final String ACTION_FEEDBACK = "com.ralsadex.launcherpro.action.FEEDBACK";
}
