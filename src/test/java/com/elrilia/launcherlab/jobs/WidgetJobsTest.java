package com.elrilia.launcherlab.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;

import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.LauncherStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Widgets: added from the adding panel, repaired on a tap, resized. */
@RunWith(RobolectricTestRunner.class)
public class WidgetJobsTest {

	@Test
	public void addsAWidgetThroughBindAndConfigure() throws Exception {
		LauncherActivity launcher = LauncherStart.launch();
		AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
		provider.provider = new ComponentName("com.example.clock", "com.example.clock.Widget");
		provider.configure = new ComponentName("com.example.clock", "com.example.clock.Configure");
		provider.minWidth = 100;
		provider.minHeight = 100;
		shadowOf(AppWidgetManager.getInstance(launcher)).addInstalledProvider(provider);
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
		Cursor c = Desk.rows(launcher, "widget_item", "widget_id=?", String.valueOf(id));
		assertEquals(1, c.getCount());
	}
}
