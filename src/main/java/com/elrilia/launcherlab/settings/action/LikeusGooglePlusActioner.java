/*
 * Handles taps on the Google+ preference entry by first uploading a statistics event and then
 * opening the community page at a fixed URI; it needs no initialisation.
 */
package com.elrilia.launcherlab.settings.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elrilia.launcherlab.common.utils.AppUtil;
import com.elrilia.launcherlab.settings.view.PreferenceItemView;
import com.elrilia.launcherlab.statistics.OtherOperStatisticsItem;

/** 点击Google+入口回调：打开用户社区页面  </br>
 *   
 */
public class LikeusGooglePlusActioner extends AbstractPreferenceAcitoner {

	public static final String GOOGLE_PLUS_COMMUNITIES_URI = "https://plus.example/communities";

	@Override
	public void doInit(Context context, PreferenceItemView view, Intent i) {
	}

	@Override
	public void doAction(Context context, PreferenceItemView view, Intent i) {
		// The event is sent before the page is opened, so the tap is recorded first.
		new OtherOperStatisticsItem("", "set_share_like", "1", "Google+", "", "", "", "")
				.uploadStaticData();
		startGooglePlusCommunities(context);
	}

	/**
	 * Opens the community page in a browser (also the link in the update dialog).
	 */
	public void startGooglePlusCommunities(Context context) {
		// The URI is handed as-is to AppUtil.gotoMarketForDetail.
		AppUtil.gotoMarketForDetail(context, GOOGLE_PLUS_COMMUNITIES_URI);
	}
}
