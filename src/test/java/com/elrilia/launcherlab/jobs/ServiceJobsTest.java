package com.elrilia.launcherlab.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.LauncherStart;
import com.elrilia.launcherlab.evnovik.EvnoVikPushService;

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
		return shadowOf(launcher.getApplication()).getAllStartedServices().stream()
				.filter(i -> cls.getName().equals(i.getComponent().getClassName())).findFirst().get();
	}

	@Test
	public void pushedMessageIsStoredAndPosted() throws Exception {
		LauncherActivity launcher = LauncherStart.launch();
		Intent message = new Intent(started(launcher, EvnoVikPushService.class)).setAction(ClientService.ACTION_MESSAGE)
				.putExtra("id", 7L).putExtra("title", "New themes").putExtra("content", "Ten new themes");
		Robolectric.buildService(EvnoVikPushService.class, message).create().startCommand(0, 1);
		Thread.sleep(500); // the insert runs on an asynchronous task
		try (Cursor c = Desk.rows(launcher.getContentResolver(), "message_center", "title=? and readed=0", "New themes")) {
			assertEquals(1, c.getCount());
		}
		Notification posted = shadowOf((NotificationManager) launcher.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
		assertEquals("Ten new themes", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
