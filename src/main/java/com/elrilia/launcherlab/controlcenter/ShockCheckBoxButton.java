/*
 * Lets the vibration toggle swap its off-state picture at run time between a silent and a normal
 * icon. setOffIcon clears the old off icon, stores the new one and re-runs the inherited bounds
 * sizing, while the on icon stays as set.
 */
package com.elrilia.launcherlab.controlcenter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLDrawable;
import com.elrilia.launcherlab.R;

/**
 * 震动
 */
public class ShockCheckBoxButton extends CheckBoxButton{
	
	public ShockCheckBoxButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOffIcon(GLDrawable iconOff) {
		if (mIconOff != null) {
			mIconOff.clear();
			mIconOff = null;
		}
		mIconOff = iconOff;
		setIconBounds();
	}
	
	public void setOffSilent() {
		GLDrawable iconOff = new BitmapGLDrawable((BitmapDrawable) getResources().getDrawable(R.drawable.screen_controlcenter_phone_soundoff_on));
		setOffIcon(iconOff);
	}
	
	public void setOffNormal() {
		GLDrawable iconOff = new BitmapGLDrawable((BitmapDrawable) getResources().getDrawable(R.drawable.screen_controlcenter_phone_vibrator_off));
		setOffIcon(iconOff);
	}
	
}
