/*
 * Shows and flips auto-rotate from the control center. A content observer on the rotation setting
 * redraws the button whenever the value changes, whoever changed it, and a tap writes the opposite
 * value.
 */
package com.elrilia.launcherlab.controlcenter.action;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.go.gl.view.GLView;
import com.elrilia.launcherlab.controlcenter.CheckBoxButton;

/**
 * 控制中心的自动旋转屏幕开关处理者: on is auto-rotate, off locks the rotation.
 */
public class FlipScreenActioner extends SwitcherActioner {

	public FlipScreenActioner(CheckBoxButton checkboxButton) {
		super(checkboxButton);
		mResolver = checkboxButton.getContext().getContentResolver();
		mObserver = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				if (mButton != null) {
					mButton.updateState(isOn(mButton.getContext()));
				}
			}
		};
		// false: only this setting's exact URI is watched, not URIs below it.
		mResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, mObserver);
		mButton.updateState(isOn(checkboxButton.getContext()));
	}

	@Override
	public void doAction(Context context, GLView view) {
		// The button is not set here; the observer picks up the new value once it is written.
		try {
			// Needs WRITE_SETTINGS, granted by the user through ACTION_MANAGE_WRITE_SETTINGS.
			Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, isOn(context) ? 0 : 1);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	private static boolean isOn(Context context) {
		// Only the value 1 counts as on; an absent setting reads as 0, which is off.
		return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
	}
}
