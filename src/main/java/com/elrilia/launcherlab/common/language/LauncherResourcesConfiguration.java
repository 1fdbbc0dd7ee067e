/*
 * Decides which language the launcher shows and builds a resource wrapper configured for it, kept
 * as a process-wide singleton. The constructor reads the saved language and falls back to the
 * system locale when none is saved. It then either loads resources from an installed language-pack
 * package or applies the locale to the app's own resources. Views call configurationPreference
 * during inflation to reload their text and hint from resource IDs. createInstance must run before
 * getInstance returns anything, and onLanguageChanged rebuilds the instance so a new choice takes
 * effect.
 */
package com.elrilia.launcherlab.common.language;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.PreferencesManager;
import com.elrilia.launcherlab.common.utils.AppUtil;

import java.util.Locale;

/**
 * 资源管理器，该类主要用于国际化处理
 */
public class LauncherResourcesConfiguration {
	private LauncherResources mLauncherResources;
	private Locale mLocale;
	/**
	 * This stays null until createInstance runs; destroyInstance and onLanguageChanged clear it.
	 */
	private static LauncherResourcesConfiguration sInstance = null;
	public static final int ERROR_NONE = 0;
	public static final int ERROR_LANGUAGE_NO_INSTALL = -1;
	public static final int ERROR_LANGUAGE_IS_INSTALL = 1;
	public static final int ERROR_LANGUAGE_NEED_UPDATE = -2;

	private int mErrorCode;

	private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";

	public static synchronized LauncherResourcesConfiguration getInstance() {
		return sInstance;
	}

	/**
	 * Only the first call builds the instance; later calls return the existing one and ignore
	 * their context.
	 */
	public static synchronized LauncherResourcesConfiguration createInstance(
			Context context) {
		if (sInstance == null) {
			sInstance = new LauncherResourcesConfiguration(context);
		}
		return sInstance;
	}

	public static synchronized void destroyInstance() {
		if (sInstance != null) {
			sInstance = null;
		}
	}

	private LauncherResourcesConfiguration(Context context) {
		PreferencesManager preference = PreferencesManager.getInstance(context);
		String currentlanguage = preference.getString(
				"current_language", "");
		boolean isLanguageAPK = false;

		String systemlanguage = Locale.getDefault().toString();
		// An empty saved value means no user choice. The first two characters of the system locale
		// (for example "fr" from "fr_FR") name a language pack to look for. If that pack is
		// absent, the whole system locale is used when it contains any built-in language code.
		if (currentlanguage != null && currentlanguage.equals("")) {
			String languageName = systemlanguage.substring(0, 2);

			boolean isExisted = AppUtil.isAppExisted(context,
					"com.elrilia.nextlauncher.langpack." + languageName);

			if (isExisted) {
				currentlanguage = languageName;
			} else {
				String[] codesLanguages = context.getResources()
						.getStringArray(R.array.launcher_inside_language);
				for (int j = 0; j < codesLanguages.length; j++) {
					if (systemlanguage.contains(codesLanguages[j])) {
						currentlanguage = systemlanguage;
					}
				}
			}
		}

		// 判断外部语言是否支持
		String[] codesLanguages = context.getResources().getStringArray(
				R.array.apk_language);
		// The language counts as pack-supplied only when it exactly equals an entry in the pack
		// language list.
		for (int j = 0; j < codesLanguages.length; j++) {
			if (codesLanguages[j].equals(currentlanguage)) {
				isLanguageAPK = true;
				break;
			}
		}

		try {
			if (!"".equals(currentlanguage)) {
				if (isLanguageAPK) {
					String pkg = "com.elrilia.nextlauncher.langpack."
							+ currentlanguage;
					Context otherCtx = context.createPackageContext(pkg,
							Context.CONTEXT_IGNORE_SECURITY);
					Resources resource = otherCtx.getResources();
					mLauncherResources = new LauncherResources(
							context.getResources());
					mLauncherResources.setLanguage(pkg, resource);

					// 获得对应的Locale
					if (currentlanguage.length() >= 5) {
						String language = currentlanguage.substring(0, 2);
						String country = currentlanguage.substring(3,
								currentlanguage.length());
						mLocale = new Locale(language, country);
					} else {
						mLocale = new Locale(currentlanguage);
					}

					Configuration conf = mLauncherResources.getConfiguration();
					DisplayMetrics dm = mLauncherResources.getDisplayMetrics();
					conf.locale = mLocale;
					mLauncherResources.updateConfiguration(conf, dm);
				} else {
					mLauncherResources = new LauncherResources(
							context.getResources());
					Configuration conf = mLauncherResources.getConfiguration();
					DisplayMetrics dm = mLauncherResources.getDisplayMetrics();
					if (currentlanguage.length() >= 5) {
						String language = currentlanguage.substring(0, 2);
						String country = currentlanguage.substring(3,
								currentlanguage.length());
						conf.locale = new Locale(language, country);
					} else {
						conf.locale = new Locale(currentlanguage);
					}
					mLauncherResources.updateConfiguration(conf, dm);
					mLocale = conf.locale;
				}
			} else {
				// With no language chosen the resource wrapper stays null, so
				// configurationPreference does nothing and views keep their inflated text.
				mLocale = Locale.getDefault();
			}
		} catch (PackageManager.NameNotFoundException e) {
			// If the pack package is missing, the exception is thrown before the wrapper is
			// assigned, so it stays unset and the default locale is used.
			e.printStackTrace();
			mLocale = Locale.getDefault();
		}
	}

	/**
	 * Clears the instance first so that createInstance builds a fresh one from the currently saved
	 * language.
	 */
	public static void onLanguageChanged(Context context) {
		sInstance = null;
		sInstance = createInstance(context);
	}

	public LauncherResources getLauncherResources() {
		return mLauncherResources;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public void configurationPreference(TextView view, AttributeSet attrs) {
		if (mLauncherResources != null) {
			int settingTextId = attrs.getAttributeResourceValue(
					ANDROID_NAMESPACE, "text", 0);
			// getAttributeResourceValue returns the default 0 when the attribute is absent or
			// holds a literal string, so only referenced resources are reapplied.
			if (settingTextId > 0) {
				view.setText(settingTextId);
			}
			int settingHintId = attrs.getAttributeResourceValue(
					ANDROID_NAMESPACE, "hint", 0);
			if (settingHintId > 0) {
				view.setHint(settingHintId);
			}
		}
	}

	/**
	 * @return 本地语言locale
	 */
	public Locale getmLocale() {
		return mLocale;
	}
}
