/*
 * Backs the infinite screen scrolling switch. The value is an integer in LauncherSetting group 1
 * and defaults to 1, meaning on. Each tap flips it and updates the switch and its summary.
 */
package com.elrilia.launcherlab.settings.action;

import android.content.Context;
import android.content.Intent;

import com.elrilia.launcherlab.LauncherSetting;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.settings.view.PreferenceItemView;
import com.elrilia.launcherlab.settings.view.PreferenceSwitchItemView;

/**
 * 无限滚动
 *
 */
public class ScreenInfiniteScrollingActioner extends AbstractPreferenceAcitoner {
	
	private PreferenceSwitchItemView switchItem;
	
	@Override
	public void doInit(Context context, PreferenceItemView item,
			Intent intent) {
		
		// doAction relies on this stored item through updateState, so doInit must run first.
		switchItem = (PreferenceSwitchItemView) item;
		updateState(LauncherSetting.getInstance().getIntParam(1, 
				"screen_infinite_scrolling", 1));
		
	}

	@Override
	public void doAction(Context context, PreferenceItemView item, Intent intent) {
		LauncherSetting settings = LauncherSetting.getInstance();
        int settingSetting = settings.getIntParam(1, "screen_infinite_scrolling", 1);
        // Any nonzero value counts as on and becomes 0; 0 becomes 1, so a stored 2 turns into 0.
        int newSetting = (settingSetting != 0) ? 0 : 1;
        settings.setIntParam(1, "screen_infinite_scrolling", newSetting);
        updateState(newSetting);
		
	}
	
	/**
	 * The check state and the summary text both follow whether the value is nonzero.
	 */
	private final void updateState(int settingValue) {
        switchItem.setChecked(settingValue != 0);
        if (settingValue != 0) {
        	switchItem.setSummaryText(R.string.pref_screens_infinite_scrolling_on_summary);
        } else {
        	switchItem.setSummaryText(R.string.pref_screens_infinite_scrolling_off_summary);
        }
    }

}
