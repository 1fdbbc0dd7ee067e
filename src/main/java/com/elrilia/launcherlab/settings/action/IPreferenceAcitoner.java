package com.elrilia.launcherlab.settings.action;

import android.content.Context;
import android.content.Intent;

/**
 * 点击后会触发相关动作的View的接口类  </br>
 */
public interface IPreferenceAcitoner {

	/**
	 * 初始化View的接口触发函数  </br>
	 * 具体触发目标函数后的动作由Actioner对象自行决定
	 * 
	 * @param context
	 * @param params 附加参数
	 */
	void doInit(Context context, Object... params);

	/**
	 * 触发动作后的接口触发函数  </br>
	 * 具体触发目标函数后的动作由Actioner对象自行决定
	 * 
	 * @param context
	 * @param params 附加参数
	 */
	void doAction(Context context, Object... params);

	/**
	 * 当此Actioner所在的activity进行onActivityResult的响应函数  </br>
	 * 
	 * @param context
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

	/**
	 * 当此Actioner所在的activity进行onDestroy的响应函数  </br>
	 * 
	 * @param context
	 */
	void onDestroy(Context context);
}
