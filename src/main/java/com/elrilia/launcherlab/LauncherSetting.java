/*
 * Keeps launcher settings in memory as Param objects, grouped by module id and then by parameter
 * name, and tells observers of each module when the settings change. loadDBSetting runs on a
 * worker thread: it reads all rows through LauncherSettingResolver, merges them into the map, and
 * then posts a notification to the UI thread. setParam and its typed wrappers run on the main
 * thread: they update the map at once and queue a database update or insert as a worker task.
 * Every read and write of the parameter map synchronizes on that map.
 */
package com.elrilia.launcherlab;

import android.content.Context;

import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.data.Param;
import com.elrilia.launcherlab.common.db.resolvers.LauncherSettingResolver;
import com.elrilia.launcherlab.common.interfaces.ISettingDataObserver;
import com.elrilia.launcherlab.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LauncherSetting {
	/**
	 * Lazily created single instance; it is volatile so that the double-checked lock in
	 * getInstance publishes a fully built object.
	 */
	private static volatile LauncherSetting sInstance = null;
	
	//模块设置项
	private Map<Integer, Map<String, Param>> mSettingParamMap;
	//各模块的设置数据监听者
	private Map<Integer, List<ISettingDataObserver>> mDataObserverMap;
	
	private LauncherSetting() {
		mSettingParamMap = new HashMap<Integer, Map<String,Param>>();
		mDataObserverMap = new HashMap<Integer, List<ISettingDataObserver>>();
		if (LogUtil.isLogOpen()) {
			LogUtil.i(this.getClass(), "new", null);
		}
		
	}
	
	/**
	 * The unlocked check skips the lock once the instance exists, and the check inside the lock
	 * stops two threads that both saw null from each building an instance.
	 */
	public static LauncherSetting getInstance() {
		if (sInstance == null) {
			synchronized(LauncherSetting.class) {
				if (sInstance == null) {
					sInstance = new LauncherSetting();
				}
			}
		}
		return sInstance;
	}
	
	/**
	 * 会在数据库线程调用
	 */
	public void loadDBSetting(Context context) {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(this.getClass(), "loadDBSetting", null);
		}
		
		// Asserts a worker thread through TaskManager before the database query runs synchronously
		// below.
		TaskManager.assertWorkThread();
		LauncherSettingResolver paramResolver = new LauncherSettingResolver(context.getContentResolver() );
		final Map<String, Param> paramMap = paramResolver.queryParamMap(context);
		
		// Loaded params are merged into any existing module maps rather than replacing them, so a
		// param set earlier keeps its entry unless a database row has the same module and name, in
		// which case the row wins.
		synchronized (mSettingParamMap) {
		for (Param param : paramMap.values()) {
			int moduleId = param.getModuleId();
			Map<String, Param> moduleParamMap;
			if (mSettingParamMap.containsKey(moduleId)) {
				moduleParamMap = mSettingParamMap.get(moduleId);
			} else {
				moduleParamMap = new HashMap<String, Param>();
				mSettingParamMap.put(moduleId, moduleParamMap);
			}
			if (LogUtil.isLogOpen()) {
				LogUtil.i(this.getClass(), "loadDBSetting", "--" + param);
			}
			
			moduleParamMap.put(param.getName(), param);
		}
		}
		
		// Observers are notified on the UI thread, and every module that has observers receives
		// the whole loaded map, not only its own params, so an observer may see params of other
		// modules.
		TaskManager.execTaskOnUIThread(new Runnable() {
			
			@Override
			public void run() {
				for (Integer moduleId : mDataObserverMap.keySet()) {
					notifyDataChanged(moduleId, paramMap);
				}
			}
		});
	}
	
	public void loadPrefSetting(Context context) {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(this.getClass(), "loadPrefSetting", null);
		}
	}
	
	/**
	 * The module's list is created on first use, and duplicates are not checked, so attaching the
	 * same observer twice makes it get each change twice.
	 */
	public void attach(int moduleId, ISettingDataObserver observer) {
		List<ISettingDataObserver> observerList = mDataObserverMap.get(moduleId);
		if (observerList == null) {
			observerList = new ArrayList<ISettingDataObserver>();
			mDataObserverMap.put(moduleId, observerList);
		}
		observerList.add(observer);
	}
	
	/**
	 * Removes one occurrence; an unknown module or observer is ignored.
	 */
	public void detach(int moduleId, ISettingDataObserver observer) {
		List<ISettingDataObserver> observerList = mDataObserverMap.get(moduleId);
		if (observerList != null) {
			observerList.remove(observer);
		}
	}
	
	/**
	 * Calls each observer of the module in attach order on the calling thread; a module with no
	 * list does nothing.
	 */
	public void notifyDataChanged(int moduleId, Map<String, Param> paramMap) {
		List<ISettingDataObserver> observerList = mDataObserverMap.get(moduleId);
		if (observerList != null) {
			for (ISettingDataObserver settingDataObserver : observerList) {
				settingDataObserver.onSettingDataChanged(this, paramMap);
			}
		}
	}
	
	/**
	 * Modules are searched in HashMap key order and the first match is returned, so when two
	 * modules share a param name, which one is returned is not fixed.
	 */
	public Param getParam(String paramName) {
		synchronized (mSettingParamMap) {
		for (Integer moduleId : mSettingParamMap.keySet()) {
			Param param = getParam(moduleId, paramName);
			if (param != null) {
				return param;
			}
		}
		}
		return null;
	}
	
	/**
	 * Returns null when the module or the name is absent; the lock is reentrant, so the name-only
	 * lookup can call this while already holding it.
	 */
	public Param getParam(int moduleId, String paramName) {
		synchronized (mSettingParamMap) {
		Map<String, Param> moduleParamMap = mSettingParamMap.get(moduleId);
		if (moduleParamMap != null && moduleParamMap.containsKey(paramName)) {
			return moduleParamMap.get(paramName);
		}
		}
		
		return null;
	}
	
	/**
	 * Returns the live inner map, or null; changes made through it skip the database write and the
	 * notification that setParam does.
	 */
	public Map<String, Param> getModuleParamMap(int moduleId) {
		synchronized (mSettingParamMap) {
		return mSettingParamMap.get(moduleId);
		}
	}
	
	/**
	 * Gives the stored value only when the param exists and has type 1, whose value is cast to
	 * Integer; otherwise defValue comes back, so a param of the same name with type 0 still yields
	 * defValue.
	 */
	public int getIntParam(String paramName, int defValue) {
		Param param = getParam(paramName);
		if (param != null && 1 == param.getType()) {
			defValue = (Integer)param.getValue(); 
		}
		return defValue;
	}
	
	public int getIntParam(int moduleId, String paramName, int defValue) {
		Param param = getParam(moduleId, paramName);
		if (param != null && 1 == param.getType()) {
			defValue = (Integer)param.getValue(); 
		}
		return defValue;
	}
	
	/**
	 * Same rule as the int getters, but with type 2 and a Boolean cast.
	 */
	public boolean getBooleanParam(String paramName, boolean defValue) {
		Param param = getParam(paramName);
		if (param != null && 2 == param.getType()) {
			defValue = (Boolean)param.getValue(); 
		}
		return defValue;
	}
	
	public boolean getBooleanParam(int moduleId, String paramName, boolean defValue) {
		Param param = getParam(moduleId, paramName);
		if (param != null && 2 == param.getType()) {
			defValue = (Boolean)param.getValue(); 
		}
		return defValue;
	}
	
	/**
	 * Type 0 values are read as String; in every other case the result is null, since there is no
	 * default.
	 */
	public String getStringParam(String paramName) {
		Param param = getParam(paramName);
		if (param != null && (param.getType() == 0) ) {
			return (String) param.getValue();
		}
		return null;
	}
	
	public String getStringParam(int moduleId, String paramName) {
		Param param = getParam(moduleId, paramName);
		if (param != null && (param.getType() == 0) ) {
			return (String) param.getValue();
		}
		return null;
	}
	
	public void setParam(Param param) {
		setParam(param, true);
	}
	
	/**
	 * The map entry is replaced at once, so reads see the new value before the queued database
	 * write runs. Whether the row is updated or inserted depends only on whether the name is
	 * already in the module's map at this moment.
	 */
	private void setParam(final Param param, boolean notify) {
		TaskManager.assertMainThread();
		
		final int moduleId = param.getModuleId();
		final String paramName = param.getName();
		synchronized (mSettingParamMap) {
		Map<String, Param> moduleParamMap = mSettingParamMap.get(moduleId);
		if (moduleParamMap == null) {
			moduleParamMap = new HashMap<String, Param>();
			mSettingParamMap.put(moduleId, moduleParamMap);
		}
		if (moduleParamMap.containsKey(paramName)) {
			TaskManager.execWorkTask(new Runnable() {
				
				@Override
				public void run() {
					LauncherSettingResolver settingResovler = new LauncherSettingResolver(LauncherApplication.getInstance().getContentResolver());
					settingResovler.updateParam(param);
				}
			});
		} else {
			TaskManager.execWorkTask(new Runnable() {
				
				@Override
				public void run() {
					LauncherSettingResolver settingResovler = new LauncherSettingResolver(LauncherApplication.getInstance().getContentResolver());
					settingResovler.insertParam(param);
				}
			});
		}
		moduleParamMap.put(paramName, param);
		}
		
		// Notifies only the param's own module, with a map holding one entry.
		if (notify) {
			Map<String, Param> chgParamMap = new HashMap<String, Param>();
			chgParamMap.put(paramName, param);
			notifyDataChanged(moduleId, chgParamMap);
		}
	}
	
	/**
	 * Stores each param without notifying, then sends one batched notification to moduleId. A
	 * param whose own module differs is stored under its own module but still reported to
	 * moduleId, and a repeated name leaves only the last param in the change map.
	 */
	public void setParamList(int moduleId, List<Param> paramList) {
		Map<String, Param> chgParamMap = new HashMap<String, Param>();
		for (Param param : paramList) {
			setParam(param, false);
			chgParamMap.put(param.getName(), param);
		}
		
		notifyDataChanged(moduleId, chgParamMap);
	}
	
	/**
	 * The typed setters wrap the value in a new Param and go through setParam, so the main-thread
	 * rule, the database write and the notification all apply to them.
	 */
	public void setStringParam(int moduleId, String paramName, String value) {
		Param param = new Param(paramName, moduleId, value);
		setParam(param);
	}
	
	public void setIntParam(int moduleId, String paramName, int value) {
		Param param = new Param(paramName, moduleId, value);
		setParam(param);
	}
	
	public void setBooleanParam(int moduleId, String paramName, boolean value) {
		Param param = new Param(paramName, moduleId, value);
		setParam(param);
	}
}
