package com.elrilia.launcherlab.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;

import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.LauncherStart;
import com.elrilia.launcherlab.common.data.info.AppWidgetInfo;
import com.elrilia.launcherlab.common.data.item.ScreenItem;
import com.elrilia.launcherlab.common.views.GLWidgetView;
import com.elrilia.launcherlab.common.views.appwidget.LauncherAppWidgetHostView;
import com.elrilia.launcherlab.widgetzoomlayer.WidgetZoomView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Widgets: added through the launcher's entry the adding panel calls, repaired on a tap, resized. */
@RunWith(RobolectricTestRunner.class)
public class WidgetJobsTest {

	private AppWidgetProviderInfo mProvider;

	@Before
	public void installProvider() {
		mProvider = new AppWidgetProviderInfo();
		mProvider.provider = new ComponentName("com.example.clock", "com.example.clock.Widget");
		mProvider.minWidth = 100;
		mProvider.minHeight = 100;
		shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).addInstalledProvider(mProvider);
	}

	@Test
	public void addsAWidgetThroughBindAndConfigure() throws Exception {
		LauncherActivity launcher = LauncherStart.launch();
		mProvider.configure = new ComponentName("com.example.clock", "com.example.clock.Configure");
		launcher.addWidget(mProvider);
		LauncherStart.settle();
		ShadowActivity shadow = shadowOf(launcher);
		Intent bind = shadow.getNextStartedActivityForResult().intent;
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, bind.getAction());
		int id = bind.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		shadow.receiveResult(bind, Activity.RESULT_OK, null);
		LauncherStart.settle();
		Intent configure = shadow.getNextStartedActivityForResult().intent;
		assertEquals(mProvider.configure, configure.getComponent());
		shadow.receiveResult(configure, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		LauncherStart.settle();
		Cursor c = Desk.rows(launcher.getContentResolver(), "widget_item", "widget_id=?", String.valueOf(id));
		assertEquals(1, c.getCount());
	}

	@Test
	public void aBrokenWidgetIsRebuiltOnATap() throws Exception {
		// The desk was saved with a widget whose id the system no longer has bound.
		LauncherStart.settle();
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Cursor home = Desk.rows(resolver, "screen", "is_home_screen=1");
		home.moveToFirst();
		AppWidgetInfo saved = new AppWidgetInfo(77, mProvider.provider);
		saved.setScreenItemId(900);
		ScreenItem item = new ScreenItem(900, home.getInt(home.getColumnIndex("id")), saved);
		item.setCellXY(0, 2);
		item.setSpanXY(2, 1);
		resolver.insert(Desk.uri("screen_item"), item.genContentValues(RuntimeEnvironment.getApplication()));
		resolver.insert(Desk.uri("widget_item"), saved.genContentValues());
		LauncherActivity launcher = LauncherStart.launch();
		shadowOf(AppWidgetManager.getInstance(launcher)).setAllowedToBindAppWidgets(true);
		GLWidgetView widget = Desk.find(launcher.getGLTopContainer(), GLWidgetView.class);
		assertTrue(((LauncherAppWidgetHostView) widget.getView()).isErrorView());
		Desk.tap(launcher, widget);
		Cursor row = Desk.rows(resolver, "widget_item", "screen_item_id=900");
		row.moveToFirst();
		int id = row.getInt(row.getColumnIndex("widget_id"));
		assertNotEquals(77, id);
		assertEquals(mProvider.provider, AppWidgetManager.getInstance(launcher).getAppWidgetInfo(id).provider);
	}

	@Test
	public void dragTheZoomHandleWidensTheWidget() throws Exception {
		LauncherActivity launcher = LauncherStart.launch();
		shadowOf(AppWidgetManager.getInstance(launcher)).setAllowedToBindAppWidgets(true);
		launcher.addWidget(mProvider);
		LauncherStart.settle();
		GLWidgetView widget = Desk.find(launcher.getGLTopContainer(), GLWidgetView.class);
		ScreenItem item = (ScreenItem) widget.getTag();
		int span = item.getSpanX();
		int cell = widget.getWidth() / span;
		Desk.longPress(launcher, widget);
		WidgetZoomView zoom = Desk.find(launcher.getGLTopContainer(), WidgetZoomView.class);
		Rect r = new Rect();
		zoom.getGlobalVisibleRect(r);
		Desk.touch(launcher, r.right - 2, r.bottom - 2, 50, cell, 0);
		Cursor row = Desk.rows(launcher.getContentResolver(), "screen_item", "id=?", String.valueOf(item.getId()));
		row.moveToFirst();
		assertEquals(span + 1, row.getInt(row.getColumnIndex("span_x")));
	}
}
