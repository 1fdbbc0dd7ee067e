package com.elrilia.launcherlab.settings.action;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.elrilia.launcherlab.settings.view.PreferenceItemView;
import com.elrilia.launcherlab.statistics.OtherOperStatisticsItem;

import java.util.List;

/** 点击Facebook入口回调  </br>
 *   
 */
public class LikeusFacebookActioner extends AbstractPreferenceAcitoner {
	public static final String FACEBOOK_ID = "FACEBOOK_PAGE_ID";

	/**
	 * App deep link built from FACEBOOK_ID; used only when an installed activity resolves it.
	 */
	public static final String APP_FACEBOOK_URI = "fb://profile/" + FACEBOOK_ID;

	public static final String BROWSER_FACEBOOK_URI = "https://page.example/profile";

	@Override
	public void doInit(Context context, PreferenceItemView view, Intent i) {
	}

	@Override
	public void doAction(Context context, PreferenceItemView view, Intent i) {
		new OtherOperStatisticsItem("", "set_share_like", "1", "Facebook", "", "", "", "")
				.uploadStaticData();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(APP_FACEBOOK_URI));
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		// Resolution is checked first because startActivity with no handler throws; the catch also
		// covers a handler that fails to start, falling through to the web URI.
		if (list.size() > 0) {
			try {
				context.startActivity(intent);
				return;
			} catch (Exception e) {
			}
		}
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(BROWSER_FACEBOOK_URI)));
	}
}
