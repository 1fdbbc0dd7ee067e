package com.elrilia.launcherlab.workspace.xscreen.weather;

import android.os.Message;

/**
 * 天气与控制之间
 *
 */
public interface IWeatherControlerCallBack {

	/**
	 * 回调方法
	 */
	public void handlerControlerCallBack(Message msg);
	
}
