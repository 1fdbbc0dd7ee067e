package com.elrilia.launcherlab.settings.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elrilia.launcherlab.common.bll.TaskManager;

import com.elrilia.launcherlab.common.guide.GLGuideDemoView;
import com.elrilia.launcherlab.common.utils.CurrentProcessMessageUtil;
import com.elrilia.launcherlab.settings.view.PreferenceItemView;

public class ShowGuideBasicAcitoner extends AbstractPreferenceAcitoner {

	@Override
	public void doInit(Context context, PreferenceItemView item,
			Intent intent) {
		//nothing
	}
	
	@Override
	public void doAction(final Context context, PreferenceItemView item, Intent intent) {
		// Mounts the basic guide on the desktop without its tip, so it starts by itself.
		GLGuideDemoView.setTopCoverTipVisible(0, false);
		// finish the preference activity after a short delay
		TaskManager.execTaskOnUIThreadDelay(new Runnable() {
			@Override
			public void run() {
				// The main settings screen is asked to finish too. The context is cast to Activity
				// without a check.
				CurrentProcessMessageUtil.putMessage("parent_activity_finish", true, 
	        			0L, 0);
				((Activity) context).finish();
			}
		}, 200L);
	}

}
