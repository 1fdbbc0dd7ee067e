/*
 * Shows the widget groups from AppWidgetInfoManager as a paged grid of icons, and opens a group's
 * content through the AddingViewLayout when it is tapped. Views are built on a background task and
 * added on the UI thread, and a build version counter drops the result of any build that a newer
 * one has replaced. The view observes AppManager from construction until cleanup. ADD events
 * rebuild the whole grid, DELETE removes the icon whose group package matches each removed app,
 * and UPDATE refreshes that icon's image and title.
 */
package com.elrilia.launcherlab.adding;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.AppManager;
import com.elrilia.launcherlab.common.bll.AppWidgetInfoManager;
import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.data.FakeGroupInfo;
import com.elrilia.launcherlab.common.data.WidgetGroupInfo;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.enums.DataChangeEvent;
import com.elrilia.launcherlab.common.interfaces.IDataObserver;
import com.elrilia.launcherlab.common.interfaces.IDataSubject;
import com.elrilia.launcherlab.common.utils.LogUtil;
import com.elrilia.launcherlab.common.views.icon.IconView;
import com.elrilia.launcherlab.statistics.OtherOperStatisticsItem;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class WidgetGroupContentView extends LineContentView implements
		GLView.OnClickListener, IDataObserver {

	/**
	 * Must be set for taps to open a group; while it is null, taps only log the statistic.
	 */
	public AddingViewLayout mContentView;

	private int mBuildVersion;

	public WidgetGroupContentView(Context context, AttributeSet attr) {
		super(context, attr);

		AppManager.getInstance().attach(this);
		// Three rows of four icons per page.
		mRows = 3;
		mCols = 4;
		initViews();

	}

	public void setContentView(AddingViewLayout contentView) {
		mContentView = contentView;
	}

	private void initViews() {
		// The group list is read on the calling thread; only the creation of views moves to the
		// background.
		final List<WidgetGroupInfo> widgetGroupList = AppWidgetInfoManager
				.getInstance().getWidgetGroupList(getContext());
		final int buildVersion = ++mBuildVersion;
		if (LogUtil.isLogOpen()) {
			int size = widgetGroupList.size();
			for (int i = 0; i < size; i++) {
				LogUtil.i(getClass(), "initViews", MessageFormat.format(
						"widgetGroupList[{0}]:{1}", i,
						widgetGroupList.get(i)));
			}
		}
		TaskManager.execAsynTask(new Runnable() {

			public void run() {

					final List<GLView> appViews = widgetGroupInfosAdatper(widgetGroupList);
					TaskManager.execTaskOnUIThread(new Runnable() {

						public void run() {
							// Example: if an ADD event arrives during the first build, the counter
							// rises to 2, so the first build's views, numbered 1, are discarded
							// and only the second build's views are added.
							if (buildVersion != mBuildVersion) {
								return;
							}

							GLView view;
							int i = 0;
							for (i = 0; i < appViews.size(); i++) {
								view = appViews.get(i);
								addViewForIndex(view, i);
							}

							// The page count is refreshed after adding, so new pages can be
							// scrolled to.
							setScreenCount(getPageCount());
						}
					});

			}
		});
	}

	private List<GLView> widgetGroupInfosAdatper(List dataList) {

		// 创建layout结构
		GLLayoutInflater glInflater = GLLayoutInflater.from(getContext());
		List<GLView> appViews = new ArrayList<GLView>();

		if (dataList != null) {
			for (int i = 0; i < dataList.size(); i++) {
				Object object = dataList.get(i);

				if (object instanceof WidgetGroupInfo) {

					WidgetGroupInfo widgetGroupInfo = (WidgetGroupInfo) object;

					// 创建layout结构
					GLView iconView = glInflater.inflate(R.layout.screen_icon,
							null);

					IconView modeIconView = (IconView) iconView.findViewById(R.id.model_icon);

					GLDrawable icon = widgetGroupInfo.getIconGLDrawable();
					
					// Groups without an icon drawable get no view at all.
					if (icon != null) {
						modeIconView.setIcon(icon);
						modeIconView.setTitle(widgetGroupInfo.getTitle());
						iconView.setTag(widgetGroupInfo);
						iconView.setOnClickListener(this);

						appViews.add(iconView);
					}
				}
			}
		}

		return appViews;
	}

	public void onClick(GLView v) {
		Object tag = v.getTag();
		if (tag != null && tag instanceof WidgetGroupInfo) {
			WidgetGroupInfo widgetGroupInfo = (WidgetGroupInfo) tag;
			if (mContentView != null) {
				// Fake groups open through openFakeGroup, and every other group opens through
				// openWidgetGroup.
				if (widgetGroupInfo instanceof FakeGroupInfo) {
					mContentView.openFakeGroup(widgetGroupInfo);
				} else {
					mContentView.openWidgetGroup(widgetGroupInfo);
				}
			}

			OtherOperStatisticsItem statisticsItem = new OtherOperStatisticsItem(
					"ad_cli_app_wid", "1");
			statisticsItem.uploadStaticData();
		}
	}

	public void onDataChanged(IDataSubject dataSubject, DataChangeEvent event,
			List chgDataList) {
		if (event == DataChangeEvent.UPDATE) {
			// updateView
			updateView(chgDataList);
		} else if (event == DataChangeEvent.DELETE) {
			// deleteView
			deleteView(chgDataList);
		} else if (event == DataChangeEvent.ADD) {
			// addView
			addView(chgDataList);
		}
	}

	private void addView(List dataList) {
		// The changed data is ignored: all children are cleaned up and removed, then initViews
		// rebuilds from the current group list.
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			child.cleanup();
		}
		removeAllViews();

		initViews();
	}

	private void deleteView(List dataList) {
		// Matches are collected first and removed afterwards, because getItemView walks the same
		// child list that removeView changes.
		List<GLView> views = new ArrayList<GLView>();

		if (dataList != null) {
			for (int j = 0; j < dataList.size(); j++) {
				Object object = dataList.get(j);

				if (object instanceof AppInfo) {
					AppInfo appInfo = (AppInfo) object;
					// getItemView returns only the first match, so one icon is taken for each
					// removed app.
					GLView view = getItemView(appInfo);
					if (view != null) {
						views.add(view);
					}
				}
			}
		}

		for (GLView view : views) {
			removeView(view);
			view.cleanup();
		}
		// The page count shrinks along with the removed icons.
		setScreenCount(getPageCount());
	}

	private void updateView(List dataList) {
		if (dataList != null) {
			for (int j = 0; j < dataList.size(); j++) {
				Object object = dataList.get(j);
				if (object instanceof AppInfo) {
					AppInfo appInfo = (AppInfo) object;
					GLView view = getItemView(appInfo);
					if (view != null && view.getTag() != null) {
						WidgetGroupInfo widgetGroupInfo = (WidgetGroupInfo) view
								.getTag();
						IconView modeIconView = (IconView) view
								.findViewById(R.id.model_icon);

						// The icon and title are read again from the group info already held in
						// the tag, so changes to that object are shown.
						GLDrawable icon = widgetGroupInfo.getIconGLDrawable();
						modeIconView.setIcon(icon);
						modeIconView.setTitle(widgetGroupInfo.getTitle());
					}
				}
			}
		}
	}

	public GLView getItemView(AppInfo appInfo) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView childAt = getChildAt(i);
			Object tag = childAt.getTag();
			if (tag != null && tag instanceof WidgetGroupInfo) {
				WidgetGroupInfo widgetGroupInfo = (WidgetGroupInfo) tag;
				// Groups are matched to apps by the package name of the app's component; the first
				// match wins, and the result is null when none matches.
				if (widgetGroupInfo.getPackageName().equals(
						appInfo.getComponentName().getPackageName())) {
					return childAt;
				}
			}
		}
		return null;
	}

	@Override
	public void cleanup() {
		// Detaching stops data events from reaching a view that is being torn down.
		AppManager.getInstance().detach(this);
		super.cleanup();
	}

}
