/*
 * Adds an on/off switch image to a PreferenceItemView row: the constructor inflates the switch
 * stub from the parent layout, and setChecked records the state and swaps the drawable so that
 * getCheck reports the last value set.
 */
package com.elrilia.launcherlab.settings.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewStub;
import android.widget.ImageView;

import com.elrilia.launcherlab.R;

/**
 * <br>类描述:设置界面带开关的菜单项
 */
public class PreferenceSwitchItemView extends PreferenceItemView {
	
	protected ImageView mSwitch;

	/**
	 * Starts false; the image shows whatever the layout sets until setChecked is first called.
	 */
	private boolean mChecked;
	
	public PreferenceSwitchItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PreferenceSwitchItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
        
        // The stub must be inflated before switch_image is looked up, because that view is not in
        // the hierarchy until then.
        ViewStub v = (ViewStub) findViewById(R.id.switch_viewstub);
        /// 开始加载具体的布局
        v.inflate();
        
        mSwitch = (ImageView) findViewById(R.id.switch_image);
	}
	
	/**
	 * Swaps the drawable and keeps the state that {@link #getCheck()} returns.
	 */
	public void setChecked(boolean checked) {
		mChecked = checked;
		mSwitch.setImageResource(checked ? 
				R.drawable.custom_setting_switch_on : 
				R.drawable.custom_setting_switch_off);
	}


	public boolean getCheck() {
		return mChecked;
	}
}
