/*
 * Keeps an in-memory list of AppWidgetInfo entries and mirrors each add and remove into a content
 * provider through AppWidgetResolver. Methods that change the list or its rows assert that they
 * run on the work thread. createAppWidgetInfo allocates a host id and tries to bind the provider
 * to it. removeAppWidgetInfo drops the list entry and its row, then releases the id through the
 * launcher's widget host. getWidgetGroupList builds picker groups, one per package, from both
 * widget providers and create-shortcut activities.
 */
package com.elrilia.launcherlab.common.bll;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ResolveInfo;

import com.elrilia.launcherlab.LauncherAppWidgetHost;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.common.data.FakeGroupInfo;
import com.elrilia.launcherlab.common.data.WidgetGroupInfo;
import com.elrilia.launcherlab.common.data.info.AppWidgetInfo;
import com.elrilia.launcherlab.common.db.resolvers.AppWidgetResolver;
import com.elrilia.launcherlab.common.utils.AppUtil;
import com.elrilia.launcherlab.common.utils.DeviceUtil;
import com.elrilia.launcherlab.common.utils.LogUtil;
import com.elrilia.launcherlab.common.utils.WidgetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 完成小部件信息管理功能
 */
public class AppWidgetInfoManager {
	/**
	 * Created lazily by getInstance and shared afterwards.
	 */
	private static AppWidgetInfoManager sInstance;
	/**
	 * Cache of known widgets; addAppWidgetInfo and removeAppWidgetInfo change it together with the
	 * stored row.
	 */
	private List<AppWidgetInfo> mAppWidgetInfoList = new ArrayList<AppWidgetInfo>();
	
	private AppWidgetInfoManager() {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "new", null);
		}
	}
	
	public static AppWidgetInfoManager getInstance() {
		// Double-checked locking: the outer test skips the lock once the instance exists, and the
		// inner test stops two threads that both saw null from each creating one.
		if (sInstance == null) {
			synchronized (AppWidgetInfoManager.class) {
				if (sInstance == null) {
					sInstance = new AppWidgetInfoManager();
				}
			}
		}
		
		return sInstance;
	}
	
	public void setAppWidgetList(List<AppWidgetInfo> appWidgetInfoList) {
		if (LogUtil.isLogOpen()) {
			for (AppWidgetInfo appWidgetInfo : appWidgetInfoList) {
				LogUtil.i(getClass(), "setAppWidgetList", "--" + appWidgetInfo);
			}
		}		
		// Fails unless called on the work thread; clear followed by addAll leaves the cache
		// holding exactly the given entries.
		TaskManager.assertWorkThread();
		mAppWidgetInfoList.clear();
		mAppWidgetInfoList.addAll(appWidgetInfoList);
	}

	public AppWidgetInfo getAppWidgetById(int appWidgetId) {
		AppWidgetInfo result = null;
		// Linear scan that returns the first entry with a matching id, or null when none matches.
		for (AppWidgetInfo appWidgetInfo : mAppWidgetInfoList) {
			if (appWidgetId == appWidgetInfo.getId()) {
				result = appWidgetInfo;
				break;
			}
		}
		
		return result;
	}
	
	@SuppressLint("NewApi")
	public AppWidgetInfo createAppWidgetInfo(Context context, 
			AppWidgetHost appWidgetHost, ComponentName widgetCmpName) {
		// When the widget is not installed, or the OS flag is false, no id is allocated; the
		// result is AppWidgetInfo(0, widgetCmpName) and is not marked bound.
		boolean isInstalled = AppUtil.isWidgetExisted(context, widgetCmpName);
		int appWidgetId = 0;
		boolean bindSuccess = false;
		if (DeviceUtil.IS_OS_4_1 && isInstalled) {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			appWidgetId = appWidgetHost.allocateAppWidgetId();
			if (LogUtil.isLogOpen()) {
				LogUtil.i(getClass(), "createAppWidgetInfo", "allocateAppWidgetId appWidgetId=" + appWidgetId);
			}
			// bindAppWidgetIdIfAllowed returns false when this app may not bind the provider; the
			// allocated id is still kept in the result, only unbound.
			bindSuccess = appWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, widgetCmpName);
		}
		
		AppWidgetInfo appWidgetInfo = new AppWidgetInfo(appWidgetId, widgetCmpName);
		if (bindSuccess) {
			appWidgetInfo.setBinded(true);
		}
		
		return appWidgetInfo;
	}
	
	public void addAppWidgetInfo(AppWidgetInfo appWidgetInfo) {
		TaskManager.assertWorkThread();
		// A null argument is ignored; otherwise the entry is added to the cache and then inserted
		// as a row.
		if (appWidgetInfo != null) {
			mAppWidgetInfoList.add(appWidgetInfo);
			AppWidgetResolver appWidgetResolver = new AppWidgetResolver(LauncherApplication.getInstance().getContentResolver());
			appWidgetResolver.insertAppWidgetInfo(appWidgetInfo);
		}
	}
	
	private AppWidgetInfo removeAppWidgetInfoById(int appWidgetId) {
		AppWidgetInfo result = null;
		for (AppWidgetInfo appWidgetInfo : mAppWidgetInfoList) {
			if (appWidgetId == appWidgetInfo.getId()) {
				// The break right after remove ends the for-each loop before the iterator can see
				// the changed list.
				mAppWidgetInfoList.remove(appWidgetInfo);
				result = appWidgetInfo;
				break;
			}
		}
		
		return result;
	}
	
	public void removeAppWidgetInfo(AppWidgetInfo appWidgetInfo) {
		TaskManager.assertWorkThread();
		if (appWidgetInfo != null) {
			// Order: cache entry, stored row, host id release, then cleanup of the object itself.
			removeAppWidgetInfoById(appWidgetInfo.getId());
			AppWidgetResolver appWidgetResolver = new AppWidgetResolver(LauncherApplication.getInstance().getContentResolver());
			appWidgetResolver.deleteAppWidgetInfo(appWidgetInfo);
			unBindAppWidgetInfo(appWidgetInfo);
			appWidgetInfo.cleanup();
		}
	}
	
	public void updateWidgetInfoByItemId(AppWidgetInfo appWidgetInfo) {
		TaskManager.assertWorkThread();		
		if (appWidgetInfo != null) {
			// Only the stored row is rewritten; the cached list is left unchanged.
			AppWidgetResolver appWidgetResolver = new AppWidgetResolver(LauncherApplication.getInstance().getContentResolver());
			appWidgetResolver.updateWidgetInfoByItemId(appWidgetInfo);
		}
	}
	
	public void unBindAppWidgetInfo(AppWidgetInfo appWidgetInfo) {
		if (appWidgetInfo != null) {
			LauncherAppWidgetHost appWidgetHost = LauncherApplication.getInstance().getLauncher().getAppWidgetHost();
			// Frees the id in the launcher's host; unlike the other mutators this does not assert
			// a thread.
			appWidgetHost.deleteAppWidgetId(appWidgetInfo.getId());
		}
	}
	
	public AppWidgetProviderInfo getAppWidgetProviderInfo(Context context, String shortComponentName) {
		AppWidgetManager wm = AppWidgetManager.getInstance(context);        
        List<AppWidgetProviderInfo> infos = wm.getInstalledProviders();
        AppWidgetProviderInfo result = null;
        for (AppWidgetProviderInfo info : infos) {
        	// toShortString gives the "{package/class}" form, so shortComponentName must use that
        	// same form to match; null is returned when no installed provider matches.
        	String providerComponentName = info.provider.toShortString();
        	if (providerComponentName.contentEquals(shortComponentName)) {
        		result = info;
        		break;
        	}
        }
        
        return result;
	}
	
	public List<WidgetGroupInfo> getWidgetGroupList(Context context) {
		// Keyed by package name, so a package that has two widget providers and one
		// create-shortcut activity yields a single group holding all three.
		Map<String, WidgetGroupInfo> widgetGroupMap = new HashMap<String, WidgetGroupInfo>();
		List<WidgetGroupInfo> widgetGroupList = new ArrayList<WidgetGroupInfo>();
		List<AppWidgetProviderInfo> widgetProviderList = WidgetUtil.getAppWidgetProviderList(context);
		List<ResolveInfo> createShortcutList = AppUtil.getCreateShortcutList(context);
		
		for (AppWidgetProviderInfo providerInfo : widgetProviderList) {
			String pkgName = providerInfo.provider.getPackageName();
			WidgetGroupInfo widgetGroupInfo = null;
			if (widgetGroupMap.containsKey(pkgName)) {
				widgetGroupInfo = widgetGroupMap.get(pkgName);
			}
			// Covers both the absent key and a key mapped to null.
			if (widgetGroupInfo == null) {
				widgetGroupInfo = new WidgetGroupInfo(context, pkgName);
				widgetGroupMap.put(pkgName, widgetGroupInfo);				
			}
			
			widgetGroupInfo.addAppWidgetProvider(providerInfo);
		}
		
		for (ResolveInfo resolveInfo : createShortcutList) {
			String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
			WidgetGroupInfo widgetGroupInfo = null;
			if (widgetGroupMap.containsKey(pkgName)) {
				widgetGroupInfo = widgetGroupMap.get(pkgName);
			}			
			if (widgetGroupInfo == null) {
				widgetGroupInfo = new WidgetGroupInfo(context, pkgName);
				widgetGroupMap.put(pkgName, widgetGroupInfo);				
			}
			
			widgetGroupInfo.addCreateShortcut(resolveInfo);
		}
		
		// Groups come out in HashMap order, which is unspecified; FakeGroupInfo is then placed at
		// index 0 ahead of them all.
		widgetGroupList.addAll(widgetGroupMap.values());
		widgetGroupList.add(0, new FakeGroupInfo(context));
		
		return widgetGroupList;
	}
}
