package com.elrilia.launcherlab;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.enums.LauncherState;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewParent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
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

	/**
	 * Lets the work thread finish what is queued and the main looper run what it posted, a few
	 * rounds, since each hands work to the other.
	 */
	public static void settle() throws InterruptedException {
		for (int round = 0; round < 3; round++) {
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
	}

	/** Taps the middle of a GL view, as a finger on the launcher's GLContentView would. */
	public static void tap(LauncherActivity launcher, GLView view) throws InterruptedException {
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		for (GLView v = view; v != null; v = v.getGLParent() instanceof GLView ? (GLView) v.getGLParent() : null) {
			x += v.getLeft();
			y += v.getTop();
			GLViewParent parent = v.getGLParent();
			if (parent instanceof GLView) {
				x -= ((GLView) parent).getScrollX();
				y -= ((GLView) parent).getScrollY();
			}
		}
		long now = SystemClock.uptimeMillis();
		launcher.getGlContentView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		launcher.getGlContentView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		frames(launcher, 1000);
		settle();
	}

	/** Runs the display for a while: the main looper's clock moves a frame at a time, and each frame draws the GL content. */
	public static void frames(LauncherActivity launcher, long millis) {
		GLContentView view = launcher.getGlContentView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888));
		for (long t = 0; t < millis; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			view.draw(canvas);
		}
	}

	@Test
	public void showsTheDesktop() throws Exception {
		assertEquals(LauncherState.LOADED, launch().getState());
	}
}
