package com.elrilia.launcherlab.common.interfaces;

import com.elrilia.launcherlab.LauncherSetting;
import com.elrilia.launcherlab.common.data.Param;

import java.util.Map;

/**
 * 设置项监听器
 *
 */
public interface ISettingDataObserver {
	
	/** 值全部更改的时候调用 */
	public void onSettingDataChanged(LauncherSetting from, Map<String,Param> map);

}
