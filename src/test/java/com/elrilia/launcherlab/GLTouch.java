package com.elrilia.launcherlab;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.elrilia.launcherlab.deskmenu.DeskMenu;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Touches sent to the launcher's GLContentView at a GL view's place, and GL views found by class. */
public final class GLTouch {

	/** Taps the middle of view, or long-presses it. */
	public static void press(LauncherActivity launcher, GLView view, boolean longPress) throws InterruptedException {
		drag(launcher, view, longPress ? view : null);
	}

	/** Long-presses from's middle and moves to to's middle before lifting; a tap when to is null. */
	public static void drag(LauncherActivity launcher, GLView from, GLView to) throws InterruptedException {
		down(launcher, from, to != null);
		moveUp(launcher, to == null ? from : to);
	}

	private static View sContent;
	private static float[] sAt;
	private static long sDown;

	/** Puts a finger on view's middle and holds it (a long press when hold is set). */
	public static void down(LauncherActivity launcher, GLView view, boolean hold) {
		sContent = ((ViewGroup) launcher.findViewById(R.id.container_launcher_top)).getChildAt(0);
		sAt = middle(sContent, view);
		sDown = SystemClock.uptimeMillis();
		sContent.dispatchTouchEvent(MotionEvent.obtain(sDown, sDown, MotionEvent.ACTION_DOWN, sAt[0], sAt[1], 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold ? ViewConfiguration.getLongPressTimeout() + 600 : 50));
	}

	/** Moves the finger put down by down() to view's middle and lifts it there. */
	public static void moveUp(LauncherActivity launcher, GLView view) throws InterruptedException {
		float[] a = sAt, b = middle(sContent, view);
		for (int i = 1; a[0] != b[0] || a[1] != b[1] ? i <= 10 : false; i++) {
			sContent.dispatchTouchEvent(MotionEvent.obtain(sDown, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
					a[0] + (b[0] - a[0]) * i / 10, a[1] + (b[1] - a[1]) * i / 10, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		sContent.dispatchTouchEvent(MotionEvent.obtain(sDown, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, b[0], b[1], 0));
		idle();
	}

	private static float[] middle(View content, GLView view) {
		Rect r = new Rect();
		view.getGlobalVisibleRect(r);
		int[] at = new int[2];
		content.getLocationInWindow(at);
		return new float[] {r.exactCenterX() - at[0], r.exactCenterY() - at[1]};
	}

	/** Opens the desk menu with the Menu key and taps its entry; the intent that the entry starts. */
	public static Intent deskMenuEntry(LauncherActivity launcher, int entry) throws InterruptedException {
		DeskMenu menu = find(launcher.getGLTopContainer(), DeskMenu.class);
		launcher.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		idle();
		press(launcher, menu.findViewById(entry).findViewById(R.id.icon), false);
		idle();
		return shadowOf(launcher).getNextStartedActivity();
	}

	/** Lets the work thread finish and the main looper's clock run two seconds: animations end. */
	public static void idle() throws InterruptedException {
		LauncherStart.settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		LauncherStart.settle();
	}

	/** The first view of the class under root, depth first. */
	public static <T> T find(GLView root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof GLViewGroup) {
			GLViewGroup group = (GLViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
