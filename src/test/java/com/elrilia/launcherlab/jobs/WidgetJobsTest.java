package com.elrilia.launcherlab.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.elrilia.launcherlab.common.data.info.AppWidgetInfo;
import com.elrilia.launcherlab.common.data.item.ScreenItem;
import com.elrilia.launcherlab.widgetzoomlayer.WidgetZoomView;
import android.graphics.Rect;
import com.elrilia.launcherlab.common.views.GLWidgetView;
import com.elrilia.launcherlab.common.views.appwidget.LauncherAppWidgetHostView;

import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.LauncherStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Widgets: added from the adding panel, repaired on a tap, resized. */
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
		AppWidgetProviderInfo provider = mProvider;
		provider.configure = new ComponentName("com.example.clock", "com.example.clock.Configure");
		launcher.addWidget(provider);
		LauncherStart.settle();
		ShadowActivity shadow = shadowOf(launcher);
		Intent bind = shadow.getNextStartedActivityForResult().intent;
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, bind.getAction());
		int id = bind.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		shadow.receiveResult(bind, Activity.RESULT_OK, null);
		LauncherStart.settle();
		Intent configure = shadow.getNextStartedActivityForResult().intent;
		assertEquals(provider.configure, configure.getComponent());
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
		ContentValues item = new ContentValues();
		item.put("id", 900);
		item.put("screen_id", home.getInt(home.getColumnIndex("id")));
		item.put("item_type", 4);
		item.put("ref_id", 77);
		item.put("cell_x", 0);
		item.put("cell_y", 2);
		item.put("span_x", 2);
		item.put("span_y", 1);
		resolver.insert(Desk.uri("screen_item"), item);
		AppWidgetInfo saved = new AppWidgetInfo(77, mProvider.provider);
		saved.setScreenItemId(900);
		resolver.insert(Desk.uri("widget_item"), saved.genContentValues());
		LauncherActivity launcher = LauncherStart.launch();
		shadowOf(AppWidgetManager.getInstance(launcher)).setAllowedToBindAppWidgets(true);
		GLWidgetView widget = Desk.find(launcher.getGLTopContainer(), GLWidgetView.class, null);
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
		GLWidgetView widget = Desk.find(launcher.getGLTopContainer(), GLWidgetView.class, null);
		ScreenItem item = (ScreenItem) widget.getTag();
		int span = item.getSpanX();
		int cell = widget.getWidth() / span;
		Desk.longPress(launcher, widget);
		WidgetZoomView zoom = Desk.find(launcher.getGLTopContainer(), WidgetZoomView.class, null);
		Rect r = new Rect();
		zoom.getGlobalVisibleRect(r);
		Desk.drag(launcher, r.right - 2, r.bottom - 2, cell, 0);
		Cursor row = Desk.rows(launcher.getContentResolver(), "screen_item", "id=?", String.valueOf(item.getId()));
		row.moveToFirst();
		assertEquals(span + 1, row.getInt(row.getColumnIndex("span_x")));
	}
}
