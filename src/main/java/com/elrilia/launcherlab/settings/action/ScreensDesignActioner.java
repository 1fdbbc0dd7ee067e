/*
 * Leaves settings to show the screen design preview. doAction posts show_xscreen_preview through
 * CrossProcessMessageUtil and parent_activity_finish through CurrentProcessMessageUtil. Then, if
 * the context is an Activity, it closes it with finishWithNormalCloseAnimation and logs an event.
 * doInit does nothing.
 */
package com.elrilia.launcherlab.settings.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elrilia.launcherlab.common.utils.CrossProcessMessageUtil;
import com.elrilia.launcherlab.common.utils.CurrentProcessMessageUtil;
import com.elrilia.launcherlab.settings.activity.PreferenceActivity;
import com.elrilia.launcherlab.settings.view.PreferenceItemView;
import com.elrilia.launcherlab.statistics.OtherOperStatisticsItem;

/** 进入屏幕设计预览的入口Action类  </br>
 *   
 */
public class ScreensDesignActioner extends AbstractPreferenceAcitoner {

	@Override
	public void doInit(Context context, PreferenceItemView view, Intent i) {

	}

	@Override
	public void doAction(Context context, PreferenceItemView view, Intent i) {
		CrossProcessMessageUtil.putMessage(context, "show_xscreen_preview", true, 0L, 0);
		CurrentProcessMessageUtil.putMessage("parent_activity_finish", true, 0L, 0);
		if (context instanceof Activity) {
			((PreferenceActivity) context).finishWithNormalCloseAnimation();
		}
		new OtherOperStatisticsItem("set_des_scr", "1").uploadStaticData();

	}
}
