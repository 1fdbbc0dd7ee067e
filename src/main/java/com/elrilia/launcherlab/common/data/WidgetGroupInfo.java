package com.elrilia.launcherlab.common.data;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLDrawable;
import com.elrilia.launcherlab.common.bll.AppManager;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个包的Widget和快捷方式分组\n 提供一些常用的方法来访问整个Group的相关东西\n 根据包名去找到已经安装的包以便获取标题和图标
 * 
 */
public class WidgetGroupInfo {
	/**
	 * Filled lazily by getAppInfoByPkgName and then kept for the life of the group.
	 */
	private AppInfo mAppInfo = null;
	protected Context mContext = null;
	protected String mPkgName = null;
	/**
	 * Appended to by addAppWidgetProvider; getAppWidgetProviders returns this same list.
	 */
	protected List<AppWidgetProviderInfo> mAppWidgeProviderList = new ArrayList<AppWidgetProviderInfo>();
	/**
	 * Appended to by addCreateShortcut; getShortcutResolvers returns this same list.
	 */
	protected List<ResolveInfo> mShortcutResolverList = new ArrayList<ResolveInfo>();

	public WidgetGroupInfo(Context context, String pkgName) {
		this.mContext = context;
		this.mPkgName = pkgName;
	}

	public String toString() {
		StringBuilder strBuilder = new StringBuilder("WidgetGroupInfo[");
		strBuilder.append("packageName=").append(getPackageName());
		strBuilder.append(",title=").append(getTitle());
		strBuilder.append(",mAppWidgeProviderList=").append(this.mAppWidgeProviderList);
		strBuilder.append(",mShortcutResolverList=").append(this.mShortcutResolverList);
		strBuilder.append(",mAppInfo=").append(this.mAppInfo);
		strBuilder.append("]");
		return strBuilder.toString();
	}

	public String getPackageName() {
		return mPkgName;
	}

	public String getTitle() {
		// Uses the app manager's first app for the package; if none is cached, the label is read
		// from the package itself.
		AppInfo llAppInfo = this.getAppInfoByPkgName();
		return llAppInfo != null
				? llAppInfo.getTitle()
				: AppUtil.getPkgTitle(this.mContext, this.mPkgName);
	}

	/**
	 * 获取GLDrawable对象，优先使用已缓存应用的icon，否则从包中获取，不是BitmapDrawable时返回null
	 *
	 * @return GLDrawable
	 */
	public GLDrawable getIconGLDrawable() {
		// Stays null when the package icon is not a BitmapDrawable, for example a vector or
		// adaptive icon.
		GLDrawable llGLDrawable = null;
		AppInfo llAppInfo = this.getAppInfoByPkgName();
		if (llAppInfo != null) {
			llGLDrawable = llAppInfo.getIconGLDrawable();
		} else {
			//应用管理器中没有该应用，需要去包获取
			Drawable llDrawable = AppUtil.getPkgFullResIcon(this.mContext,
					this.mPkgName);
			if (llDrawable != null && llDrawable instanceof BitmapDrawable) {
				llGLDrawable = new BitmapGLDrawable((BitmapDrawable) llDrawable);
			}
		}
		return llGLDrawable;
	}

	private AppInfo getAppInfoByPkgName() {
		// Only a found AppInfo is cached, so while the package has no cached app, each title or
		// icon request queries AppManager again.
		if (this.mAppInfo == null) {
			this.mAppInfo = AppManager.getInstance()
					.getFirstAppByPkgName(this.mPkgName);
		}
		return this.mAppInfo;
	}

	public void addCreateShortcut(ResolveInfo resolverInfo) {
		this.mShortcutResolverList.add(resolverInfo);
	}

	public void addAppWidgetProvider(AppWidgetProviderInfo providerInfo) {
		this.mAppWidgeProviderList.add(providerInfo);
	}

	public List<AppWidgetProviderInfo> getAppWidgetProviders() {
		// Returned as is, so a caller's changes to the list also change this group.
		return this.mAppWidgeProviderList;
	}

	public List<ResolveInfo> getShortcutResolvers() {
		return this.mShortcutResolverList;
	}
}
