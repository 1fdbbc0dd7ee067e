package com.elrilia.launcherlab.common.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.common.bll.PreferencesManager;
import com.elrilia.launcherlab.theme.ThemeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the current icon theme and lists the themes that can be chosen: the launcher's own
 * default theme and every installed package that declares one of the icon theme actions. The
 * choice is stored in the preferences under the keys the settings screens read ("THEME" holds the
 * package, "theme.NAME" the name shown as the summary).
 */
public class ThemeManager {

	/** Preference key of the current theme's package */
	public static final String PREF_THEME_PACKAGE = "com.elrilia.launcherlab.THEME";
	/** Preference key of the current theme's name */
	public static final String PREF_THEME_NAME = "com.elrilia.launcherlab.theme.NAME";

	/** Package of the launcher's own (default) theme */
	public static final String DEFAULT_THEME_PACKAGE = "com.elrilia.launcherlab";
	/** Name of the default theme, as the settings summary shows it when none is stored */
	public static final String DEFAULT_THEME_NAME = "Default";

	/** Actions an icon theme package declares on one of its activities */
	private static final String[] THEME_ACTIONS = {
			"com.elrilia.launcherlab.THEME", "org.adw.launcher.THEMES"
	};

	private static ThemeManager sInstance;

	private final Context mContext;

	private String mCurrentThemePackage;

	private ThemeManager(Context context) {
		mContext = context;
		mCurrentThemePackage = PreferencesManager.getInstance(context).getString(PREF_THEME_PACKAGE,
				DEFAULT_THEME_PACKAGE);
	}

	public static synchronized ThemeManager getInstance() {
		if (sInstance == null) {
			sInstance = new ThemeManager(LauncherApplication.getAppContext());
		}
		return sInstance;
	}

	/**
	 * The default theme first, then the installed theme packages in the order the package manager
	 * gives them, each package once. The current theme is marked selected.
	 */
	public List<ThemeInfo> getThemes() {
		List<ThemeInfo> themes = new ArrayList<ThemeInfo>();
		PackageManager pm = mContext.getPackageManager();
		ApplicationInfo appInfo = mContext.getApplicationInfo();
		themes.add(new ThemeInfo(DEFAULT_THEME_PACKAGE, DEFAULT_THEME_NAME, appInfo.loadIcon(pm),
				DEFAULT_THEME_PACKAGE.equals(mCurrentThemePackage)));
		List<String> packages = new ArrayList<String>();
		packages.add(DEFAULT_THEME_PACKAGE);
		for (String action : THEME_ACTIONS) {
			List<ResolveInfo> infos = pm.queryIntentActivities(new Intent(action), 0);
			if (infos == null) {
				continue;
			}
			for (ResolveInfo info : infos) {
				String packageName = info.activityInfo.packageName;
				if (packages.contains(packageName)) {
					continue;
				}
				packages.add(packageName);
				themes.add(new ThemeInfo(packageName, info.loadLabel(pm), info.loadIcon(pm),
						packageName.equals(mCurrentThemePackage)));
			}
		}
		return themes;
	}

	/**
	 * Makes the given package the current theme for this process (the stored choice stays).
	 */
	public void setCurrentTheme(String packageName) {
		mCurrentThemePackage = packageName;
	}

	/**
	 * Makes the given theme current and stores it, so that it holds after a restart.
	 */
	public void setCurrentTheme(String packageName, CharSequence name) {
		mCurrentThemePackage = packageName;
		PreferencesManager preferences = PreferencesManager.getInstance(mContext);
		preferences.putString(PREF_THEME_PACKAGE, packageName);
		preferences.putString(PREF_THEME_NAME, name.toString());
	}
}
