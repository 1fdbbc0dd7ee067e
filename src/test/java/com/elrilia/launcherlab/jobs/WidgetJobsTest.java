/*
 * Checks widget jobs against Robolectric's app widget shadows. A provider is registered before
 * each test, and the launcher adds it through addWidget. The first test walks the bind and
 * configure requests by hand and expects a widget_item row for the allocated id. The second loses
 * one widget's binding, relaunches, and taps the resulting error view. The third drags a widget's
 * zoom handle and expects its stored span to grow.
 */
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
import com.go.gl.view.GLView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetHost;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Widgets: added through the launcher's entry the adding panel calls, repaired on a tap, resized. */
@RunWith(RobolectricTestRunner.class)
public class WidgetJobsTest {

	/**
	 * Registered with the app widget manager in installProvider before each test, so the launcher
	 * finds it when addWidget is called.
	 */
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
		// configure is set after launch. With it set, the launcher must follow the bind with a
		// configure request for that component.
		mProvider.configure = new ComponentName("com.example.clock", "com.example.clock.Configure");
		launcher.addWidget(mProvider);
		LauncherStart.settle();
		ShadowActivity shadow = shadowOf(launcher);
		Intent bind = shadow.getNextStartedActivityForResult().intent;
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, bind.getAction());
		// The widget id that the launcher allocated, or -1 if missing. The configure result
		// carries it back, and the row is looked up by it.
		int id = bind.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		// This test never calls setAllowedToBindAppWidgets, unlike the others, and the launcher
		// asks with ACTION_APPWIDGET_BIND. Null result data with RESULT_OK must still move on to
		// configure.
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
	public void aBrokenWidgetIsRebuiltOnATapAndTheOtherKeepsItsRow() throws Exception {
		LauncherActivity launcher = LauncherStart.launch();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(launcher));
		// With binding allowed, addWidget binds without a bind request. Each allocation id is set
		// just before its addWidget call, so the two widgets get ids 5 and 6.
		widgets.setAllowedToBindAppWidgets(true);
		ShadowAppWidgetHost host = shadowOf(launcher.getAppWidgetHost());
		host.setAppWidgetIdToAllocate(5);
		launcher.addWidget(mProvider);
		host.setAppWidgetIdToAllocate(6);
		launcher.addWidget(mProvider);
		LauncherStart.settle();
		// The system loses widget 5's binding: on the next start it shows an error view.
		widgets.bindAppWidgetId(5, null);
		// The relaunch rebuilds the desk from the stored rows. Id 7 is the next id that the host
		// hands out, used when the tap rebuilds the broken widget.
		launcher = LauncherStart.launch();
		shadowOf(launcher.getAppWidgetHost()).setAppWidgetIdToAllocate(7);
		GLView broken = Desk.find(launcher.getGLTopContainer(), v -> v instanceof GLWidgetView
				&& ((LauncherAppWidgetHostView) ((GLWidgetView) v).getView()).isErrorView());
		Desk.tap(launcher, broken);
		ContentResolver resolver = launcher.getContentResolver();
		// The tapped view's row must now hold widget id 7, bound to the same provider, while
		// widget 6 keeps its row.
		Cursor row = Desk.rows(resolver, "widget_item", "screen_item_id=?", String.valueOf(((ScreenItem) broken.getTag()).getId()));
		row.moveToFirst();
		assertEquals(7, row.getInt(row.getColumnIndex("widget_id")));
		assertEquals(mProvider.provider, AppWidgetManager.getInstance(launcher).getAppWidgetInfo(7).provider);
		assertEquals(1, Desk.rows(resolver, "widget_item", "widget_id=6").getCount());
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
		// One cell's width is the widget width divided by its horizontal span, in integer
		// division. For example, a 300-pixel widget spanning 2 gives 150.
		int cell = widget.getWidth() / span;
		Desk.longPress(launcher, widget);
		WidgetZoomView zoom = Desk.find(launcher.getGLTopContainer(), WidgetZoomView.class);
		Rect r = new Rect();
		zoom.getGlobalVisibleRect(r);
		// Drags from 2 pixels inside the zoom view's bottom-right corner, one cell to the right.
		// The stored span_x must then rise by exactly one.
		Desk.touch(launcher, r.right - 2, r.bottom - 2, 50, cell, 0);
		Cursor row = Desk.rows(launcher.getContentResolver(), "screen_item", "id=?", String.valueOf(item.getId()));
		row.moveToFirst();
		assertEquals(span + 1, row.getInt(row.getColumnIndex("span_x")));
	}
}
