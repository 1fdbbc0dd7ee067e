/*
 * Builds the same main and launcher intent as SearchAppInfo.getIntent and adds task flags:
 * NEW_TASK lets a non-Activity context such as the application start it, and setFlags replaces any
 * flags set before.
 */
package com.ralsadex.launcherpro.search.utils;

import android.content.ComponentName;
import android.content.Intent;

/** Intents that start an app from the search. */
public class IntentUtil {
	public static Intent createLaunchIntent(ComponentName component) {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(component)
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	}
}
