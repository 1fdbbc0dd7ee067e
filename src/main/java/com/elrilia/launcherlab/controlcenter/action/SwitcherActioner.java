/*
 * Base for control-center switches: it keeps the bound button and any broadcast receiver, content
 * observer and resolver that a subclass registers. By default the action does nothing and no other
 * page is needed. unregisterReceiver releases every registration that is present and drops the
 * button.
 */
package com.elrilia.launcherlab.controlcenter.action;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;

import com.go.gl.view.GLView;
import com.elrilia.launcherlab.controlcenter.CheckBoxButton;

public class SwitcherActioner implements ISwitcherActioner {
	/** 绑定的响应开关按钮，用于更新显示状态 */
	protected CheckBoxButton mButton;
	/** 绑定的开关状态接收器 */
	protected BroadcastReceiver mReceiver;
	/** 绑定的开关状态监测器 */
	protected ContentObserver mObserver;
	/** 绑定的开关状态解释器 */
	protected ContentResolver mResolver;

	public SwitcherActioner(CheckBoxButton simpleButton) {
		mButton = simpleButton;
	}

	/**
	 * Empty by default; subclasses override it to flip their switch.
	 */
	public void doAction(Context context, GLView view) {

	}

	/**
	 * <br>
	 * 功能简述:将Activity中绑定的广播接收器，内容监测器等取消 <br>
	 * 功能详细描述: <br>
	 * 注意:
	 */
	public void unregisterReceiver() {
		if (mReceiver != null) {
			// The receiver is removed through the button's context, so this has to run before
			// mButton is cleared below.
			mButton.getContext().unregisterReceiver(mReceiver);
			mReceiver = null;
		}

		if (mButton != null) {
			mButton = null;
		}

		if (mResolver != null) {
			mResolver.unregisterContentObserver(mObserver);
			mObserver = null;
			mResolver = null;
		}
	}

	/**
	 * <br>
	 * 功能简述:一个判断Switcher是否需要切到其它页面去配置 <br>
	 * 功能详细描述: <br>
	 * 注意:
	 * @return 默认是不需要的，可以被子类重写修改
	 */
	public boolean responseActionWithOtherActivity() {
		return false;
	}
}
