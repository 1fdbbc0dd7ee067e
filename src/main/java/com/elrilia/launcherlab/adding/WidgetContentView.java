/*
 * Fills a paged list with the entries of one widget group: app widget providers first, then
 * shortcut activities, then fake items when the group is a FakeGroupInfo. Each entry becomes a
 * WidgetItemView that keeps its source object as its tag. onClick reads that tag to decide whether
 * the launcher adds a widget, a shortcut or a fake item, and then logs a statistic. initViews
 * clears the previous children first, so it can be called again for another group.
 */
package com.elrilia.launcherlab.adding;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.data.FakeGroupInfo;
import com.elrilia.launcherlab.common.data.WidgetGroupInfo;
import com.elrilia.launcherlab.common.data.info.FakeInfo;
import com.elrilia.launcherlab.common.utils.WidgetUtil;
import com.elrilia.launcherlab.statistics.OtherOperStatisticsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示Widget或者短视图组件列表
 */
public class WidgetContentView extends LineContentView implements GLView.OnClickListener{

	/**
	 * True from a widget tap until 500 ms later; any further widget tap in that window is ignored.
	 */
	private boolean mAddingWidget;
	
	public WidgetContentView(Context context, AttributeSet attr) {
		super(context, attr);
		// Rows and columns of 1 set the page grid for this list.
		mRows = 1;
		mCols = 1;
	}

	public void initViews(WidgetGroupInfo widgetGroupInfo) {
		
		// Clearing first brings the child count to zero, so the widget loop's index i matches the
		// append position that the later loops use.
		cleanupChilds();
		
		List<GLView> widgetViews = widgetInfosAdatper(widgetGroupInfo.getAppWidgetProviders());
		List<GLView> shortcutViews = shortcutInfosAdatper(widgetGroupInfo.getShortcutResolvers());
		List<GLView> fakeViews = null; 
		if(widgetGroupInfo instanceof FakeGroupInfo){
			fakeViews = fakeInfosAdatper(((FakeGroupInfo) widgetGroupInfo).getFakeInfoList());
		}
		
		GLView view;
		int i = 0;
		for (i = 0; i < widgetViews.size(); i++) {
			view = widgetViews.get(i);
			view.setOnClickListener(this);
			addViewForIndex(view, i);
		}
		
		for (i = 0; i < shortcutViews.size(); i++) {
			view = shortcutViews.get(i);
			view.setOnClickListener(this);
			addViewForIndex(view, getChildCount());
		}
		
		if(fakeViews !=null){
			for (i = 0; i < fakeViews.size(); i++) {
				view = fakeViews.get(i);
				view.setOnClickListener(this);
				addViewForIndex(view, getChildCount());
			}
		}
		

		// The page count is recomputed after all items are added, so the scroller can reach every
		// page.
		mScroller.setScreenCount(getPageCount());
	}

	private List<GLView> widgetInfosAdatper(List dataList) {
		
		//创建layout结构
		GLLayoutInflater glInflater = GLLayoutInflater.from(getContext()); 
		
		PackageManager pm = mContext.getPackageManager();

		List<GLView> widgetViews = new ArrayList<GLView>();
		
		// A null list gives an empty result, and entries of other types are skipped.
		if (dataList != null) {
			for (int i = 0; i < dataList.size(); i++) {

				Object object = dataList.get(i);
				if (object instanceof AppWidgetProviderInfo) {
					
					AppWidgetProviderInfo widgetInfo = (AppWidgetProviderInfo)object;
					
					//创建layout结构
					WidgetItemView iconView = (WidgetItemView) glInflater.inflate(R.layout.adding_widget_item, null);

					//设置Title
					String title = widgetInfo.label;
					iconView.setTitle(title);
					
					int[] spanXY = WidgetUtil.getWidgetSpan(mContext, widgetInfo);
					int id = WidgetUtil.getPreviewId(widgetInfo);
					
					// A preview id of 0 means there is no preview image, so the widget's icon is
					// drawn as a general icon with the span; otherwise the preview drawable is
					// used instead.
					if(id == 0) {
						id = widgetInfo.icon;
						Drawable icon = pm.getDrawable(widgetInfo.provider.getPackageName(), id, null);
						iconView.setGeneralIcon(icon, spanXY[0], spanXY[1]);
					} else {
						Drawable icon = pm.getDrawable(widgetInfo.provider.getPackageName(), id, null);
						iconView.setPreivewIcon(icon);
					}
					iconView.setSize(spanXY);
					
					// The tag carries the provider info to onClick.
					iconView.setTag(widgetInfo);
					
					widgetViews.add(iconView);					
				}
			}
		}
		
		return widgetViews;
	}

	private List<GLView> shortcutInfosAdatper(List dataList) {
		
		//创建layout结构
		GLLayoutInflater glInflater = GLLayoutInflater.from(getContext()); 
		
		PackageManager pm = mContext.getPackageManager();

		List<GLView> widgetViews = new ArrayList<GLView>();
		
		if (dataList != null) {
			for (int i = 0; i < dataList.size(); i++) {

				Object object = dataList.get(i);
				if (object instanceof ResolveInfo) {
					
					ResolveInfo shortcutInfo = (ResolveInfo)object;
					
					//创建layout结构
					WidgetItemView iconView = (WidgetItemView) glInflater.inflate(R.layout.adding_widget_item, null);

					//设置Title
					String title = String.valueOf(shortcutInfo.activityInfo.loadLabel(pm));
					iconView.setTitle(title);
					
					// Shortcuts always take a 1×1 span.
					int[] spanXY = {1,1};
					
					Drawable icon = shortcutInfo.activityInfo.loadIcon(pm);
					iconView.setGeneralIcon(icon, spanXY[0], spanXY[1]);
					iconView.setSize(spanXY);
					iconView.setTag(shortcutInfo);
					
					widgetViews.add(iconView);					
				}
			}
		}
		
		return widgetViews;
	}
	private List<GLView> fakeInfosAdatper(List dataList) {
		
		//创建layout结构
		GLLayoutInflater glInflater = GLLayoutInflater.from(getContext()); 
		
		mContext.getPackageManager();

		List<GLView> widgetViews = new ArrayList<GLView>();
		
		if (dataList != null) {
			for (int i = 0; i < dataList.size(); i++) {

				Object object = dataList.get(i);
				if (object instanceof FakeInfo) {
					
					FakeInfo fakeInfo = (FakeInfo)object;
					
					//创建layout结构
					WidgetItemView iconView = (WidgetItemView) glInflater.inflate(R.layout.adding_widget_item, null);

					//设置Title
					String title = fakeInfo.getTitle();
					iconView.setTitle(title);
					
					// Fake items also use a fixed 1×1 span, and the FakeInfo supplies their title
					// and icon.
					int[] spanXY = {1,1};
					iconView.setSize(spanXY);
					
					Drawable icon = fakeInfo.getIconDrawable();
					
					iconView.setGeneralIcon(icon, spanXY[0], spanXY[1]);
					iconView.setTag(fakeInfo);
					
					widgetViews.add(iconView);					
				}
			}
		}
		
		return widgetViews;
	}

	public void onClick(GLView v) {
		if(v instanceof WidgetItemView) {
			Object tag = v.getTag();
			if(tag != null) {
				if(tag instanceof AppWidgetProviderInfo) {
					//如果正在处理上一个widget，则不处理本次
					if(mAddingWidget){
						return;
					}
					mAddingWidget = true;
					AppWidgetProviderInfo apwiInfo = (AppWidgetProviderInfo) tag;
					LauncherApplication.getInstance().getLauncher().addWidget(apwiInfo);
					//500毫秒后允许再次添加widget
					postDelayed(new Runnable() {
						public void run() {
							mAddingWidget = false;
						}
					}, 500);

				} else if(tag instanceof ResolveInfo) {
					ResolveInfo shortcutInfo = (ResolveInfo)tag;
					LauncherApplication.getInstance().getLauncher().addShortcut(shortcutInfo);
				} else if(tag instanceof FakeInfo) {
					FakeInfo fakeInfo = (FakeInfo)tag;
					LauncherApplication.getInstance().getLauncher().addFake(fakeInfo);
				}
				
				// Reached for any non-null tag except a widget tap that was debounced, including
				// tags of other types.
				OtherOperStatisticsItem statisticsItem = new OtherOperStatisticsItem(
						"ad_add_suc_wid", "1");
				statisticsItem.uploadStaticData();
			}
		}
		
	}

	public void cleanupChilds() {
		new ArrayList<GLView>();
		GLView child = null;
		int childCount = getChildCount();
		// Each child is cleaned up before removeAllViews detaches them.
		for (int i = 0; i < childCount; i++) {
			child = getChildAt(i);
			child.cleanup();
		}
		removeAllViews();
	}

}
