package com.ralsadex.launcherpro.search.data.app;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * An installed launcher activity as the search shows it: component, title and icon, with the part
 * of the title that matched the query.
 */
public class SearchAppInfo {

	/** Where the query matched the title; a length of 0 means no match. */
	public static class MatchInfo {
		public int start;
		public int length;
	}

	public final MatchInfo matchInfo = new MatchInfo();

	private final ComponentName mComponent;
	private final CharSequence mTitle;
	private Drawable mIcon;

	public SearchAppInfo(ComponentName component, CharSequence title, Drawable icon) {
		mComponent = component;
		mTitle = title;
		mIcon = icon;
	}

	/** A copy of this app with the match at start, length characters long. */
	public SearchAppInfo matched(int start, int length) {
		SearchAppInfo info = new SearchAppInfo(mComponent, mTitle, mIcon);
		info.matchInfo.start = start;
		info.matchInfo.length = length;
		return info;
	}

	public ComponentName getComponent() {
		return mComponent;
	}

	public ComponentName getComponentName() {
		return mComponent;
	}

	public String getPackageName() {
		return mComponent.getPackageName();
	}

	/** A new launch intent each time, never null. */
	public Intent getIntent() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(mComponent);
	}

	public CharSequence getTitle() {
		return mTitle;
	}

	public Drawable getIcon() {
		return mIcon;
	}

	public void setIcon(Drawable icon) {
		mIcon = icon;
	}
}
