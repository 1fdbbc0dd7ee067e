/*
 * Checks two jobs that run once the launcher is up. A push message sent to the push service that
 * the launcher started must be stored in message_center and posted as a notification. A drag in
 * the dock must leave exactly one matching record in the statistics database. Work that finishes
 * asynchronously is waited for by polling with real sleeps.
 */
package com.elrilia.launcherlab.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;

import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.LauncherStart;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.views.celllayout.CellLayout;
import com.elrilia.launcherlab.evnovik.EvnoVikPushService;

import com.go.gl.view.GLView;

import io.evnovik.message.ClientService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs that run beside the desktop: push messages, statistics, the debug log. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

	/** The intent with which the launcher started the service cls. */
	private static Intent started(LauncherActivity launcher, Class<?> cls) {
		// Takes the first started-service intent whose component class is cls. get() throws if the
		// launcher never started that service.
		return shadowOf(launcher.getApplication()).getAllStartedServices().stream()
				.filter(i -> cls.getName().equals(i.getComponent().getClassName())).findFirst().get();
	}

	@Test
	public void pushedMessageIsStoredAndPosted() throws Exception {
		LauncherActivity launcher = LauncherStart.launch();
		// Copying the launcher's own start intent keeps the same component; the message action and
		// the id, title and content extras are added to it.
		Intent message = new Intent(started(launcher, EvnoVikPushService.class)).setAction(ClientService.ACTION_MESSAGE)
				.putExtra("id", 7L).putExtra("title", "New themes").putExtra("content", "Ten new themes");
		Robolectric.buildService(EvnoVikPushService.class, message).create().startCommand(0, 1);
		int rows = 0;
		// At most 50 polls of 100 ms each, five seconds in all.
		for (int i = 0; i < 50 && rows == 0; i++) { // the insert runs on an asynchronous task
			Thread.sleep(100);
			try (Cursor c = Desk.rows(launcher.getContentResolver(), "message_center", "title=? and readed=0", "New themes")) {
				rows = c.getCount();
			}
		}
		assertEquals(1, rows);
		// The notification is looked up by 7, the id extra that the message carried.
		Notification posted = shadowOf((NotificationManager) launcher.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
		assertEquals("Ten new themes", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	/** The records that the statistics stand-ins were handed, matching where. */
	private static long records(Context context, String where) {
		// Opens the statistics database file directly, with flags 0 (read-write), and counts the
		// rows of records that match where.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("statistics_sdk.db").getPath(), null, 0);
		try {
			return DatabaseUtils.queryNumEntries(db, "records", where);
		} finally {
			db.close();
		}
	}

	@Test
	public void dockMoveIsHandedOn() throws Exception {
		LauncherActivity launcher = LauncherStart.launch();
		// The dock is the first CellLayout under module 3. The drag starts on its first child, is
		// held 1500 ms, and ends on the right edge of its third child.
		CellLayout dock = Desk.find((GLView) ModuleManager.getInstance().getModule(3), CellLayout.class);
		Rect from = new Rect(), to = new Rect();
		dock.getChildAt(0).getGlobalVisibleRect(from);
		dock.getChildAt(2).getGlobalVisibleRect(to);
		Desk.touch(launcher, from.centerX(), from.centerY(), 1500, to.right - from.centerX(), 0);
		// Exactly one record must carry these log and function ids, with data that starts with
		// 242||.
		assertEquals(1, records(launcher, "log_id=101 and fun_id=242 and data like '242||%'"));
	}
}
