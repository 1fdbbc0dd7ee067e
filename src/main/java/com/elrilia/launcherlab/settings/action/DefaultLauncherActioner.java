/*
 * Shows and toggles whether this launcher is the default home app on a preference switch row.
 * doInit reads the current state from AppUtil and sets the switch and its on/off summary to match.
 * doAction clears the default home, sets it again only if the launcher was not already default,
 * re-reads the state, updates the switch and summary, and logs a statistics event. Views that are
 * not switch items are ignored by both methods.
 */
package com.elrilia.launcherlab.settings.action;

import android.content.Context;
import android.content.Intent;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.utils.AppUtil;
import com.elrilia.launcherlab.settings.view.PreferenceItemView;
import com.elrilia.launcherlab.settings.view.PreferenceSwitchItemView;
import com.elrilia.launcherlab.statistics.OtherOperStatisticsItem;

/** 设置默认Launcher的Action类  </br>
 *   
 */
public class DefaultLauncherActioner extends AbstractPreferenceAcitoner {
	@Override
	public void doInit(Context context, PreferenceItemView view, Intent i) {
		if (view instanceof PreferenceSwitchItemView) {
			final PreferenceSwitchItemView switchView = (PreferenceSwitchItemView) view;
			boolean isDefLauncher = AppUtil.isDefLauncher(context);
			switchView.setChecked(isDefLauncher);
			switchView.setSummaryText(isDefLauncher ? R.string.pref_default_launcher_summary_on : R.string.pref_default_launcher_summary_off);
		}
	}

	@Override
	public void doAction(Context context, PreferenceItemView view, Intent i) {
		if (view instanceof PreferenceSwitchItemView) {
			final PreferenceSwitchItemView switchView = (PreferenceSwitchItemView) view;
			boolean isDefLauncher = AppUtil.isDefLauncher(context);
			// Clearing always runs first, so a tap while already default turns it off, and a tap
			// while not default drops any other choice before this launcher is set.
			AppUtil.clearDefaultHome(context);
			if (!isDefLauncher) {
				AppUtil.setDefaultHomeWithoutCleaning(context);
			}
			// The state is read again rather than inverted, so the switch shows what AppUtil now
			// reports even if the change did not take.
			isDefLauncher = AppUtil.isDefLauncher(context);
			switchView.setChecked(isDefLauncher);

			switchView.setSummaryText(isDefLauncher ? R.string.pref_default_launcher_summary_on : R.string.pref_default_launcher_summary_off);
			new OtherOperStatisticsItem("set_def_lau", "1").uploadStaticData();
		}
	}
}
