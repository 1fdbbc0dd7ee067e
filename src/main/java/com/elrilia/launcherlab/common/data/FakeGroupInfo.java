/*
 * Groups one installed package's widget providers and create-shortcut entries so a picker can show
 * them under a single title and icon. The title and icon come from the package's cached AppInfo
 * when one is found, otherwise straight from the package manager. The two add methods fill lists
 * that the getters hand back as the same live objects.
 */
package com.elrilia.launcherlab.common.data;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ResolveInfo;

import com.go.gl.graphics.GLDrawable;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.AppManager;
import com.elrilia.launcherlab.common.bll.FakeInfoManager;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.data.info.FakeInfo;
import com.elrilia.launcherlab.common.utils.AppUtil;

import java.util.List;

/**
 * Stands for the launcher's own group in the widget picker: package name, title and icon come from
 * the launcher app itself, and fake entries come from FakeInfoManager. The two add methods of the
 * parent throw, so this group can never hold real widget providers or shortcuts.
 */
public class FakeGroupInfo extends WidgetGroupInfo {

	public FakeGroupInfo(Context context) {
		// Passes no package name; getPackageName and getTitle are overridden so the parent never
		// uses the null.
		super(context, null);
	}

	public String toString() {
		StringBuilder strBuilder = new StringBuilder("FakeGroupInfo[");
		strBuilder.append("packageName=").append(getPackageName());
		strBuilder.append(",title=").append(getTitle());
		strBuilder.append(",fakeInfoList=").append(getFakeInfoList());
		strBuilder.append("]");
		return strBuilder.toString();
	}

	@Override
	public String getPackageName() {
		return AppUtil.getLauncherPackageName(LauncherApplication.getInstance());
	}
	
	@Override
	public String getTitle() {
		return mContext.getResources().getString(R.string.app_name);
	}

	@Override
	public GLDrawable getIconGLDrawable() {
		// Resolved through AppManager by the launcher's component; the result is null when the
		// launcher app is not cached there.
		ComponentName llCmpName = AppUtil.getLauncherComponentName(mContext);
		AppInfo llAppInfo = AppManager.getInstance().getAppInfoByCmpName(llCmpName);
		return llAppInfo == null ? null : llAppInfo.getIconGLDrawable();
	}
	
	@Override
    public void addAppWidgetProvider(AppWidgetProviderInfo providerInfo) {
		throw new UnsupportedOperationException("FakeGroupInfo do not support this operation");
    }

	 @Override
    public void addCreateShortcut(ResolveInfo resolverInfo) {
		throw new UnsupportedOperationException("FakeGroupInfo do not support this operation");
    }
	
	public List<FakeInfo> getFakeInfoList() {
		// Read from FakeInfoManager on each call, so it is not stored in this group.
		return FakeInfoManager.getFakeInfoList();
	}
}
