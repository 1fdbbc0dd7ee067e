/*
 * Opens the edit guide web activity and registers a one-shot receiver for the "LL_WebVideoStopped"
 * broadcast. When that broadcast arrives, the receiver unregisters itself from the same context.
 */
package com.elrilia.launcherlab.settings.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.elrilia.launcherlab.common.guide.GuideXScreenWebActivity;
import com.elrilia.launcherlab.settings.view.PreferenceItemView;

public class ShowGuideEditAcitoner extends AbstractPreferenceAcitoner {

	@Override
	public void doInit(Context context, PreferenceItemView item,
			Intent intent) {
		//nothing
	}

	@Override
	public void doAction(final Context context, PreferenceItemView item, Intent intent) {
		Intent i = new Intent(context, GuideXScreenWebActivity.class);
		// NEW_TASK lets the start work when the context is not an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
		// 视频结束时候注销广播
		BroadcastReceiver guideListener = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context receiverContext, Intent received) {
				// On the stop action the receiver removes itself; an exception such as one for an
				// already removed receiver is swallowed.
				if (received.getAction().equals("LL_WebVideoStopped")) {
					try {
						context.unregisterReceiver(this);
                    } catch (Exception e) {
                    	
                    }
				}
			}
		};
		// Each tap registers a new receiver, and each one removes itself only when a stop
		// broadcast arrives.
		context.registerReceiver(guideListener, new IntentFilter("LL_WebVideoStopped"));
	}
	
	
}
