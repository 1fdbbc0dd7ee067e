package com.elrilia.launcherlab.settings.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elrilia.launcherlab.common.core.MainThreadHelper;
import com.elrilia.launcherlab.common.guide.GLGuideDemoView;
import com.elrilia.launcherlab.common.utils.CurrentProcessMessageUtil;
import com.elrilia.launcherlab.settings.view.PreferenceItemView;

public class ShowGuideBasicAcitoner extends AbstractPreferenceAcitoner {

	@Override
	public void refreshState(Context context, PreferenceItemView item,
			Intent intent) {
		//nothing
	}
	
	@Override
	public void onPreferenceClick(final Context context, PreferenceItemView item, Intent intent) {
		// Hides the top cover tip before closing.
		GLGuideDemoView.setTopCoverTipVisible(0, false);
		// finish the preference activity after a short delay
		MainThreadHelper.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Logs before finishing. The context is cast to Activity without a check.
				CurrentProcessMessageUtil.putMessage("parent_activity_finish", true, 
	        			0L, 0);
				((Activity) context).finish();
			}
		}, 200L);
	}

}
