/*
 * Exits the launcher from settings: when the context is an Activity, doAction finishes it, calls
 * LauncherApplication.exit(false) and logs a statistics event; with any other context nothing
 * happens. doInit does nothing.
 */
package com.elrilia.launcherlab.settings.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.settings.view.PreferenceItemView;
import com.elrilia.launcherlab.statistics.OtherOperStatisticsItem;

/** 退出Launcher的Action类  </br>
 *   
 */
public class ExitLauncherActioner extends AbstractPreferenceAcitoner {

	@Override
	public void doInit(Context context, PreferenceItemView view, Intent i) {
	}

	@Override
	public void doAction(Context context, PreferenceItemView view, Intent i) {
		if (context instanceof Activity) {
			((Activity) context).finish();
			LauncherApplication.exit(false);
			new OtherOperStatisticsItem("set_ll_quit", "1").uploadStaticData();
		}
	}
}
