package com.elrilia.launcherlab;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;

import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.enums.LauncherState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the launcher as the device would: LauncherActivity built through its HOME intent, the
 * loader let finish on the work thread, the desktop left shown.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStart {

	/** Builds LauncherActivity through its HOME intent and runs it to its loaded state. */
	public static LauncherActivity launch() throws InterruptedException {
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, home).setup().get();
		for (int i = 0; i < 50 && launcher.getState() != LauncherState.LOADED; i++) {
			settle();
		}
		return launcher;
	}

	/** Lets the work thread finish what is queued and the main looper run what it posted. */
	public static void settle() throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		TaskManager.execWorkTask(new Runnable() {
			@Override
			public void run() {
				done.countDown();
			}
		});
		done.await(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsTheDesktop() throws Exception {
		assertEquals(LauncherState.LOADED, launch().getState());
	}
}
