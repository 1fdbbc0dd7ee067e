package com.elrilia.launcherlab;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

import com.elrilia.launcherlab.common.views.appwidget.LauncherAppWidgetHostView;

/**
 * 桌面的AppWidgetHost，与DatabaseHelper清除Widget时使用同一个hostId
 */
public class LauncherAppWidgetHost extends AppWidgetHost {

	public static final int APPWIDGET_HOST_ID = 1022;

	public LauncherAppWidgetHost(LauncherActivity launcher) {
		super(launcher, APPWIDGET_HOST_ID);
	}

	@Override
	protected AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
		return new LauncherAppWidgetHostView(context);
	}
}
