/*
 * Sends the user to the market detail page for the fixed package com.elrilia.launcherlab through
 * AppUtil.gotoMarketForDetail, then logs a rating statistics event. The package name is a literal
 * here, not taken from the context. doInit does nothing.
 */
package com.elrilia.launcherlab.settings.action;

import android.content.Context;
import android.content.Intent;

import com.elrilia.launcherlab.common.utils.AppUtil;
import com.elrilia.launcherlab.settings.view.PreferenceItemView;
import com.elrilia.launcherlab.statistics.OtherOperStatisticsItem;

/** 跳转到Goole Play并进行评价主程序的入口回调  </br>
 *   
 */
public class LikeusRatingActioner extends AbstractPreferenceAcitoner {

	@Override
	public void doInit(Context context, PreferenceItemView view, Intent i) {
	}

	@Override
	public void doAction(Context context, PreferenceItemView view, Intent i) {
		AppUtil.gotoMarketForDetail(context, "com.elrilia.launcherlab");
		new OtherOperStatisticsItem("set_sco_like", "1").uploadStaticData();
	}
}
