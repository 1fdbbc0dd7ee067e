package com.elrilia.launcherlab.apphide;

import android.content.Context;
import android.util.AttributeSet;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.adding.LineContentView;
import com.elrilia.launcherlab.common.bll.AppManager;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.utils.SortUtil;
import com.elrilia.launcherlab.common.views.icon.IconView;
import com.elrilia.launcherlab.folder.FolderAppIconView;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged grid of every app, each with a check mark: a checked app is hidden. The choice is kept in
 * AppInfo's hide flag; HideAppLayout saves it when the panel closes.
 */
public class AllAppsContentView extends LineContentView implements FolderAppIconView.OnCheckedChangeListener {

	public AllAppsContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setRowsAndColumns(HideAppsContentView.maxRows, HideAppsContentView.columnCount);
	}

	/** Rebuilds the grid from the app list, sorted, each app checked when hidden. */
	public void loadAllApps() {
		removeAllViews();
		List<AppInfo> apps = new ArrayList<AppInfo>(AppManager.getInstance().getAppInfoList());
		SortUtil.sortAppInfoList(apps, 0, 0);
		for (AppInfo appInfo : apps) {
			if (appInfo.getState() == 1) {
				addViewForIndex(createItemView(appInfo), getChildCount());
			}
		}
		setScreenCount(getPageCount());
		setCurrentScreen(0);
	}

	private GLView createItemView(AppInfo appInfo) {
		FolderAppIconView iconView = (FolderAppIconView) GLLayoutInflater.from(getContext()).inflate(R.layout.folder_app_icon, null);
		IconView modelIconView = (IconView) iconView.findViewById(R.id.model_icon);
		modelIconView.hideTextShadow();
		modelIconView.setIcon(appInfo.getIconGLDrawable());
		modelIconView.setTitle(appInfo.getTitle());
		iconView.setTag(appInfo);
		iconView.setCheckedWithNoListener(appInfo.isHide());
		iconView.setOnCheckedChangeListener(this);
		iconView.setClickable(true); // a tap flips the check mark
		return iconView;
	}

	@Override
	public void onCheckedChanged(FolderAppIconView view, boolean isChecked) {
		((AppInfo) view.getTag()).setHide(isChecked);
	}

	/** Shows the page positions on the indicator; null detaches it. */
	public void setIndicator(ScrollerObserver indicator) {
		setScrollerObserver(indicator);
	}

	/** The grid is laid out again once the panel has grown to its full size. */
	public void onExpandFinished() {
		requestLayout();
	}

	public void onAppsAdded(List list) {
		loadAllApps();
	}

	public void onAppsRemoved(List list) {
		loadAllApps();
	}

	public void onAppsUpdated(List list) {
		loadAllApps();
	}
}
