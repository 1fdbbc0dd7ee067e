package com.elrilia.launcherlab.controlcenter.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.go.gl.view.GLView;
import com.elrilia.launcherlab.controlcenter.CheckBoxButton;
import com.elrilia.launcherlab.controlcenter.ShockCheckBoxButton;

/**
 * 控制中心的震动开关处理者: on is the vibrate ringer mode; a tap switches between vibrate and
 * normal. In silent mode the off icon shows the sound-off image.
 */
public class ShockActioner extends SwitcherActioner {

	public ShockActioner(CheckBoxButton checkboxButton) {
		super(checkboxButton);
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				updateState(context);
			}
		};
		Context context = checkboxButton.getContext();
		context.registerReceiver(mReceiver, new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION));
		updateState(context);
	}

	@Override
	public void doAction(Context context, GLView view) {
		AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		try {
			// Leaving silent mode needs notification policy access while Do Not Disturb is on.
			manager.setRingerMode(manager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE
					? AudioManager.RINGER_MODE_NORMAL : AudioManager.RINGER_MODE_VIBRATE);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		updateState(context);
	}

	private void updateState(Context context) {
		int mode = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
		if (mButton instanceof ShockCheckBoxButton) {
			if (mode == AudioManager.RINGER_MODE_SILENT) {
				((ShockCheckBoxButton) mButton).setOffSilent();
			} else {
				((ShockCheckBoxButton) mButton).setOffNormal();
			}
		}
		mButton.updateState(mode == AudioManager.RINGER_MODE_VIBRATE);
	}
}
