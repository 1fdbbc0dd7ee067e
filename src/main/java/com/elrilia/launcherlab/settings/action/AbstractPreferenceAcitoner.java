/*
 * Turns the untyped varargs calls of IPreferenceAcitoner into typed doInit and doAction hooks that
 * subclasses implement. onDestroy and onActivityResult get empty defaults.
 */
package com.elrilia.launcherlab.settings.action;

import android.content.Context;
import android.content.Intent;

import com.elrilia.launcherlab.settings.view.PreferenceItemView;

/**
 * 自定义Preference控件行为抽象类
 */
public abstract class AbstractPreferenceAcitoner implements IPreferenceAcitoner{
	
	private static final int ARGS_TOTAL = 2;
	private static final int ARGS_PREFERENCEITEMVIEW = 0;
	private static final int ARGS_INTENT = 1;
	
	@Override
	public void doInit(Context activity, Object... args) {
		if (checkArgs(args)) {
			doInit(activity, (PreferenceItemView)args[ARGS_PREFERENCEITEMVIEW], (Intent)args[ARGS_INTENT]);
		}
	}
	
	@Override
	public void doAction(Context activity, Object... args) {
		if (checkArgs(args)) {
			doAction(activity, (PreferenceItemView)args[ARGS_PREFERENCEITEMVIEW], (Intent)args[ARGS_INTENT]);
		}
	}
	
	@Override
	public void onDestroy(Context activity) {
		
	}
	
	@Override
	public void onActivityResult(Context activity, int requestCode, int resultCode, Intent data) {
		
	}
	
	/**
	 * 检测判断参数是否正确
	 * @param args
	 * @return
	 */
	private boolean checkArgs(Object[] args) {
		// Exactly two args are required: a PreferenceItemView at index 0 and an Intent at index 1.
		// Any other count, a null or a wrong type makes doInit and doAction return without calling
		// the subclass.
		return args.length == ARGS_TOTAL 
				&& args[ARGS_PREFERENCEITEMVIEW] != null && args[ARGS_PREFERENCEITEMVIEW] instanceof PreferenceItemView
						&& args[ARGS_INTENT] != null && args[ARGS_INTENT] instanceof Intent;
	}
	
	/**
	 * 用户自行初始化
	 * @param activity
	 */
	public abstract void doInit(Context activity, PreferenceItemView preferenceItemView, Intent intent);
	
	/**
	 * 完成action行为
	 * @param activity
	 * @param preferenceItemView 
	 */
	public abstract void doAction(Context activity, PreferenceItemView preferenceItemView, Intent intent);
	
}
