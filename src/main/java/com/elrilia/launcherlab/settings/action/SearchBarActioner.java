/*
 * Backs the search bar switch. It reads and writes the boolean preference "is_open_searchbar",
 * which defaults to true, and passes each change to the running launcher activity.
 */
package com.elrilia.launcherlab.settings.action;

import android.content.Context;
import android.content.Intent;

import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.common.bll.PreferencesManager;
import com.elrilia.launcherlab.settings.view.PreferenceItemView;
import com.elrilia.launcherlab.settings.view.PreferenceSwitchItemView;

/**
 * 搜索栏开关
 *
 */
public class SearchBarActioner extends AbstractPreferenceAcitoner {

	@Override
	public void doInit(Context context, PreferenceItemView item,
			Intent intent) {
		// Items that are not switches are ignored, both here and in doAction.
		if (item instanceof PreferenceSwitchItemView) {
			((PreferenceSwitchItemView) item).setChecked(PreferencesManager.getInstance(
					context).getBoolean("is_open_searchbar", true));
		}
	}

	@Override
	public void doAction(Context context, PreferenceItemView item, Intent intent) {
		if (item instanceof PreferenceSwitchItemView) {
			// The new state is the inverse of the switch and is stored first, so it survives even
			// when no launcher activity exists.
			final boolean open = !((PreferenceSwitchItemView) item).getCheck();
			((PreferenceSwitchItemView) item).setChecked(open);
			//set the preferences
			PreferencesManager.getInstance(
					context).putBoolean("is_open_searchbar", open);
			
			LauncherActivity activity = LauncherApplication.getInstance().getLauncher();
			if (activity != null) {
				activity.setSearchBarEnabled(open);
			}
		}
		
	}

}
