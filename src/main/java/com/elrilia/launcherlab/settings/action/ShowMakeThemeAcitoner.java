/*
 * Opens the theme making web activity from the preference item; doInit does nothing.
 */
package com.elrilia.launcherlab.settings.action;

import android.content.Context;
import android.content.Intent;

import com.elrilia.launcherlab.common.guide.MakeThemeWebActivity;
import com.elrilia.launcherlab.settings.view.PreferenceItemView;

public class ShowMakeThemeAcitoner extends AbstractPreferenceAcitoner {

	@Override
	public void doInit(Context context, PreferenceItemView item,
			Intent intent) {
		//nothing
	}
	
	@Override
	public void doAction(Context context, PreferenceItemView item, Intent intent) {
		Intent i = new Intent(context, MakeThemeWebActivity.class);
		// NEW_TASK lets the start work when the context is not an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);

	}
}
