/*
 * Generic settings sub-screen whose layout is named by the "layout" intent extra and resolved at
 * runtime with getIdentifier. Some known names also upload an entry statistics event. A missing
 * extra leaves the screen without content.
 */
package com.elrilia.launcherlab.settings.activity;

import android.os.Bundle;

import com.elrilia.launcherlab.statistics.OtherOperStatisticsItem;

public class DeskSettingSecondActivity extends PreferenceActivity {
	
	public static final String EXTRA_LAYOUT = "layout";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取数据
		String layoutString = getIntent().getStringExtra(EXTRA_LAYOUT);
		if (layoutString != null) {
			// 获取ID
			int layout = getResources().getIdentifier(layoutString, "layout", getPackageName());
			// getIdentifier returns 0 for an unknown name, so only a found layout is set, though
			// the name checks below still run.
			if (layout > 0) {
				// 动态加载Layout
				setContentView(layout);
			}
			
			// Gesture, language and help-us names hit empty branches and upload nothing, the same
			// as unlisted names.
			if (layoutString.equals("pref_setting_screens_layout")) {
				new OtherOperStatisticsItem("set_ent_scr", "1").uploadStaticData();
			} else if (layoutString.equals("pref_setting_gestures_layout") || layoutString.equals("pref_setting_language_layout")) {
			} else if (layoutString.equals("pref_setting_backup_layout")) {
				new OtherOperStatisticsItem("set_ent_backup", "1").uploadStaticData();
			} else if (layoutString.equals("pref_setting_helpus_layout")) {
			} else if (layoutString.equals("pref_setting_likeus_layout")) {
				new OtherOperStatisticsItem("set_ent_like", "1").uploadStaticData();
			} else if (layoutString.equals("pref_setting_about_layout")) {
				new OtherOperStatisticsItem("set_ent_on", "1").uploadStaticData();
			}
		}
	}
}
