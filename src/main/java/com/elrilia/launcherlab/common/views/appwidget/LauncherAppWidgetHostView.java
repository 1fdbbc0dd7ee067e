package com.elrilia.launcherlab.common.views.appwidget;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

/**
 * The launcher's host of one app widget. It knows whether it shows the widget or an error in its
 * place: the widget has no provider (it was not bound, or its app is gone), or its views could
 * not be shown. A tap on such a view asks the workspace to repair the widget.
 */
public class LauncherAppWidgetHostView extends AppWidgetHostView {
	private boolean mShowsError;

	public LauncherAppWidgetHostView(Context context) {
		super(context);
	}

	@Override
	public void updateAppWidget(RemoteViews remoteViews) {
		mShowsError = false;
		super.updateAppWidget(remoteViews);
	}

	@Override
	protected View getErrorView() {
		mShowsError = true;
		return super.getErrorView();
	}

	/** Whether this shows an error instead of the widget. */
	public boolean isErrorView() {
		return mShowsError || getAppWidgetInfo() == null;
	}
}
