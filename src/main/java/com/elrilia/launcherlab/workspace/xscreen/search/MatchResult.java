/*
 * Holds one search hit: the matched item, plus where in its title the key matched and which key it
 * was, as filled in by SearchManager.
 */
package com.elrilia.launcherlab.workspace.xscreen.search;

import android.content.Context;
import android.content.pm.ResolveInfo;

import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.utils.AppUtil;

public class MatchResult {
	public int start;
	public int length;
	public String key;

	public AppInfo mAppInfo;
	public Object mResolveInfo;

	
	public MatchResult(AppInfo appInfo){
		mAppInfo = appInfo;
	}

	/**
	 * Only a ResolveInfo is turned into an AppInfo. Any other object, such as a FakeInfo, leaves
	 * mAppInfo null but is still kept in mResolveInfo.
	 */
	public MatchResult(Context context, Object info) {
		if(info instanceof ResolveInfo) {
			mAppInfo = AppUtil.createAppInfo(context, (ResolveInfo) info);
		}
		mResolveInfo = info;
	}
}
