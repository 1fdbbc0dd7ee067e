package com.elrilia.launcherlab.theme;

import android.graphics.drawable.Drawable;

/**
 * One icon theme in the settings list: the package that holds it, its name and icon, and whether
 * it is the current theme.
 */
public class ThemeInfo {

	private final String mPackageName;

	private final CharSequence mName;

	private final Drawable mIcon;

	private boolean mSelected;

	public ThemeInfo(String packageName, CharSequence name, Drawable icon, boolean selected) {
		mPackageName = packageName;
		mName = name;
		mIcon = icon;
		mSelected = selected;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public CharSequence getName() {
		return mName;
	}

	public Drawable getIcon() {
		return mIcon;
	}

	public boolean isSelected() {
		return mSelected;
	}

	public void setSelected(boolean selected) {
		mSelected = selected;
	}
}
